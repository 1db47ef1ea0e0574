package renvomex.autocutpaste.exit.model;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * A titled tab of the FEATURED / TOP / CATEGORY tab layout.
 */
public class TabEntity implements CustomTabEntity {
    private final String title;

    public TabEntity(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }
}
