/*
 * Tests ActivityCatwiseMore, which is opened with a category name in its "category" extra. Online
 * it lists the server's apps for that category, and tapping one starts its market link. Offline it
 * rebuilds the list from what an earlier online visit saved. A category the server does not know
 * gives an adapter with no items.
 */
package renvomex.autocutpaste.exit;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import renvomex.autocutpaste.R;
import renvomex.autocutpaste.Support;
import renvomex.autocutpaste.exit.activity.ActivityCatwiseMore;
import renvomex.autocutpaste.splashexit.parser.Globals;

public class CategoryTest extends Support {

    /**
     * Puts the category in the "category" extra, then sends the connectivity broadcast after
     * setup, the same way a real network change would reach the screen.
     */
    private static ActivityCatwiseMore open(String category) {
        Intent intent = new Intent(app(), ActivityCatwiseMore.class).putExtra("category", category);
        ActivityCatwiseMore screen = Robolectric.buildActivity(ActivityCatwiseMore.class, intent).setup().get();
        connectivityChange();
        return screen;
    }

    @Test
    public void onlineShowsServerAppsOfTheCategoryAndTapOpensStore() {
        ActivityCatwiseMore screen = open("Video");
        assertEquals("Video", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
        RecyclerView list = screen.findViewById(R.id.category_recycle_view);
        waitFor(() -> Globals.categoryAppListArrayList.size() > 0);
        // Video has two apps on the server; index 1 is the slow-motion package.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("renvomex.slowmotion", Globals.categoryAppListArrayList.get(1).getAppPackageName());
        // A RecyclerView creates no view holders until it is measured and laid out, so without
        // this 480x800 pass findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("market://details?id=renvomex.videomaker", nextStartedActivity().getDataString());
    }

    @Test
    public void offlineShowsSavedCategoryApps() {
        // The first, online visit saves the Music response; emptyLists then clears the static
        // lists, so the offline visit can only show apps read back from that save.
        open("Music");
        waitFor(() -> Globals.categoryAppListArrayList.size() > 0);
        emptyLists();
        offline();
        ActivityCatwiseMore screen = open("Music");
        RecyclerView list = screen.findViewById(R.id.category_recycle_view);
        // No waitFor here: offline, the saved list is in place right after setup and the
        // broadcast.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("renvomex.ringtonecutter", Globals.categoryAppListArrayList.get(0).getAppPackageName());
    }

    @Test
    public void unknownCategoryShowsNoApps() {
        ActivityCatwiseMore screen = open("Nothing");
        RecyclerView list = screen.findViewById(R.id.category_recycle_view);
        waitFor(() -> list.getAdapter() != null);
        // The screen still sets an adapter for the unknown category, with zero items.
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
