// Stand-in for FlycoTabLayout's tab listener, which is not served.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
