/*
 * The local store of scenes, remotes (tb_controller) with their keys, infrareds and key positions,
 * machines, users, brands, remote models and their key-position templates, the key types of each
 * machine type, device-check results, the system notice and a few settings, on Android's SQLite.
 * The library data (brands, models, templates, key types and the library remotes) is loaded from
 * res/raw/remote_seed.json when the database is created. The database opens on the first call
 * after close(); every method is synchronized, as DataBaseManager calls it from the UI and from
 * worker threads.
 */
package com.elnotra.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnotra.entity.CheckResult;
import com.elnotra.util.AppSettings;
import com.elnotra.util.RemoteUtils;
import com.ixtetro.icontrol.entity.KeyMatchCondition;
import com.ixtetro.icontrol.entity.IrMark;
import com.ixtetro.icontrol.entity.SysNotice;
import com.ixtetro.icontrol.entity.User;
import com.ixtetro.icontrol.entity.remote.Brand;
import com.ixtetro.icontrol.entity.remote.Infrared;
import com.ixtetro.icontrol.entity.remote.KeyType;
import com.ixtetro.icontrol.entity.remote.MachineType;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteKey;
import com.ixtetro.icontrol.entity.remote.RemoteModel;
import com.ixtetro.icontrol.entity.remote.RemoteSourceType;
import com.ixtetro.icontrol.entity.remote.RemoteStyle;
import com.ixtetro.icontrol.entity.remote.Scene;
import com.ixtetro.icontrol.log.Logger;
import com.ixtetro.icontrol.model.remote.KeyPosition;
import com.ixtetro.icontrol.model.remote.Machine;
import com.ixtetro.icontrol.model.remote.MatchParams;
import com.ixtetro.icontrol.model.remote.RemoteSearchCondition;
import com.ixtetro.icontrol.model.remote.SceneRemoteMapping;
import com.starone.icontrol.R;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every public read runs raw SQL with ? arguments and maps rows through the static read helpers.
 * Remote reads then attach machine, model, author and, where asked, keys through withParts or
 * fillRemoteData. Writes build ContentValues and use CONFLICT_REPLACE where a row with the same
 * primary key may already be stored.
 */
public class RemoteDatabase extends SQLiteOpenHelper
{
	/**
	 * Log tag for the Logger.d calls in updateDiyRemote and saveOrUpdateMachine.
	 */
	private static final String TAG = "RemoteDatabase";

	/** The mender id saveDiy gives a remote edited while logged out; replaced at the next login. */
	static final String LOGGED_OUT_MENDER = "00000111112222233333444445555566";

	/**
	 * onCreate runs these in array order. No table declares a foreign key, so links such as
	 * tb_key.controller_id, tb_infrared.key_id and tb_scene_controller rows hold only through the
	 * delete methods here, which remove child rows before their parents. Infrareds, positions,
	 * scene links, brands, model positions and machine key types have no primary key and accept
	 * duplicate rows, so their writers delete before they insert.
	 */
	private static final String[] TABLES = {
			"create table tb_controller(id text primary key, name text, machine_id text, model_id text, author_id text, mender_id text, ctr_source_type integer, diy_resolution text, used_times integer default 0, app_version text, note text, visibility integer default 0, rate integer default 0, uploaded integer default 0)",
			"create table tb_key(id text primary key, controller_id text, keyType integer, name text, remarks text, protocol integer default 0, displayText text)",
			"create table tb_infrared(key_id text, keyType integer, priority integer default 0, functionType integer default 0, remarks text, ir_mark integer default 0, data text)",
			"create table tb_key_position(key_id text, screenNum integer, row integer, clmn integer, size integer, verOrHoz integer, remarks text)",
			"create table tb_machine(id text primary key, machineType integer, brand_number text, brand_name text, brand_tw_name text, brand_en_name text, serialnumber text, remarks text)",
			"create table tb_scene(id text primary key, name text, is_default integer default 0, display_index integer default 0)",
			"create table tb_scene_controller(scene_id text, controller_id text, style integer default 0, display_order integer default 0)",
			"create table tb_user(id text primary key, nickName text, email text, logined integer default 0, save_time integer)",
			"create table tb_brand(brand_number text, machine_type integer, name text, tw_name text, en_name text, pinyin text, is_default integer default 0)",
			"create table tb_model(id text primary key, machine_type integer, name text, tw_name text, en_name text, multi_model integer default 0, panda_custom integer default 0, is_default integer default 0, is_free integer default 0, resolution_four integer default 0)",
			"create table tb_model_position(model_id text, resolution text, key_type text, screenNum integer, row integer, clmn integer, size integer, verOrHoz integer)",
			"create table tb_machine_key_type(machine_type integer, key_type integer, display_order integer, test_key integer default 0, exact_match integer default 0)",
			"create table tb_check_result(id text primary key, dev_ref_id text, result integer, uploaded integer default 0)",
			"create table tb_notice(id text primary key, title text, content text)",
			"create table tb_setting(name text primary key, value text)"};

	/**
	 * Kept for onCreate, which reads the seed resource; the helper calls onCreate on the first
	 * open, not in the constructor.
	 */
	private final Context context;

	public RemoteDatabase(Context context)
	{
		// Schema version 1. A higher number here makes the helper call onUpgrade, which does
		// nothing, so a schema change also needs code there.
		super(context, "icontrol_remote.db", null, 1);
		this.context = context;
	}

	/**
	 * Runs once, when the database file does not exist yet, inside the helper's transaction. The
	 * tables must exist before loadSeed inserts into them by name. A seed that cannot be read
	 * throws, the creation rolls back and the next open tries again.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		for (String sql : TABLES)
		{
			db.execSQL(sql);
		}
		loadSeed(context, db, R.raw.remote_seed);
	}

	/**
	 * Called only when the constructor's version is higher than the one stored in the file.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// version 1 is the only one so far: nothing to carry over
	}

	/**
	 * The seed holds one entry per table: its column names and its rows, each row the values in
	 * column order.
	 */
	static void loadSeed(Context context, SQLiteDatabase db, int seedId)
	{
		try
		{
			// The whole resource is copied into memory in 8 KB chunks before parsing, since
			// JSONObject needs the complete text.
			InputStream in = context.getResources().openRawResource(seedId);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at the end of the stream; for a non-empty buffer it never returns 0,
			// so the > 0 test ends the loop only at the end.
			while ((n = in.read(buf)) > 0)
			{
				out.write(buf, 0, n);
			}
			in.close();
			// Decoded as UTF-8 so non-ASCII brand and model names keep their characters. Each
			// top-level key is used directly as a table name.
			JSONObject seed = new JSONObject(out.toString("UTF-8"));
			// The order in which tables are filled does not matter, since the schema has no
			// foreign keys.
			Iterator<String> tables = seed.keys();
			while (tables.hasNext())
			{
				String table = tables.next();
				JSONArray columns = seed.getJSONObject(table).getJSONArray("columns");
				JSONArray rows = seed.getJSONObject(table).getJSONArray("rows");
				for (int r = 0; r < rows.length(); r++)
				{
					// Each row is an array parallel to columns. A row shorter than columns makes
					// row.get throw JSONException, which ends up as the IllegalStateException
					// below.
					JSONArray row = rows.getJSONArray(r);
					ContentValues values = new ContentValues();
					for (int c = 0; c < columns.length(); c++)
					{
						Object value = row.get(c);
						// JSON null becomes SQL NULL. Every number goes through longValue, so 2.7
						// is stored as 2. Anything else is stored as its text, so a JSON true
						// becomes the string "true".
						if (value == JSONObject.NULL)
							values.putNull(columns.getString(c));
						else if (value instanceof Number)
							values.put(columns.getString(c), ((Number) value).longValue());
						else
							values.put(columns.getString(c), String.valueOf(value));
					}
					// insert returns -1 rather than throwing on a constraint error, so a seed row
					// whose primary key repeats an earlier one is skipped without notice.
					db.insert(table, null, values);
				}
			}
		}
		catch (IOException | JSONException e)
		{
			// The unchecked wrapper lets the failure leave onCreate, whose signature allows no
			// checked exception.
			throw new IllegalStateException("seed unreadable", e);
		}
	}

	/**
	 * Asks the helper on every call instead of caching the database. The helper returns the open
	 * database, or opens it (creating it on the first run), so close() can be called between uses.
	 */
	private SQLiteDatabase db()
	{
		return getWritableDatabase();
	}

	/**
	 * null and "" count alike; a string of spaces is not empty.
	 */
	private static boolean empty(String s)
	{
		return s == null || s.length() == 0;
	}

	/**
	 * A column missing from the cursor gives null instead of throwing. This lets the read helpers
	 * map narrower rows, such as tb_model_position rows that have no key_id or remarks.
	 */
	private static String str(Cursor c, String column)
	{
		int i = c.getColumnIndex(column);
		return i < 0 ? null : c.getString(i);
	}

	/**
	 * A missing column and an SQL NULL both give 0, so a NULL keyType reaches keyType() as 0.
	 */
	private static int num(Cursor c, String column)
	{
		int i = c.getColumnIndex(column);
		return i < 0 || c.isNull(i) ? 0 : c.getInt(i);
	}

	/**
	 * Linear search over the enum values. A stored value with no KeyType gives null: keyTypes
	 * drops it, while readKey and readInfrared store it as a null key type.
	 */
	private static KeyType keyType(int value)
	{
		for (KeyType type : KeyType.values())
		{
			if (type.value() == value)
				return type;
		}
		return null;
	}

	/**
	 * Every value becomes text through String.valueOf, so a null turns into the text "null" and
	 * matches no row instead of failing. Comparing with an integer column applies the column's
	 * numeric affinity, so the argument "3" still matches machineType 3.
	 */
	private static String[] args(Object... values)
	{
		String[] result = new String[values.length];
		for (int i = 0; i < values.length; i++)
		{
			result[i] = String.valueOf(values[i]);
		}
		return result;
	}

	// ---------------------------------------------------------------- row mapping

