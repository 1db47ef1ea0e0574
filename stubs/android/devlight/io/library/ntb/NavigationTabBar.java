// Stand-in for NavigationTabBar, which is not served: a row of tabs (icon, title, badge) that
// selects a tab on tap, shows its selected icon and tells its listener.
package devlight.io.library.ntb;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the bar from plain child views, one vertical LinearLayout per model, with no animation,
 * unlike the library's bar, which draws its tabs itself; setModels makes each tab, and a tap calls
 * setModelIndex, which swaps icons between the listener's start and end calls.
 */
public class NavigationTabBar extends LinearLayout {
    private List<Model> models = new ArrayList<>();
    private OnTabBarSelectedIndexListener listener;
    private int modelIndex = -1;

    public NavigationTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setBgColor(int color) {
        setBackgroundColor(color);
    }

    public void setModels(List<Model> models) {
        this.models = models;
        removeAllViews();
        for (int i = 0; i < models.size(); i++) {
            final int index = i;
            Model model = models.get(i);
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER_HORIZONTAL);
            tab.setBackgroundColor(model.color);
            model.badge = new TextView(getContext());
            model.badge.setText(model.badgeTitle);
            model.badge.setTextColor(Color.WHITE);
            model.badge.setBackgroundColor(Color.parseColor("#C62828"));
            model.badge.setTextSize(10);
            model.badge.setVisibility(INVISIBLE);
            model.iconView = new ImageView(getContext());
            model.iconView.setImageDrawable(model.icon);
            TextView title = new TextView(getContext());
            title.setText(model.title);
            title.setTextColor(Color.parseColor("#212121"));
            tab.addView(model.badge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            tab.addView(model.iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            tab.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setModelIndex(index, false);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public List<Model> getModels() {
        return models;
    }

    public int getModelIndex() {
        return modelIndex;
    }

    /**
     * Selects the tab at index. The listener hears of it unless force is set, which only marks
     * the tab, as at start.
     */
    public void setModelIndex(int index, boolean force) {
        Model model = models.get(index);
        if (!force && listener != null) {
            listener.onStartTabSelected(model, index);
        }
        modelIndex = index;
        for (int i = 0; i < models.size(); i++) {
            Model m = models.get(i);
            m.iconView.setImageDrawable(i == index && m.selectedIcon != null ? m.selectedIcon : m.icon);
        }
        if (!force && listener != null) {
            listener.onEndTabSelected(model, index);
        }
    }

    public void setOnTabBarSelectedIndexListener(OnTabBarSelectedIndexListener listener) {
        this.listener = listener;
    }

    /**
     * No pager is attached to this bar, so no page events come to the listener.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
    }

    public interface OnTabBarSelectedIndexListener {
        void onStartTabSelected(Model model, int index);

        void onEndTabSelected(Model model, int index);
    }

    public static class Model {
        private final Drawable icon;
        private final int color;
        private Drawable selectedIcon;
        private String title;
        private String badgeTitle;
        private TextView badge;
        private ImageView iconView;
        private boolean badgeShowing;

        Model(Builder builder) {
            icon = builder.icon;
            color = builder.color;
            selectedIcon = builder.selectedIcon;
            title = builder.title;
            badgeTitle = builder.badgeTitle;
        }

        /**
         * The badge view is made only in setModels, so before the tabs are built this only records
         * the flag.
         */
        public void showBadge() {
            badgeShowing = true;
            if (badge != null) badge.setVisibility(VISIBLE);
        }

        public void hideBadge() {
            badgeShowing = false;
            if (badge != null) badge.setVisibility(INVISIBLE);
        }

        public boolean isBadgeShowing() {
            return badgeShowing;
        }

        public static class Builder {
            private final Drawable icon;
            private final int color;
            private Drawable selectedIcon;
            private String title;
            private String badgeTitle;

            public Builder(Drawable icon, int color) {
                this.icon = icon;
                this.color = color;
            }

            public Builder selectedIcon(Drawable selectedIcon) {
                this.selectedIcon = selectedIcon;
                return this;
            }

            public Builder title(String title) {
                this.title = title;
                return this;
            }

            public Builder badgeTitle(String badgeTitle) {
                this.badgeTitle = badgeTitle;
                return this;
            }

            public Model build() {
                return new Model(this);
            }
        }
    }
}
