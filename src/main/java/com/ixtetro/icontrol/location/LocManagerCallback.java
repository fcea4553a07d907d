/*
 * Stores each lookup result in LocManager.locationInfo, including null, which lets a later
 * startLocate try again; the log line shows the value being replaced.
 */
package com.ixtetro.icontrol.location;

import com.ixtetro.icontrol.entity.Location2;
import com.ixtetro.icontrol.log.JsonUtils;
import com.ixtetro.icontrol.log.Logger;

class LocManagerCallback implements LocHelper.LocateCallback {
    final LocManager owner;

    LocManagerCallback(LocManager owner) {
        this.owner = owner;
    }

    @Override
    public void onLocated(Location2 ds_location) {
        Logger.v(LocManager.TAG, "startLocate........onLocated...定位回调  -> " + JsonUtils.toJSONString(owner.locationInfo));
        owner.locationInfo = ds_location;
    }
}
