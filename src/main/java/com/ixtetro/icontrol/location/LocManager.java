/*
 * Keeps the app's single known Location2 and starts a lookup when none is held. It uses the Baidu
 * helper for Chinese app languages and the Android-based helper otherwise. Lookups are
 * asynchronous, so the getters return nothing on the first call and return a value only after
 * LocManagerCallback has stored one.
 */
package com.ixtetro.icontrol.location;

import android.content.Context;
import android.location.LocationManager;

import com.alibaba.fastjson.JSON;
import com.ixtetro.icontrol.entity.Language;
import com.ixtetro.icontrol.entity.Location2;
import com.ixtetro.icontrol.log.JsonUtils;
import com.ixtetro.icontrol.log.Logger;

public class LocManager {

    Context context;
    static LocManager sInstance;
    LocationManager locationManager;
    static String TAG = "LocManager";


    private LocManager(Context context) {
        this.context = context;
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public synchronized static LocManager getLocManager(Context context) {
        if (sInstance == null) {
            sInstance = new LocManager(context);
        }


        return sInstance;
    }

    /**
     * Returns an empty string after starting a lookup while no location is held; the JSON is built
     * once per lookup and then reused.
     */
    public String getLocationInfoJson(){
        if(locationInfo != null){
            if(locationInfoJson == null){
                locationInfoJson = JSON.toJSONString(locationInfo);
            }
            return locationInfoJson;
        }else {
            startLocate();
        }
        return "";
    }

    /**
     * May return null, because the lookup it starts finishes later.
     */
    public Location2 getLocationInfo(){
        if(locationInfo == null){
            startLocate();
        }
        return locationInfo;
    }
    private String locationInfoJson;


    Location2 locationInfo;


    public void startLocate() {
        Logger.d(TAG, "startLocate.........####....");
        // A held location suppresses any new lookup, so the first non-null result stays for the
        // life of this instance.
        if(locationInfo != null){
            Logger.i(TAG, "startLocate...........已经有定位信息  -> " + JsonUtils.toJSONString(locationInfo));
            return;
        }
        locationInfoJson = null;

        LocHelper locHelper = null;
        switch (Language.getLocalLangue()) {
            case SIMPLIFIED_CHINESE:
            case TRADITIONAL_CHINESE:
                locHelper = BaiduLocHelper.getLocHelper(context);
                break;
            default:
                locHelper = SystemLocHelper.getLocHelper(context);
                break;
        }

        Logger.w(TAG, "startLocate..........locHelper = " + locHelper);
        locHelper.locate(new LocManagerCallback(this));
    }
}
