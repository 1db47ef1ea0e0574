/*
 * Fetches the promoted app lists from the app server on a background thread and parses each
 * response's data array into model lists. Each public fetch builds one Request with a URL half and
 * a preference key. Request makes the HTTP call, saves the raw text under that key, and then hands
 * the JSON to onResult on the main thread. onResult casts the Context to the matching listener and
 * delivers the list, or null when the request failed. The static categoryAppLists parser is shared
 * with CategoryJSONParser.
 */
package renvomex.autocutpaste.exit.parser;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renvomex.autocutpaste.R;
import renvomex.autocutpaste.exit.model.CategoryAppList;
import renvomex.autocutpaste.exit.model.NewLaunchingAppList;
import renvomex.autocutpaste.exit.model.ServerCategory;
import renvomex.autocutpaste.splashexit.model.AppList;
import renvomex.autocutpaste.splashexit.parser.Globals;

/**
 * Fetches the promoted app lists from the app server off the main thread, saves each raw response
 * under the key that the offline path reads, and answers the context it was given, which must
 * implement the matching listener. A failed request answers null.
 */
public class AppListJSONParser {

    /**
     * Each listener must be implemented by the Context passed to the matching fetch; otherwise the
     * cast in onResult throws ClassCastException.
     */
    public interface AppListListener {
        void OnAppListReceived(ArrayList<AppList> lstAppLists, boolean isExit);
    }

    public interface ServerCategoryListener {
        void OnServerCategoryReceived(ArrayList<ServerCategory> lstServerCategories);
    }

    public interface FeatureCategoryListener {
        void OnFeatureCategoryReceived(ArrayList<CategoryAppList> lstCategoryAppLists);
    }

    public interface TopsCategoryListener {
        void OnTopsCategoryReceived(ArrayList<CategoryAppList> lstCategoryAppLists);
    }

    public interface NewLaunchingCategoryListener {
        void OnNewLaunchingCategoryReceived(ArrayList<NewLaunchingAppList> lstCategoryAppLists);
    }

    /**
     * The exit list also carries the account and privacy links; the splash list is saved under
     * its own key.
     */
    public void SelectAllApps(final Context context, String strUrlHalf, final boolean isExit) {
        // The key depends on isExit, so the splash and exit responses never overwrite each other's
        // saved copy; SplashActivity reads "splash_json" when offline.
        new Request(context, strUrlHalf, isExit ? "exit_json" : "splash_json", null) {
            @Override
            void onResult(JSONObject json) throws JSONException {
                // Stays null on a failed request, so every listener must accept null;
                // SplashActivity turns it into an empty list.
                ArrayList<AppList> lstAppLists = null;
                if (json != null) {
                    if (isExit) {
                        // optString gives an empty string for a missing key, so a missing or empty
                        // link keeps the current Globals default.
                        if (json.optString("ac_link").length() > 0) {
                            Globals.accountLink = json.optString("ac_link");
                        }
                        if (json.optString("privacy_link").length() > 0) {
                            Globals.privacyPolicy = json.optString("privacy_link");
                        }
                    }
                    // getJSONArray throws when "data" is missing; onPostExecute catches that and
                    // calls onResult again with null, so the listener still gets an answer.
                    lstAppLists = SetAppListPropertiesFromJSONArray(json.getJSONArray("data"));
                }
                ((AppListListener) context).OnAppListReceived(lstAppLists, isExit);
            }
        }.execute();
    }

    public void ServerCategory(final Context context, String strUrlHalf) {
        new Request(context, strUrlHalf, "server_category_json", null) {
            @Override
            void onResult(JSONObject json) throws JSONException {
                ((ServerCategoryListener) context).OnServerCategoryReceived(
                        json == null ? null : SetServerCategoryPropertiesFromJSONArray(json.getJSONArray("data")));
            }
        }.execute();
    }

    public void FeatureCategory(final Context context, String strUrlHalf) {
        new Request(context, strUrlHalf, "feature_category_json", null) {
            @Override
            void onResult(JSONObject json) throws JSONException {
                ((FeatureCategoryListener) context).OnFeatureCategoryReceived(
                        json == null ? null : SetFeatureCategoryPropertiesFromJSONArray(json.getJSONArray("data")));
            }
        }.execute();
    }

    public void TopsCategory(final Context context, String strUrlHalf) {
        new Request(context, strUrlHalf, "top_category_json", null) {
            @Override
            void onResult(JSONObject json) throws JSONException {
                ((TopsCategoryListener) context).OnTopsCategoryReceived(
                        json == null ? null : SetTopsCategoryPropertiesFromJSONArray(json.getJSONArray("data")));
            }
        }.execute();
    }

    public void NewLaunchingCategory(final Context context, String strUrlHalf) {
        new Request(context, strUrlHalf, "top_new_launches_json", null) {
            @Override
            void onResult(JSONObject json) throws JSONException {
                ((NewLaunchingCategoryListener) context).OnNewLaunchingCategoryReceived(
                        json == null ? null : SetNewLaunchingCategoryPropertiesFromJSONArray(json.getJSONArray("data")));
            }
        }.execute();
    }

