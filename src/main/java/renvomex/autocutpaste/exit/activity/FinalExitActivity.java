/*
 * Runs the full-screen exit screen, which promotes other apps and asks the user to rate this one
 * before leaving. onCreate builds the whole UI: a four-tab bar whose first three tabs swap promo
 * panels and whose last opens the store listing, a three-page pager kept in step with its own tab
 * strip, an exit panel with rate, home, yes and no buttons, and a star-rating dialog that is built
 * once and shown later. App and category lists live in static Globals fields. setNetworkdetail
 * either shows those lists and asks AppListJSONParser for fresh data, which comes back through the
 * On...Received listener methods, or, offline, rebuilds them from cached JSON strings. A
 * connectivity receiver is registered in onResume and unregistered in onPause, and the flagdone
 * field carries a rating tap across the trip to the store so that onResume can swap the dialog's
 * cards.
 */
package renvomex.autocutpaste.exit.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import devlight.io.library.ntb.NavigationTabBar;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renvomex.autocutpaste.R;
import renvomex.autocutpaste.exit.adapter.AppListAdapter;
import renvomex.autocutpaste.exit.adapter.SectionsPagerAdapter;
import renvomex.autocutpaste.exit.fragment.SimpleCardFragment;
import renvomex.autocutpaste.exit.model.CategoryAppList;
import renvomex.autocutpaste.exit.model.NewLaunchingAppList;
import renvomex.autocutpaste.exit.model.ServerCategory;
import renvomex.autocutpaste.exit.model.TabEntity;
import renvomex.autocutpaste.exit.parser.AppListJSONParser;
import renvomex.autocutpaste.exit.view.ViewFindUtils;
import renvomex.autocutpaste.splashexit.model.AppList;
import renvomex.autocutpaste.splashexit.parser.Globals;
import renvomex.autocutpaste.splashexit.parser.NetworkChangeReceiver;
import renvomex.autocutpaste.view.MyBounceInterpolator;

/**
 * Implements all five parser listener interfaces, so this one activity can serve as the listener
 * for every list request made in requestAppList and requestServerCategoryList.
 */
