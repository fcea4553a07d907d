/*
 * Obtains the device's region through the Baidu location SDK and reports it as a Location2 to a
 * LocateCallback. One shared helper builds its LocationClient lazily on the first locate call and
 * registers a BaiduLocationListener, which reads this helper's callback field and runs
 * convertLocation on each fix. locate answers at once from the client's last known location when
 * that converts to a non-null Location2. Otherwise it starts the client, and the listener delivers
 * the answer later. onTerminate stops a running client.
 */
package com.ixtetro.icontrol.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixtetro.icontrol.entity.Language;
import com.ixtetro.icontrol.entity.Location2;
import com.ixtetro.icontrol.log.Logger;

public class BaiduLocHelper implements LocHelper {
    private Context context;
    /**
     * Package-visible so BaiduLocationListener can report to it; each locate call replaces it, so
     * only the most recent caller hears of later fixes.
     */
    LocateCallback callback;
    private LocationClient locationClient;
    private static BaiduLocHelper sInstance;


    private BaiduLocHelper(Context context) {
        Logger.d("ILocHelper", "BDLocHelper..........#######........");
        this.context = context;
    }

    /**
     * Synchronized so concurrent first calls build only one instance; the context from the first
     * call is kept and later arguments are ignored.
     */
    public synchronized static BaiduLocHelper getLocHelper(Context context) {
        if (sInstance == null) {
            sInstance = new BaiduLocHelper(context);
        }

        Logger.v("ILocHelper", "BDLocHelper.....getLocationManager..........#######........");
        return sInstance;
    }

    /**
     * Runs only from locate while locationClient is still null, so the client and its listener are
     * registered once per helper.
     */
    private void initLocationClient() {
        Logger.d("ILocHelper", "initBDLocationClient.........................初始化百度地位");
        locationClient = new LocationClient(context);
        LocationClientOption locationClientOption = new LocationClientOption();
        locationClientOption
                .setLocationMode(LocationClientOption.LocationMode.Battery_Saving);//设置定位模式
        locationClientOption
                .setCoorType("bd09ll");// 设置返回的定位结果坐标系
        locationClientOption.setNeedDeviceDirect(false);//设置是否需要设备方向结果
        locationClientOption.setIsNeedAddress(true);//设置是否需要地址信息
        locationClientOption.setOpenGps(false);//设置是否使用gps
        locationClient.setLocOption(locationClientOption);
        locationClient.registerLocationListener(new BaiduLocationListener(this));

        Logger.w("ILocHelper", "initBDLocationClient........accesskey = " + locationClient.getAccessKey());
    }

    @Override
    public void locate(LocateCallback callback) {

        Logger.d("ILocHelper", "BDLocHelper.....locate............this -> " + this + ",mLocationClient = " + locationClient);

        // Set before the client is created or started, because the listener reads this field when
        // a fix arrives.
        this.callback = callback;

        if (locationClient == null) {
            Logger.w("ILocHelper", "BDLocHelper.....locate...........mLocationClient = null ,现在初始化");
            initLocationClient();
        } else {
            Logger.i("ILocHelper", "BDLocHelper.....locate...........已经初始化");
        }

        // A cached fix that convertLocation rejects falls through to a fresh request instead of
        // reporting null.
        BDLocation last_location = locationClient.getLastKnownLocation();
        if (last_location != null) {
            Logger.i("ILocHelper", "BDLocHelper.....locate........有已知坐标... ");
            Location2 ds_location = convertLocation(last_location);
            if (ds_location != null) {
                this.callback.onLocated(ds_location);
                return;
            }
        }

        Logger.d("ILocHelper", "BDLocHelper.....locate..........请求定位 ");
        // An already started client is left running and not started again.
        if (!locationClient.isStarted()) {
            locationClient.start();
            Logger.i("ILocHelper", "BDLocHelper.....locate..........开启定位 ");
        } else {
            Logger.w("ILocHelper", "BDLocHelper.....locate..........已开启");
        }
    }

    public void onTerminate() {
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
    }

    /**
     * 转化定位到的信息,如果返回 Location2 为null 则说明定位失败.
     */
    final Location2 convertLocation(BDLocation bdLocation) {
        // Returns null unless the fix is non-null, has a non-zero radius and has one of the three
        // listed location types; for example, a fix with radius 0.0 yields null whatever its type.
        Location2 location2 = null;
        if (bdLocation != null
                && bdLocation.getRadius() != 0.0F
                && (bdLocation.getLocType() == 65
                || bdLocation.getLocType() == 61
                || bdLocation.getLocType() == 161)
                ) {
            location2 = new Location2();
            location2.setCity(bdLocation.getCity());
            // Only the country name depends on the app language; city, district and province are
            // copied as the SDK returned them.
            switch (Language.getLocalLangue()) {
                case SIMPLIFIED_CHINESE:
                case TRADITIONAL_CHINESE:
                    location2.setCountry("中国");
                    break;
                default:
                    location2.setCountry("China");
                    break;
            }
            location2.setDistrict(bdLocation.getDistrict());
            location2.setProvince(bdLocation.getProvince());
        }
        return location2;
    }

}
