/*
 * Launcher screen that fills a grid with the splash list of promoted apps. setNetworkdetail
 * fetches the list when online, or parses the saved splash_json response when offline. Either way
 * the list arrives in OnAppListReceived, which stores it in Globals and rebinds the grid. A
 * NetworkChangeReceiver gets connectivity broadcasts only while the activity is resumed. Back
 * opens the exit screen for a result, and only RESULT_OK from it finishes this activity.
 */
package renvomex.autocutpaste.splashexit.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.GridView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import renvomex.autocutpaste.R;
import renvomex.autocutpaste.exit.activity.FinalExitActivity;
import renvomex.autocutpaste.exit.parser.AppListJSONParser;
import renvomex.autocutpaste.splashexit.adapter.AppList_AdapterExit;
import renvomex.autocutpaste.splashexit.model.AppList;
import renvomex.autocutpaste.splashexit.parser.Globals;
import renvomex.autocutpaste.splashexit.parser.NetworkChangeReceiver;

/**
 * The launcher: shows the splash list of promoted apps, fetched from the server when online and
 * rebuilt from the saved response when offline. Back opens the exit screen, whose RESULT_OK ends
 * the app.
 */
public class SplashActivity extends AppCompatActivity implements AppListJSONParser.AppListListener {

    /**
     * Ties the exit screen's result back to the launch in onBackPressed.
     */
    private static final int REQUEST_EXIT = 1;

    private GridView grid_splash;
    private AppListJSONParser objAppListJSONParser;
    private NetworkChangeReceiver mNetworkBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        objAppListJSONParser = new AppListJSONParser();
        grid_splash = findViewById(R.id.grid_splash);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver on each resume, unregistered in onPause, so each registration is paired
        // and none outlives the foreground period.
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mNetworkBroadcastReceiver);
    }

    public void setNetworkdetail() {
        if (Globals.CheckNet(this)) {
            // false selects the splash list and its "splash_json" key.
            objAppListJSONParser.SelectAllApps(this, Globals.strURLSplashHalf, false);
        } else {
            String strResponse = Globals.getPrefString(this, "splash_json");
            // When nothing has been saved yet, as on a first run offline, no list is delivered and
            // the grid keeps whatever adapter it had.
            if (!TextUtils.isEmpty(strResponse)) {
                try {
                    // Parses the same text the online path saved, with the same parser, and
                    // delivers it through the same callback as a fetch.
                    OnAppListReceived(objAppListJSONParser.SetAppListPropertiesFromJSONArray(
                            new JSONObject(strResponse).getJSONArray("data")), false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> lstAppLists, boolean isExit) {
        // null from a failed fetch becomes an empty list, so the grid shows no tiles.
        Globals.splashAppLists = lstAppLists != null ? lstAppLists : new ArrayList<AppList>();
        grid_splash.setAdapter(new AppList_AdapterExit(this, Globals.splashAppLists));
    }

    @Override
    public void onBackPressed() {
        // Back does not finish this screen; the exit screen's result decides.
        startActivityForResult(new Intent(this, FinalExitActivity.class), REQUEST_EXIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as RESULT_CANCELED when the user backs out of the exit screen,
        // leaves the splash screen open.
        if (requestCode == REQUEST_EXIT && resultCode == RESULT_OK) {
            finish();
        }
    }
}
