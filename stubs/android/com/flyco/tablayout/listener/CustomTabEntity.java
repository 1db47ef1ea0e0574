// Stand-in for FlycoTabLayout's tab entity, which is not served: a tab's title.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();
}