public class FinalExitActivity extends AppCompatActivity implements AppListJSONParser.AppListListener, AppListJSONParser.ServerCategoryListener,
        AppListJSONParser.FeatureCategoryListener, AppListJSONParser.TopsCategoryListener, AppListJSONParser.NewLaunchingCategoryListener {

    /**
     * The rating dialog is built once in thanksDialog during onCreate and is only shown by
     * rateusDialog, never rebuilt, so the star state from an earlier visit stays in place.
     */
    private Dialog dialog;
    /**
     * img1 to img5 are the five rating stars, main_img repeats the chosen star, iv_done leads to
     * the store page, and iv_finaldone closes the activity. All of them are looked up in the
     * dialog's layout, not the activity's.
     */
    private ImageView iv_finaldone, iv_done, main_img, img1, img2, img3, img4, img5;
    private TextView txt1, txt2, txt3, txt_1, txt_2, txt_3;
    private Animation myAnim3;
    private CardView cardView, cardView1;
    private LinearLayout ll_mainrate;
    private AnimationDrawable frameAnimation1;
    /**
     * Set to true by the two taps in the rating dialog that open the store. onResume reads it once
     * to show cardView1 instead of cardView and then resets it, so the swap happens only on the
     * first return from the store.
     */
    private boolean flagdone = false;

    NavigationTabBar navigationTabBar;
    LinearLayout adspart;
    private AppListJSONParser objAppListJSONParser;
    private NetworkChangeReceiver mNetworkBroadcastReceiver;
    RecyclerView ad_exit_recycle_view;
    View mDecorView;
    ViewPager viewPager;
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private CommonTabLayout mTabLayout;
    /**
     * The same three titles create both mFragments and mTabEntities, so index i in each list
     * refers to the same page, and the pager and tab strip stay aligned by position.
     */
    private String[] mTitles_3 = {"FEATURED", "TOP", "CATEGORY"};
    RecyclerView ad_inter_recycle_view1;
    ArrayList<AppList> newlaunchingList = new ArrayList<>();
    ArrayList<AppList> newlaunchingList1 = new ArrayList<>();

    /**
     * Created in onCreate before the first load request. onAdClosed requests a new ad after every
     * showing, so the next tap on yes can find a loaded one.
     */
    private InterstitialAd mInterstitialAdMob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features have to be requested before setContentView adds content; requesting them
        // afterwards throws at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_final_exit);

        objAppListJSONParser = new AppListJSONParser();

        // The field must be assigned before loadAdmobAd runs, because loadAdmobAd reads
        // mInterstitialAdMob directly.
        mInterstitialAdMob = showAdmobFullAd();
        loadAdmobAd();

        adspart = findViewById(R.id.adspart);

        LinearLayout ll_privacypolicy = findViewById(R.id.ll_privacypolicy);
        ll_privacypolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Globals.privacyPolicy is read at click time, so a link taken from cached JSON by
                // showPrefApps is the one that opens.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(String.valueOf(Globals.privacyPolicy))));
            }
        });

        LinearLayout moreapps = findViewById(R.id.moreapps);
        moreapps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Globals.accountLink is also read at click time. If no installed app can handle
                // the view intent, the catch shows a toast instead of letting the click crash the
                // activity.
                Uri uri = Uri.parse(Globals.accountLink);
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(myAppLinkToMarket);
                }
                catch (ActivityNotFoundException e) {
                    Toast.makeText(FinalExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The three promo panels. For tabs 0 to 2 the tab bar listener makes one of them visible
        // and hides the other two.
        LinearLayout rl_ad1 = findViewById(R.id.rl_ad1);
        LinearLayout rl_ad2 = findViewById(R.id.rl_ad2);
        LinearLayout rl_ad3 = findViewById(R.id.rl_ad3);

        ad_exit_recycle_view = findViewById(R.id.ad_inter_recycle_view);
        // Both grids use four columns. Freezing the layout stops the list from scrolling and from
        // handling touch scrolls, so it behaves as a fixed block of icons inside the screen.
        ad_exit_recycle_view.setHasFixedSize(true);
        ad_exit_recycle_view.setLayoutFrozen(true);
        GridLayoutManager llm = new GridLayoutManager(this, 4);
        llm.setOrientation(RecyclerView.VERTICAL);
        ad_exit_recycle_view.setLayoutManager(llm);

        ad_inter_recycle_view1 = findViewById(R.id.ad_inter_recycle_view1);
        ad_inter_recycle_view1.setHasFixedSize(true);
        ad_inter_recycle_view1.setLayoutFrozen(true);
        GridLayoutManager llm1 = new GridLayoutManager(this, 4);
        llm.setOrientation(RecyclerView.VERTICAL);
        ad_inter_recycle_view1.setLayoutManager(llm1);

        // The tab bar gets four models. The selection listener relies on their order: indexes 0 to
        // 2 pick a promo panel and index 3 opens the store, so reordering the models changes what
        // each tab does.
        navigationTabBar = findViewById(R.id.ntb_horizontal);
        navigationTabBar.setBgColor(Color.parseColor("#e6e6e6"));
        final ArrayList<NavigationTabBar.Model> models = new ArrayList<>();
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_top),
                        Color.parseColor("#e6e6e6"))
                        .selectedIcon(getResources().getDrawable(R.drawable.ic_top_h))
                        .title("Top Apps")
                        .badgeTitle("100+")
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_creative),
                        Color.parseColor("#e6e6e6")
                )
                        .selectedIcon(getResources().getDrawable(R.drawable.ic_creative_h))
                        .badgeTitle("Trending Apps")
                        .title("Creative")
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_new),
                        Color.parseColor("#e6e6e6")
                )
                        .selectedIcon(getResources().getDrawable(R.drawable.ic_new_h))
                        .badgeTitle("New Apps")
                        .title("New Launching")
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_rateapp),
                        Color.parseColor("#e6e6e6")
                )
                        .selectedIcon(getResources().getDrawable(R.drawable.ic_rateapp_h))
                        .badgeTitle("Like us!")
                        .title("rate now!")
                        .build()
        );

        navigationTabBar.setModels(models);
        navigationTabBar.setModelIndex(0, true);

        // Only onEndTabSelected acts, once the tab change is finished. Every branch hides the
        // badge of the selected model, so the badge of a tab that has been tapped stays hidden.
        navigationTabBar.setOnTabBarSelectedIndexListener(new NavigationTabBar.OnTabBarSelectedIndexListener() {
            @Override
            public void onStartTabSelected(NavigationTabBar.Model model, int index) {

            }

            @SuppressLint("WrongConstant")
            @Override
            public void onEndTabSelected(NavigationTabBar.Model model, int index) {

                // The chosen index decides which panel is visible. For example, tapping "Creative"
                // (index 1) shows rl_ad2 and hides rl_ad1 and rl_ad3.
                if (index == 0) {
                    rl_ad1.setVisibility(android.view.View.VISIBLE);
                    rl_ad2.setVisibility(View.GONE);
                    rl_ad3.setVisibility(View.GONE);
                    model.hideBadge();
                }
                else if (index == 1) {
                    rl_ad2.setVisibility(android.view.View.VISIBLE);
                    rl_ad1.setVisibility(View.GONE);
                    rl_ad3.setVisibility(View.GONE);
                    model.hideBadge();
                }
                else if (index == 2) {
                    rl_ad3.setVisibility(android.view.View.VISIBLE);
                    rl_ad2.setVisibility(View.GONE);
                    rl_ad1.setVisibility(View.GONE);
                    model.hideBadge();
                }
                else {
                    model.hideBadge();
                    // Any other index, which with four models can only be the "rate now!" tab,
                    // opens this app's listing through the market: scheme. NO_HISTORY keeps the
                    // store screen out of the back stack, while NEW_DOCUMENT with MULTIPLE_TASK
                    // opens it as a separate task. If no app handles market:, the catch retries
                    // with the web URL.
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse("market://details?id=" + FinalExitActivity.this.getPackageName()));
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + FinalExitActivity.this.getPackageName())));
                    }
                }
            }
        });

        navigationTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Hides the badge of the page that was just selected, using the same position as
                // the tab bar's model list.
                navigationTabBar.getModels().get(i).hideBadge();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Show the tab badges one after another
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                // Each badge is posted 100 ms after the one before it, counted from when this
                // runnable runs 500 ms after onCreate. With four models the badges appear at about
                // 500, 600, 700 and 800 ms.
                for (int i = 0; i < navigationTabBar.getModels().size(); i++) {
                    // The model is captured in a final local so each delayed runnable shows the
                    // badge of its own tab and not the one the loop variable reaches last.
                    final NavigationTabBar.Model model = navigationTabBar.getModels().get(i);
                    navigationTabBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            model.showBadge();
                        }
                    }, i * 100);
                }
            }
        };
        navigationTabBar.postDelayed(r, 500);
