/*
 * Receives Baidu SDK results and forwards each one, converted by the owning BaiduLocHelper, to
 * that helper's current callback.
 */
package com.ixtetro.icontrol.location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.ixtetro.icontrol.entity.Location2;
import com.ixtetro.icontrol.log.JsonUtils;
import com.ixtetro.icontrol.log.Logger;

class BaiduLocationListener implements BDLocationListener {

    BaiduLocationListener(BaiduLocHelper locHelper) {
        this.locHelper = locHelper;
    }

    /**
     * Shared with the helper, so results go to whichever callback the latest locate call stored.
     */
    final BaiduLocHelper locHelper;

    @Override
    public void onReceivePoi(BDLocation location) {
        // A null result is reported as null so the caller still receives an answer.
        if (location == null) {
            Logger.e("ILocHelper", "onReceivePoi.......####....BDLocHelper = " + locHelper + "....location = null ");
            locHelper.callback.onLocated(null);
        } else {
            Logger.w("ILocHelper", "onReceivePoi.......####....BDLocHelper = " + locHelper + ".....location.error_code " + location.getLocType());
            // convertLocation may itself return null for a rejected fix, and that null is passed
            // to the callback unchanged.
            Location2 ds_location = locHelper.convertLocation(location);
            locHelper.callback.onLocated(ds_location);
            Logger.d("ILocHelper", "onReceivePoi.......................ds_loaction = " + JsonUtils.toJSONString(ds_location));
        }
    }

    @Override
    public void onReceiveLocation(BDLocation location) {

        if (location == null) {
            Logger.e("ILocHelper", "onReceiveLocation.......####....BDLocHelper = " + locHelper + "....location = null ");
            locHelper.callback.onLocated(null);
        } else {
            Logger.w("ILocHelper", "onReceiveLocation.......####....BDLocHelper = " + locHelper + ".....location.error_code " + location.getLocType());
            // Handles location fixes the same way onReceivePoi handles POI results: null or
            // unconvertible fixes reach the callback as null.
            Location2 ds_location = locHelper.convertLocation(location);
            locHelper.callback.onLocated(ds_location);
            Logger.d("ILocHelper", "onReceiveLocation.......................ds_loaction = " + JsonUtils.toJSONString(ds_location));
        }
    }
}