	private static Remote readRemote(Cursor c)
	{
		// Only tb_controller columns are read; rate and uploaded are skipped. Style, keys,
		// machine, model and author are filled in later by getRemote(Scene, ...), fillRemoteData
		// or withParts.
		Remote remote = new Remote();
		remote.setId(str(c, "id"));
		remote.setName(str(c, "name"));
		remote.setMachine_id(str(c, "machine_id"));
		remote.setModel_id(str(c, "model_id"));
		remote.setAuthor_id(str(c, "author_id"));
		remote.setMender_id(str(c, "mender_id"));
		remote.setCtr_source_type(num(c, "ctr_source_type"));
		remote.setDiyResolution(str(c, "diy_resolution"));
		remote.setUsedTimes(num(c, "used_times"));
		remote.setApp_version(str(c, "app_version"));
		remote.setNote(str(c, "note"));
		remote.setVisibility(num(c, "visibility"));
		return remote;
	}

	private static RemoteKey readKey(Cursor c)
	{
		RemoteKey key = new RemoteKey();
		key.setId(str(c, "id"));
		key.setController_id(str(c, "controller_id"));
		// keyType holds the enum's integer value; see keyType() for values that have no constant.
		key.setKeyType(keyType(num(c, "keyType")));
		key.setName(str(c, "name"));
		key.setRemarks(str(c, "remarks"));
		key.setProtocol(num(c, "protocol"));
		key.setDisplayText(str(c, "displayText"));
		return key;
	}

	private static Infrared readInfrared(Cursor c)
	{
		Infrared ir = new Infrared();
		ir.setKey_id(str(c, "key_id"));
		ir.setKeyType(keyType(num(c, "keyType")));
		ir.setPriority(num(c, "priority"));
		ir.setFunctionType(num(c, "functionType"));
		ir.setRemarks(str(c, "remarks"));
		ir.setIr_mark(num(c, "ir_mark"));
		ir.setData(str(c, "data"));
		return ir;
	}

	private static KeyPosition readPosition(Cursor c)
	{
		KeyPosition pos = new KeyPosition();
		pos.setKey_id(str(c, "key_id"));
		pos.setScreenNum(num(c, "screenNum"));
		pos.setRow(num(c, "row"));
		pos.setClmn(num(c, "clmn"));
		pos.setSize(num(c, "size"));
		pos.setVerOrHoz(num(c, "verOrHoz"));
		pos.setRemarks(str(c, "remarks"));
		return pos;
	}

	private static Machine readMachine(Cursor c)
	{
		Machine machine = new Machine();
		machine.setId(str(c, "id"));
		// MachineType.getType maps the stored integer; a NULL machineType reaches it as 0.
		machine.setMachineType(MachineType.getType(num(c, "machineType")));
		machine.setSerialnumber(str(c, "serialnumber"));
		machine.setRemarks(str(c, "remarks"));
		// Brand details are stored in the machine row itself. A machine with a NULL brand_number
		// gets no Brand object, even if its brand name columns are filled.
		if (str(c, "brand_number") != null)
		{
			Brand brand = new Brand();
			brand.setBrand_number(str(c, "brand_number"));
			brand.setName(str(c, "brand_name"));
			brand.setTwName(str(c, "brand_tw_name"));
			brand.setEnName(str(c, "brand_en_name"));
			machine.setBrand(brand);
		}
		return machine;
	}

	private static Brand readBrand(Cursor c)
	{
		// Uses tb_brand's own column names, unlike the brand_* columns of tb_machine; machine_type
		// and is_default are used only in where clauses.
		Brand brand = new Brand();
		brand.setBrand_number(str(c, "brand_number"));
		brand.setName(str(c, "name"));
		brand.setTwName(str(c, "tw_name"));
		brand.setEnName(str(c, "en_name"));
		brand.setPinyin(str(c, "pinyin"));
		return brand;
	}

	private static User readUser(Cursor c)
	{
		// logined and save_time are not mapped; they are used only to filter and order the user
		// queries.
		User user = new User();
		user.setId(str(c, "id"));
		user.setNickName(str(c, "nickName"));
		user.setEmail(str(c, "email"));
		return user;
	}

	private static RemoteModel readModel(Cursor c)
	{
		RemoteModel model = new RemoteModel();
		model.setId(str(c, "id"));
		model.setName(str(c, "name"));
		model.setTwName(str(c, "tw_name"));
		model.setEnName(str(c, "en_name"));
		// Only a stored 1 counts as multi-model. is_free, is_default and resolution_four are never
		// mapped and serve only in where clauses.
		model.setMultiModel(num(c, "multi_model") == 1);
		model.setPandaCustom(num(c, "panda_custom"));
		return model;
	}

	/**
	 * Like the other list helpers below, it runs the query, maps every row in cursor order and
	 * closes the cursor. Row order comes only from the sql's order by clause.
	 */
	private List<Remote> remotes(String sql, String... selectionArgs)
	{
		List<Remote> result = new ArrayList<Remote>();
		Cursor c = db().rawQuery(sql, selectionArgs);
		while (c.moveToNext())
		{
			result.add(readRemote(c));
		}
		c.close();
		return result;
	}

	private List<RemoteKey> keys(String sql, String... selectionArgs)
	{
		List<RemoteKey> result = new ArrayList<RemoteKey>();
		Cursor c = db().rawQuery(sql, selectionArgs);
		while (c.moveToNext())
		{
			result.add(readKey(c));
		}
		c.close();
		return result;
	}

	private List<RemoteModel> models(String sql, String... selectionArgs)
	{
		List<RemoteModel> result = new ArrayList<RemoteModel>();
		Cursor c = db().rawQuery(sql, selectionArgs);
		while (c.moveToNext())
		{
			result.add(readModel(c));
		}
		c.close();
		return result;
	}

	private List<Brand> brands(String sql, String... selectionArgs)
	{
		List<Brand> result = new ArrayList<Brand>();
		Cursor c = db().rawQuery(sql, selectionArgs);
		while (c.moveToNext())
		{
			result.add(readBrand(c));
		}
		c.close();
		return result;
	}

	private List<User> users(String sql, String... selectionArgs)
	{
		List<User> result = new ArrayList<User>();
		Cursor c = db().rawQuery(sql, selectionArgs);
		while (c.moveToNext())
		{
			result.add(readUser(c));
		}
		c.close();
		return result;
	}

	/**
	 * Reads only the first column, so the sql must select key_type first. Values with no KeyType
	 * are dropped, so the list can be shorter than the row count.
	 */
	private List<KeyType> keyTypes(String sql, String... selectionArgs)
	{
		List<KeyType> result = new ArrayList<KeyType>();
		Cursor c = db().rawQuery(sql, selectionArgs);
		while (c.moveToNext())
		{
			KeyType type = keyType(c.getInt(0));
			if (type != null)
				result.add(type);
		}
		c.close();
		return result;
	}

	/**
	 * Gives the first column of the first row as an int, or 0 when there is no row.
	 * getRemote(Scene, ...) also uses it to read a style value, not only counts.
	 */
	private int count(String sql, String... selectionArgs)
	{
		Cursor c = db().rawQuery(sql, selectionArgs);
		int result = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return result;
	}

	/**
	 * Gives null both when there is no row and when the value is SQL NULL; callers cannot tell the
	 * two apart.
	 */
	private String firstString(String sql, String... selectionArgs)
	{
		Cursor c = db().rawQuery(sql, selectionArgs);
		String result = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return result;
	}

	/**
	 * null for an empty list; any further rows are ignored.
	 */
	private static <T> T first(List<T> list)
	{
		return list.isEmpty() ? null : list.get(0);
	}

	// ---------------------------------------------------------------- scenes

	public synchronized List<Scene> getAllScenes()
	{
		List<Scene> result = new ArrayList<Scene>();
		// Ordered by display_index, with ties broken by rowid, which is insertion order. Each
		// scene gets an empty, mutable remote list; is_default is not read.
		Cursor c = db().rawQuery("select * from tb_scene order by display_index, rowid", null);
		while (c.moveToNext())
		{
			Scene scene = new Scene();
			scene.setId(str(c, "id"));
			scene.setName(str(c, "name"));
			scene.setRemotes(new ArrayList<Remote>());
			result.add(scene);
		}
		c.close();
		return result;
	}

	/**
	 * Same result as getAllScenes.
	 */
	public synchronized List<Scene> getAllScene()
	{
		return getAllScenes();
	}

	public synchronized List<SceneRemoteMapping> getSceneRemoteMappings()
	{
		List<SceneRemoteMapping> result = new ArrayList<SceneRemoteMapping>();
		// display_order counts separately within each scene but the sort is global. Once the rows
		// are grouped by scene id, as getAllSceneRemoteIds does, each scene's remotes are in their
		// own order.
		Cursor c = db().rawQuery("select * from tb_scene_controller order by display_order, rowid", null);
		while (c.moveToNext())
		{
			SceneRemoteMapping mapping = new SceneRemoteMapping();
			mapping.setScene_id(str(c, "scene_id"));
			mapping.setController_id(str(c, "controller_id"));
			mapping.setStyle(num(c, "style"));
			result.add(mapping);
		}
		c.close();
		return result;
	}

	/**
	 * Groups controller ids by scene id, keeping the mapping order. A scene without remotes has no
	 * entry.
	 */
	public synchronized Map<String, List<String>> getAllSceneRemoteIds()
	{
		Map<String, List<String>> result = new HashMap<String, List<String>>();
		for (SceneRemoteMapping mapping : getSceneRemoteMappings())
		{
			List<String> ids = result.get(mapping.getScene_id());
			if (ids == null)
			{
				ids = new ArrayList<String>();
				result.put(mapping.getScene_id(), ids);
			}
			ids.add(mapping.getController_id());
		}
		return result;
	}

	/**
	 * Keyed by scene id followed by controller id.
	 */
	public synchronized Map<String, RemoteStyle> getStyles()
	{
		// The key is the two ids joined with no separator: scene "s1" and controller "c2" give
		// "s1c2", and callers must build the same string. If the same link is stored twice, the
		// row read last wins.
		Map<String, RemoteStyle> result = new HashMap<String, RemoteStyle>();
		for (SceneRemoteMapping mapping : getSceneRemoteMappings())
		{
			result.put(mapping.getScene_id() + mapping.getController_id(), RemoteStyle.getStyle(mapping.getStyle()));
		}
		return result;
	}

