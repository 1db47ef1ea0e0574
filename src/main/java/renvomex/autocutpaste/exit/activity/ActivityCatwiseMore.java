/*
 * Shows the apps of one category, named by the "category" intent extra, as a two-column grid, and
 * opens the Play Store page of a tapped app. A NetworkChangeReceiver built with this activity is
 * registered only while the screen is resumed. setNetworkdetail either requests fresh data through
 * CategoryJSONParser or falls back to JSON cached in preferences. Both paths write into the shared
 * Globals.categoryAppListArrayList and rebuild the adapter from it, and item clicks index into
 * that same list.
 */
package renvomex.autocutpaste.exit.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renvomex.autocutpaste.R;
import renvomex.autocutpaste.exit.adapter.CatwiseMoreAdapter;
import renvomex.autocutpaste.exit.model.CategoryAppList;
import renvomex.autocutpaste.exit.parser.CategoryJSONParser;
import renvomex.autocutpaste.splashexit.parser.Globals;
import renvomex.autocutpaste.splashexit.parser.NetworkChangeReceiver;

public class ActivityCatwiseMore extends AppCompatActivity implements CategoryJSONParser.CategoryListener, CatwiseMoreAdapter.CatwiseMoreClickListener {


    RecyclerView category_recycle_view;
    String cid;
    private NetworkChangeReceiver mNetworkBroadcastReceiver;
    private Context mContext;
    private CategoryJSONParser categoryJSONParser;
    TextView categorytxt;
    Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_apps_catwise);
        categoryJSONParser = new CategoryJSONParser();
        // The launching intent has to carry the "category" extra; its value serves as the toolbar
        // title, the header text and the server request parameter.
        cid = getIntent().getExtras().getString("category");
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(cid);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        categorytxt = findViewById(R.id.categorytxt);
        categorytxt.setText(cid);
        this.mContext = this;
        category_recycle_view = findViewById(R.id.category_recycle_view);
        category_recycle_view.setHasFixedSize(true);
        category_recycle_view.setLayoutFrozen(true);
        // Two columns, filled row by row from top to bottom.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        category_recycle_view.setLayoutManager(gridLayoutManager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is created on each resume and paired with the unregister in onPause;
        // unregistering a receiver that was never registered would throw.
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mNetworkBroadcastReceiver);
    }

    /**
     * Chooses the data source from current connectivity. When online, any list already in Globals
     * is shown at once and then replaced when the server answers. When offline, the cached server
     * response is shown instead.
     */
    public void setNetworkdetail() {
        if (Globals.CheckNet(ActivityCatwiseMore.this)) {
            // If the list is empty, the early display is skipped and the grid stays blank until
            // the server answers.
            if (Globals.categoryAppListArrayList.size() > 0) {
                setRecyclerView(Globals.categoryAppListArrayList);
            }
            sendCategoryToServer(cid);
        } else {
            showPrefCategoryAppList();
        }

    }

    private void showPrefCategoryAppList() {
        // The cached JSON has a top-level "data" array of apps; an empty or missing string skips
        // display entirely.
        String strResponse = Globals.getPrefString(this, "server_category_get_json");
        if (!TextUtils.isEmpty(strResponse)) {
            try {
                JSONObject jsonObject = new JSONObject(strResponse);
                JSONArray jArray = jsonObject.getJSONArray("data");
                // An empty array leaves the current grid and global list unchanged; malformed JSON
                // is logged and also changes nothing.
                if (jArray.length() != 0) {
                    Globals.categoryAppListArrayList = categoryJSONParser.SetCategoryAppListPropertiesFromJSONArray(jArray);
                    setRecyclerView(Globals.categoryAppListArrayList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendCategoryToServer(String cid) {
        // The request is asynchronous; the result comes back through OnCategoryReceived.
        categoryJSONParser.InsertCategory(this, Globals.strServerCategoryGetHalf, cid);
    }

    @Override
    public void OnCategoryReceived(ArrayList<CategoryAppList> categoryAppListArrayList) {
        // A null result is replaced with an empty list, so the adapter and later clicks never see
        // null.
        if (categoryAppListArrayList != null) {
            Globals.categoryAppListArrayList = categoryAppListArrayList;
        } else {
            Globals.categoryAppListArrayList = new ArrayList<>();
        }
        setRecyclerView(Globals.categoryAppListArrayList);
    }

    private void setRecyclerView(ArrayList<CategoryAppList> categoryAppListArrayList) {
        // A fresh adapter is attached on every update rather than notifying an existing one.
        CatwiseMoreAdapter catwiseMoreAdapter = new CatwiseMoreAdapter(this, categoryAppListArrayList, this);
        category_recycle_view.setAdapter(catwiseMoreAdapter);
    }

    @Override
    public void onclick(View view, int position, boolean isLongClick) {
        // The position is looked up in the global list, which matches the adapter because
        // setRecyclerView is always given that same list.
        String pname = Globals.categoryAppListArrayList.get(position).getAppPackageName();
        gotoAppStore(Globals.categoryAppListArrayList.get(position).getAppPackageName(), pname);
    }

    private void gotoAppStore(String appname, String packagename) {
        //if you need to launch the app inside PlayStore app
        try {
            // The market scheme opens the Play Store app directly; when no activity handles it,
            // the web fallback opens the same details page in a browser.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packagename)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packagename)));
        }
    }


}
