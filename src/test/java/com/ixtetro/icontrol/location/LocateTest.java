/*
 * Tests location lookup on two paths against the server from ServerTest. One is BaiduLocHelper,
 * whose client resolves the address with an Android Geocoder. The other is SystemLocHelper, which
 * takes the fix from LocationManager and has the server resolve it. Before each test, all three
 * helper singletons are cleared so they are rebuilt against fresh shadows, the network provider is
 * enabled and a fresh fix is prepared. After each test, the default locale goes back to US.
 */
package com.ixtetro.icontrol.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.ixtetro.icontrol.entity.Location2;
import com.ixtetro.icontrol.net.ServerTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LocateTest extends ServerTest
{
	private LocationManager locationManager;
	/**
	 * Network-provider fix with accuracy 40. Its time is set in setUp, so it is always current.
	 */
	private final Location fix = new Location(LocationManager.NETWORK_PROVIDER);
	private final LocHelper.LocateCallback callback = new LocHelper.LocateCallback()
	{
		public void onLocated(Location2 location)
		{
			// Each result is wrapped in an Object array and added to answers, which answer() then
			// reads.
			answers.add(new Object[] { location });
		}
	};

	@Before
	public void freshHelpers() throws Exception
	{
		LocManager.sInstance = null;
		SystemLocHelper.sInstance = null;
		// BaiduLocHelper's instance field is cleared through reflection, not by direct assignment.
		field(BaiduLocHelper.class, null, "sInstance").set(null, null);
		locationManager = (LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		fix.setLatitude(22.54);
		fix.setLongitude(113.95);
		fix.setAccuracy(40);
		fix.setTime(System.currentTimeMillis());
	}

	@After
	public void defaultLocale()
	{
		Locale.setDefault(Locale.US);
	}

	@Test
	public void baiduStandInLocatesThroughAndroid() throws Exception
	{
		// The default locale is set to CHINA before the manager is first obtained.
		Locale.setDefault(Locale.CHINA);
		LocManager manager = LocManager.getLocManager(context);
		// No location info exists before any fix arrives.
		assertNull(manager.getLocationInfo());
		BaiduLocHelper helper = BaiduLocHelper.getLocHelper(context);
		Object client = field(BaiduLocHelper.class, helper, "locationClient").get(helper);
		Address address = new Address(Locale.CHINA);
		address.setAdminArea("广东省");
		address.setLocality("深圳市");
		address.setSubLocality("南山区");
		// The client's private geocoder is reached by reflection, and its shadow is preset to
		// return this one address.
		shadowOf((Geocoder) field(client.getClass(), client, "geocoder").get(client)).setFromLocation(Arrays.asList(address));
		shadowOf(locationManager).simulateLocation(fix);
		// Runs the queued location callbacks before the info is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("深圳市", manager.getLocationInfo().getCity());
		assertEquals("中国", manager.getLocationInfo().getCountry());
	}

	@Test
	public void androidPathGeocodesTheFixOnTheServer() throws Exception
	{
		shadowOf(locationManager).simulateLocation(fix);
		// The fix is simulated before locate is called, so it is available when locate runs.
		SystemLocHelper.getLocHelper(context).locate(callback);
		Location2 location = (Location2) answer()[0];
		assertEquals("广东省", location.getProvince());
		assertEquals("南山区", location.getDistrict());

		// Only GPS is enabled for the second lookup, so the district expected now comes from the
		// new GPS fix.
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location gps = new Location(LocationManager.GPS_PROVIDER);
		gps.setLatitude(39.92);
		gps.setLongitude(116.42);
		gps.setTime(System.currentTimeMillis());
		shadowOf(locationManager).simulateLocation(gps);
		SystemLocHelper.getLocHelper(context).locate(callback);
		assertEquals("东城区", ((Location2) answer()[0]).getDistrict());
	}

	/**
	 * Looks the field up among the given class's own declared fields only, and makes it
	 * accessible.
	 */
	private static Field field(Class<?> type, Object owner, String name) throws Exception
	{
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