//Initializing Viewpager
        for (String title : mTitles_3) {
            // Creates one fragment per title, each given a label text built from that title.
            mFragments.add(SimpleCardFragment.getInstance("Switch ViewPager " + title));
        }
        //Initializing tab entities
        for (String tabEntity : mTitles_3) {
            mTabEntities.add(new TabEntity(tabEntity));
        }

        mDecorView = getWindow().getDecorView();

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), mFragments, mTitles_3);
        mTabLayout = (CommonTabLayout) ViewFindUtils.find(mDecorView, R.id.tl_3);
        viewPager = (ViewPager) ViewFindUtils.find(mDecorView, R.id.container);

        // setupViewPager needs viewPager and mTabLayout from the lines above. thanksDialog builds
        // the rating dialog now, so later calls to rateusDialog only have to show it.
        setupViewPager();
        thanksDialog();
        // The exit panel views are fields declared further down. They are bound here, before their
        // listeners are set, and onBackPressed uses exit_dialog again.
        no = findViewById(R.id.btnNo);
        yes = findViewById(R.id.btnYes);
        btnHome = findViewById(R.id.btnHome);
        btnRate = findViewById(R.id.btnRate);
        exit_dialog = findViewById(R.id.exit_dialog);
        exit_dialog.setSelected(true);

        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK with CLEAR_TASK opens the store page in a task of its own, cleared of
                // earlier activities, instead of on top of this screen.
                myAppLinkToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                try {
                    startActivity(myAppLinkToMarket);
                }
                catch (ActivityNotFoundException e) {
                    Toast.makeText(FinalExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves without calling setResult, so a caller waiting for a result gets the
                // default RESULT_CANCELED. iv_finaldone is the path that returns RESULT_OK.
                finish();
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Online, the interstitial is shown first, when loaded, and the rating dialog
                // follows when the ad closes. Offline, the rating dialog opens straight away.
                if (Globals.CheckNet(FinalExitActivity.this)) {
                    showAdmobInterstitial();
                }
                else {
                    rateusDialog();
                }
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the panel only when it is visible, so repeated taps don't replay the
                // slide-down animation. onBackPressed brings the panel back.
                if (exit_dialog.getVisibility() == View.VISIBLE) {
                    exit_dialog.setAnimation(AnimationUtils.loadAnimation(FinalExitActivity.this, R.anim.anim_bottom_slide_down));
                    exit_dialog.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Builds, but does not show, the full-screen rating dialog and wires all of its views. Tapping
     * star n fills stars 1 to n, then after 500 ms replaces the prompt with the chosen face and a
     * caption. iv_done and txt3 set flagdone and open the store page. iv_finaldone ends the
     * activity with RESULT_OK. Nothing about the rating is stored: each tap only changes images,
     * visibility and text.
     */
    private void thanksDialog() {

        // A translucent, title-less, full-screen theme lets the dialog cover the whole screen
        // while the activity still shows through its transparent parts.
        dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        dialog.setContentView(R.layout.layout_rate);

        // setLayout runs after setContentView so that the window is stretched to match_parent in
        // both directions rather than wrapping the layout.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        // Returning false lets only the release of the back key go on to the dialog's own key
        // handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consume every key event except the release of the back key
                return keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP;
            }
        });
        ll_mainrate = findViewById(R.id.ll_mainrate);
        // cardView holds the star prompt and cardView1 the card shown after a return from the
        // store. onResume decides which one is visible.
        cardView = dialog.findViewById(R.id.cardView);

        // This bounce is started on cardView at build time, not at the moment rateusDialog shows
        // the dialog.
        final Animation myAnim = AnimationUtils.loadAnimation(FinalExitActivity.this, R.anim.bounce);

        // Use bounce interpolator with amplitude 0.2 and frequency 20
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        myAnim.setInterpolator(interpolator);
        cardView.startAnimation(myAnim);

        // myAnim1 is shared by every star tap and by main_img, so each tap restarts the same
        // animation object.
        final Animation myAnim1 = AnimationUtils.loadAnimation(FinalExitActivity.this, R.anim.bounce);

        // Use bounce interpolator with amplitude 0.2 and frequency 20
        MyBounceInterpolator interpolator1 = new MyBounceInterpolator(0.2, 20);
        myAnim1.setInterpolator(interpolator1);

        // myAnim3 is kept in a field because onResume plays it on cardView1 after a return from
        // the store.
        myAnim3 = AnimationUtils.loadAnimation(FinalExitActivity.this, R.anim.bounce);

        // Use bounce interpolator with amplitude 0.2 and frequency 20
        MyBounceInterpolator interpolator3 = new MyBounceInterpolator(0.2, 20);
        myAnim3.setInterpolator(interpolator3);


        // createFromAsset throws when the font file is not in the app's assets, which would stop
        // onCreate, because this method runs there.
        Typeface type = Typeface.createFromAsset(getAssets(), "Sansation-Bold.ttf");
        txt1 = dialog.findViewById(R.id.txt1);
        txt2 = dialog.findViewById(R.id.txt2);
        txt3 = dialog.findViewById(R.id.txt3);

        txt1.setTypeface(type);
        txt2.setTypeface(type);
        txt3.setTypeface(type);

        main_img = dialog.findViewById(R.id.main_img);
        iv_done = dialog.findViewById(R.id.iv_done);

        cardView1 = dialog.findViewById(R.id.cardView1);

        txt_1 = dialog.findViewById(R.id.txt_1);
        txt_2 = dialog.findViewById(R.id.txt_2);
        txt_3 = dialog.findViewById(R.id.txt_3);

        txt_1.setTypeface(type);
        txt_2.setTypeface(type);
        txt_3.setTypeface(type);

        iv_finaldone = dialog.findViewById(R.id.iv_finaldone);

        // making it as a drawable
        frameAnimation1 = (AnimationDrawable) iv_done.getDrawable();
        // The cast needs iv_done's drawable to be an AnimationDrawable. Setting the callback and
        // calling setVisible(true, true) reset the frames, so each star tap's start() plays from
        // the first frame.
        frameAnimation1.setCallback(iv_done);
        frameAnimation1.setVisible(true, true);

        iv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // flagdone is set before the store opens, so onResume sees it when the user comes
                // back.
                flagdone = true;
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                myAppLinkToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                try {
                    startActivity(myAppLinkToMarket);
                }
                catch (ActivityNotFoundException e) {
                    Toast.makeText(FinalExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        img1 = dialog.findViewById(R.id.img1);
        img2 = dialog.findViewById(R.id.img2);
        img3 = dialog.findViewById(R.id.img3);
        img4 = dialog.findViewById(R.id.img4);
        img5 = dialog.findViewById(R.id.img5);

        // Each star tap fills every star up to the tapped one with its t drawable and gives the
        // rest their th drawable. For example, tapping img3 sets t1, t2 and t3 on stars 1 to 3 and
        // th4 and th5 on stars 4 and 5, and 500 ms later shows t3 in main_img with the caption
        // "It's ok!".
        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                img1.startAnimation(myAnim1);
                img1.setImageResource(R.drawable.t1);
                img2.setImageResource(R.drawable.th2);
                img3.setImageResource(R.drawable.th3);
                img4.setImageResource(R.drawable.th4);
                img5.setImageResource(R.drawable.th5);

                // The 500 ms delay lets the bounce on the tapped star play before the prompt texts
                // are hidden. Fast taps each post their own runnable, and they run in order, so
                // the last tap decides which image and caption stay.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        img1.clearAnimation();
                        // Hides the two prompt texts and reveals main_img, the caption and the
                        // iv_done animation. Every star uses the same sequence, with its own
                        // drawable and caption.
                        txt1.setVisibility(View.GONE);
                        txt2.setVisibility(View.GONE);
                        main_img.setVisibility(View.VISIBLE);
                        main_img.startAnimation(myAnim1);
                        main_img.setImageResource(R.drawable.t1);
                        txt3.setVisibility(View.VISIBLE);
                        txt3.setText("Hated it!");
                        iv_done.setVisibility(View.VISIBLE);
                        frameAnimation1.start();
                    }
                }, 500);
            }
        });

        // The second star fills stars 1 and 2 and shows "Disliked it!".
        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                img2.startAnimation(myAnim1);
                img1.setImageResource(R.drawable.t1);
                img2.setImageResource(R.drawable.t2);
                img3.setImageResource(R.drawable.th3);
                img4.setImageResource(R.drawable.th4);
                img5.setImageResource(R.drawable.th5);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        img2.clearAnimation();
                        txt1.setVisibility(View.GONE);
                        txt2.setVisibility(View.GONE);
                        main_img.setVisibility(View.VISIBLE);
                        main_img.startAnimation(myAnim1);
                        main_img.setImageResource(R.drawable.t2);
                        txt3.setVisibility(View.VISIBLE);
                        txt3.setText("Disliked it!");
                        iv_done.setVisibility(View.VISIBLE);
                        frameAnimation1.start();
                    }
                }, 500);
            }
        });

        // The third star fills stars 1 to 3 and shows "It's ok!".
        img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                img3.startAnimation(myAnim1);
                img1.setImageResource(R.drawable.t1);
                img2.setImageResource(R.drawable.t2);
                img3.setImageResource(R.drawable.t3);
                img4.setImageResource(R.drawable.th4);
                img5.setImageResource(R.drawable.th5);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        img3.clearAnimation();
                        txt1.setVisibility(View.GONE);
                        txt2.setVisibility(View.GONE);
                        main_img.setVisibility(View.VISIBLE);
                        main_img.startAnimation(myAnim1);
                        main_img.setImageResource(R.drawable.t3);
                        txt3.setVisibility(View.VISIBLE);
                        txt3.setText("It's ok!");
                        iv_done.setVisibility(View.VISIBLE);
                        frameAnimation1.start();
                    }
                }, 500);
            }
        });

        // The fourth star fills stars 1 to 4 and shows "Liked it!".
        img4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                img4.startAnimation(myAnim1);
                img1.setImageResource(R.drawable.t1);
                img2.setImageResource(R.drawable.t2);
                img3.setImageResource(R.drawable.t3);
                img4.setImageResource(R.drawable.t4);
                img5.setImageResource(R.drawable.th5);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        img4.clearAnimation();
                        txt1.setVisibility(View.GONE);
                        txt2.setVisibility(View.GONE);
                        main_img.setVisibility(View.VISIBLE);
                        main_img.startAnimation(myAnim1);
                        main_img.setImageResource(R.drawable.t4);
                        txt3.setVisibility(View.VISIBLE);
                        txt3.setText("Liked it!");
                        iv_done.setVisibility(View.VISIBLE);
                        frameAnimation1.start();
                    }
                }, 500);
            }
        });

        // The fifth star fills all five stars and shows "Loved it!".
        img5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                img5.startAnimation(myAnim1);

                img1.setImageResource(R.drawable.t1);
                img2.setImageResource(R.drawable.t2);
                img3.setImageResource(R.drawable.t3);
                img4.setImageResource(R.drawable.t4);
                img5.setImageResource(R.drawable.t5);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        img5.clearAnimation();
                        txt1.setVisibility(View.GONE);
                        txt2.setVisibility(View.GONE);
                        main_img.setVisibility(View.VISIBLE);
                        main_img.startAnimation(myAnim1);
                        main_img.setImageResource(R.drawable.t5);
                        txt3.setVisibility(View.VISIBLE);
                        txt3.setText("Loved it!");
                        iv_done.setVisibility(View.VISIBLE);
                        frameAnimation1.start();
                    }
                }, 500);
            }
        });

        // The caption is a second tap target that does the same as iv_done: it sets flagdone and
        // opens this app's store page.
        txt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flagdone = true;
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                myAppLinkToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                try {
                    startActivity(myAppLinkToMarket);
                }
                catch (ActivityNotFoundException e) {
                    Toast.makeText(FinalExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }

        });

        // making it as a drawable
        final AnimationDrawable frameAnimation = (AnimationDrawable) iv_finaldone.getDrawable();
        // Unlike frameAnimation1, this animation starts at build time, so it is already running
        // whenever the card with iv_finaldone becomes visible.
        frameAnimation.setCallback(iv_finaldone);
        frameAnimation.setVisible(true, true);
        frameAnimation.start();

        iv_finaldone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears every running view animation before finishing. RESULT_OK reaches the
                // caller only when this activity was started for a result.
                cardView.clearAnimation();
                cardView1.clearAnimation();
                img1.clearAnimation();
                img2.clearAnimation();
                img3.clearAnimation();
                img4.clearAnimation();
                img5.clearAnimation();
                main_img.clearAnimation();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Shows the single dialog built in thanksDialog. Showing a dialog that is already visible
     * changes nothing, so the three callers can reach this path more than once.
     */
    private void rateusDialog()
    {
        dialog.show();
    }

    /**
     * Links the pager and the tab strip both ways. For example, tapping tab 2 sets pager item 2,
     * and the page change that follows calls setCurrentTab(2), which is already the current tab,
     * so the two never loop.
     */
    private void setupViewPager() {
        viewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager(), mFragments, mTitles_3));
        mTabLayout.setTabData(mTabEntities);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The tab position is used directly as the pager index. This works because both
                // lists are built from mTitles_3 in the same order.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts on the first page, matching the first title, "FEATURED".
        viewPager.setCurrentItem(0);
    }

    private TextView no;
    private TextView yes, btnHome, btnRate;
    RelativeLayout exit_dialog;

    /**
     * A new receiver is created and registered on each resume and released in onPause, so a
     * receiver is only registered while this activity is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
        // A true flag means the user left from the rating dialog to the store, so the second card
        // bounces in. Otherwise the star prompt card is shown again.
        if (flagdone) {
            cardView.setVisibility(View.GONE);
            cardView1.setVisibility(View.VISIBLE);
            cardView1.startAnimation(myAnim3);
            flagdone = false;
        }
        else {
            cardView.setVisibility(View.VISIBLE);
            cardView1.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This must stay paired with the registerReceiver in onResume; unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        unregisterReceiver(mNetworkBroadcastReceiver);
    }

    /**
     * Decides on connectivity where the lists come from. Online, it first shows whatever lists
     * Globals already holds, then requests fresh ones. Offline, it rebuilds all five lists from
     * the cached JSON strings. The method is public and is not called from within this class.
     */
    public void setNetworkdetail() {

        if(Globals.CheckNet(this)) {

            // The size checks skip the adapters for empty lists, so already-loaded icons show
            // right away while the new requests are still pending.
            if (Globals.exitAppLists.size() > 0) {
                setRecyclerView(Globals.exitAppLists);
            }
            if (Globals.splashAppLists.size() > 0) {
                setRecyclerView1(Globals.splashAppLists);
            }

            // The true flag is the isExit value that OnAppListReceived receives with the app list.
            requestAppList(true);
            requestServerCategoryList();
        }
        else {
            // Each showPref method reads its own cached key independently, so one corrupt cache
            // entry does not block the others.
            showPrefApps();
            showPrefServerCategory();
            showPrefFeatureCategory();
            showPrefTopCategory();
            showPrefNewlaunchingCategory();
        }

    }

    /**
     * Uses the exit list URL half from Globals and passes isExit through to the parser.
     */
    private void requestAppList(boolean isExit) {
        objAppListJSONParser.SelectAllApps(FinalExitActivity.this, Globals.strURLExitHalf, isExit);
    }

    /**
     * An empty or missing cache string leaves everything unchanged. A cached object updates the
     * two links only when they are non-empty, then sends the "data" array to OnAppListReceived, or
     * sends null when the array is empty or the JSON can't be parsed, which hides the ad area.
     */
    private void showPrefApps() {
        //Check Shared Preference for category key and value of json, if that exists
        String strResponse = Globals.getPrefString(this, "exit_json");
        if (!TextUtils.isEmpty(strResponse)) {
            try {
                JSONObject json = new JSONObject(strResponse);
                // optString returns an empty string for a missing key, so the isEmpty test is what
                // keeps the existing link when the cache has none.
                if(json.optString("ac_link")!=null && !TextUtils.isEmpty(json.optString("ac_link")))
                {
                    Globals.accountLink = json.optString("ac_link");
                }
                if(json.optString("privacy_link")!=null && !TextUtils.isEmpty(json.optString("privacy_link")))
                {
                    Globals.privacyPolicy = json.optString("privacy_link");
                }
                // getJSONArray throws JSONException when "data" is missing or is not an array.
                // That goes to the catch and ends in the same null path as an empty array.
                JSONArray jArray = json.getJSONArray("data");
                if (jArray.length() != 0) {
                    OnAppListReceived(objAppListJSONParser.SetAppListPropertiesFromJSONArray(jArray), true);
                } else {
                    OnAppListReceived(null, true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                OnAppListReceived(null, true);
            }
        }
    }

    /**
     * Called both by the parser path and by showPrefApps. A non-empty list is stored and shows the
     * ad area. A null or empty list is replaced by a new empty list and hides it, so
     * Globals.exitAppLists is never left null by this method.
     */
    @Override
    public void OnAppListReceived(ArrayList<AppList> lstAppLists, boolean isExit) {
        if (lstAppLists != null && lstAppLists.size() > 0) {
            adspart.setVisibility(View.VISIBLE);
            Globals.exitAppLists = lstAppLists;
        }
        else {
            Globals.exitAppLists = new ArrayList<>();
            adspart.setVisibility(View.GONE);
        }
        // Both grids are rebuilt on every call. The second grid always takes
        // Globals.splashAppLists, whatever list arrived here.
        setRecyclerView(Globals.exitAppLists);
        setRecyclerView1(Globals.splashAppLists);
    }

    private void setRecyclerView(ArrayList<AppList> lstAppLists) {
        // A new adapter is set on each call instead of updating the old one, so the grid always
        // reflects the list passed in.
        ad_exit_recycle_view.setAdapter(new AppListAdapter(this, lstAppLists));
    }

    /**
     * Four independent requests, one per category kind. Each result is written only to its own
     * Globals field, so the order in which they are handled does not matter.
     */
    private void requestServerCategoryList() {
        objAppListJSONParser.ServerCategory(FinalExitActivity.this, Globals.strServerCategoryHalf);
        objAppListJSONParser.FeatureCategory(FinalExitActivity.this, Globals.strFeatureCategoryHalf);
        objAppListJSONParser.TopsCategory(FinalExitActivity.this, Globals.strTopCategoryHalf);
        objAppListJSONParser.NewLaunchingCategory(FinalExitActivity.this, Globals.strNewLaunchingCategoryHalf);
    }

    @Override
    public void OnServerCategoryReceived(ArrayList<ServerCategory> lstServerCategories) {
        // A null result becomes an empty list, so after this call Globals.serverCategoryArrayList
        // is not null for later readers.
        if (lstServerCategories != null) {
            Globals.serverCategoryArrayList = lstServerCategories;
        }
        else {
            Globals.serverCategoryArrayList = new ArrayList<>();
        }
    }

    /**
     * The cached list replaces Globals only when its "data" array is non-empty. An empty array, a
     * missing key or bad JSON keeps whatever list was there before.
     */
    private void showPrefServerCategory() {
        //Check Shared Preference for category key and value of json, if that exists
        String strResponse = Globals.getPrefString(this, "server_category_json");
        if (!TextUtils.isEmpty(strResponse)) {
            try {
                JSONObject jresponse = new JSONObject(strResponse);
                JSONArray jArray = jresponse.getJSONArray("data");
                if (jArray.length() != 0) {
                    Globals.serverCategoryArrayList = objAppListJSONParser.SetServerCategoryPropertiesFromJSONArray(jArray);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void OnFeatureCategoryReceived(ArrayList<CategoryAppList> lstCategoryAppLists) {
        // Same rule as the server categories: null is replaced by an empty list.
        if (lstCategoryAppLists != null) {
            Globals.featureAppListArrayList = lstCategoryAppLists;
        }
        else {
            Globals.featureAppListArrayList = new ArrayList<>();
        }
    }

    /**
     * Reads "feature_category_json" and keeps the earlier list unless the cached "data" array has
     * at least one entry.
     */
    private void showPrefFeatureCategory() {
        //Check Shared Preference for category key and value of json, if that exists
        String strResponse = Globals.getPrefString(this, "feature_category_json");
        if (!TextUtils.isEmpty(strResponse)) {
            try {
                JSONObject jresponse = new JSONObject(strResponse);
                JSONArray jArray = jresponse.getJSONArray("data");
                if (jArray.length() != 0) {
                    Globals.featureAppListArrayList = objAppListJSONParser.SetFeatureCategoryPropertiesFromJSONArray(jArray);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void OnTopsCategoryReceived(ArrayList<CategoryAppList> lstCategoryAppLists) {
        // A null top list becomes an empty list, as in the other category callbacks.
        if (lstCategoryAppLists != null) {
            Globals.topAppListArrayList = lstCategoryAppLists;
        }
        else {
            Globals.topAppListArrayList = new ArrayList<>();
        }
    }

    /**
     * Reads "top_category_json" with the same replace-only-when-non-empty rule.
     */
    private void showPrefTopCategory() {
        //Check Shared Preference for category key and value of json, if that exists
        String strResponse = Globals.getPrefString(this, "top_category_json");
        if (!TextUtils.isEmpty(strResponse)) {
            try {
                JSONObject jresponse = new JSONObject(strResponse);
                JSONArray jArray = jresponse.getJSONArray("data");
                if (jArray.length() != 0) {
                    Globals.topAppListArrayList = objAppListJSONParser.SetTopsCategoryPropertiesFromJSONArray(jArray);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void OnNewLaunchingCategoryReceived(ArrayList<NewLaunchingAppList> lstCategoryAppLists) {
        // A null new-launching list becomes an empty list.
        if (lstCategoryAppLists != null) {
            Globals.newlaunchingAppListArrayList = lstCategoryAppLists;
        }
        else {
            Globals.newlaunchingAppListArrayList = new ArrayList<>();
        }
    }

    /**
     * Reads "top_new_launches_json". As with the others, an empty or unreadable cache leaves
     * Globals.newlaunchingAppListArrayList unchanged.
     */
    private void showPrefNewlaunchingCategory() {
        //Check Shared Preference for category key and value of json, if that exists
        String strResponse = Globals.getPrefString(this, "top_new_launches_json");
        if (!TextUtils.isEmpty(strResponse)) {
            try {
                JSONObject jresponse = new JSONObject(strResponse);
                JSONArray jArray = jresponse.getJSONArray("data");
                if (jArray.length() != 0) {
                    Globals.newlaunchingAppListArrayList = objAppListJSONParser.SetNewLaunchingCategoryPropertiesFromJSONArray(jArray);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the given list into newlaunchingList1 and reverses the copy, so the Globals list
     * keeps its order while the grid shows it back to front. For example, [A, B, C] is shown as C,
     * B, A. Clearing first stops entries from repeated calls from piling up.
     */
    private void setRecyclerView1(ArrayList<AppList> lstAppLists) {
        newlaunchingList1.clear();
        newlaunchingList1.addAll(lstAppLists);

        Collections.reverse(newlaunchingList1);

        ad_inter_recycle_view1.setAdapter(new AppListAdapter(this, newlaunchingList1));
    }

    /**
     * Back never calls super, so it never closes the activity. It slides the exit panel in when
     * hidden and does nothing while the panel is shown; leaving goes through btnHome or
     * iv_finaldone.
     */
    @Override
    public void onBackPressed() {
        if (exit_dialog.getVisibility() == View.GONE) {
            exit_dialog.setVisibility(View.VISIBLE);
            exit_dialog.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_bottom_slide));
        }
    }

    /**
     * Creates and configures the interstitial but neither loads nor shows it. Loading happens in
     * loadAdmobAd and showing in showAdmobInterstitial.
     */
    private InterstitialAd showAdmobFullAd() {
        InterstitialAd admobinterstitial = new InterstitialAd(this);
        admobinterstitial.setAdUnitId(getString(R.string.interstitial_full_screen));
        admobinterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                // An interstitial is shown once per load, so a new request is made right after
                // closing. Then the rating dialog opens, which finishes the yes-button flow.
                loadAdmobAd();

                rateusDialog();
            }
        });
        return admobinterstitial;
    }

    private void loadAdmobAd() {
        // Each call sends a new, default ad request for the same interstitial object.
        mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
    }

    /**
     * While online, the thanks dialog opens from onAdClosed once the ad has been shown and
     * dismissed, or at once when no ad is loaded.
     */
    private void showAdmobInterstitial() {
        // The null check and isLoaded decide the path. For example, a tap on yes before the first
        // ad has loaded skips the ad and opens the rating dialog right away.
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        } else {
            rateusDialog();
        }
    }
}
