/*
 * Looks up the tapped row in MainActivity.navigations by its position and switches to that page,
 * with default-scene handling on and -1 as the last argument. It then marks that page in the nav
 * adapter, so list positions must match the navigations indices.
 */
package com.ixtetro.icontrol;

import android.view.View;
import android.widget.AdapterView;

class NavItemClickListener implements AdapterView.OnItemClickListener {

    final MainActivity activity;

    NavItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parentAdapter, View view, int position,
                            long rowid) {

        MainActivity.Navigation navigation = MainActivity.navigations.get(position);
        activity.switchActivity(navigation, true, -1);
        activity.adapter.refreshNav(navigation);
    }
}