	/**
	 * Inserts the scene, keeping its id when it has one, or renames the stored one of that id.
	 */
	public synchronized String addScene(Scene scene)
	{
		// An id supplied by the caller is kept, so writing the same scene again renames it instead
		// of adding a copy.
		String id = empty(scene.getId()) ? RemoteUtils.getUUID() : scene.getId();
		ContentValues values = new ContentValues();
		values.put("name", scene.getName());
		// The update doubles as an existence check. When 0 rows change, no scene has this id and a
		// new row is inserted; an existing scene only gets its new name.
		if (db().update("tb_scene", values, "id=?", args(id)) == 0)
		{
			values.put("id", id);
			// A new scene goes last: with 3 scenes it gets index 3. After a deletion this count
			// can equal an index already in use, and rowid then decides the order in getAllScenes.
			values.put("display_index", count("select count(*) from tb_scene"));
			db().insert("tb_scene", null, values);
		}
		return id;
	}

	/**
	 * Links the remote to the scene after its other remotes, with the remote's style; a remote
	 * already in the scene only takes the new style. A null remote links nothing.
	 */
	public synchronized void addRemoteToScene(Scene scene, Remote remote)
	{
		if (remote == null)
			return;
		ContentValues values = new ContentValues();
		values.put("style", remote.getStyle());
		// The update both finds an existing link and sets its style. display_order is set only on
		// insert, to the scene's current number of links, so a scene with two remotes gives the
		// third one order 2.
		if (db().update("tb_scene_controller", values, "scene_id=? and controller_id=?", args(scene.getId(), remote.getId())) == 0)
		{
			values.put("scene_id", scene.getId());
			values.put("controller_id", remote.getId());
			// The count includes every link of this scene, so the new remote goes after all of
			// them.
			values.put("display_order", count("select count(*) from tb_scene_controller where scene_id=?", scene.getId()));
			db().insert("tb_scene_controller", null, values);
		}
	}

	/**
	 * Renames only; an unknown id changes nothing and creates no row.
	 */
	public synchronized void renameScene(String sceneId, String newName)
	{
		ContentValues values = new ContentValues();
		values.put("name", newName);
		db().update("tb_scene", values, "id=?", args(sceneId));
	}

	/**
	 * Only one scene is the default one.
	 */
	public synchronized void setDefaultScene(String sceneId)
	{
		// A single statement clears every other scene and sets this one. An unknown id leaves no
		// scene as the default.
		db().execSQL("update tb_scene set is_default = case when id=? then 1 else 0 end", args(sceneId));
	}

	public synchronized void cancelDefaultScene(String sceneId)
	{
		// Clears the flag on this scene only; no other scene is made the default.
		db().execSQL("update tb_scene set is_default=0 where id=?", args(sceneId));
	}

	public synchronized void deleteScene(String sceneId)
	{
		// The links go first, then the scene row. The remotes and their keys stay in their tables.
		db().delete("tb_scene_controller", "scene_id=?", args(sceneId));
		db().delete("tb_scene", "id=?", args(sceneId));
	}

	public synchronized void deleteUsingRemote(String sceneId, String controllerId)
	{
		// Only the link is removed; the remote, its keys and the other scenes' links stay.
		db().delete("tb_scene_controller", "scene_id=? and controller_id=?", args(sceneId, controllerId));
	}

	public synchronized void changeRemoteStyle(Scene scene, Remote remote)
	{
		// Changes the style of an existing link only; unlike addRemoteToScene it never creates
		// one.
		db().execSQL("update tb_scene_controller set style=? where scene_id=? and controller_id=?", args(remote.getStyle(), scene.getId(), remote.getId()));
	}

	public synchronized void update_scenes_display_index(List<Scene> scenes)
	{
		// The list position becomes display_index, so the first scene gets 0. Scenes not in the
		// list keep their old index, which can now tie with a listed one.
		for (int i = 0; i < scenes.size(); i++)
		{
			db().execSQL("update tb_scene set display_index=? where id=?", args(i, scenes.get(i).getId()));
		}
	}

	/**
	 * Stores each scene's remotes in the order the list holds them; the first is the one the
	 * scene shows first.
	 */
	public synchronized void updateSceneDefaultShow(List<Scene> scenes)
	{
		for (Scene scene : scenes)
		{
			if (scene.getRemotes() == null)
				continue;
			for (int i = 0; i < scene.getRemotes().size(); i++)
			{
				// Each remote's position in the scene's list becomes its display_order. Links not
				// in the list keep their old order, and a listed remote that is not linked to the
				// scene changes nothing.
				db().execSQL("update tb_scene_controller set display_order=? where scene_id=? and controller_id=?", args(i, scene.getId(), scene.getRemotes().get(i).getId()));
			}
		}
	}

	public synchronized int getScenesCount()
	{
		return count("select count(*) from tb_scene");
	}

	public synchronized void update_scene_controller(String oldControllerId, Remote remote)
	{
		// Points the links in every scene from the old remote id to the remote's current id; style
		// and order stay.
		db().execSQL("update tb_scene_controller set controller_id=? where controller_id=?", args(remote.getId(), oldControllerId));
	}

	public synchronized void deleteLocalSettings()
	{
		// Removes every scene and every link. Remotes, keys, machines and the other tables stay.
		db().delete("tb_scene_controller", null, null);
		db().delete("tb_scene", null, null);
	}

	// ---------------------------------------------------------------- bulk reads for the joins

	public synchronized Map<String, Remote> getAllUsedRemotes()
	{
		// Only remotes linked to some scene, keyed by id. No machine, model or keys are attached.
		Map<String, Remote> result = new LinkedHashMap<String, Remote>();
		for (Remote remote : remotes("select * from tb_controller where id in (select controller_id from tb_scene_controller)"))
		{
			result.put(remote.getId(), remote);
		}
		return result;
	}

	public synchronized Map<String, List<RemoteKey>> getAllUsedRemoteKeys()
	{
		Map<String, List<RemoteKey>> result = new HashMap<String, List<RemoteKey>>();
		// Keys of every remote linked to a scene, grouped by controller id in rowid order. A
		// remote with no keys has no entry.
		for (RemoteKey key : keys("select * from tb_key where controller_id in (select controller_id from tb_scene_controller) order by rowid"))
		{
			List<RemoteKey> list = result.get(key.getController_id());
			if (list == null)
			{
				list = new ArrayList<RemoteKey>();
				result.put(key.getController_id(), list);
			}
			list.add(key);
		}
		return result;
	}

	/**
	 * The caller's sql runs as given, with no arguments. readInfrared maps by column name, so
	 * columns the sql leaves out come back as null or 0.
	 */
	public synchronized Map<String, List<Infrared>> getKeyInfraredMaps(String sql)
	{
		return infraredMap(sql);
	}

	/**
	 * Groups rows by key_id in cursor order, so the sql's order by sets the order inside each
	 * list. A key with no infrared has no entry, and looking it up gives null.
	 */
	private Map<String, List<Infrared>> infraredMap(String sql, String... selectionArgs)
	{
		Map<String, List<Infrared>> result = new HashMap<String, List<Infrared>>();
		Cursor c = db().rawQuery(sql, selectionArgs);
		while (c.moveToNext())
		{
			Infrared ir = readInfrared(c);
			List<Infrared> list = result.get(ir.getKey_id());
			if (list == null)
			{
				list = new ArrayList<Infrared>();
				result.put(ir.getKey_id(), list);
			}
			list.add(ir);
		}
		c.close();
		return result;
	}

	/**
	 * Runs the caller's sql as given; the grouping is the same as for infrareds, but by the
	 * position's key_id.
	 */
	public synchronized Map<String, List<KeyPosition>> getSpecifiedPositions(String sql)
	{
		return positionMap(sql);
	}

	/**
	 * A key with no position rows has no entry; the sql's order sets the order inside each key's
	 * list.
	 */
	private Map<String, List<KeyPosition>> positionMap(String sql, String... selectionArgs)
	{
		Map<String, List<KeyPosition>> result = new HashMap<String, List<KeyPosition>>();
		Cursor c = db().rawQuery(sql, selectionArgs);
		while (c.moveToNext())
		{
			KeyPosition pos = readPosition(c);
			List<KeyPosition> list = result.get(pos.getKey_id());
			if (list == null)
			{
				list = new ArrayList<KeyPosition>();
				result.put(pos.getKey_id(), list);
			}
			list.add(pos);
		}
		c.close();
		return result;
	}

	/**
	 * Keyed by machine id; the primary key on tb_machine means no id appears twice.
	 */
	public synchronized Map<String, Machine> getSpecifiedMachines(String sql)
	{
		return machineMap(sql);
	}

	private Map<String, Machine> machineMap(String sql, String... selectionArgs)
	{
		Map<String, Machine> result = new HashMap<String, Machine>();
		Cursor c = db().rawQuery(sql, selectionArgs);
		while (c.moveToNext())
		{
			Machine machine = readMachine(c);
			result.put(machine.getId(), machine);
		}
		c.close();
		return result;
	}

	/**
	 * Every stored machine, keyed by id.
	 */
	public synchronized Map<String, Machine> getAllMachines()
	{
		return getSpecifiedMachines("select * from tb_machine");
	}

	/**
	 * No filter: every tb_user row, including one with id User.DEFAULT_USER_ID if it exists, which
	 * getUser leaves out.
	 */
	public synchronized Map<String, User> getAllUser()
	{
		Map<String, User> result = new HashMap<String, User>();
		for (User user : users("select * from tb_user"))
		{
			result.put(user.getId(), user);
		}
		return result;
	}

	/**
	 * Every model keyed by id, with no keys or positions attached.
	 */
	public synchronized Map<String, RemoteModel> getAllRemoteModels()
	{
		Map<String, RemoteModel> result = new HashMap<String, RemoteModel>();
		for (RemoteModel model : models("select * from tb_model"))
		{
			result.put(model.getId(), model);
		}
		return result;
	}

	// ---------------------------------------------------------------- remote reads

