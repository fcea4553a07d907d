package com.elnotra.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elnotra.tv.appointment.TvAppointment;
import com.ixtetro.icontrol.tv.entity.City;
import com.ixtetro.icontrol.tv.entity.RoomConfig;
import com.ixtetro.icontrol.tv.entity.WatchRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/* Issue 3 job 6: the TV guide's local data, on the shipped seed. */
@RunWith(RobolectricTestRunner.class)
public class TvDataTest
{
	@Test
	public void tvData()
	{
		TvDatabase db = new TvDatabase(RuntimeEnvironment.getApplication());
		assertEquals(9, db.loadAllChannels().size());
		assertEquals(4, db.loadALlDefaultEnableChannels().size());
		assertEquals(5, db.getChannelNumRef(1, 101).size());

		City city = db.getLocateCity("广东", "深圳");
		assertEquals(302, city.getCity_id());
		assertEquals(3, city.getProvince_id());
		assertEquals(2, db.getCities(3).size());
		assertNull(db.getLocateCity("广东", "杭州"));

		RoomConfig living = room("living");
		RoomConfig bed = room("bed");
		db.saveRoomConfig(living);
		db.saveRoomConfig(bed);
		db.enableRoomConfig(living);
		db.enableRoomConfig(bed);
		db.close();
		assertEquals(bed.getId(), db.getEnableRoomConfig().getId());
		assertFalse(db.getConfig(living.getId()).isEnable());
		db.deleteRoomConfig(bed);
		assertEquals(1, db.getRoomConfigCount());
		db.close();
		db.close();

		WatchRecord rec = new WatchRecord();
		rec.setChannel_id(3);
		rec.setStart_time(new Date(1000));
		db.saveWatchRec(rec);
		assertEquals(new Date(1000), db.getCachedWatchRecs().get(0).getStart_time());
		db.deleteWatchRecs();
		assertTrue(db.getCachedWatchRecs().isEmpty());

		TvAppointment appointment = new TvAppointment();
		appointment.setId(77);
		appointment.setChannel_id(1);
		db.saveTvForenoticeAppointment(appointment);
		assertEquals(Integer.valueOf(77), db.getAppointmentIds().get(0));
		db.cancelTvForenoticeAppointment(77);
		assertTrue(db.getTvForenoticeAppointments().isEmpty());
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
