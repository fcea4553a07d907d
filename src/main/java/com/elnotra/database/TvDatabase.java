/*
 * The TV guide's local store on SQLite: channels, provinces and cities with the channel numbers of
 * each city, the user's room configs, cached watch records and programme appointments. Channels,
 * provinces, cities and channel numbers are seeded from res/raw/tv_seed.json when the database is
 * created. It opens on each call, close() may be called any number of times, and every method is
 * synchronized so UI and worker threads can share one instance.
 */
package com.elnotra.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;
import com.elnotra.tv.appointment.TvAppointment;
import com.ixtetro.icontrol.tv.entity.Channel;
import com.ixtetro.icontrol.tv.entity.ChannelNum;
import com.ixtetro.icontrol.tv.entity.City;
import com.ixtetro.icontrol.tv.entity.Province;
import com.ixtetro.icontrol.tv.entity.Provider;
import com.ixtetro.icontrol.tv.entity.RoomConfig;
import com.ixtetro.icontrol.tv.entity.WatchRecord;
import com.starone.icontrol.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TvDatabase
{
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file: raising it makes the
	 * helper call onUpgrade on existing installs instead of onCreate, so any schema change must be
	 * handled there.
	 */
	private static final String DB_NAME = "tv.db";
	private static final int DB_VERSION = 1;

	/**
	 * Built once per instance. The database is not opened here; it is opened on the first call to
	 * open(), which is also when onCreate runs for a new file.
	 */
	private final SQLiteOpenHelper helper;

	public TvDatabase(final Context context)
	{
		// The anonymous subclass captures context so that onCreate can read the raw seed resource.
		helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION)
		{
			@Override
			public void onCreate(SQLiteDatabase db)
			{
				// Channel ids come from the caller or the seed, not from SQLite. Only the seed or
				// external writes can set default_enable, because saveTvChannels writes just id
				// and name.
				db.execSQL("CREATE TABLE tb_channel (id INTEGER PRIMARY KEY, name TEXT, default_enable INTEGER DEFAULT 0)");
				db.execSQL("CREATE TABLE tb_province (province_id INTEGER PRIMARY KEY, province_name TEXT)");
				db.execSQL("CREATE TABLE tb_city (city_id INTEGER PRIMARY KEY, province_id INTEGER, city_name TEXT)");
				// There is no key on this table, so nothing prevents two rows for the same
				// province, city and channel. getChannelNumRef would then return both.
				db.execSQL("CREATE TABLE tb_channel_num (province_id INTEGER, city_id INTEGER, channel_id INTEGER, num TEXT, enable INTEGER DEFAULT 0)");
				// provider and channel_nums hold fastjson text written by saveRoomConfig and
				// parsed back in readRoomConfigs. AUTOINCREMENT keeps SQLite from reusing the ids
				// of deleted configs.
				db.execSQL("CREATE TABLE tb_room_config (id INTEGER PRIMARY KEY AUTOINCREMENT, config_name TEXT, province_id INTEGER, city_id INTEGER, "
						+ "provider_id INTEGER, provider TEXT, remote_id TEXT, enable INTEGER DEFAULT 0, channel_nums TEXT)");
				// start_time and end_time hold milliseconds since the epoch, taken from
				// Date.getTime().
				db.execSQL("CREATE TABLE tb_watch_record (id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER, start_time INTEGER, end_time INTEGER)");
				// This id is not generated. saveTvForenoticeAppointment supplies it, and a second
				// save with the same id replaces the row.
				db.execSQL("CREATE TABLE tb_appointment (id INTEGER PRIMARY KEY, channel_id INTEGER, pn TEXT, start_time INTEGER)");
				// SQLiteOpenHelper runs onCreate inside a transaction. If seeding throws, the
				// tables are rolled back too, and the next open tries the whole creation again.
				RemoteDatabase.loadSeed(context, db, R.raw.tv_seed);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
			{
				// Version 1 is the only schema so far: there is nothing to upgrade from.
			}
		};
	}

	/**
	 * After the first open, getWritableDatabase returns the same cached connection. Every caller
	 * is a synchronized method, so this helper itself needs no lock.
	 */
	private SQLiteDatabase open()
	{
		return helper.getWritableDatabase();
	}

	public synchronized void close()
	{
		// Closing is not final: the next public call reopens the database through open().
		helper.close();
	}

	// ---- channels ----

	/**
	 * Stores the channels, renaming those already known; new ones are not enabled by default.
	 */
	public synchronized void saveTvChannels(List<Channel> channels)
	{
		SQLiteDatabase db = open();
		// The transaction makes a failure part way through leave no channel from this batch
		// stored. It also avoids a separate commit for each row.
		db.beginTransaction();
		try
		{
			for (Channel channel : channels)
			{
				ContentValues values = new ContentValues();
				values.put("name", channel.getName());
				// update returns the number of rows changed. With 0 the id is unknown, so the row
				// is inserted; an existing row keeps its default_enable and gets only the new
				// name.
				if (db.update("tb_channel", values, "id = ?", new String[] { String.valueOf(channel.getId()) }) == 0)
				{
					// id is added only after the update attempt, so the update never rewrites the
					// key. An inserted row takes the column default of 0 for default_enable.
					values.put("id", channel.getId());
					db.insert("tb_channel", null, values);
				}
			}
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}

	public synchronized List<Channel> loadAllChannels()
	{
		return readChannels(open().rawQuery("SELECT id, name FROM tb_channel ORDER BY id", null));
	}

	public synchronized List<Channel> loadAllDefaultEnableChannels()
	{
		return readChannels(open().rawQuery("SELECT id, name FROM tb_channel WHERE default_enable = 1 ORDER BY id", null));
	}

	/**
	 * This method takes ownership of the cursor and always closes it. The query must select id and
	 * name in that order.
	 */
	private List<Channel> readChannels(Cursor c)
	{
		List<Channel> channels = new ArrayList<Channel>();
		try
		{
			while (c.moveToNext())
			{
				Channel channel = new Channel();
				channel.setId(c.getInt(0));
				channel.setName(c.getString(1));
				channels.add(channel);
			}
		}
		finally
		{
			c.close();
		}
		return channels;
	}

	/**
	 * The numbers the channels have in the given city.
	 */
	public synchronized List<ChannelNum> getChannelNumRef(int provinceId, int cityId)
	{
		Cursor c = open().rawQuery("SELECT channel_id, num, enable FROM tb_channel_num WHERE province_id = ? AND city_id = ? ORDER BY channel_id",
				new String[] { String.valueOf(provinceId), String.valueOf(cityId) });
		List<ChannelNum> nums = new ArrayList<ChannelNum>();
		try
		{
			while (c.moveToNext())
			{
				ChannelNum num = new ChannelNum(c.getInt(0));
				num.setNum(c.getString(1));
				// Any stored value other than 1, including NULL (read as 0), becomes false.
				num.setEnable(c.getInt(2) == 1);
				nums.add(num);
			}
		}
		finally
		{
			c.close();
		}
		return nums;
	}

	// ---- provinces and cities ----

	public synchronized List<Province> getProvinces()
	{
		Cursor c = open().rawQuery("SELECT province_id, province_name FROM tb_province ORDER BY province_id", null);
		List<Province> provinces = new ArrayList<Province>();
		try
		{
			while (c.moveToNext())
			{
				Province province = new Province();
				province.setProvince_id(c.getInt(0));
				province.setProvince_name(c.getString(1));
				provinces.add(province);
			}
		}
		finally
		{
			c.close();
		}
		return provinces;
	}

	public synchronized List<City> getCities(int provinceId)
	{
		return readCities(open().rawQuery("SELECT city_id, province_id, city_name FROM tb_city WHERE province_id = ? ORDER BY city_id",
				new String[] { String.valueOf(provinceId) }));
	}

	/**
	 * The city with the given province and city names, each compared without 省 and 市; null when
	 * there is none.
	 */
	public synchronized City getLocateCity(String provinceName, String cityName)
	{
		// The replacements apply only to the stored names, and they strip 省 and 市 anywhere in a
		// name, not just at the end. A stored 广东省 matches the argument 广东, but an argument of 广东省
		// matches nothing.
		List<City> cities = readCities(open().rawQuery("SELECT c.city_id, c.province_id, c.city_name FROM tb_city c JOIN tb_province p ON c.province_id = p.province_id"
				+ " WHERE replace(replace(p.province_name, '省', ''), '市', '') = ? AND replace(replace(c.city_name, '省', ''), '市', '') = ?",
				new String[] { provinceName, cityName }));
		// The query has no ORDER BY, so when several cities match, which one comes first is up to
		// SQLite.
		return cities.isEmpty() ? null : cities.get(0);
	}

	/**
	 * Columns must arrive as city_id, province_id, city_name, which is the order both city queries
	 * select.
	 */
	private List<City> readCities(Cursor c)
	{
		List<City> cities = new ArrayList<City>();
		try
		{
			while (c.moveToNext())
			{
				City city = new City();
				city.setCity_id(c.getInt(0));
				city.setProvince_id(c.getInt(1));
				city.setCity_name(c.getString(2));
				cities.add(city);
			}
		}
		finally
		{
			c.close();
		}
		return cities;
	}

	// ---- room configs ----

	private static final String ROOM_CONFIG_COLUMNS = "id, config_name, province_id, city_id, provider_id, provider, remote_id, enable, channel_nums";

	public synchronized List<RoomConfig> getConfigs()
	{
		return readRoomConfigs(open().rawQuery("SELECT " + ROOM_CONFIG_COLUMNS + " FROM tb_room_config ORDER BY id", null));
	}

	public synchronized RoomConfig getConfig(int id)
	{
		List<RoomConfig> configs = readRoomConfigs(open().rawQuery("SELECT " + ROOM_CONFIG_COLUMNS + " FROM tb_room_config WHERE id = ?",
				new String[] { String.valueOf(id) }));
		return configs.isEmpty() ? null : configs.get(0);
	}

	public synchronized RoomConfig getEnableRoomConfig()
	{
		// If several rows have enable set, the one with the lowest id is returned.
		List<RoomConfig> configs = readRoomConfigs(open().rawQuery("SELECT " + ROOM_CONFIG_COLUMNS + " FROM tb_room_config WHERE enable = 1 ORDER BY id", null));
		return configs.isEmpty() ? null : configs.get(0);
	}

	public synchronized int getRoomConfigCount()
	{
		Cursor c = open().rawQuery("SELECT count(*) FROM tb_room_config", null);
		try
		{
			// count(*) always yields one row; the 0 fallback covers only a cursor that cannot
			// move.
			return c.moveToFirst() ? c.getInt(0) : 0;
		}
		finally
		{
			c.close();
		}
	}

	/**
	 * Inserts a config without an id (giving it the new id) and updates one with an id, inserting
	 * it under that id when it is not stored.
	 */
	public synchronized void saveRoomConfig(RoomConfig config)
	{
		SQLiteDatabase db = open();
		ContentValues values = new ContentValues();
		values.put("config_name", config.getConfig_name());
		values.put("province_id", config.getProvince_id());
		values.put("city_id", config.getCity_id());
		values.put("provider_id", config.getProvider_id());
		// A null provider stays SQL NULL, which readRoomConfigs checks with isNull before parsing,
		// so it reads back as null, not as an empty object.
		values.put("provider", config.getProvider() == null ? null : JSON.toJSONString(config.getProvider()));
		values.put("remote_id", config.getRemote_id());
		values.put("enable", config.isEnable() ? 1 : 0);
		values.put("channel_nums", config.getChannelNums() == null ? null : JSON.toJSONString(config.getChannelNums()));
		// An id of 0 marks an unsaved config. insert returns the new row id, or -1 when the insert
		// fails, and that value is written into the object.
		if (config.getId() == 0)
		{
			config.setId((int) db.insert("tb_room_config", null, values));
		}
		else if (db.update("tb_room_config", values, "id = ?", new String[] { String.valueOf(config.getId()) }) == 0)
		{
			// This reinserts a config under an id it already had, for example one removed by
			// deleteRoomConfig. With AUTOINCREMENT, later generated ids stay above it.
			values.put("id", config.getId());
			db.insert("tb_room_config", null, values);
		}
	}

	/**
	 * Makes config the only enabled one.
	 */
	public synchronized void enableRoomConfig(RoomConfig config)
	{
		SQLiteDatabase db = open();
		// (id = ?) evaluates to 1 only on the matching row and to 0 on every other row, so one
		// statement sets and clears them all. With configs 1, 2 and 3, enabling 2 leaves enable at
		// 0, 1, 0.
		db.execSQL("UPDATE tb_room_config SET enable = (id = ?)", new Object[] { config.getId() });
		// Only this object is updated in memory; other RoomConfig instances already loaded keep
		// their old enable flag.
		config.setEnable(true);
	}

	public synchronized void deleteRoomConfig(RoomConfig config)
	{
		// Deleting a missing id changes nothing. Deleting the enabled config does not enable any
		// other config in its place.
		open().delete("tb_room_config", "id = ?", new String[] { String.valueOf(config.getId()) });
	}

	public synchronized void deleteAllRoomConfigs()
	{
		open().delete("tb_room_config", null, null);
	}

	private List<RoomConfig> readRoomConfigs(Cursor c)
	{
		List<RoomConfig> configs = new ArrayList<RoomConfig>();
		try
		{
			while (c.moveToNext())
			{
				RoomConfig config = new RoomConfig();
				config.setId(c.getInt(0));
				config.setConfig_name(c.getString(1));
				config.setProvince_id(c.getInt(2));
				config.setCity_id(c.getInt(3));
				config.setProvider_id(c.getInt(4));
				if (!c.isNull(5))
					config.setProvider(JSON.parseObject(c.getString(5), Provider.class));
				config.setRemote_id(c.getString(6));
				config.setEnable(c.getInt(7) == 1);
				if (!c.isNull(8))
					config.setChannelNums(JSON.parseArray(c.getString(8), ChannelNum.class));
				configs.add(config);
			}
		}
		finally
		{
			c.close();
		}
		return configs;
	}

	// ---- watch records ----

	public synchronized void saveWatchRec(WatchRecord rec)
	{
		ContentValues values = new ContentValues();
		values.put("channel_id", rec.getChannel_id());
		// A null Date is stored as NULL and read back by getCachedWatchRecs as null.
		values.put("start_time", rec.getStart_time() == null ? null : rec.getStart_time().getTime());
		values.put("end_time", rec.getEnd_time() == null ? null : rec.getEnd_time().getTime());
		// The row id is generated, so ordering by id in getCachedWatchRecs returns records in the
		// order they were saved.
		open().insert("tb_watch_record", null, values);
	}

	public synchronized List<WatchRecord> getCachedWatchRecs()
	{
		Cursor c = open().rawQuery("SELECT channel_id, start_time, end_time FROM tb_watch_record ORDER BY id", null);
		List<WatchRecord> recs = new ArrayList<WatchRecord>();
		try
		{
			while (c.moveToNext())
			{
				WatchRecord rec = new WatchRecord();
				rec.setChannel_id(c.getInt(0));
				rec.setStart_time(c.isNull(1) ? null : new Date(c.getLong(1)));
				rec.setEnd_time(c.isNull(2) ? null : new Date(c.getLong(2)));
				recs.add(rec);
			}
		}
		finally
		{
			c.close();
		}
		return recs;
	}

	public synchronized void deleteWatchRecs()
	{
		// This removes every cached record; those saved after this call stay until the next call.
		open().delete("tb_watch_record", null, null);
	}

	// ---- appointments ----

	public synchronized List<TvAppointment> getTvForenoticeAppointments()
	{
		// Ascending order in SQLite puts appointments with a NULL start_time before all others.
		Cursor c = open().rawQuery("SELECT id, channel_id, pn, start_time FROM tb_appointment ORDER BY start_time", null);
		List<TvAppointment> appointments = new ArrayList<TvAppointment>();
		try
		{
			while (c.moveToNext())
			{
				TvAppointment appointment = new TvAppointment();
				appointment.setId(c.getInt(0));
				appointment.setChannel_id(c.getInt(1));
				appointment.setPn(c.getString(2));
				appointment.setStart_time(c.isNull(3) ? null : new Date(c.getLong(3)));
				appointments.add(appointment);
			}
		}
		finally
		{
			c.close();
		}
		return appointments;
	}

	public synchronized List<Integer> getAppointmentIds()
	{
		// This uses the same ordering as getTvForenoticeAppointments, so the ids line up with that
		// list by position.
		Cursor c = open().rawQuery("SELECT id FROM tb_appointment ORDER BY start_time", null);
		List<Integer> ids = new ArrayList<Integer>();
		try
		{
			while (c.moveToNext())
			{
				ids.add(c.getInt(0));
			}
		}
		finally
		{
			c.close();
		}
		return ids;
	}

	/**
	 * Stores the appointment under the programme's id, replacing an earlier one for it.
	 */
	public synchronized void saveTvForenoticeAppointment(TvAppointment appointment)
	{
		ContentValues values = new ContentValues();
		values.put("id", appointment.getId());
		values.put("channel_id", appointment.getChannel_id());
		values.put("pn", appointment.getPn());
		values.put("start_time", appointment.getStart_time() == null ? null : appointment.getStart_time().getTime());
		// CONFLICT_REPLACE deletes any row with the same id before inserting. Saving id 42 twice
		// keeps one row holding the second call's values.
		open().insertWithOnConflict("tb_appointment", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public synchronized void cancelTvForenoticeAppointment(int id)
	{
		// Cancelling an id that is not stored changes nothing.
		open().delete("tb_appointment", "id = ?", new String[] { String.valueOf(id) });
	}
}