	private Machine machine(String id)
	{
		// A null machine id is sent as "null" and finds no row; the lookup by null then gives
		// null, so the remote gets no machine.
		return machineMap("select * from tb_machine where id=?", String.valueOf(id)).get(id);
	}

	/**
	 * Gives the remote its machine, model and author, without its keys; a remote without an author
	 * id gets the user row User.DEFAULT_USER_ID, as DataBaseManager's loaders give it.
	 */
	private Remote withParts(Remote remote)
	{
		remote.setMachine(machine(remote.getMachine_id()));
		// Each part is a separate query, so n remotes cost 3n queries before any key loading.
		remote.setModel(first(models("select * from tb_model where id=?", String.valueOf(remote.getModel_id()))));
		// An author id with no tb_user row leaves the author null.
		remote.setAuthor(first(users("select * from tb_user where id=?", empty(remote.getAuthor_id()) ? User.DEFAULT_USER_ID : remote.getAuthor_id())));
		return remote;
	}

	/**
	 * loadKeys chooses between the full load in fillRemoteData and the parts-only load. The list
	 * is changed in place and returned.
	 */
	private List<Remote> withParts(List<Remote> remotes, boolean loadKeys)
	{
		for (Remote remote : remotes)
		{
			if (loadKeys)
				fillRemoteData(remote);
			else
				withParts(remote);
		}
		return remotes;
	}

	/**
	 * Gives the remote its machine, model, author and its keys with their infrareds (in priority
	 * order) and positions. A null remote is left alone.
	 */
	public synchronized void fillRemoteData(Remote remote)
	{
		if (remote == null)
			return;
		withParts(remote);
		// Keys come in rowid order. Infrareds and positions are then fetched with one query each
		// for all of the remote's keys and matched to keys by id, instead of one query per key.
		List<RemoteKey> keys = keys("select * from tb_key where controller_id=? order by rowid", remote.getId());
		String inKeys = "(select id from tb_key where controller_id=?)";
		// Sorting by key_id only groups the rows. Within a key the list runs by priority, then
		// keyType, functionType and remarks, so priorities 2, 0, 1 on one key come back as 0, 1,
		// 2.
		Map<String, List<Infrared>> infrareds = infraredMap("select * from tb_infrared where key_id in " + inKeys + " order by key_id,priority,keyType,functionType asc,remarks", remote.getId());
		Map<String, List<KeyPosition>> positions = positionMap("select * from tb_key_position where key_id in " + inKeys, remote.getId());
		for (RemoteKey key : keys)
		{
			// A key with no infrared or position rows gets null, not an empty list.
			key.setInfrareds(infrareds.get(key.getId()));
			key.setPositions(positions.get(key.getId()));
		}
		remote.setKeys(keys);
	}

	public synchronized Remote getRemote(String remoteId)
	{
		// A null id is sent as "null" and matches nothing. fillRemoteData leaves the null alone,
		// so null is returned.
		Remote remote = first(remotes("select * from tb_controller where id=?", String.valueOf(remoteId)));
		fillRemoteData(remote);
		return remote;
	}

	/**
	 * The whole remote with the style it has in the scene.
	 */
	public synchronized Remote getRemote(Scene scene, String remoteId)
	{
		Remote remote = getRemote(remoteId);
		// count reads the first column as an int, here the link's style. A remote not linked to
		// that scene gets style 0.
		if (remote != null)
			remote.setStyle(count("select style from tb_scene_controller where scene_id=? and controller_id=?", String.valueOf(scene.getId()), remoteId));
		return remote;
	}

	public synchronized Remote getRemoteWithoutKeys(String remoteId)
	{
		// Machine, model and author only; the keys and the style stay unset.
		Remote remote = first(remotes("select * from tb_controller where id=?", String.valueOf(remoteId)));
		return remote == null ? null : withParts(remote);
	}

	public synchronized Remote getPreDeleteRemote(String remoteId)
	{
		// Returns exactly what getRemote returns: the whole remote with keys, infrareds and
		// positions.
		return getRemote(remoteId);
	}

	public synchronized List<Remote> loadRemotes(List<String> remoteIds, boolean loadKeys)
	{
		List<Remote> result = new ArrayList<Remote>();
		// One query per id keeps the caller's order. Ids with no row are skipped, so the list can
		// be shorter than the input, and an id given twice appears twice.
		for (String id : remoteIds)
		{
			Remote remote = first(remotes("select * from tb_controller where id=?", String.valueOf(id)));
			if (remote != null)
				result.add(remote);
		}
		return withParts(result, loadKeys);
	}

	public synchronized List<Remote> getAllDefaultRemotes()
	{
		// Remotes of source type _default sorted by name, with machine, model and author but no
		// keys.
		return withParts(remotes("select * from tb_controller where ctr_source_type=? order by name", args(RemoteSourceType._default.value())), false);
	}

	/**
	 * Remotes whose name, brand names or model number hold the text.
	 */
	public synchronized List<Remote> getSearchRemotes(String searchKey)
	{
		// A null key becomes "%%", which matches every non-null name. % and _ inside the key act
		// as LIKE wildcards, and SQLite's LIKE ignores case for ASCII letters. The left join keeps
		// remotes whose machine row is missing, so those can match by name alone.
		String like = "%" + (searchKey == null ? "" : searchKey) + "%";
		return withParts(remotes("select c.* from tb_controller c left join tb_machine m on c.machine_id=m.id where c.name like ? or m.brand_name like ? or m.brand_tw_name like ? or m.brand_en_name like ? or m.serialnumber like ? order by c.name", like, like, like, like, like), false);
	}

	/**
	 * Each filter can be switched off through its own arguments. Machine type "0" disables the
	 * type test and an empty brand number disables the brand test, because ?='0' and ?='' compare
	 * two parameters as text. The inner join means a remote without a machine row is never found.
	 */
	private static final String SEARCH_FROM = " from tb_controller c join tb_machine m on c.machine_id=m.id where (?='0' or m.machineType=?) and (?='' or m.brand_number=?) and (c.name like ? or m.brand_name like ? or m.brand_tw_name like ? or m.brand_en_name like ? or m.serialnumber like ?)";

	/**
	 * The arguments must follow the ? order in SEARCH_FROM: type twice, brand twice, then the
	 * pattern five times. Machine type 0, a null brand and keyword "ab" give 0, 0, '', '', then
	 * '%ab%' five times, which matches any remote whose name, brand names or model number contain
	 * ab.
	 */
	private static String[] searchArgs(RemoteSearchCondition condition)
	{
		// A null brand becomes '', which the ?='' test treats as any brand.
		String brand = condition.getBrand_number() == null ? "" : condition.getBrand_number();
		String like = "%" + (condition.getKeyword() == null ? "" : condition.getKeyword()) + "%";
		return args(condition.getMachine_type(), condition.getMachine_type(), brand, brand, like, like, like, like, like);
	}

	/**
	 * One page (page_index from 0) of the remotes of the condition's machine type and brand whose
	 * name, brand or model number holds the keyword, with their keys.
	 */
	public synchronized List<Remote> getSearchRemotes(RemoteSearchCondition condition)
	{
		List<String> selectionArgs = new ArrayList<String>(Arrays.asList(searchArgs(condition)));
		// limit and offset come after the search arguments, matching their place at the end of the
		// sql. Page index 2 with page size 20 gives limit 20, offset 40.
		selectionArgs.add(String.valueOf(condition.getPage_size()));
		selectionArgs.add(String.valueOf(condition.getPage_index() * condition.getPage_size()));
		return withParts(remotes("select c.*" + SEARCH_FROM + " order by c.name limit ? offset ?", selectionArgs.toArray(new String[0])), true);
	}

	public synchronized int getSearchRemotesCount(RemoteSearchCondition condition)
	{
		// Same filter without paging, giving the total for the pages above.
		return count("select count(*)" + SEARCH_FROM, searchArgs(condition));
	}

	public synchronized List<Remote> getDiyRemotes()
	{
		// DIY remotes with machine, model and author, without keys.
		return withParts(remotes("select * from tb_controller where ctr_source_type=?", args(RemoteSourceType.local_diy.value())), false);
	}

	public synchronized List<Remote> getEditableRemotes()
	{
		// Downloaded and DIY remotes; source type _default is left out.
		return withParts(remotes("select * from tb_controller where ctr_source_type in (?,?)", args(RemoteSourceType.download.value(), RemoteSourceType.local_diy.value())), false);
	}

	/**
	 * The user's DIY remotes (made or edited by the user), whole, for upload.
	 */
	public synchronized List<Remote> getUploadableDiyedRemotes(String userId)
	{
		// Matches remotes the user made or last edited. A null user id is sent as "null" and
		// matches nothing.
		return withParts(remotes("select * from tb_controller where ctr_source_type=? and (author_id=? or mender_id=?)", args(RemoteSourceType.local_diy.value(), userId, userId)), true);
	}

	/**
	 * DIY remotes used in a scene and not uploaded since their last change, whole.
	 */
	public synchronized List<Remote> getUploadableRemotes()
	{
		// remoteValues writes uploaded as 0 on every save of the row, so a remote returns to this
		// list after any later change.
		return withParts(remotes("select * from tb_controller where ctr_source_type=? and uploaded=0 and id in (select controller_id from tb_scene_controller)", args(RemoteSourceType.local_diy.value())), true);
	}

	public synchronized List<Remote> getUsingRemotes()
	{
		// Rows only; no machine, model or keys are attached.
		return remotes("select * from tb_controller where id in (select controller_id from tb_scene_controller)");
	}

	/**
	 * Stored remotes in no scene, leaving out the library.
	 */
	public synchronized List<Remote> getNotUsingRemotes()
	{
		// Rows only, like getUsingRemotes.
		return remotes("select * from tb_controller where id not in (select controller_id from tb_scene_controller) and ctr_source_type<>?", args(RemoteSourceType._default.value()));
	}

	public synchronized List<Remote> getUsingTvOrSTBRemotes()
	{
		// Remotes in some scene whose machine is of type tv or STB; rows only.
		return remotes("select * from tb_controller where id in (select controller_id from tb_scene_controller) and machine_id in (select id from tb_machine where machineType in (?,?))", args(MachineType.tv.value(), MachineType.STB.value()));
	}

