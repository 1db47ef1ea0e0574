/*
 * Tests FinalExitActivity, the exit screen. Its exit-app, category, featured, top and new-launch
 * lists come from the server and are saved under preference keys ending in _json, then rebuilt
 * from those keys offline. A bottom tab bar switches between three sections and has a rate tab. A
 * ViewPager tied to a tab row shows featured apps and categories. The exit panel, the rating
 * dialog and the app tiles either start store or web links or finish the screen with a result
 * code.
 */
package renvomex.autocutpaste.exit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.google.android.gms.ads.InterstitialAd;

import devlight.io.library.ntb.NavigationTabBar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import renvomex.autocutpaste.R;
import renvomex.autocutpaste.Support;
import renvomex.autocutpaste.exit.activity.ActivityCatwiseMore;
import renvomex.autocutpaste.exit.activity.FinalExitActivity;
import renvomex.autocutpaste.splashexit.model.AppList;
import renvomex.autocutpaste.splashexit.parser.Globals;

public class FinalExitTest extends Support {

    /**
     * Kept so that a test can drive the screen's lifecycle later, as the offline test does when it
     * destroys the online screen.
     */
    private ActivityController<FinalExitActivity> controller;

    /**
     * Seeds two named apps in Globals.splashAppLists for the screen's second grid; the first test
     * expects that grid's first tile to be the second of them.
     */
    private FinalExitActivity openOnline() {
        AppList splashApp = new AppList();
        splashApp.setAppName("Splash App");
        Globals.splashAppLists.add(splashApp);
        splashApp = new AppList();
        splashApp.setAppName("Second Splash App");
        Globals.splashAppLists.add(splashApp);
        controller = Robolectric.buildActivity(FinalExitActivity.class).setup();
        connectivityChange();
        // Waits until all five server-filled lists are non-empty, so callers can assert on any of
        // them without waiting again.
        waitFor(() -> Globals.exitAppLists.size() > 0 && Globals.serverCategoryArrayList.size() > 0
                && Globals.featureAppListArrayList.size() > 0 && Globals.topAppListArrayList.size() > 0
                && Globals.newlaunchingAppListArrayList.size() > 0);
        return controller.get();
    }

