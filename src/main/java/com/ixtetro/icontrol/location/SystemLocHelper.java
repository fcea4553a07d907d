/*
 * Obtains the device's region through Android's LocationManager and a reverse-geocoding web
 * request, then reports a Location2 to a LocateCallback. locate picks a provider and uses its last
 * known fix if one exists. Otherwise it asks for a single update on the main looper, and
 * LocationTimeoutTask removes that request after ten seconds. Either fix goes to geocodeLocation,
 * which starts a GeocodeTask thread that calls fetchUrl and reports through the shared callback
 * field.
 */
package com.ixtetro.icontrol.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.ixtetro.icontrol.log.JsonUtils;
import com.ixtetro.icontrol.log.Logger;
import com.ixtetro.icontrol.net.NetConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class SystemLocHelper implements LocationListener, LocHelper {

    Context context;

    /**
     * Package-visible so LocationTimeoutTask can remove this listener's pending update.
     */
    LocationManager locationManager;

    static SystemLocHelper sInstance;
    /**
     * Read by GeocodeTask when it finishes; each locate call replaces it.
     */
    LocHelper.LocateCallback callback;
    /**
     * Counts the pending-update requests, so that only the latest one's timeout removes them.
     */
    volatile int requests;

    private SystemLocHelper(Context context) {
        this.context = context;
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public synchronized static SystemLocHelper getLocHelper(Context context) {
        if (sInstance == null) {
            sInstance = new SystemLocHelper(context);
        }

        return sInstance;
    }

    @Override
    public void locate(LocateCallback callback) {
        Logger.d("ILocHelper", "locate.........####....");
        this.callback = callback;

        // Asks for a free, low-power provider, and the true passed to getBestProvider limits the
        // choice to enabled providers.
        Criteria criteria = new Criteria();
        criteria.setCostAllowed(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        String provider = locationManager.getBestProvider(criteria, true);
        Logger.d("ILocHelper", "locate....best_provider = " + provider + ",allProvider = " + JsonUtils.toJSONString(locationManager.getAllProviders()));
        // GPS, passive or no match all fall back to the network provider while it is enabled; for
        // example, a best provider of gps becomes network.
        if ((provider == null || provider.equals(LocationManager.GPS_PROVIDER) || provider.equals(LocationManager.PASSIVE_PROVIDER)) && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        }

        if (provider != null) {
            Location last_location = locationManager.getLastKnownLocation(provider);
            if (last_location == null && provider != null) {
                Logger.w("ILocHelper", "startLocate.........####....1");
                // The update is delivered on the main thread's looper, so this works even when
                // locate is called from a thread without a looper.
                locationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
                requests++;
                new Thread(new LocationTimeoutTask(this)).start();
            } else {
                Logger.i("ILocHelper", "startLocate..............last_location = " + last_location);
                geocodeLocation(last_location);
            }
        }else {
            Logger.e("ILocHelper", "startLocate.............provider = null");
        }
    }

    /**
     * Only a non-null fix is geocoded, and the network request runs on a new thread rather than
     * the caller's.
     */
    private void geocodeLocation(Location location) {
        Logger.d("ILocHelper", "geocodeLocation..............location = " + location);
        if (location != null) {
            Logger.w("ILocHelper", "geocodeLocation..............Locale.getDefault() = " + Locale.getDefault());
            new Thread(new GeocodeTask(this, location)).start();
        }
    }

    /**
     * Returns the body decoded with the platform default charset. On any exception it returns an
     * empty string, since content_bytes is replaced only after the whole stream has been read.
     */
    String fetchUrl(String url) {


        byte[] content_bytes = new byte[]{};
        HttpURLConnection http_conn = null;
        try {
            URL u = new URL(NetConfig.mapUrl(url));
            http_conn = (HttpURLConnection) u.openConnection();
            // Only the read timeout is set, to 5000 ms; the connect timeout keeps the connection's
            // default.
            http_conn.setReadTimeout(5000);
            http_conn.setRequestMethod("GET");
            content_bytes = readStream(http_conn.getInputStream());
            return new String(content_bytes);
        } catch (Exception e) {
            e.printStackTrace();
            return new String(content_bytes);
        } finally {
            if (http_conn != null) {
                http_conn.disconnect();
            }
        }
    }


    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes it; if a read
     * throws, the stream is left to fetchUrl's disconnect.
     */
    private byte[] readStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        inStream.close();
        return outStream.toByteArray();
    }


    @Override
    public void onLocationChanged(Location location) {
        Logger.w("ILocHelper", "startLocate........requestSingleUpdate...onLocationChanged...location = " + location);
        // A fix from requestSingleUpdate takes the same geocoding path as a last known fix.
        geocodeLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
