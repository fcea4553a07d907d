/*
 * Exercises DataBaseManager against its local database under Robolectric: saving and reloading
 * downloaded and self-made remotes, scenes and their remotes, key layouts, matching and search in
 * the built-in library, and user, notice and device-check records. setUp gives each test fresh
 * DataBaseManager, AppSettings and RemoteStateHolder singletons. The remote() and key() helpers
 * build and probe remotes whose key ids, infrared data and rows follow from the key types, so the
 * asserted values can be traced from the arguments. Tests also rely on library remotes the
 * database already holds.
 */
package com.elnotra.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elnotra.entity.CheckResult;
import com.elnotra.util.AppSettings;
import com.elnotra.util.RemoteStateHolder;
import com.ixtetro.icontrol.entity.IrMark;
import com.ixtetro.icontrol.entity.KeyMatchCondition;
import com.ixtetro.icontrol.entity.SysNotice;
import com.ixtetro.icontrol.entity.User;
import com.ixtetro.icontrol.entity.remote.Brand;
import com.ixtetro.icontrol.entity.remote.Infrared;
import com.ixtetro.icontrol.entity.remote.KeyType;
import com.ixtetro.icontrol.entity.remote.MachineType;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteKey;
import com.ixtetro.icontrol.entity.remote.RemoteSourceType;
import com.ixtetro.icontrol.entity.remote.Scene;
import com.ixtetro.icontrol.model.remote.KeyPosition;
import com.ixtetro.icontrol.model.remote.Machine;
import com.ixtetro.icontrol.model.remote.MatchParams;
import com.ixtetro.icontrol.model.remote.RemoteSearchCondition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataBaseManagerTest
{
	/**
	 * Ids of TV remotes already in the database: tests load them with loadRemote without saving
	 * them first.
	 */
	private static final String HAIER_TV = "f0000000000000000000000000000001";
	private static final String SONY_TV = "f0000000000000000000000000000003";
	/**
	 * Model id that remote() puts on every remote it builds; the first test expects it back as the
	 * stored model even after the remote's model_id is changed.
	 */
	private static final String TV_TEMPLATE = "3ec3b70802724cfe9e07a6ded347f9b7";

	private DataBaseManager dbm;

	@Before
	public void setUp() throws Exception
	{
		// The singletons outlive one test's application; each test starts from its own.
		for (Class<?> c : new Class<?>[] {DataBaseManager.class, AppSettings.class, RemoteStateHolder.class})
		{
			// The RemoteStateHolder singleton sits in a field with another name; getDeclaredField
			// throws when a field is renamed, which fails setUp before any test runs.
			java.lang.reflect.Field f = c.getDeclaredField(c == RemoteStateHolder.class ? "remoteStateManager" : "instance");
			f.setAccessible(true);
			// Static fields take a null receiver; clearing them lets getDataBaseManager below
			// build a new manager for this test.
			f.set(null, null);
		}
		dbm = DataBaseManager.getDataBaseManager();
	}

	private static User user(String id, String nick)
	{
		User user = new User();
		user.setId(id);
		user.setNickName(nick);
		user.setEmail(nick + "@example.org");
		return user;
	}

	/**
	 * Builds a remote with one key per given type, in argument order; for id r1 and types power,
	 * mute, the keys get ids r1 plus each type's value, one infrared each carrying that value as
	 * ir mark and "NEC:" plus the value as data, and rows 0 and 1.
	 */
	private static Remote remote(String id, MachineType type, String serial, String authorId, int source, KeyType... types)
	{
		Machine machine = new Machine();
		machine.setId("m" + id);
		machine.setMachineType(type);
		machine.setSerialnumber(serial);
		Brand brand = new Brand();
		// Every remote built here gets the same brand, whatever its machine type.
		brand.setBrand_number("b0000000000000000000000000000003");
		brand.setName("索尼");
		brand.setEnName("Sony");
		machine.setBrand(brand);
		Remote remote = new Remote();
		remote.setId(id);
		remote.setName(serial);
		remote.setMachine(machine);
		remote.setMachine_id(machine.getId());
		remote.setModel_id(TV_TEMPLATE);
		remote.setAuthor_id(authorId);
		remote.setCtr_source_type(source);
		List<RemoteKey> keys = new ArrayList<RemoteKey>();
		for (KeyType keyType : types)
		{
			RemoteKey key = new RemoteKey();
			key.setId(id + keyType.value());
			key.setController_id(id);
			key.setKeyType(keyType);
			Infrared ir = new Infrared();
			ir.setKey_id(key.getId());
			ir.setKeyType(keyType);
			ir.setIr_mark(keyType.value());
			ir.setData("NEC:" + keyType.value());
			key.setInfrareds(new ArrayList<Infrared>(Arrays.asList(ir)));
			KeyPosition pos = new KeyPosition();
			pos.setKey_id(key.getId());
			// Read before the add, so the row is the key's index among the given types.
			pos.setRow(keys.size());
			pos.setSize(4);
			key.setPositions(new ArrayList<KeyPosition>(Arrays.asList(pos)));
			keys.add(key);
		}
		remote.setKeys(keys);
		return remote;
	}

	/**
	 * Returns the first key of the type or null; a missing key then fails the caller with a
	 * NullPointerException rather than an assertion.
	 */
	private static RemoteKey key(Remote remote, KeyType type)
	{
		for (RemoteKey key : remote.getKeys())
		{
			if (key.getKeyType() == type)
				return key;
		}
		return null;
	}

	@Test
	public void downloadedRemoteIsReadBackWhole()
	{
		Remote r = remote("r1", MachineType.tv, "KD-55", "u1", RemoteSourceType.download.value(), KeyType.power, KeyType.mute);
		r.setModel_id("c952ac6440734334b3c9338cf45119f9");
		r.setAuthor(user("u1", "Ann"));
		dbm.saveOrUpdateDownLoadedRemote(r);
		// Saving the same remote twice must update it in place: two keys, not four, are read back.
		dbm.saveOrUpdateDownLoadedRemote(r);

		Remote back = dbm.loadRemote("r1");
		// Though model_id was changed above, the stored model read back is the template id.
		assertEquals(TV_TEMPLATE, back.getModel().getId());
		assertEquals("KD-55", back.getMachine().getSerialnumber());
		assertEquals("Sony", back.getMachine().getBrand().getEnName());
		assertEquals("Ann", back.getAuthor().getNickName());
		assertEquals(2, back.getKeys().size());
		// Mute is the second type given, so its row is 1, and its data is "NEC:" plus its type
		// value, expected as 804.
		assertEquals("NEC:804", key(back, KeyType.mute).getInfrareds().get(0).getData());
		assertEquals(1, key(back, KeyType.mute).getPositions().get(0).getRow());
	}

	@Test
	public void downloadKeepsTheDefaultAuthorAndALocalModelNumber()
	{
		// Saves over an id the library already holds, with the default author and a different
		// serial number.
		Remote r = remote(HAIER_TV, MachineType.tv, "tjp123", User.DEFAULT_USER_ID, RemoteSourceType._default.value(), KeyType.power);
		r.setAuthor(user(User.DEFAULT_USER_ID, "Spoof"));
		dbm.saveOrUpdateDownLoadedRemote(r);

		Remote back = dbm.loadRemote(HAIER_TV);
		// The library's serial number and author survive the download, while the keys are the one
		// key sent.
		assertEquals("HTR-A18", back.getMachine().getSerialnumber());
		assertEquals(1, back.getKeys().size());
		assertEquals("Library", back.getAuthor().getNickName());

		// Under a new id the default author still reads back as the library's user, not the
		// nickname set on the remote.
		r.setId("r2");
		dbm.saveOrUpdateDownLoadedRemote(r);
		assertEquals("Library", dbm.loadRemote("r2").getAuthor().getNickName());
	}

	@Test
	public void scenesHoldTheirRemotes()
	{
		Scene scene = new Scene();
		scene.setName("Living room");
		// Style is set on the loaded copy before adding, so the scene must keep values the remote
		// carries at add time.
		Remote haier = dbm.loadRemote(HAIER_TV);
		haier.setStyle(1);
		dbm.addRemoteToScene(scene, haier);
		dbm.addRemoteToScene(scene, dbm.loadRemote(SONY_TV));
		dbm.renameScene(scene, "Den");

		List<Scene> scenes = dbm.getAllScenes();
		assertEquals("Den", scenes.get(0).getName());
		assertEquals(2, scenes.get(0).getRemotes().size());
		// Remotes come back in the order they were added.
		Remote first = scenes.get(0).getRemotes().get(0);
		assertEquals(1, first.getStyle());
		assertEquals("NEC:0101:01", key(first, KeyType.power).getInfrareds().get(0).getData());
		// the TV's standard keys it lacks are there as blank keys, Custom last
		assertEquals(KeyType.Custom, first.getKeys().get(first.getKeys().size() - 1).getKeyType());

		// Deleting the first remote leaves the second at index 0; deleting the scene then leaves
		// no scene.
		dbm.deleteUsingRemote(scene, first);
		assertEquals(SONY_TV, dbm.getAllScenes().get(0).getRemotes().get(0).getId());
		dbm.deleteScene(scene);
		assertEquals(0, dbm.getScenesCount());

		// an air conditioner's wind keys that have codes but no protocol stay, by either load
		dbm.saveOrUpdateDownLoadedRemote(remote("a1", MachineType.air_conditioner, "KFR-35", User.DEFAULT_USER_ID, RemoteSourceType.download.value(),
				KeyType.power, KeyType.wind_vertical, KeyType.wind_horizontal));
		Scene bedroom = new Scene();
		bedroom.setName("Bedroom");
		dbm.addRemoteToScene(bedroom, dbm.loadRemote("a1"));
		assertNotNull(key(dbm.getAllScenes().get(0).getRemotes().get(0), KeyType.wind_vertical));
		// This path loads the scenes first and fills their remote data in a separate call.
		List<Scene> fast = dbm.loadScenes("none");
		dbm.fillSceneRemoteData(fast);
		assertNotNull(key(fast.get(0).getRemotes().get(0), KeyType.wind_horizontal));
	}

	@Test
	public void diyRemoteIsSavedRelaidAndReownedAtLogin()
	{
		dbm.saveUser(user("u9", "Bob"), false);
		Remote diy = remote("d1", MachineType.tv, "MY-1", "u9", RemoteSourceType.download.value(), KeyType.power);
		// saveDiy stores the remote as a local DIY one though it was built as downloaded; the id
		// is read only after saving.
		dbm.saveDiy(diy, false);
		String id = diy.getId();
		assertEquals(RemoteSourceType.local_diy.value(), dbm.loadRemote(id).getCtr_source_type());

		// The position is moved on the in-memory remote, and saving only the layout must persist
		// row 7.
		key(diy, KeyType.power).getPositions().get(0).setRow(7);
		dbm.saveRelayout(diy);
		Remote relaid = dbm.loadRemote(id);
		assertEquals(7, key(relaid, KeyType.power).getPositions().get(0).getRow());
		// No user is logged in within the fresh AppSettings, so the mender is the logged-out
		// marker.
		assertEquals(RemoteDatabase.LOGGED_OUT_MENDER, relaid.getMender_id());
		Scene scene = new Scene();
		dbm.addRemoteToScene(scene, relaid);

		AppSettings.getInstance().setUser(user("u2", "Cy"));
		AppSettings.getInstance().setAutoLogin(true);
		// After login the refresh replaces the logged-out remote: its old id no longer loads, and
		// the scene's remote has a new id, the new user as mender and the saved layout.
		dbm.refresh_remotes_after_login();

		assertNull(dbm.loadRemote(id));
		Remote owned = RemoteStateHolder.getRemoteStateManager().getScenes().get(0).getRemotes().get(0);
		assertNotEquals(id, owned.getId());
		assertEquals("u2", owned.getMender_id());
		assertEquals(7, key(dbm.loadRemote(owned.getId()), KeyType.power).getPositions().get(0).getRow());
	}

	@Test
	public void tvGetsTemplatePositionsAndMemoryKeys()
	{
		Remote tv = dbm.loadRemote(HAIER_TV);
		// Library remotes load without positions; fillDefaultPositions copies the model's template
		// onto the keys, column 3 for power.
		assertNull(key(tv, KeyType.power).getPositions());
		dbm.fillDefaultPositions(tv);
		assertEquals(3, key(tv, KeyType.power).getPositions().get(0).getClmn());
		// moving a key of one remote leaves the model's template to the next remote
		key(tv, KeyType.power).getPositions().get(0).setClmn(5);
		Remote other = dbm.loadRemote(HAIER_TV);
		dbm.fillDefaultPositions(other);
		assertEquals(3, key(other, KeyType.power).getPositions().get(0).getClmn());

		Remote room = dbm.loadRemote(HAIER_TV);
		// A room remote also gets positioned memory keys.
		dbm.fillRoomRemotePositions(room);
		assertNotNull(key(room, KeyType.memorykey_one).getPositions());
		assertNotNull(key(room, KeyType.memorykey_two).getPositions());
	}

	@Test
	public void localLibraryMatchesAndSearches()
	{
		MatchParams params = new MatchParams();
		params.setMachineType(MachineType.tv.value());
		params.setMatch_type(1);
		params.setBrand_numbers(Arrays.asList("b0000000000000000000000000000001"));
		// Two library TV remotes of the first brand match; loaded with true, the first carries six
		// keys.
		assertEquals(2, dbm.getMatchedRemoteCount(params));
		assertEquals(6, dbm.getMatchedRemotes(params, true).get(0).getKeys().size());
		params.setBrand_numbers(Arrays.asList("b0000000000000000000000000000002"));
		assertEquals(0, dbm.getMatchedRemotes(params, false).size());

		KeyMatchCondition match = new KeyMatchCondition();
		match.setMachineType(MachineType.tv.value());
		// With no marks yet the first key to try is power; once power's mark 101 is confirmed,
		// mute comes next.
		assertEquals(KeyType.power.value(), dbm.getNextExactMatchKeyType(match));
		IrMark ok = new IrMark();
		ok.setKey_type(KeyType.power.value());
		ok.setIr_mark(101);
		match.setOkMarks(new ArrayList<IrMark>(Arrays.asList(ok)));
		assertEquals(KeyType.mute.value(), dbm.getNextExactMatchKeyType(match));
		match.setFailedKeys(Arrays.asList(KeyType.mute.value(), KeyType.ch_up.value(), KeyType.vol_up.value()));
		// After mute, ch_up and vol_up have failed, no key is left and -1 comes back.
		assertEquals(-1, dbm.getNextExactMatchKeyType(match));

		RemoteSearchCondition search = new RemoteSearchCondition();
		search.setMachine_type(MachineType.tv.value());
		search.setKeyword("HTR");
		// The keyword is matched against serial numbers: two remotes contain it, and a keyword
		// none contains gives zero.
		assertEquals(2, dbm.getSearchRemotesCount(search));
		assertEquals("HTR-A18", dbm.getSearchRemotes(search).get(0).getMachine().getSerialnumber());
		search.setKeyword("YB0F2");
		assertEquals(0, dbm.getSearchRemotesCount(search));
	}

	@Test
	public void usersNoticeAndChecksAreKept()
	{
		dbm.saveUser(user("u1", "Ann"), true);
		dbm.saveUser(user("u3", "Dee"), false);
		// The user saved with true stays the last login user, while getUser gives the user saved
		// later with false.
		assertEquals("u3", dbm.getUser().getId());
		assertEquals("u1", dbm.getLastLoginUser().getId());
		assertEquals("Dee", dbm.getShadowUsers(5).get(0).getNickName());

		SysNotice notice = new SysNotice();
		notice.setId("n1");
		notice.setTitle("Maintenance");
		dbm.saveSysNotice(notice);
		assertEquals("Maintenance", dbm.getLocalSysNotice().getTitle());

		// No device is known until a check result is stored; one stored check counts once for its
		// device id.
		assertFalse(dbm.hasDev());
		CheckResult check = new CheckResult();
		check.setDev_ref_id("dev1");
		check.setResult(1);
		dbm.saveOrUpdateCheckRs(check);
		assertEquals(1, dbm.getDevCheckedTimes("dev1"));
		assertTrue(dbm.hasDev());
	}
}
