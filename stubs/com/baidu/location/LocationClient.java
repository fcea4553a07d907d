/*
 * Stand-in for the Baidu location SDK's LocationClient, handing on to Android: fixes come from
 * LocationManager (the network provider, or GPS when the option opens it) and their region from
 * Geocoder. start() asks for updates on the main looper and delivers each fix to the registered
 * listeners until stop().
 */
package com.baidu.location;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient implements LocationListener
{
	private final Context context;
	private final LocationManager locationManager;
	private final Geocoder geocoder;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context)
	{
		this.context = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		geocoder = new Geocoder(context);
	}

	public void setLocOption(LocationClientOption option)
	{
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener)
	{
		listeners.add(listener);
	}

	/**
	 * The key the app declares in its manifest as com.baidu.lbsapi.API_KEY, or null.
	 */
	public String getAccessKey()
	{
		try
		{
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString("com.baidu.lbsapi.API_KEY");
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return null;
		}
	}

	public BDLocation getLastKnownLocation()
	{
		Location location = locationManager.getLastKnownLocation(provider());
		return location == null ? null : toBDLocation(location);
	}

	public boolean isStarted()
	{
		return started;
	}

	public void start()
	{
		started = true;
		locationManager.requestLocationUpdates(provider(), 0, 0, this, Looper.getMainLooper());
	}

	public void stop()
	{
		started = false;
		locationManager.removeUpdates(this);
	}

	private String provider()
	{
		return option.openGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
	}

	/**
	 * A fix whose region Geocoder cannot tell keeps its radius and type but no region.
	 */
	private BDLocation toBDLocation(Location location)
	{
		BDLocation bdLocation = new BDLocation();
		bdLocation.setRadius(location.getAccuracy());
		bdLocation.setLocType(LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? 61 : 161);
		try
		{
			List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (addresses != null && addresses.size() > 0)
			{
				Address address = addresses.get(0);
				bdLocation.setProvince(address.getAdminArea());
				bdLocation.setCity(address.getLocality());
				bdLocation.setDistrict(address.getSubLocality());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return bdLocation;
	}

	@Override
	public void onLocationChanged(Location location)
	{
		BDLocation bdLocation = toBDLocation(location);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
		{
			listener.onReceiveLocation(bdLocation);
		}
	}
}