    /**
     * Every item needs string fields app_name, app_icon and app_link, or the whole parse throws
     * and no partial list is returned; an empty array gives an empty list.
     */
    public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray jArray) throws JSONException {
        ArrayList<AppList> lstAppLists = new ArrayList<>();
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject item = jArray.getJSONObject(i);
            AppList appList = new AppList();
            appList.setAppName(item.getString("app_name"));
            appList.setAppImage(item.getString("app_icon"));
            appList.setAppUrl(item.getString("app_link"));
            lstAppLists.add(appList);
        }
        return lstAppLists;
    }

    public ArrayList<ServerCategory> SetServerCategoryPropertiesFromJSONArray(JSONArray jArray) throws JSONException {
        ArrayList<ServerCategory> lstServerCategories = new ArrayList<>();
        for (int i = 0; i < jArray.length(); i++) {
            ServerCategory serverCategory = new ServerCategory();
            serverCategory.setCategoryName(jArray.getJSONObject(i).getString("category"));
            lstServerCategories.add(serverCategory);
        }
        return lstServerCategories;
    }

    /**
     * The featured and top responses share one item shape, so both delegate to categoryAppLists.
     */
    public ArrayList<CategoryAppList> SetFeatureCategoryPropertiesFromJSONArray(JSONArray jArray) throws JSONException {
        return categoryAppLists(jArray);
    }

    public ArrayList<CategoryAppList> SetTopsCategoryPropertiesFromJSONArray(JSONArray jArray) throws JSONException {
        return categoryAppLists(jArray);
    }

    /**
     * Reads the same three fields as categoryAppLists but builds NewLaunchingAppList items.
     */
    public ArrayList<NewLaunchingAppList> SetNewLaunchingCategoryPropertiesFromJSONArray(JSONArray jArray) throws JSONException {
        ArrayList<NewLaunchingAppList> lstAppLists = new ArrayList<>();
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject item = jArray.getJSONObject(i);
            NewLaunchingAppList appList = new NewLaunchingAppList();
            appList.setAppName(item.getString("app_name"));
            appList.setAppImage(item.getString("app_icon"));
            appList.setAppPackageName(item.getString("package_name"));
            lstAppLists.add(appList);
        }
        return lstAppLists;
    }

    /**
     * Static and package-visible so CategoryJSONParser parses its category reply the same way;
     * each item needs app_name, app_icon and package_name.
     */
    static ArrayList<CategoryAppList> categoryAppLists(JSONArray jArray) throws JSONException {
        ArrayList<CategoryAppList> lstAppLists = new ArrayList<>();
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject item = jArray.getJSONObject(i);
            CategoryAppList appList = new CategoryAppList();
            appList.setAppName(item.getString("app_name"));
            appList.setAppImage(item.getString("app_icon"));
            appList.setAppPackageName(item.getString("package_name"));
            lstAppLists.add(appList);
        }
        return lstAppLists;
    }

    /**
     * One request to the app server: a GET, or a form POST when a body is given. The raw response
     * is saved under the key before it is handed on; a failed request or an unreadable response
     * hands on null.
     */
    abstract static class Request extends AsyncTask<Void, Void, JSONObject> {
        private final Context context;
        private final String url;
        private final String key;
        private final String body;

        Request(Context context, String strUrlHalf, String key, String body) {
            // Used only to save the response; the listener is reached through the Context that
            // each anonymous subclass captures.
            this.context = context.getApplicationContext();
            // The base and the half are joined with no separator, so any slash between them must
            // come from the base string.
            this.url = context.getString(R.string.server_url) + strUrlHalf;
            this.key = key;
            this.body = body;
        }

        abstract void onResult(JSONObject json) throws JSONException;

        @Override
        protected JSONObject doInBackground(Void... voids) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // 15000 ms each for connecting and for reading; a timeout throws and ends as null.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                // A body makes this a form POST written as UTF-8; without one the connection keeps
                // its default GET.
                if (body != null) {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes("UTF-8"));
                    }
                }
                // Any status other than 200, even another 2xx, counts as a failure, and nothing is
                // saved.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                // The reader collects the bytes in 8192-byte chunks and decodes them only at the
                // end, so a multi-byte UTF-8 character split across chunks still decodes whole.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        bytes.write(buffer, 0, n);
                    }
                }
                String response = bytes.toString("UTF-8");
                // Parsing comes before saving, so text that is not a JSON object throws here and
                // is never stored, and the offline path can always parse what it reads back.
                JSONObject json = new JSONObject(response);
                Globals.setPrefString(context, key, response);
                return json;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // onResult runs on the main thread after doInBackground finishes, so listeners may
            // touch views directly.
            try {
                onResult(json);
            } catch (JSONException e) {
                e.printStackTrace();
                try {
                    onResult(null);
                } catch (JSONException ignored) {
                }
            }
        }
    }
}