	/**
	 * Remotes edited while logged out, whole, to be made the user's own at login.
	 */
	public synchronized List<Remote> getNeedRefreshRemotes()
	{
		// Matches the exact placeholder mender id and loads the whole remote, keys included.
		return withParts(remotes("select * from tb_controller where mender_id=?", LOGGED_OUT_MENDER), true);
	}

	private List<Remote> getNeedFilled9MemoryKeysControllers(MachineType type)
	{
		// Non-_default remotes of the machine type with no memorykey key at all; a single
		// memorykey key leaves a remote out. Loaded whole, keys included.
		return withParts(remotes("select * from tb_controller where ctr_source_type<>? and machine_id in (select id from tb_machine where machineType=?) and id not in (select controller_id from tb_key where keyType=?)", args(RemoteSourceType._default.value(), type.value(), KeyType.memorykey.value())), true);
	}

	public synchronized List<Remote> getNeedFilled9MemoryKeysTVControllers()
	{
		// The tv case of getNeedFilled9MemoryKeysControllers.
		return getNeedFilled9MemoryKeysControllers(MachineType.tv);
	}

	public synchronized List<Remote> getNeedFilled9MemoryKeysSTBControllers()
	{
		// The STB case of getNeedFilled9MemoryKeysControllers.
		return getNeedFilled9MemoryKeysControllers(MachineType.STB);
	}

	/**
	 * The library part the match covers: machine type, and the brands given (match type 1), any
	 * brand (0) or the brands not given (-1); library and downloaded remotes, DIY ones too when
	 * match_diy.
	 */
	private static String matchWhere(int machineType, int matchType, List<String> brandNumbers, boolean matchDiy, List<String> selectionArgs)
	{
		// The source-type list always has three places. With match_diy off the third repeats
		// _default, so DIY remotes drop out while the sql text stays the same.
		StringBuilder where = new StringBuilder(" from tb_controller c join tb_machine m on c.machine_id=m.id where m.machineType=? and c.ctr_source_type in (?,?,?)");
		selectionArgs.add(String.valueOf(machineType));
		selectionArgs.add(String.valueOf(RemoteSourceType._default.value()));
		selectionArgs.add(String.valueOf(RemoteSourceType.download.value()));
		selectionArgs.add(String.valueOf(matchDiy ? RemoteSourceType.local_diy.value() : RemoteSourceType._default.value()));
		// Match type 0 adds no brand test; any other value than 1, not only -1, takes the not-in
		// branch.
		if (matchType != 0)
		{
			// The list opens with '' so it stays valid SQL when no brand is given: type 1 then
			// keeps only machines whose brand number is '', and the not-in case drops only those.
			// Brands A and B give in ('',?,?). A NULL brand number passes neither in nor not in,
			// so such machines are left out by both brand filters.
			List<String> brands = brandNumbers == null ? new ArrayList<String>() : brandNumbers;
			where.append(matchType == 1 ? " and m.brand_number in (''" : " and m.brand_number not in (''");
			for (String brand : brands)
			{
				where.append(",?");
				// Brand arguments follow the four fixed ones in placeholder order; callers add
				// paging after them.
				selectionArgs.add(brand);
			}
			where.append(")");
		}
		return where.toString();
	}

	public synchronized List<Remote> getMatchedRemotes(MatchParams params, boolean loadKeys)
	{
		List<String> selectionArgs = new ArrayList<String>();
		// matchWhere fills selectionArgs first, so limit and offset must be added after it to line
		// up with the trailing placeholders.
		String where = matchWhere(params.getMachineType(), params.getMatch_type(), params.getBrand_numbers(), params.isMatch_diy(), selectionArgs);
		selectionArgs.add(String.valueOf(params.getPage_size()));
		selectionArgs.add(String.valueOf(params.getPage_index() * params.getPage_size()));
		// Most used first, then by name; page index 1 with size 10 gives offset 10.
		return withParts(remotes("select c.*" + where + " order by c.used_times desc, c.name limit ? offset ?", selectionArgs.toArray(new String[0])), loadKeys);
	}

	public synchronized int getMatchedRemoteCount(MatchParams params)
	{
		List<String> selectionArgs = new ArrayList<String>();
		String where = matchWhere(params.getMachineType(), params.getMatch_type(), params.getBrand_numbers(), params.isMatch_diy(), selectionArgs);
		// Same where clause and arguments without paging, giving the total.
		return count("select count(*)" + where, selectionArgs.toArray(new String[0]));
	}

	public synchronized String getFirstUsedRemoteId()
	{
		// The first link by scene order and then link order, with rowid breaking ties at each
		// level, which is the first remote of the first scene. Links whose scene row is gone are
		// dropped by the join. null when no scene has a remote.
		return firstString("select sc.controller_id from tb_scene_controller sc join tb_scene s on sc.scene_id=s.id order by s.display_index, s.rowid, sc.display_order, sc.rowid");
	}

	/**
	 * Air-conditioner remotes with a key whose code is built from a protocol.
	 */
	public synchronized List<String> getProtocolAirIds()
	{
		List<String> result = new ArrayList<String>();
		// distinct because one remote can have several protocol keys; protocol>0 leaves out both 0
		// and NULL.
		Cursor c = db().rawQuery("select distinct k.controller_id from tb_key k join tb_controller c on k.controller_id=c.id join tb_machine m on c.machine_id=m.id where k.protocol>0 and m.machineType=?", args(MachineType.air_conditioner.value()));
		while (c.moveToNext())
		{
			result.add(c.getString(0));
		}
		c.close();
		return result;
	}

	// ---------------------------------------------------------------- remote checks and writes

	/**
	 * The id of the stored remote of that id, or null.
	 */
	public synchronized String checkRemoteExist(String remoteId)
	{
		// Reads the id back; null when no remote has it, including for a null id.
		return firstString("select id from tb_controller where id=?", String.valueOf(remoteId));
	}

	/**
	 * True when the remote is not stored with its keys.
	 */
	public synchronized boolean checkNeedDownloadRemote(String remoteId)
	{
		// The subquery only narrows to stored ids, so both an unknown remote and a stored remote
		// without keys give true.
		return count("select count(*) from tb_key where controller_id in (select id from tb_controller where id=?)", String.valueOf(remoteId)) == 0;
	}

	/**
	 * True when another stored remote is for a machine of the same type, brand and model number.
	 */
	public synchronized boolean checkExist(Remote remote, Machine machine)
	{
		// ifnull turns NULL brand and model numbers into '', matching a machine given with null
		// ones, and a null machine type is compared as 0. The remote's own row is excluded by id,
		// so it never counts as its own duplicate.
		return count("select count(*) from tb_controller c join tb_machine m on c.machine_id=m.id where c.id<>? and m.machineType=? and ifnull(m.brand_number,'')=? and ifnull(m.serialnumber,'')=?",
				String.valueOf(remote.getId()), String.valueOf(machine.getMachineType() == null ? 0 : machine.getMachineType().value()),
				machine.getBrand() == null || machine.getBrand().getBrand_number() == null ? "" : machine.getBrand().getBrand_number(),
				machine.getSerialnumber() == null ? "" : machine.getSerialnumber()) > 0;
	}

	/**
	 * True when the library remote is already stored here with the model number the user gave it
	 * (one no longer starting with the placeholder prefixes tjp/tjcn).
	 */
	public synchronized boolean isNiceLocalCloudRemote(Remote remote)
	{
		// A remote with no row, or with no machine row, gives a null model number and so false.
		String serial = firstString("select m.serialnumber from tb_controller c join tb_machine m on c.machine_id=m.id where c.id=?", String.valueOf(remote.getId()));
		return serial != null && !serial.startsWith("tjp") && !serial.startsWith("tjcn");
	}

	/**
	 * True when a DIY remote has no author yet or was edited while logged out.
	 */
	public synchronized boolean has_empty_diy_or_edit_controllers()
	{
		// An author id that is NULL or '' counts as no author.
		return count("select count(*) from tb_controller where mender_id=? or (ctr_source_type=? and ifnull(author_id,'')='')", LOGGED_OUT_MENDER, String.valueOf(RemoteSourceType.local_diy.value())) > 0;
	}

	public synchronized void changeRate(String remoteId, int rate)
	{
		// rate is only written here; readRemote does not read it back.
		db().execSQL("update tb_controller set rate=? where id=?", args(rate, remoteId));
	}

	public synchronized void setRemoteUploaded(Remote remote)
	{
		// remoteValues writes 0 again on every later save of the row.
		db().execSQL("update tb_controller set uploaded=1 where id=?", args(remote.getId()));
	}

	/**
	 * Marks the remote changed since its upload.
	 */
	public synchronized void setRemoteNotUploaded(String remoteId)
	{
		db().execSQL("update tb_controller set uploaded=0 where id=?", args(remoteId));
	}

	private static ContentValues remoteValues(Remote remote)
	{
		// Covers every tb_controller column except rate. A null field is stored as NULL.
		ContentValues values = new ContentValues();
		values.put("id", remote.getId());
		values.put("name", remote.getName());
		values.put("machine_id", remote.getMachine_id());
		values.put("model_id", remote.getModel_id());
		values.put("author_id", remote.getAuthor_id());
		values.put("mender_id", remote.getMender_id());
		values.put("ctr_source_type", remote.getCtr_source_type());
		values.put("diy_resolution", remote.getDiyResolution());
		values.put("used_times", remote.getUsedTimes());
		values.put("app_version", remote.getAppVersion());
		values.put("note", remote.getNote());
		values.put("visibility", remote.getVisibility());
		// uploaded is always 0, so every insert or update through these values marks the remote as
		// changed since its upload.
		values.put("uploaded", 0);
		return values;
	}

