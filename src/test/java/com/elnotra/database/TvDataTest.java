/*
 * Checks DataBaseManager's TV-guide data against the database's starting content and the server of
 * ServerTest: channel and region lookups, locating a city by names, room configs with one enabled
 * at a time, watch records that are uploaded and then dropped, and programme appointments. The
 * counts asserted below are those of the starting content, so changing that content changes these
 * expectations.
 */
package com.elnotra.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elnotra.tv.appointment.TvAppointment;
import com.ixtetro.icontrol.entity.Location2;
import com.ixtetro.icontrol.net.ServerTest;
import com.ixtetro.icontrol.tv.entity.City;
import com.ixtetro.icontrol.tv.entity.RoomConfig;
import com.ixtetro.icontrol.tv.entity.WatchRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Date;

/* Issue 3 job 6: the TV guide's local data through DataBaseManager, on the shipped seed. */
@RunWith(RobolectricTestRunner.class)
public class TvDataTest extends ServerTest
{
	@Test
	public void tvData() throws Exception
	{
		// The singleton outlives one test's application; this test starts from its own.
		Field instance = DataBaseManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Static field, so the receiver is null; getDataBaseManager then builds a new manager.
		instance.set(null, null);
		DataBaseManager dbm = DataBaseManager.getDataBaseManager();

		// Counts of the starting content: nine channels, four enabled by default, five channel
		// numbers for the pair (1, 101), two cities in province 3.
		assertEquals(9, dbm.loadAllChannels().size());
		assertEquals(4, dbm.loadAllDefaultEnableChannels().size());
		assertEquals(5, dbm.getChannelNumRef(1, 101).size());
		assertEquals(2, dbm.getCities(3).size());

		Location2 location = new Location2();
		location.setProvince("广东省");
		location.setCity("深圳市");
		// The city is found from the province and city names; a city name not in the data gives
		// null.
		City city = dbm.getLocateCity(location);
		assertEquals(302, city.getCity_id());
		assertEquals(3, city.getProvince_id());
		location.setCity("杭州市");
		assertNull(dbm.getLocateCity(location));

		RoomConfig living = room("living");
		RoomConfig bed = room("bed");
		// New configs start at id 0, so the id comparison below only tells the rooms apart if
		// saving writes each stored id back into its object.
		dbm.saveRoomConfig(living);
		dbm.saveRoomConfig(bed);
		dbm.enableRoomConfig(living);
		// Enabling the second room disables the first, so the later call wins.
		dbm.enableRoomConfig(bed);
		assertEquals(bed.getId(), dbm.getEnableRoomConfig().getId());
		assertFalse(dbm.getRoomConfig(living.getId()).isEnable());
		dbm.deleteRoomConfig(bed);
		assertEquals(1, dbm.getRoomConfigCount());

		// A saved watch record is uploaded in the background and then dropped from the cache.
		WatchRecord rec = new WatchRecord();
		rec.setChannel_id(3);
		rec.setStart_time(new Date(1000));
		dbm.saveWatchRec(rec);
		// The upload runs in the background, so the loop polls up to 100 times 100 ms, about ten
		// seconds, before asserting the cache is empty.
		for (int i = 0; i < 100 && !dbm.getCachedWatchRecs().isEmpty(); i++)
			Thread.sleep(100);
		assertTrue(dbm.getCachedWatchRecs().isEmpty());
		// The server's first recorded upload must carry the saved channel id.
		assertEquals(3, server.getWatchRecords().getJSONObject(0).getIntValue("channel_id"));

		TvAppointment appointment = new TvAppointment();
		appointment.setId(77);
		appointment.setChannel_id(1);
		dbm.saveTvForenoticeAppointment(appointment);
		assertEquals(Integer.valueOf(77), dbm.getAppointmentIds().get(0));
		// Cancelling by id removes the appointment saved above, leaving none.
		dbm.cancelTvForenoticeAppointment(77);
		assertTrue(dbm.getTvForenoticeAppointments().isEmpty());
	}

	private static RoomConfig room(String name)
	{
		RoomConfig config = new RoomConfig();
		config.setConfig_name(name);
		config.setProvince_id(3);
		config.setCity_id(301);
		return config;
	}
}