    /**
     * The position must fit within the 480x800 area, or findViewHolderForAdapterPosition returns
     * null and the call on it throws.
     */
    private static View laidOutItem(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String tileName(View tile) {
        return ((TextView) tile.findViewById(R.id.txtname)).getText().toString();
    }

    @Test
    public void onlineFillsEveryListFromServerAndSavesIt() throws Exception {
        FinalExitActivity exit = openOnline();
        // The server's answer gives 5 exit apps, 3 categories with Photo first, 3 featured apps, 4
        // new launches and the privacy-policy link.
        assertEquals(5, Globals.exitAppLists.size());
        assertEquals(3, Globals.serverCategoryArrayList.size());
        assertEquals("Photo", Globals.serverCategoryArrayList.get(0).getCategoryName());
        assertEquals(3, Globals.featureAppListArrayList.size());
        assertEquals("renvomex.blurbackground", Globals.topAppListArrayList.get(0).getAppPackageName());
        assertEquals(4, Globals.newlaunchingAppListArrayList.size());
        assertEquals("https://renvomex.example/privacy-policy.html", Globals.privacyPolicy);
        // Each list must also be saved as a JSON object whose data array is not empty, since the
        // offline test rebuilds from exactly these keys.
        for (String key : new String[]{"exit_json", "server_category_json", "feature_category_json",
                "top_category_json", "top_new_launches_json"}) {
            assertTrue(key, new JSONObject(Globals.getPrefString(exit, key)).getJSONArray("data").length() > 0);
        }
        RecyclerView exitGrid = exit.findViewById(R.id.ad_inter_recycle_view);
        assertEquals(5, exitGrid.getAdapter().getItemCount());
        assertEquals("Photo Frames", tileName(laidOutItem(exitGrid, 0)));
        // The second grid shows the splash apps seeded in openOnline, not server data.
        RecyclerView secondGrid = exit.findViewById(R.id.ad_inter_recycle_view1);
        assertEquals("Second Splash App", tileName(laidOutItem(secondGrid, 0)));
    }

    @Test
    public void offlineRebuildsListsFromSavedResponses() {
        openOnline();
        // Destroying the online screen and emptying the lists leaves the saved preferences as the
        // only source for the counts below.
        controller.pause().stop().destroy();
        emptyLists();
        offline();
        FinalExitActivity exit = Robolectric.buildActivity(FinalExitActivity.class).setup().get();
        connectivityChange();
        assertEquals(5, Globals.exitAppLists.size());
        assertEquals(3, Globals.serverCategoryArrayList.size());
        assertEquals(3, Globals.featureAppListArrayList.size());
        // Top apps are expected to be four, a count the online test never checks directly.
        assertEquals(4, Globals.topAppListArrayList.size());
        assertEquals(4, Globals.newlaunchingAppListArrayList.size());
        // adspart stays visible when the saved exit list has apps; the next test shows that an
        // empty list hides it.
        assertEquals(View.VISIBLE, exit.findViewById(R.id.adspart).getVisibility());
    }

    @Test
    public void savedExitListWithoutAppsHidesAdPart() {
        // An empty data array saved under exit_json, read back offline, is enough to make the
        // screen hide adspart.
        Globals.setPrefString(app(), "exit_json", "{\"data\":[]}");
        offline();
        FinalExitActivity exit = Robolectric.buildActivity(FinalExitActivity.class).setup().get();
        connectivityChange();
        assertEquals(View.GONE, exit.findViewById(R.id.adspart).getVisibility());
    }

    @Test
    public void tabBarSwitchesSectionsRatesAndShowsBadges() {
        FinalExitActivity exit = Robolectric.buildActivity(FinalExitActivity.class).setup().get();
        NavigationTabBar bar = exit.findViewById(R.id.ntb_horizontal);
        // A second of looper time passes before the check, and by then the fourth tab's badge is
        // expected to show.
        idle(1000);
        assertTrue(bar.getModels().get(3).isBadgeShowing());
        // Tabs 0 to 2 each show one of rl_ad1, rl_ad2 and rl_ad3 and hide the previous one, and
        // selecting tab 1 hides its badge; tab 3 switches nothing and instead starts the market
        // link for this app's own package.
        bar.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, exit.findViewById(R.id.rl_ad2).getVisibility());
        assertEquals(View.GONE, exit.findViewById(R.id.rl_ad1).getVisibility());
        assertFalse(bar.getModels().get(1).isBadgeShowing());
        bar.getChildAt(2).performClick();
        assertEquals(View.VISIBLE, exit.findViewById(R.id.rl_ad3).getVisibility());
        assertEquals(View.GONE, exit.findViewById(R.id.rl_ad2).getVisibility());
        bar.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, exit.findViewById(R.id.rl_ad1).getVisibility());
        bar.getChildAt(3).performClick();
        assertEquals("market://details?id=renvomex.autocutpaste", nextStartedActivity().getDataString());
    }

    @Test
    public void pagerPagesShowGlobalsListsAndOpenTheirTargets() {
        FinalExitActivity exit = openOnline();
        ((NavigationTabBar) exit.findViewById(R.id.ntb_horizontal)).getChildAt(1).performClick();
        CommonTabLayout tabs = exit.findViewById(R.id.tl_3);
        ViewPager pager = exit.findViewById(R.id.container);
        // Idling lets the pager build its pages; child 0 is the featured page, whose item 1 opens
        // the video-maker market link.
        idle(100);
        View featured = pager.getChildAt(0);
        RecyclerView featuredList = featured.findViewById(R.id.rv_apps);
        assertEquals(3, featuredList.getAdapter().getItemCount());
        laidOutItem(featuredList, 1).performClick();
        assertEquals("market://details?id=renvomex.videomaker", nextStartedActivity().getDataString());

        // Tabs and pager stay in step both ways: tapping tab 2 moves the pager to page 2, and
        // moving the pager to page 1 moves the tab to 1.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(1, tabs.getCurrentTab());
        pager.setCurrentItem(2);
        idle(100);
        ListView categories = null;
        // Instead of trusting child order, the loop takes whichever lv_category list is visible;
        // each page child is expected to contain one.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = pager.getChildAt(i).findViewById(R.id.lv_category);
            if (list.getVisibility() == View.VISIBLE) categories = list;
        }
        assertNotNull(categories);
        assertEquals(3, categories.getAdapter().getCount());
        // Item 1 of the three categories is Video, and the click starts ActivityCatwiseMore with
        // that name in the same "category" extra that CategoryTest opens it with.
        categories.performItemClick(null, 1, 1);
        Intent intent = nextStartedActivity();
        assertEquals(ActivityCatwiseMore.class.getName(), intent.getComponent().getClassName());
        assertEquals("Video", intent.getStringExtra("category"));
    }

    @Test
    public void exitPanelButtons() {
        controller = Robolectric.buildActivity(FinalExitActivity.class).setup();
        FinalExitActivity exit = controller.get();
        View panel = exit.findViewById(R.id.exit_dialog);
        // Back here only shows the exit panel, and btnNo hides it again.
        exit.onBackPressed();
        assertEquals(View.VISIBLE, panel.getVisibility());
        exit.findViewById(R.id.btnNo).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        exit.findViewById(R.id.btnRate).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=renvomex.autocutpaste", nextStartedActivity().getDataString());
        // btnYes shows the rating dialog in all three states tried: with no interstitial set, with
        // an InterstitialAd that is set through reflection but never loaded, and offline.
        exit.findViewById(R.id.btnYes).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        ReflectionHelpers.setField(exit, "mInterstitialAdMob", new InterstitialAd(exit));
        exit.findViewById(R.id.btnYes).performClick();
        assertTrue("online with the ad not loaded", ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        offline();
        exit.findViewById(R.id.btnYes).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // btnHome finishes with RESULT_CANCELED, which StartTest shows keeps the launcher open.
        exit.findViewById(R.id.btnHome).performClick();
        assertTrue(exit.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(exit).getResultCode());
    }

    @Test
    public void ratingDialogStarsDoneAndFinalDone() {
        offline();
        controller = Robolectric.buildActivity(FinalExitActivity.class).setup();
        FinalExitActivity exit = controller.get();
        exit.findViewById(R.id.btnYes).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping star 3 fills stars 1 to 3 with t1 to t3 and leaves th4 and th5 on stars 4 and 5,
        // sets the "It's ok!" label and shows iv_done; idle(600) runs what was posted within 600
        // ms before checking.
        dialog.findViewById(R.id.img3).performClick();
        idle(600);
        int[] stars = {R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5};
        int[] shown = {R.drawable.t1, R.drawable.t2, R.drawable.t3, R.drawable.th4, R.drawable.th5};
        for (int i = 0; i < 5; i++) {
            ImageView star = dialog.findViewById(stars[i]);
            assertEquals(shown[i], shadowOf(star.getDrawable()).getCreatedFromResId());
        }
        assertEquals("It's ok!", ((TextView) dialog.findViewById(R.id.txt3)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_done).getVisibility());
        dialog.findViewById(R.id.img5).performClick();
        idle(600);
        assertEquals("Loved it!", ((TextView) dialog.findViewById(R.id.txt3)).getText().toString());

        // Done opens the Play Store page; pausing and resuming, as when coming back from the
        // store, switches the dialog from cardView to cardView1, whose final done button finishes
        // with RESULT_OK.
        dialog.findViewById(R.id.iv_done).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=renvomex.autocutpaste", nextStartedActivity().getDataString());
        controller.pause().resume();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cardView1).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.cardView).getVisibility());
        dialog.findViewById(R.id.iv_finaldone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
        assertTrue(exit.isFinishing());
    }

    @Test
    public void privacyAndMoreAppsOpenServerLinks() {
        // Needs openOnline, because the privacy-policy link comes from the server's answer.
        FinalExitActivity exit = openOnline();
        exit.findViewById(R.id.ll_privacypolicy).performClick();
        assertEquals("https://renvomex.example/privacy-policy.html", nextStartedActivity().getDataString());
        exit.findViewById(R.id.moreapps).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=Renvomex+Apps", nextStartedActivity().getDataString());
    }

    @Test
    public void appTilesOpenLinksOrSayWhyNot() {
        // One tile gives three outcomes. Normally it starts the store intent. With
        // checkActivities(true), Robolectric throws when no activity resolves the intent, and the
        // app shows the "no Google Play" toast. Offline, it shows the no-connection toast instead.
        FinalExitActivity exit = openOnline();
        View tile = laidOutItem((RecyclerView) exit.findViewById(R.id.ad_inter_recycle_view), 1);
        tile.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=renvomex.blurbackground", nextStartedActivity().getDataString());
        shadowOf(exit.getApplication()).checkActivities(true);
        tile.performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
        offline();
        tile.performClick();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }
}