	/**
	 * Stores a new DIY remote for the machine (or the remote's own machine id) under the remote's
	 * id, or a new one when it has none or that id is taken, and returns the id.
	 */
	public synchronized String addDiyRemote(Remote remote, Machine machine)
	{
		String id = remote.getId();
		// An id already in use is not overwritten. The remote gets a fresh UUID instead, so saving
		// a stored remote again under its own id gives a second row.
		if (empty(id) || checkRemoteExist(id) != null)
			id = RemoteUtils.getUUID();
		ContentValues values = remoteValues(remote);
		values.put("id", id);
		// A given machine's id takes the place of the remote's own machine_id.
		if (machine != null)
			values.put("machine_id", machine.getId());
		// The Remote object keeps its old id; only the returned id names the new row.
		db().insert("tb_controller", null, values);
		return id;
	}

	public synchronized void updateDiyRemote(Remote remote)
	{
		ContentValues values = remoteValues(remote);
		// Updates every column except rate. An unknown id changes nothing, and keys are not
		// touched.
		db().update("tb_controller", values, "id=?", args(remote.getId()));
	}

	/**
	 * Stores the remote under its new id; the row of the old id is gone by then.
	 */
	public synchronized void updateDiyRemote(Remote remote, String oldId)
	{
		Logger.d(TAG, "updateDiyRemote.........oldId=" + oldId + ",newId=" + remote.getId());
		// CONFLICT_REPLACE deletes a row already stored under the new id and inserts a fresh one,
		// so its rate goes back to the default 0. Nothing is done with oldId except logging it.
		db().insertWithOnConflict("tb_controller", null, remoteValues(remote), SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Deletes the remote with its keys and scene links; true when it was stored.
	 */
	public synchronized boolean deleteDiyRemote(Remote remote)
	{
		// Scene links go first, then keys with their infrareds and positions, then the row. Only
		// the last delete decides the return value.
		db().delete("tb_scene_controller", "controller_id=?", args(remote.getId()));
		deleteRemoteData(remote);
		return db().delete("tb_controller", "id=?", args(remote.getId())) > 0;
	}

	public synchronized void deleteRemote(Remote remote)
	{
		// Deletes by the remote's id; see deleteRemote(String).
		deleteRemote(remote.getId());
	}

	/**
	 * Deletes the remote's row and its keys, infrareds and positions; its scene links stay.
	 */
	public synchronized void deleteRemote(String remoteId)
	{
		// Key data goes first because its deletes find key ids through the tb_key rows of this
		// remote.
		deleteKeyData("controller_id=?", remoteId);
		db().delete("tb_controller", "id=?", args(remoteId));
	}

	public synchronized void deleteRemoteData(Remote remote)
	{
		// The tb_controller row and the scene links stay.
		deleteKeyData("controller_id=?", remote.getId());
	}

	/**
	 * keyWhere selects keys in tb_key and takes exactly one argument. Infrareds and positions are
	 * deleted through a subquery on those keys before the keys themselves, because once the keys
	 * are gone the subquery finds nothing and their rows would stay.
	 */
	private void deleteKeyData(String keyWhere, String arg)
	{
		String keyIds = "(select id from tb_key where " + keyWhere + ")";
		db().delete("tb_infrared", "key_id in " + keyIds, args(arg));
		db().delete("tb_key_position", "key_id in " + keyIds, args(arg));
		db().delete("tb_key", keyWhere, args(arg));
	}

	public synchronized void addDownLoadedRemote(Remote remote)
	{
		// Replaces any row of the same id, which also resets its rate to 0. Keys are stored
		// separately by saveDownloadedRemoteData.
		db().insertWithOnConflict("tb_controller", null, remoteValues(remote), SQLiteDatabase.CONFLICT_REPLACE);
	}

	public synchronized void saveDownloadedRemoteData(Remote remote)
	{
		// Key rows replace by id, but infrared and position rows are plain inserts, so any that
		// the remote already has stay alongside the new ones.
		insertKeys(remote, true, true);
	}

	public synchronized void saveDownLoadCtrMachine(Machine machine)
	{
		// A null machine is skipped; otherwise the row replaces any machine with the same id.
		if (machine != null)
			db().insertWithOnConflict("tb_machine", null, machineValues(machine), SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Stores the remote's keys with their infrareds and, if asked, their positions, each key
	 * under this remote.
	 */
	private void insertKeys(Remote remote, boolean infrareds, boolean positions)
	{
		// A null key list stores nothing; null keys are skipped below.
		if (remote.getKeys() == null)
			return;
		for (RemoteKey key : remote.getKeys())
		{
			if (key == null)
				continue;
			// Each key object is changed in place to point at this remote, so keys taken from
			// another remote are stored under this one.
			key.setController_id(remote.getId());
			insertKey(key, infrareds, positions);
		}
	}

	/**
	 * The key row replaces any row with the same id. Infrareds and positions are appended without
	 * deleting first, so callers remove the key's old ones beforehand.
	 */
	private void insertKey(RemoteKey key, boolean infrareds, boolean positions)
	{
		ContentValues values = new ContentValues();
		values.put("id", key.getId());
		values.put("controller_id", key.getController_id());
		// A null key type is stored as NULL, which readKey later maps from 0.
		values.put("keyType", key.getKeyType() == null ? null : key.getKeyType().value());
		values.put("name", key.getName());
		values.put("remarks", key.getRemarks());
		values.put("protocol", key.getProtocol());
		values.put("displayText", key.getDisplayText());
		db().insertWithOnConflict("tb_key", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		if (infrareds && key.getInfrareds() != null)
		{
			for (Infrared ir : key.getInfrareds())
			{
				if (ir == null)
					continue;
				ContentValues irValues = new ContentValues();
				// Stored under the key's id, whatever key_id the Infrared object carries; null
				// entries are skipped.
				irValues.put("key_id", key.getId());
				irValues.put("keyType", ir.getKeyType() == null ? null : ir.getKeyType().value());
				irValues.put("priority", ir.getPriority());
				irValues.put("functionType", ir.getFunctionType());
				irValues.put("remarks", ir.getRemarks());
				irValues.put("ir_mark", ir.getIr_mark());
				irValues.put("data", ir.getData());
				db().insert("tb_infrared", null, irValues);
			}
		}
		if (positions && key.getPositions() != null)
		{
			for (KeyPosition pos : key.getPositions())
			{
				if (pos == null)
					continue;
				ContentValues posValues = new ContentValues();
				// Stored under the key's id, like the infrareds.
				posValues.put("key_id", key.getId());
				posValues.put("screenNum", pos.getScreenNum());
				posValues.put("row", pos.getRow());
				posValues.put("clmn", pos.getClmn());
				posValues.put("size", pos.getSize());
				posValues.put("verOrHoz", pos.getVerOrHoz());
				posValues.put("remarks", pos.getRemarks());
				db().insert("tb_key_position", null, posValues);
			}
		}
	}

	/**
	 * Replaces the remote's keys and infrareds; the positions of keys it keeps stay.
	 */
	public synchronized void saveKeysAndInfrareds(Remote remote)
	{
		// Infrareds go first because their delete finds key ids through tb_key. Positions are not
		// deleted, so rows of keys missing from the new list stay in tb_key_position.
		db().delete("tb_infrared", "key_id in (select id from tb_key where controller_id=?)", args(remote.getId()));
		db().delete("tb_key", "controller_id=?", args(remote.getId()));
		// With positions false, the stored positions are neither removed nor written again.
		insertKeys(remote, true, false);
	}

	public synchronized void saveKeysAndInfraredsAndPositions(Remote remote)
	{
		// Removes keys, infrareds and positions first, so the appends in insertKeys leave no
		// duplicates.
		deleteRemoteData(remote);
		insertKeys(remote, true, true);
	}

	/**
	 * Stores the remote's new layout with its row.
	 */
	public synchronized void saveRelayout(Remote remote)
	{
		// The row goes first, which also sets uploaded back to 0, then keys, infrareds and
		// positions are replaced.
		updateDiyRemote(remote);
		saveKeysAndInfraredsAndPositions(remote);
	}

	/**
	 * Replaces the positions of the remote's keys with those it holds now.
	 */
	public synchronized void repairGroupPositions(Remote remote)
	{
		// Old positions are found through the keys stored now. New ones are written for every key
		// in the list, whether or not that key is stored.
		db().delete("tb_key_position", "key_id in (select id from tb_key where controller_id=?)", args(remote.getId()));
		if (remote.getKeys() == null)
			return;
		for (RemoteKey key : remote.getKeys())
		{
			if (key == null || key.getPositions() == null)
				continue;
			for (KeyPosition pos : key.getPositions())
			{
				if (pos == null)
					continue;
				ContentValues values = new ContentValues();
				values.put("key_id", key.getId());
				values.put("screenNum", pos.getScreenNum());
				values.put("row", pos.getRow());
				values.put("clmn", pos.getClmn());
				values.put("size", pos.getSize());
				values.put("verOrHoz", pos.getVerOrHoz());
				values.put("remarks", pos.getRemarks());
				db().insert("tb_key_position", null, values);
			}
		}
	}

	/**
	 * Stores the memorykey keys the remotes were given.
	 */
	public synchronized void save9Memorykeys(List<Remote> remotes)
	{
		for (Remote remote : remotes)
		{
			// Only memorykey keys are written; the remotes' other keys stay as stored.
			for (RemoteKey key : remote.getKeys())
			{
				if (key != null && key.getKeyType() == KeyType.memorykey)
					saveKey(key);
			}
		}
	}

	/**
	 * Removes this one key with its infrareds and positions, then inserts it again, so repeated
	 * saves do not pile up rows.
	 */
	private void saveKey(RemoteKey key)
	{
		deleteKeyData("id=?", key.getId());
		insertKey(key, true, true);
	}

	public synchronized void saveChannelMemoryKey(RemoteKey key)
	{
		// Replaces the key with its infrareds and positions.
		saveKey(key);
	}

	public synchronized void deleteFavoriteKey(RemoteKey key)
	{
		// Removes the key with its infrareds and positions.
		deleteKeyData("id=?", key.getId());
	}

	public synchronized void saveMacroKey(RemoteKey key)
	{
		// Replaces the key with its infrareds and positions.
		saveKey(key);
	}

	/**
	 * After login: DIY remotes made while logged out become the user's, and the user's own
	 * remotes edited while logged out lose the placeholder mender.
	 */
	public synchronized void refresh_empty_user_diy()
	{
		// Without a user in AppSettings nothing changes.
		User user = AppSettings.getInstance().getUser();
		if (user == null)
			return;
		// Order matters. Claiming the authorless DIY remotes first lets the second statement also
		// clear the placeholder mender on the remotes just claimed.
		db().execSQL("update tb_controller set author_id=? where ctr_source_type=? and ifnull(author_id,'')=''", args(user.getId(), RemoteSourceType.local_diy.value()));
		// Remotes with the placeholder mender whose author is someone else keep it.
		db().execSQL("update tb_controller set mender_id='' where mender_id=? and author_id=?", args(LOGGED_OUT_MENDER, user.getId()));
	}

	// ---------------------------------------------------------------- machines and brands

	private static ContentValues machineValues(Machine machine)
	{
		// Brand details are flattened into the machine row; a machine without a brand stores NULL
		// in all four brand columns.
		ContentValues values = new ContentValues();
		values.put("id", machine.getId());
		values.put("machineType", machine.getMachineType() == null ? null : machine.getMachineType().value());
		values.put("serialnumber", machine.getSerialnumber());
		values.put("remarks", machine.getRemarks());
		Brand brand = machine.getBrand();
		values.put("brand_number", brand == null ? null : brand.getBrand_number());
		values.put("brand_name", brand == null ? null : brand.getName());
		values.put("brand_tw_name", brand == null ? null : brand.getTwName());
		values.put("brand_en_name", brand == null ? null : brand.getEnName());
		return values;
	}

	/**
	 * The leading space lets it follow "where" directly. ifnull makes NULL and '' equal, so a
	 * machine with no model number matches a stored one whose model number is NULL or ''.
	 */
	private static final String SAME_MACHINE = " machineType=? and ifnull(brand_number,'')=? and ifnull(serialnumber,'')=? and ifnull(remarks,'')=?";

	private static String[] sameMachineArgs(Machine machine)
	{
		// The arguments must match SAME_MACHINE's order: type, brand number, model number,
		// remarks. A null type is sent as 0 and null texts as ''.
		return args(machine.getMachineType() == null ? 0 : machine.getMachineType().value(),
				machine.getBrand() == null || machine.getBrand().getBrand_number() == null ? "" : machine.getBrand().getBrand_number(),
				machine.getSerialnumber() == null ? "" : machine.getSerialnumber(), machine.getRemarks() == null ? "" : machine.getRemarks());
	}

	/**
	 * The stored machine of the same type, brand, model number and remarks, or null.
	 */
	public synchronized Machine getRealMachine(Machine machine)
	{
		if (machine == null)
			return null;
		// Several stored machines can match; the first row read is returned.
		Cursor c = db().rawQuery("select * from tb_machine where" + SAME_MACHINE, sameMachineArgs(machine));
		Machine result = c.moveToFirst() ? readMachine(c) : null;
		c.close();
		return result;
	}

	public synchronized String addMachine(Machine machine)
	{
		// A machine with an id keeps it and replaces the whole stored row of that id, brand and
		// model number included.
		String id = empty(machine.getId()) ? RemoteUtils.getUUID() : machine.getId();
		ContentValues values = machineValues(machine);
		values.put("id", id);
		db().insertWithOnConflict("tb_machine", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		return id;
	}

	/**
	 * Stores the machine under its new id; the old row stays for the remotes still using it.
	 */
	public synchronized void saveOrUpdateMachine(Machine machine, String oldId)
	{
		Logger.d(TAG, "saveOrUpdateMachine.........oldId=" + oldId + ",newId=" + machine.getId());
		// Writes under machine.getId(); oldId is only logged.
		db().insertWithOnConflict("tb_machine", null, machineValues(machine), SQLiteDatabase.CONFLICT_REPLACE);
	}

	public synchronized boolean existDiyedMachine(Machine machine)
	{
		// The source-type argument goes first, matching the ? that comes before the SAME_MACHINE
		// placeholders in the sql.
		String[] machineArgs = sameMachineArgs(machine);
		String[] all = new String[machineArgs.length + 1];
		all[0] = String.valueOf(RemoteSourceType.local_diy.value());
		System.arraycopy(machineArgs, 0, all, 1, machineArgs.length);
		return count("select count(*) from tb_controller where ctr_source_type=? and machine_id in (select id from tb_machine where" + SAME_MACHINE + ")", all) > 0;
	}

	public synchronized void updateBrand(Brand brand, Machine machine)
	{
		ContentValues values = new ContentValues();
		values.put("brand_number", brand.getBrand_number());
		values.put("brand_name", brand.getName());
		values.put("brand_tw_name", brand.getTwName());
		values.put("brand_en_name", brand.getEnName());
		// Only that machine row changes; tb_brand is not touched.
		db().update("tb_machine", values, "id=?", args(machine.getId()));
	}

	public synchronized void updateMachineSerialnumber(String machineId, String serialnumber)
	{
		ContentValues values = new ContentValues();
		values.put("serialnumber", serialnumber);
		db().update("tb_machine", values, "id=?", args(machineId));
	}

	/**
	 * The machine type's brands in letter order.
	 */
	public synchronized List<Brand> getSelectionBrands(MachineType machineType)
	{
		// Sorted by pinyin, so brands need their letters filled first by fillBrandPinyin or
		// updatePinYin; SQLite sorts NULL pinyin first. en_name breaks ties.
		return brands("select * from tb_brand where machine_type=? order by pinyin, en_name", args(machineType.value()));
	}

	public synchronized Brand getDefaultBrand(MachineType machineType)
	{
		// The brand flagged default first, otherwise the first by pinyin; null when the type has
		// no brands.
		return first(brands("select * from tb_brand where machine_type=? order by is_default desc, pinyin", args(machineType.value())));
	}

	public synchronized Brand getBrand(String brandNumber)
	{
		// brand_number is not unique in tb_brand, so when a number appears under several machine
		// types, whichever row the query returns first is given.
		return first(brands("select * from tb_brand where brand_number=?", String.valueOf(brandNumber)));
	}

	/**
	 * Gives brands without a letter one: the pinyin of a Chinese name, else the English name, in
	 * capitals.
	 */
	public synchronized void fillBrandPinyin()
	{
		// Only rows whose pinyin is NULL or ''.
		writePinyin("select rowid, name, en_name from tb_brand where ifnull(pinyin,'')=''");
	}

	/**
	 * Works out every brand's letter again from its names.
	 */
	public synchronized void updatePinYin()
	{
		// Every row, including those that already have a letter.
		writePinyin("select rowid, name, en_name from tb_brand");
	}

	/**
	 * Reads columns by position, so the sql must select rowid, name and en_name in that order.
	 */
	private void writePinyin(String sql)
	{
		Cursor c = db().rawQuery(sql, null);
		while (c.moveToNext())
		{
			String name = c.getString(1);
			// The English name is the fallback when the name does not begin with a character
			// pinyin4j can read.
			String pinyin = c.getString(2) == null ? "" : c.getString(2);
			// Only the first character decides. When pinyin4j has readings for it, the whole name
			// is converted character by character, and characters without readings, such as Latin
			// letters, are kept as they are.
			if (!empty(name) && PinyinHelper.toHanyuPinyinStringArray(name.charAt(0)) != null)
			{
				StringBuilder sb = new StringBuilder();
				for (char ch : name.toCharArray())
				{
					String[] readings = PinyinHelper.toHanyuPinyinStringArray(ch);
					// The first reading is used and its tone digit removed, so "zhong1" becomes
					// "zhong".
					sb.append(readings == null || readings.length == 0 ? String.valueOf(ch) : readings[0].replaceAll("[0-9]", ""));
				}
				pinyin = sb.toString();
			}
			// Stored in capitals, so an English name "abc" gives "ABC". When both names are empty
			// the value is ''. Rows are addressed by rowid because tb_brand has no primary key.
			db().execSQL("update tb_brand set pinyin=? where rowid=?", args(pinyin.toUpperCase(), c.getLong(0)));
		}
		c.close();
	}

	// ---------------------------------------------------------------- models and key types

	public synchronized RemoteModel getFreeModel(boolean resolutionFour)
	{
		// The first free model whose resolution_four equals the flag asked for; null when there is
		// none.
		return first(models("select * from tb_model where is_free=1 and resolution_four=?", args(resolutionFour ? 1 : 0)));
	}

	public synchronized List<RemoteModel> getRemoteModels(MachineType machineType)
	{
		// The default model first, then seed order.
		return models("select * from tb_model where machine_type=? order by is_default desc, rowid", args(machineType.value()));
	}

	public synchronized RemoteModel getRemoteModelById(String modelId)
	{
		return first(models("select * from tb_model where id=?", String.valueOf(modelId)));
	}

	/**
	 * The machine type's default model; DIY and library remotes share it.
	 */
	public synchronized RemoteModel getDefaultModel(MachineType machineType, boolean forDiy)
	{
		// The first of getRemoteModels, so the model flagged is_default or else the first stored;
		// null when the type has no models.
		return first(getRemoteModels(machineType));
	}

	/**
	 * The model's template positions for the screen's ratio grade, or its base layout (stored
	 * under an empty grade) when the grade has none of its own; keyed by key type value as text,
	 * memorykey followed by its slot letter.
	 */
	public synchronized Map<String, List<KeyPosition>> getModelPositions(String modelId, String ratioGrade)
	{
		// A null grade counts as the base grade ''.
		String grade = ratioGrade == null ? "" : ratioGrade;
		// When the model has no rows for this grade, the base layout is used: grade "x" with no
		// rows falls back to ''. If the base has none either, the map is empty.
		if (count("select count(*) from tb_model_position where model_id=? and resolution=?", String.valueOf(modelId), grade) == 0)
			grade = "";
		Map<String, List<KeyPosition>> result = new HashMap<String, List<KeyPosition>>();
		// rowid keeps the seed's order inside each key type.
		Cursor c = db().rawQuery("select * from tb_model_position where model_id=? and resolution=? order by rowid", args(modelId, grade));
		while (c.moveToNext())
		{
			// key_id and remarks come back null, since tb_model_position has neither column.
			KeyPosition pos = readPosition(c);
			// The map key is the stored key_type text, not a KeyType.
			String key = str(c, "key_type");
			List<KeyPosition> list = result.get(key);
			if (list == null)
			{
				list = new ArrayList<KeyPosition>();
				result.put(key, list);
			}
			list.add(pos);
		}
		c.close();
		return result;
	}

	public synchronized Map<MachineType, List<KeyType>> getMachineKeyTypes()
	{
		Map<MachineType, List<KeyType>> result = new HashMap<MachineType, List<KeyType>>();
		// Machine types with no key types are left out of the map.
		for (MachineType type : MachineType.values())
		{
			List<KeyType> types = getMachineKeyTypes(type);
			if (!types.isEmpty())
				result.put(type, types);
		}
		return result;
	}

	public synchronized List<KeyType> getMachineKeyTypes(MachineType machineType)
	{
		// In display order; stored values with no KeyType are skipped.
		return keyTypes("select key_type from tb_machine_key_type where machine_type=? order by display_order", args(machineType.value()));
	}

	/**
	 * Every key type some machine type has.
	 */
	public synchronized List<KeyType> getKeyTypes()
	{
		// distinct across all machine types, ordered by value.
		return keyTypes("select distinct key_type from tb_machine_key_type order by key_type");
	}

	public synchronized List<KeyType> loadDefaultTestKeyTypes(MachineType machineType)
	{
		// Only the key types flagged test_key, in display order.
		return keyTypes("select key_type from tb_machine_key_type where machine_type=? and test_key=1 order by display_order", args(machineType.value()));
	}

	/**
	 * The remote's keys of its machine type's test key types, with their infrareds.
	 */
	public synchronized List<RemoteKey> loadTestKeys(String remoteId)
	{
		// The remote's machine type is found through its machine row; the remote id is passed
		// twice, once for each ?. A remote without a machine row gets no keys, since comparing
		// with NULL never matches.
		List<RemoteKey> result = keys("select * from tb_key where controller_id=? and keyType in (select key_type from tb_machine_key_type where test_key=1 and machine_type=(select m.machineType from tb_controller c join tb_machine m on c.machine_id=m.id where c.id=?)) order by rowid", remoteId, remoteId);
		// Infrareds are loaded for all of the remote's keys, and only the test keys take theirs.
		// Positions are not loaded.
		Map<String, List<Infrared>> infrareds = infraredMap("select * from tb_infrared where key_id in (select id from tb_key where controller_id=?) order by key_id,priority", remoteId);
		for (RemoteKey key : result)
		{
			key.setInfrareds(infrareds.get(key.getId()));
		}
		return result;
	}

	public synchronized List<KeyType> getExactMatchableKeyTypes(int machineType)
	{
		// Takes the machine type as a raw integer, unlike the other key type reads.
		return keyTypes("select key_type from tb_machine_key_type where machine_type=? and exact_match=1 order by display_order", args(machineType));
	}

	/**
	 * The next key type to test in an exact match, or -1. The candidates are the library remotes
	 * of the condition's machine type and brands that send every ok mark and none of the wrong
	 * marks; the answer is the first matchable key type, not yet confirmed nor failed, that some
	 * candidate sends with a mark.
	 */
	public synchronized int getNextExactMatchingKeyType(KeyMatchCondition match)
	{
		List<String> selectionArgs = new ArrayList<String>();
		// matchDiy is false, so DIY remotes never become candidates. The brand filter follows the
		// condition's match type as in getMatchedRemotes.
		String where = matchWhere(match.getMachineType(), match.getMatch_type(), match.getBrand_numbers(), false, selectionArgs);
		Map<String, Set<String>> marks = new HashMap<String, Set<String>>();
		// The replace adds the key and infrared joins before the single " where " in matchWhere's
		// clause and adds the mark test. Remotes without any marked infrared never become
		// candidates.
		Cursor c = db().rawQuery("select c.id, i.keyType, i.ir_mark" + where.replace(" where ", " join tb_key k on k.controller_id=c.id join tb_infrared i on i.key_id=k.id where i.ir_mark<>0 and "), selectionArgs.toArray(new String[0]));
		while (c.moveToNext())
		{
			Set<String> set = marks.get(c.getString(0));
			if (set == null)
			{
				set = new HashSet<String>();
				marks.put(c.getString(0), set);
			}
			// Each candidate's marks are kept as "keyType:mark" text, so key type 5 with mark 3
			// gives "5:3".
			set.add(c.getInt(1) + ":" + c.getInt(2));
		}
		c.close();
		// Removing through the iterator is what allows entries to be dropped while walking the
		// map.
		Iterator<Set<String>> candidates = marks.values().iterator();
		while (candidates.hasNext())
		{
			Set<String> set = candidates.next();
			boolean keep = true;
			if (match.getOkMarks() != null)
			{
				for (IrMark mark : match.getOkMarks())
				{
					// A candidate stays only if it has every ok mark and none of the wrong ones.
					keep &= set.contains(mark.getKey_type() + ":" + mark.getIr_mark());
				}
			}
			if (match.getWrongMarks() != null)
			{
				for (IrMark mark : match.getWrongMarks())
				{
					keep &= !set.contains(mark.getKey_type() + ":" + mark.getIr_mark());
				}
			}
			if (!keep)
				candidates.remove();
		}
		// Key types already answered are skipped: the failed ones and those with an ok mark.
		Set<Integer> settled = new HashSet<Integer>();
		if (match.getFailedKeys() != null)
			settled.addAll(match.getFailedKeys());
		if (match.getOkMarks() != null)
		{
			for (IrMark mark : match.getOkMarks())
			{
				settled.add(mark.getKey_type());
			}
		}
		// Walks the matchable types in display order and returns the first one that a remaining
		// candidate sends with a mark. With types 5 then 7, type 5 already confirmed and a
		// candidate holding "7:2", the answer is 7.
		for (KeyType type : getExactMatchableKeyTypes(match.getMachineType()))
		{
			if (settled.contains(type.value()))
				continue;
			for (Set<String> set : marks.values())
			{
				for (String mark : set)
				{
					// The colon in the prefix stops type 1 from matching "12:3".
					if (mark.startsWith(type.value() + ":"))
						return type.value();
				}
			}
		}
		// -1 when no candidate remains or none has a mark for an open key type.
		return -1;
	}

	// ---------------------------------------------------------------- users, checks, notice, settings

	public synchronized void saveUser(User user, boolean logined)
	{
		ContentValues values = new ContentValues();
		values.put("id", user.getId());
		values.put("nickName", user.getNickName());
		values.put("email", user.getEmail());
		values.put("logined", logined ? 1 : 0);
		// save_time gives the latest-first order used by getUser, getLastLoginUser and
		// getShadowUsers.
		values.put("save_time", System.nanoTime());
		// One row per user id; saving again replaces its login flag and time.
		db().insertWithOnConflict("tb_user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * The user saved last; the default author the library remotes are filed under is no user.
	 */
	public synchronized User getUser()
	{
		// Leaves out the default author's row, so if that is the only user, the result is null.
		return first(users("select * from tb_user where id<>? order by save_time desc", User.DEFAULT_USER_ID));
	}

	public synchronized User getLastLoginUser()
	{
		// Only users last saved with logined true.
		return first(users("select * from tb_user where logined=1 and id<>? order by save_time desc", User.DEFAULT_USER_ID));
	}

	/**
	 * Users known here without a login of theirs, newest first.
	 */
	public synchronized List<User> getShadowUsers(int limit)
	{
		// Unlike getUser, the default author id is not left out here.
		return users("select * from tb_user where logined=0 order by save_time desc limit ?", args(limit));
	}

	public synchronized int getDevCheckedTimes(String devRefId)
	{
		// The number of results stored for this device reference.
		return count("select count(*) from tb_check_result where dev_ref_id=?", String.valueOf(devRefId));
	}

	public synchronized void saveOrUpdateCheckRs(CheckResult result)
	{
		// A result without an id gets a new UUID, written back into the object, so its next save
		// replaces the same row.
		if (empty(result.getId()))
			result.setId(RemoteUtils.getUUID());
		ContentValues values = new ContentValues();
		values.put("id", result.getId());
		values.put("dev_ref_id", result.getDev_ref_id());
		values.put("result", result.getResult());
		// Replacing a stored id puts uploaded back to its default 0.
		db().insertWithOnConflict("tb_check_result", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Marks the check result as reported to the server.
	 */
	public synchronized void updateLocalCheck(String id)
	{
		db().execSQL("update tb_check_result set uploaded=1 where id=?", args(id));
	}

	/**
	 * True when a check found a full-price device (result 1).
	 */
	public synchronized boolean hasFullPriceDev()
	{
		return count("select count(*) from tb_check_result where result=1") > 0;
	}

	public synchronized SysNotice getLocalNotice()
	{
		// Only the first row is read; saveSysNotice keeps at most one.
		Cursor c = db().rawQuery("select * from tb_notice", null);
		SysNotice notice = null;
		if (c.moveToFirst())
		{
			notice = new SysNotice();
			notice.setId(str(c, "id"));
			notice.setTitle(str(c, "title"));
			notice.setContent(str(c, "content"));
		}
		c.close();
		return notice;
	}

	/**
	 * The one notice kept replaces the earlier one.
	 */
	public synchronized void saveSysNotice(SysNotice notice)
	{
		// Deletes first, so at most one notice row exists whatever its id.
		db().delete("tb_notice", null, null);
		ContentValues values = new ContentValues();
		values.put("id", notice.getId());
		values.put("title", notice.getTitle());
		values.put("content", notice.getContent());
		db().insert("tb_notice", null, values);
	}

	/**
	 * The volume the user set for the device, 0 when never set.
	 */
	public synchronized int getLocalZazaVolumeSetting()
	{
		String value = firstString("select value from tb_setting where name='zaza_volume'");
		// 0 when no row exists; the stored text is parsed as an int.
		return value == null ? 0 : Integer.parseInt(value);
	}

	public synchronized void saveUserVolumeSetting(int value)
	{
		ContentValues values = new ContentValues();
		values.put("name", "zaza_volume");
		values.put("value", String.valueOf(value));
		// The name is the primary key, so each setting keeps a single value.
		db().insertWithOnConflict("tb_setting", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
