/*
 * Static state shared by the promotion screens: the server address halves, the links the exit
 * response can override, the lists that each fetch fills, and the preference store. The lists
 * start empty, so a screen that reads one before its fetch shows nothing. All preference access
 * goes through one private file, so responses saved by requests and read by the offline paths
 * share a single store.
 */
package renvomex.autocutpaste.splashexit.parser;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

import renvomex.autocutpaste.exit.model.CategoryAppList;
import renvomex.autocutpaste.exit.model.NewLaunchingAppList;
import renvomex.autocutpaste.exit.model.ServerCategory;
import renvomex.autocutpaste.splashexit.model.AppList;

/**
 * Lists shared by the promotion screens, the links the server sends, the server addresses and the
 * app's preferences. Each address is the half that follows the base address R.string.server_url.
 */
public class Globals {

    public static final String strURLSplashHalf = "splash_apps";
    public static final String strURLExitHalf = "exit_apps";
    public static final String strServerCategoryHalf = "server_categories";
    public static final String strFeatureCategoryHalf = "feature_category";
    public static final String strTopCategoryHalf = "top_category";
    public static final String strNewLaunchingCategoryHalf = "new_launches";
    public static final String strServerCategoryGetHalf = "category_apps";

    /**
     * Defaults used until an exit response carries a non-empty ac_link or privacy_link.
     */
    public static String accountLink = "https://play.google.com/store/apps/developer?id=renvomex";
    public static String privacyPolicy = "https://renvomex.example/privacy";

    /**
     * Readers such as SimpleCardFragment take these lists by reference, so a list that is replaced
     * here reaches them only at their next bind.
     */
    public static ArrayList<AppList> splashAppLists = new ArrayList<>();
    public static ArrayList<AppList> exitAppLists = new ArrayList<>();
    public static ArrayList<ServerCategory> serverCategoryArrayList = new ArrayList<>();
    public static ArrayList<CategoryAppList> featureAppListArrayList = new ArrayList<>();
    public static ArrayList<CategoryAppList> topAppListArrayList = new ArrayList<>();
    public static ArrayList<NewLaunchingAppList> newlaunchingAppListArrayList = new ArrayList<>();
    public static ArrayList<CategoryAppList> categoryAppListArrayList = new ArrayList<>();

    private static final String PREFS = "renvomex.autocutpaste.prefs";

    /**
     * True only when an active network exists and reports connected; a missing ConnectivityManager
     * or no active network counts as offline.
     */
    public static boolean CheckNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when nothing is saved under the key.
     */
    public static String getPrefString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void setPrefString(Context context, String key, String value) {
        // apply writes to disk in the background and returns at once, but a later getPrefString in
        // the same process already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }
}
