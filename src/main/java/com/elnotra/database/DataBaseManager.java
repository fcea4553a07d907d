/*
 * Gives the app one shared entry point to two local stores: remoteDatabase for scenes, remotes,
 * keys and users, and tvDatabase for channels, room configs, watch records and appointments. Most
 * public methods forward one call to a store and close that store before returning. On top of that
 * it joins bulk query results in memory, linking scenes, remotes, machines, authors, models, keys,
 * infrared codes and key positions by id. It also pads key lists with missing standard and memory
 * keys, computes default layouts, and gives DIY remotes new ids when a logged-in user edits one
 * authored by someone else. Two lazy caches, key types per machine type and template positions per
 * model, last as long as the singleton.
 */
package com.elnotra.database;

import android.content.Context;

import com.elnotra.entity.CheckResult;
import com.elnotra.tv.TvForeManager;
import com.elnotra.tv.appointment.TvAppointment;
import com.elnotra.util.IControlApplication;
import com.elnotra.util.AppSettings;
import com.elnotra.util.RemoteStateHolder;
import com.elnotra.util.RemoteUtils;
import com.elnotra.util.ScreenMetrics;
import com.elnotra.widget.WidgetManager;
import com.starone.icontrol.R;
import com.ixtetro.icontrol.entity.KeyMatchCondition;
import com.ixtetro.icontrol.entity.Language;
import com.ixtetro.icontrol.entity.Location2;
import com.ixtetro.icontrol.entity.SysNotice;
import com.ixtetro.icontrol.entity.User;
import com.ixtetro.icontrol.entity.remote.Brand;
import com.ixtetro.icontrol.entity.remote.Infrared;
import com.ixtetro.icontrol.model.remote.KeyPosition;
import com.ixtetro.icontrol.entity.remote.KeyType;
import com.ixtetro.icontrol.model.remote.Machine;
import com.ixtetro.icontrol.entity.remote.MachineType;
import com.ixtetro.icontrol.model.remote.MatchParams;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteKey;
import com.ixtetro.icontrol.entity.remote.RemoteModel;
import com.ixtetro.icontrol.model.remote.RemoteSearchCondition;
import com.ixtetro.icontrol.entity.remote.RemoteSourceType;
import com.ixtetro.icontrol.entity.remote.RemoteStyle;
import com.ixtetro.icontrol.entity.remote.Scene;
import com.ixtetro.icontrol.model.remote.SceneRemoteMapping;
import com.ixtetro.icontrol.log.Logger;
import com.ixtetro.icontrol.tv.entity.Channel;
import com.ixtetro.icontrol.tv.entity.ChannelNum;
import com.ixtetro.icontrol.tv.entity.City;
import com.ixtetro.icontrol.tv.entity.Province;
import com.ixtetro.icontrol.tv.entity.RoomConfig;
import com.ixtetro.icontrol.tv.entity.WatchRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Obtained only through getDataBaseManager, since the constructor is private, so every caller
 * shares the same caches and the same two store objects.
 */
public class DataBaseManager {

    /**
     * Template key positions per model id; each inner map is keyed by the key type value as text,
     * with remarks appended for memorykey. Filled lazily by fillDefaultPositions and never cleared
     * here, so the screen ratio grade is read only on the first load of each model.
     */
    private Map<String, Map<String, List<KeyPosition>>> modelPositionsCache;

    private Context context;

    private RemoteDatabase remoteDatabase;

    private TvDatabase tvDatabase;

    /**
     * Set to true in the constructor, so hasInit returns true whenever an instance exists.
     */
    private boolean initialized = false;

    private static DataBaseManager instance;

    private IControlApplication app;

    /**
     * Standard key types per machine type, loaded once by the first fillDisableAndFeatureKeys call
     * that passes its null checks, then reused for every later remote.
     */
    private Map<MachineType, List<KeyType>> machineKeyTypes;

    /**
     * Builds both store wrappers from the application context; reached only through
     * getDataBaseManager.
     */
    private DataBaseManager() {
        initialized = true;
        context = IControlApplication.getAppContext();
        remoteDatabase = new RemoteDatabase(context);
        tvDatabase = new TvDatabase(context);
        app = IControlApplication.getApplication();
    }

    /**
     * Synchronized on the class, so two threads making the first call cannot build two instances
     * with separate caches.
     */
    public synchronized static DataBaseManager getDataBaseManager() {
        if (null == instance) {
            instance = new DataBaseManager();
        }

        return instance;
    }

    public boolean hasInit() {
        return initialized;
    }

    /**
     * Loads every scene with fully populated remotes. Bulk queries fetch all remotes used in
     * scenes together with their infrareds, positions, machines, users, models, styles and keys,
     * and the loops below join them by id instead of querying per remote. remoteDatabase is closed
     * once, at the end.
     */
    public List<Scene> getAllScenes() {

        Date t1 = new Date();
        Logger.i("DataBaseManager", "开始加载场景,遥控器，信号等数据");
        List<Scene> scenes = remoteDatabase.getAllScenes();
        Map<String, Remote> allUsedControllers = remoteDatabase.getAllUsedRemotes();
        Date t2 = new Date();
        // Every timing log measures milliseconds since t1, so the numbers are cumulative totals,
        // not per-stage durations.
        Logger.e("DataBaseManager", "getAllScenes...........allUsedControllers.size=" + allUsedControllers.size() + ",用时：" + (t2.getTime() - t1.getTime()));
        Map<String, List<String>> all_scene_controllers = remoteDatabase.getAllSceneRemoteIds();
        // Infrared lists keyed by key id; the ORDER BY makes each key's list arrive sorted by
        // priority, key type, function type and remarks.
        Map<String, List<Infrared>> allUsedInfrareds = remoteDatabase.getKeyInfraredMaps("select * from tb_infrared where key_id in(select id from tb_key where controller_id in (select controller_id from tb_scene_controller)) order by key_id,priority,keyType,functionType asc,remarks");
        Date t3 = new Date();
        Logger.e("DataBaseManager", "getAllScenes...........allUsedInfrareds.size=" + allUsedInfrareds.size() + ",用时：" + (t3.getTime() - t1.getTime()));
        // Positions and machines are limited by subqueries to rows reachable from
        // tb_scene_controller, so remotes outside any scene are never loaded here.
        Map<String, List<KeyPosition>> allUsedPositions = remoteDatabase.getSpecifiedPositions("select * from tb_key_position where key_id in(select id from tb_key where controller_id in (select controller_id from tb_scene_controller))");
        Map<String, Machine> allMachines = remoteDatabase.getSpecifiedMachines("select * from tb_machine where id in (select machine_id from tb_controller where id in(select controller_id from tb_scene_controller))");
        Map<String, User> userItems = remoteDatabase.getAllUser();
        Date t4 = new Date();
        Logger.e("DataBaseManager", "getAllScenes...........allMachines.size=" + allMachines.size() + ",用时：" + (t4.getTime() - t1.getTime()));
        Map<String, RemoteModel> allCtrModels = remoteDatabase.getAllRemoteModels();
        Date t5 = new Date();
        Logger.e("DataBaseManager", "getAllScenes...........allCtrModels.size=" + allCtrModels.size() + ",用时：" + (t5.getTime() - t1.getTime()));
        Map<String, RemoteStyle> allStyles = remoteDatabase.getStyles();
        Date t6 = new Date();
        Logger.e("DataBaseManager", "getAllScenes...........allStyles.size=" + allStyles.size() + ",用时：" + (t6.getTime() - t1.getTime()));
        Map<String, List<RemoteKey>> allCtrKeys = remoteDatabase.getAllUsedRemoteKeys();
        Date t7 = new Date();
        Logger.e("DataBaseManager", "getAllScenes...........allCtrKeys.size=" + allCtrKeys.size() + ",用时：" + (t7.getTime() - t1.getTime()));

        // First join pass: attaches model, machine, author, keys and per-key data to every remote
        // used in any scene.
        Iterator iter_controller = allUsedControllers.entrySet().iterator();
        while (iter_controller.hasNext()) {
            Map.Entry entry = (Map.Entry) iter_controller.next();
            Remote ctr = (Remote) entry.getValue();
            Logger.i("DataBaseManager", "ctr.name=" + ctr.getName() + ",ctr.mahine_id=" + ctr.getMachine_id() + ",ctr.model_id=" + ctr.getModel_id());
            ctr.setModel(allCtrModels.get(ctr.getModel_id()));
            ctr.setMachine(allMachines.get(ctr.getMachine_id()));

            // A null or empty author id is rewritten to User.DEFAULT_USER_ID before the lookup, so
            // such remotes resolve to the user row stored under that id, or to null if there is
            // none.
            if (ctr.getAuthor_id() == null || ctr.getAuthor_id().equals("")) {
                ctr.setAuthor_id(User.DEFAULT_USER_ID);
            }
            ctr.setAuthor(userItems.get(ctr.getAuthor_id()));

            List<RemoteKey> keys = allCtrKeys.get(ctr.getId());
            if (null != keys) {
                ctr.setKeys(keys);
                Date t8 = new Date();
                Logger.e("DataBaseManager", "getAllScenes......ctr.keys.size=" + keys.size() + "....匹配遥控器信息.用时：" + (t8.getTime() - t1.getTime()));
                // Holds only this remote's keys. A key with no infrared rows maps to null rather
                // than to an empty list.
                Map<String, List<Infrared>> temp_infrareds = new HashMap<String, List<Infrared>>();
                for (RemoteKey key : keys) {
                    temp_infrareds.put(key.getId(), allUsedInfrareds.get(key.getId()));
                }
                Date t9 = new Date();
                Logger.e("DataBaseManager", "getAllScenes..........匹配按键信号.用时：" + (t9.getTime() - t1.getTime()));
                // Walks from the end, but no key is removed here, so the order does not change the
                // result.
                for (int i = keys.size() - 1; i >= 0; i--) {
                    RemoteKey key = keys.get(i);

                    key.setPositions(allUsedPositions.get(key.getId()));

                    key.setInfrareds(temp_infrareds.get(key.getId()));
                }
                // Runs once infrareds are attached, since it judges the wind keys by them.
                fillDisableAndFeatureKeys(ctr);

            }

        }
        Date t10 = new Date();
        Logger.e("DataBaseManager", "getAllScenes..........匹配遥控器信息.用时：" + (t10.getTime() - t1.getTime()));

        // Second pass: each scene gets the remotes listed for it by getAllSceneRemoteIds, in that
        // order. Ids with no loaded remote are skipped, and scenes with no entry keep their
        // current remotes.
        for (Scene scene : scenes) {
            List<String> ctr_ids = all_scene_controllers.get(scene.getId());
            if (null != ctr_ids) {
                List<Remote> current_controllers = new ArrayList<Remote>();
                for (String ctr_id : ctr_ids) {
                    Remote current_remote = allUsedControllers.get(ctr_id);
                    if (null != current_remote) {
                        // Styles are keyed by scene id concatenated with controller id; scene "s1"
                        // and controller "c9" give "s1c9". Each scene that lists the remote gets a
                        // copy of its own to carry that scene's style; the copies share one key list.
                        current_remote = current_remote.clone();
                        current_remote.setKeys(allUsedControllers.get(ctr_id).getKeys());
                        int style = allStyles.get(scene.getId() + ctr_id).value();
                        current_remote.setStyle(style);

                        current_controllers.add(current_remote);

                    }

                }
                scene.setRemotes(current_controllers);

            }

        }
        Date t11 = new Date();
        Logger.e("DataBaseManager", "getAllScenes..........匹配场景与遥控器用时：" + (t11.getTime() - t1.getTime()));
        remoteDatabase.close();
        Logger.i("DataBaseManager", "场景，遥控器等数据加载完成....用时：" + (new Date().getTime() - t1.getTime()));
        return scenes;
    }

    /**
     * Appends a blank key for every standard key type of the remote's machine type that the remote
     * lacks, and for air conditioners keeps only one wind-direction style. Only logs when the
     * remote, its keys or its machine is null, or when no standard types are stored for that
     * machine type. Works in place on remote.getKeys(), so that list must be modifiable.
     */
    public void fillDisableAndFeatureKeys(Remote remote) {
        Logger.d("DataBaseManager", "fillDisableAndFeatureKeys................................remote = " + remote);
        if (remote != null && remote.getKeys() != null && remote.getMachine() != null) {
            // The key type map is loaded on first use and the store is closed right away; later
            // calls never touch the database.
            if (machineKeyTypes == null) {
                machineKeyTypes = remoteDatabase.getMachineKeyTypes();
                remoteDatabase.close();
            }
            // Key types already on the remote. One existing key of a type is enough to stop that
            // type from being added.
            List<KeyType> tmpKeyTypes = new ArrayList<KeyType>();
            for (RemoteKey key : remote.getKeys()) {
                if (null != key && null != key.getKeyType())
                    tmpKeyTypes.add(key.getKeyType());
            }

            List<KeyType> keyTypes = machineKeyTypes.get(remote.getMachine().getMachineType());
            Logger.d("DataBaseManager", "fillDisableAndFeatureKeys...............标准按键数量................keyTypes.size = " + (keyTypes == null ? "null" : keyTypes.size()));
            if (keyTypes == null || keyTypes.size() == 0) {
                Logger.e("DataBaseManager", "fillDisableAndFeatureKeys............................keyTypes == null || keyTypes.size() == 0.");
                return;
            }
            // Example: standard types A, B and Custom, with the remote holding only A. A blank B
            // is appended now, and the blank Custom key is held back and appended after the
            // air-conditioner pass, so Custom always ends up last.
            RemoteKey customKey = null;
            for (KeyType keyType : keyTypes) {
                if (!tmpKeyTypes.contains(keyType)) {
                    RemoteKey tmpKey2 = createKey(remote.getId(), keyType);
                    if (null != tmpKey2) {
                        if (tmpKey2.getKeyType() == KeyType.Custom) {
                            Logger.w("DataBaseManager", "fillDisableAndFeatureKeys....................此键是Custom键，留到最后添加");
                            customKey = tmpKey2;
                        } else {
                            remote.getKeys().add(tmpKey2);
                        }
                    }
                }
            }
            // Air-conditioner pass: scans the keys in list order and acts on whichever effective
            // wind_vertical or air_wind_direct key comes first, then stops.
            if (remote.getMachine().getMachineType() == MachineType.air_conditioner) {
                boolean hasWindHorizontal = false;
                for (RemoteKey key : remote.getKeys()) {
                    Logger.d("DataBaseManager", "fillDisableAndFeatureKeys................key -> " + key);
                    // An effective wind_vertical key removes the air_wind_direct key nearest the
                    // end of the list. The flag is set, so wind_horizontal keys stay.
                    if (key.getKeyType() == KeyType.wind_vertical && isKeyEffective(key)) {
                        Logger.i("DataBaseManager", "fillDisableAndFeatureKeys....1.....#############.......“水平风向”或“水平风向”有效，则移除“风向”按钮");
                        for (int i = remote.getKeys().size() - 1; i >= 0; i--) {
                            RemoteKey tmpKey = remote.getKeys().get(i);
                            if (tmpKey.getKeyType() == KeyType.air_wind_direct) {
                                Logger.w("DataBaseManager", "fillDisableAndFeatureKeys................移除按钮 tmpKey -> " + tmpKey);
                                remote.getKeys().remove(tmpKey);
                                break;
                            }
                        }
                        hasWindHorizontal = true;
                        break;
                    } else if (key.getKeyType() == KeyType.air_wind_direct && isKeyEffective(key)) {
                        Logger.i("DataBaseManager", "fillDisableAndFeatureKeys....2.....##############.......“风向”有效，则移除“水平风向”和“水平风向”");
                        hasWindHorizontal = true;
                        for (int i = remote.getKeys().size() - 1; i >= 0; i--) {
                            RemoteKey tmpKey = remote.getKeys().get(i);
                            if (tmpKey.getKeyType() == KeyType.wind_vertical) {
                                Logger.w("DataBaseManager", "fillDisableAndFeatureKeys................移除按钮 tmpKey -> " + tmpKey);
                                remote.getKeys().remove(tmpKey);
                                break;
                            }
                        }
                        break;
                    }
                }
                // When neither key type is effective, every wind_horizontal and wind_vertical key
                // is removed, including the blanks added above.
                if (!hasWindHorizontal) {
                    for (int i = remote.getKeys().size() - 1; i >= 0; i--) {
                        RemoteKey tmpKey = remote.getKeys().get(i);
                        if (tmpKey.getKeyType() == KeyType.wind_horizontal || tmpKey.getKeyType() == KeyType.wind_vertical) {
                            remote.getKeys().remove(tmpKey);
                        }
                    }
                }
            }
            // The Custom key is appended only after the wind pass, so it is never removed by it
            // and sits at the end of the list.
            if (null != customKey && null != remote && null != remote.getKeys()) {
                remote.getKeys().add(customKey);
            }
            for (RemoteKey key: remote.getKeys()) {
                Logger.d("DataBaseManager", "fillDisableAndFeatureKeys.............key -> "+ key + ",keyType = " + key.getKeyType() + ",positions.size = " + (key.getPositions() == null ? "null" : key.getPositions().size()));
            }
            Logger.w("DataBaseManager", "fillDisableAndFeatureKeys..................填充后的按键数量 -> " + remote.getKeys().size());
        } else {
            Logger.e("DataBaseManager", "fillDisableAndFeatureKeys..................remote==null||remote.getKeys()==null||remote.getMachine()==null");
        }
    }

    /**
     * Returns a bare key holding a new id from RemoteUtils.getUUID, the controller id and the
     * type, with no name, infrareds or positions. Returns null if either argument is null.
     */
    private RemoteKey createKey(String ctrId, KeyType keyType) {
        RemoteKey key = null;
        if (null != ctrId && null != keyType) {
            key = new RemoteKey();
            key.setId(RemoteUtils.getUUID());
            key.setController_id(ctrId);
            key.setKeyType(keyType);
        }

        return key;
    }

    /**
     * A key counts as effective when its protocol number is above zero or it has at least one
     * infrared. A null key is never effective.
     */
    private boolean isKeyEffective(RemoteKey key) {
        boolean result = false;
        if (null != key) {
            if (key.getProtocol() > 0) {
                result = true;
            } else if (null != key.getInfrareds() && !key.getInfrareds().isEmpty()) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 获取所有预设遥控器
     */
    public List<Remote> getAllDefaultCtrs() {
        List<Remote> result = remoteDatabase.getAllDefaultRemotes();
        remoteDatabase.close();
        return result;
    }

    public List<Remote> getSearchRemotes(String searchKey) {
        List<Remote> result = remoteDatabase.getSearchRemotes(searchKey);
        remoteDatabase.close();
        return result;
    }

    public Remote loadRemote(String remote_id) {
        Remote result = remoteDatabase.getRemote(remote_id);
        remoteDatabase.close();
        return result;
    }

    public Remote getPreDeleteRemote(String ctr_id) {
        Remote result = remoteDatabase.getPreDeleteRemote(ctr_id);
        remoteDatabase.close();
        return result;
    }

    /**
     * A scene without an id is inserted first, and the generated id is written back onto scene
     * before it is linked. The remote is then recorded as a trial remote in AppSettings. A null
     * remote still reaches remoteDatabase.addRemoteToScene and only skips the trial record.
     */
    public void addRemoteToScene(Scene scene, Remote remote) {
        Logger.d("DataBaseManager", "addRemoteToScene.........##############.....添加遥控器到指定场景");
        if (null == scene.getId()) {

            String scene_id = remoteDatabase.addScene(scene);
            scene.setId(scene_id);
            remoteDatabase.addRemoteToScene(scene, remote);
        } else {
            remoteDatabase.addRemoteToScene(scene, remote);
        }
        if (null != remote) {
            AppSettings.getInstance().addRemoteTrialRec(remote.getId());
        }
        remoteDatabase.close();
    }

    // 将所有按键坐标的尺寸统一为第一个常规按键的尺寸
    public void repairKeyPositions(Remote remote, boolean save) {

        // Null remote or keys: nothing changes and nothing is saved.
        if (remote == null || remote.getKeys() == null)
            return;
        // Size taken from the first position of the first key, in list order, that has positions
        // and a type outside the navigation and memory set below; it is then written to every
        // position of every key. Example: [menu_ok at size 2, then an ordinary key at 3, then
        // another at 5] all end at 3. With no qualifying key the size is 4.
        int default_size = 4;
        for (RemoteKey key : remote.getKeys()) {
            if (null != key && null != key.getPositions() && key.getPositions().size() > 0) {
                if (key.getKeyType() != null && key.getKeyType() != KeyType.shutter_one && key.getKeyType() != KeyType.memorykey &&
                        key.getKeyType() != KeyType.Favorites && key.getKeyType() != KeyType.menu_left && key.getKeyType() !=
                        KeyType.menu_right &&
                        key.getKeyType() != KeyType.menu_down && key.getKeyType() != KeyType.menu_up && key.getKeyType() !=
                        KeyType.menu_ok) {
                    default_size = key.getPositions().get(0).getSize();
                    break;
                }
            }
        }
        // 修复尺寸
        for (RemoteKey key : remote.getKeys()) {
            if (null != key && null != key.getPositions() && key.getPositions().size() > 0) {
                for (KeyPosition pos : key.getPositions()) {
                    if (null != pos) {
                        pos.setSize(default_size);

                    }

                }

            }

        }

        // Only with save true are the new sizes written through repairGroupPositions. Otherwise
        // the in-memory positions change and the store is untouched.
        if (save) {
            remoteDatabase.repairGroupPositions(remote);
            remoteDatabase.close();
        }
    }

    /**
     * Resizes and saves only downloaded remotes whose author id is non-empty and differs from the
     * literal in the condition. Remotes of any other source type are left as they are. remote must
     * be non-null.
     */
    public void repairKeyPositions(Remote remote) {
        Logger.d("DataBaseManager", "repairGroupPositions...............ctr.name = " + remote.getName());

        if (remote.getCtr_source_type() == RemoteSourceType.download.value() && remote.getAuthor_id() != null && !remote.getAuthor_id().equals("")
                && !remote.getAuthor_id().equals("0000000000000000000000000000000")) {
            repairKeyPositions(remote, true);
        } else {
            Logger.i("DataBaseManager", "repairGroupPositions..............不用修复遥控器坐标...ctr.name = " + remote.getName());
        }

    }

    public Remote getRemote(Scene scene, String controller_id) {
        Remote result = remoteDatabase.getRemote(scene, controller_id);
        remoteDatabase.close();
        return result;
    }

    public RemoteModel getFreeModel(boolean resolution_four) {

        RemoteModel model = remoteDatabase.getFreeModel(resolution_four);
        remoteDatabase.close();
        return model;
    }

    public void update_scenes_display_index(List<Scene> scenes) {
        remoteDatabase.update_scenes_display_index(scenes);
        remoteDatabase.close();
    }

    /**
     * True when getRealMachine finds a stored machine matching machine. Both branches close the
     * store before returning.
     */
    public boolean existMachine(Machine machine) {
        boolean ext = false;
        Machine result = remoteDatabase.getRealMachine(machine);

        if (result == null) {
            remoteDatabase.close();
            ext = false;
        } else {
            remoteDatabase.close();
            ext = true;
        }

        return ext;

    }

    public String addMachine(Machine machine) {
        String result = remoteDatabase.addMachine(machine);
        remoteDatabase.close();
        return result;
    }

    public void renameScene(Scene scene, String newName) {
        remoteDatabase.renameScene(scene.getId(), newName);
        remoteDatabase.close();
    }

    public void setDefaultScene(String scene_id) {
        remoteDatabase.setDefaultScene(scene_id);
        remoteDatabase.close();
    }

    public void cancelDefaultScene(String scene_id) {
        remoteDatabase.cancelDefaultScene(scene_id);
        remoteDatabase.close();
    }

    public void deleteScene(Scene scene) {
        remoteDatabase.deleteScene(scene.getId());
        remoteDatabase.close();
    }

    public void deleteUsingRemote(Scene scene, Remote ctr) {
        remoteDatabase.deleteUsingRemote(scene.getId(), ctr.getId());
        remoteDatabase.close();
    }

    public void changeRemoteStyle(Scene scene, Remote ctr) {
        remoteDatabase.changeRemoteStyle(scene, ctr);
        remoteDatabase.close();
    }

    public void changeRate(Remote ctr, int newRate) {
        remoteDatabase.changeRate(ctr.getId(), newRate);
        remoteDatabase.close();
    }


    public List<KeyType> getRemoteKeyTypes(MachineType machineType, boolean forDiy) {
        List<KeyType> result = remoteDatabase.getMachineKeyTypes(machineType);
        remoteDatabase.close();
        return result;
    }

    /**
     * Returns the machine type's key types followed by every other known key type not already
     * present, appended in getKeyTypes order. The list returned by remoteDatabase is extended in
     * place, and getKeyTypes closes the store on its own.
     */
    public List<KeyType> getAllRemoteKeyTypes(MachineType machineType, boolean forDiy) {
        List<KeyType> result = remoteDatabase.getMachineKeyTypes(machineType);
        List<KeyType> ds = getKeyTypes();
        if (null != ds && null != result) {
            for (KeyType k : ds) {
                if (null != k && !result.contains(k)) {
                    result.add(k);
                }
            }
        }
        remoteDatabase.close();
        return result;
    }

    public List<KeyType> getKeyTypes() {
        List<KeyType> result = remoteDatabase.getKeyTypes();
        remoteDatabase.close();
        return result;
    }

    public List<Remote> getDiyCtrs() {
        List<Remote> result = remoteDatabase.getDiyRemotes();
        remoteDatabase.close();
        return result;
    }

    public List<Remote> getEditableCtrs() {
        List<Remote> result = remoteDatabase.getEditableRemotes();
        remoteDatabase.close();
        return result;
    }

    public List<Remote> getDiyRemotes(String user_id) {
        List<Remote> result = remoteDatabase.getUploadableDiyedRemotes(user_id);
        remoteDatabase.close();
        return result;
    }


    public List<RemoteModel> getRemoteModels(MachineType machine_type) {
        List<RemoteModel> result = remoteDatabase.getRemoteModels(machine_type);
        remoteDatabase.close();
        return result;
    }

    public RemoteModel getRemoteModelById(String model_id) {
        RemoteModel result = remoteDatabase.getRemoteModelById(model_id);
        remoteDatabase.close();
        return result;
    }

    public Remote getReDiyedRemote(Remote diyRemote) {
        Remote of = remoteDatabase.getRemote(diyRemote.getId());
        remoteDatabase.close();
        return of;
    }

    /**
     * Reuses a stored machine matching diyMachine when getRealMachine finds one, otherwise inserts
     * diyMachine and takes its new id. Either way diyCtr ends up pointing at the stored machine
     * and holding the id returned by addDiyRemote.
     */
    public void addNewDiyCtr(Remote diyCtr, Machine diyMachine) {

        Machine realmachine = remoteDatabase.getRealMachine(diyMachine);
        if (realmachine != null) {
            String mahine_id = realmachine.getId();
            diyCtr.setMachine(realmachine);
            diyCtr.setMachine_id(mahine_id);
            String remote_id = remoteDatabase.addDiyRemote(diyCtr, realmachine);
            diyCtr.setId(remote_id);
        } else {
            String mahine_id = remoteDatabase.addMachine(diyMachine);
            diyMachine.setId(mahine_id);
            diyCtr.setMachine(diyMachine);
            diyCtr.setMachine_id(mahine_id);
            String remote_id = remoteDatabase.addDiyRemote(diyCtr, diyMachine);
            diyCtr.setId(remote_id);
        }

        remoteDatabase.close();
    }

    public RemoteModel getDefaultModel(MachineType machineType, boolean forDiy) {
        RemoteModel result = remoteDatabase.getDefaultModel(machineType, forDiy);
        remoteDatabase.close();
        return result;
    }

    public boolean deleteDiyRemote(Remote ctr) {
        boolean result = remoteDatabase.deleteDiyRemote(ctr);
        remoteDatabase.close();
        return result;
    }

    public void updateAllSceneDefaultShow(List<Scene> scenes) {
        remoteDatabase.updateSceneDefaultShow(scenes);
        remoteDatabase.close();
    }

    public boolean checkExist(Remote remote, Machine machine) {
        boolean result = remoteDatabase.checkExist(remote, machine);
        remoteDatabase.close();
        return result;
    }

    public void saveUser(User user, boolean logined) {
        remoteDatabase.saveUser(user, logined);
        remoteDatabase.close();

    }

    public User getUser() {
        User user = remoteDatabase.getUser();
        remoteDatabase.close();
        return user;
    }

    public void setRemoteUploaded(Remote remote) {
        remoteDatabase.setRemoteUploaded(remote);
        remoteDatabase.close();
    }

    /**
     * Returns the local id stored for the remote's id; existController treats null or empty as
     * absent.
     */
    public String checkRemoteExist(Remote remote) {
        String local_check_id = remoteDatabase.checkRemoteExist(remote.getId());
        remoteDatabase.close();
        return local_check_id;
    }

    /**
     * Stores a downloaded remote in place of any earlier copy. If isNiceLocalCloudRemote reports
     * it as a local cloud remote, only its key data is replaced. Otherwise the remote row and its
     * data are deleted and inserted again together with its machine, and its author, when it has a
     * real id, is saved as a user. A null ctr does nothing.
     */
    public void saveOrUpdateDownLoadedRemote(Remote ctr) {

        if (ctr != null) {
            // Two specific model ids are rewritten to fixed substitutes before saving;
            // getModel_id() must be non-null.
            if (ctr.getModel_id().equals("c952ac6440734334b3c9338cf45119f9")) {
                ctr.setModel_id("3ec3b70802724cfe9e07a6ded347f9b7");
            } else if (ctr.getModel_id().equals("4523793fd4d641868eabf204209e752a")) {
                ctr.setModel_id("5189c5925d534f8f860d1ff2291d02e7");
            }
            if (isNiceLocalCloudRemote(ctr)) {
                remoteDatabase.deleteRemoteData(ctr);
                remoteDatabase.saveDownloadedRemoteData(ctr);
            } else {

                // Old rows are deleted before the new insert, so a re-download replaces the remote
                // instead of adding a second copy.
                remoteDatabase.deleteRemote(ctr);
                remoteDatabase.deleteRemoteData(ctr);
                remoteDatabase.saveDownLoadCtrMachine(ctr.getMachine());
                remoteDatabase.addDownLoadedRemote(ctr);
                remoteDatabase.saveDownloadedRemoteData(ctr);
                Logger.d("DataBaseManager", "saveOrUpdateDownLoadedCtr.........saveAuthor...author=" + ctr.getAuthor());
                if (null != ctr.getAuthor() && (ctr.getAuthor_id() != null && !ctr.getAuthor_id().equals("") && !ctr.getAuthor_id().equals(User.DEFAULT_USER_ID))) {
                    Logger.e("DataBaseManager", "saveOrUpdateDownLoadedCtr.........author.id=" + ctr.getAuthor().getId() + ",author.name=" + ctr.getAuthor().getNickName() + ",author.email=" + ctr.getAuthor().getEmail());
                    Logger.e("DataBaseManager", "saveOrUpdateDownLoadedCtr........保存到数据库");
                    User user = AppSettings.getInstance().getUser();
                    // The author is saved only when it is not the logged-in user, so the stored
                    // record of the current user is never replaced by the downloaded copy.
                    if (user == null || !ctr.getAuthor().getId().equals(user.getId())) {
                        remoteDatabase.saveUser(ctr.getAuthor(), true);
                    }

                }
            }
            remoteDatabase.close();
        }

    }

    public int getScenesCount() {
        int result = remoteDatabase.getScenesCount();
        remoteDatabase.close();
        return result;
    }

    public void updatePinYin() {
        remoteDatabase.updatePinYin();
        remoteDatabase.close();
    }

    /**
     * Sums infrared counts over all keys. Keys with null infrareds add zero, but ctr.getKeys() and
     * each key must be non-null.
     */
    public int getRemoteInfraredCount(Remote ctr) {
        int i_count = 0;
        for (RemoteKey remoteKey : ctr.getKeys()) {
            if (null != remoteKey.getInfrareds()) {
                i_count += remoteKey.getInfrareds().size();
            }
        }

        return i_count;
    }

    public int getDevCheckedTimes(String devRefId) {
        int result = remoteDatabase.getDevCheckedTimes(devRefId);
        remoteDatabase.close();
        return result;
    }

    public void saveOrUpdateCheckRs(CheckResult checkrs) {
        remoteDatabase.saveOrUpdateCheckRs(checkrs);
        remoteDatabase.close();
    }

    public void updateLocalCheck(String id) {
        remoteDatabase.updateLocalCheck(id);
        remoteDatabase.close();
    }

    public SysNotice getLocalSysNotice() {
        SysNotice sys = remoteDatabase.getLocalNotice();
        remoteDatabase.close();
        return sys;
    }

    public void saveSysNotice(SysNotice sysNotice) {
        remoteDatabase.saveSysNotice(sysNotice);
        remoteDatabase.close();

    }

    public boolean hasDev() {
        boolean result = remoteDatabase.hasFullPriceDev();
        remoteDatabase.close();
        return result;
    }

    /**
     * Template positions for one model at one resolution, keyed as described for
     * modelPositionsCache; fillDefaultPositions caches the result per model id.
     */
    public Map<String, List<KeyPosition>> getModelPositions(String model_id, String resolution) {

        Map<String, List<KeyPosition>> t = remoteDatabase.getModelPositions(model_id, resolution);
        remoteDatabase.close();
        return t;
    }

    /**
     * Persists an edited DIY remote. The machine is first matched to a stored one or inserted.
     * With live false a new remote row is added. With live true the existing remote is updated,
     * and when the auto-login user is not its author and no mender is set yet, it is turned into
     * that user's own copy with new ids, name, machine id and mender. Scene links, display state
     * and air-conditioner state are then moved from the old id to the new one.
     */
    public void saveDiy(Remote diyRemote, boolean live) {
        String new_remote_id = "";

        // When a stored machine matches, diyRemote switches to that instance, so edits to the
        // machine object passed in are dropped.
        Machine realmachine = remoteDatabase.getRealMachine(diyRemote.getMachine());
        Logger.e("DataBaseManager", "saveDiy.....diyRemote.id=" + diyRemote.getId() + ",diyRemote.name=" + diyRemote.getName());
        if (realmachine == null) {
            Logger.d("DataBaseManager", "saveDiy......................realMachine==null........");
            String mahine_id = remoteDatabase.addMachine(diyRemote.getMachine());
            diyRemote.getMachine().setId(mahine_id);
            diyRemote.setMachine_id(mahine_id);
        } else {
            Logger.e("DataBaseManager", "saveDiy.............采用数据库已有电器信息.........realMachine==realMachine");
            String mahine_id = realmachine.getId();
            diyRemote.setMachine(realmachine);
            diyRemote.getMachine().setId(mahine_id);
            diyRemote.setMachine_id(mahine_id);
            Logger.w("DataBaseManager", "diyCtr.mahineName=" + diyRemote.getMachine().getBrand() + ",serialNumber=" + diyRemote.getMachine().getSerialnumber() + ",realmachine.remarks=" + realmachine.getRemarks() + ",real.brand=" + realmachine.getBrand());
        }

        if (live) {
            User user = AppSettings.getInstance().getUser();
            boolean user_status = AppSettings.getInstance().isAutoLogin();

            // New ids are given only when auto-login is on, a user is stored, that user did not
            // author the remote, and no mender is recorded. A remote that already has a mender
            // keeps its ids.
            if (user_status && user != null && !user.getId().equals(diyRemote.getAuthor_id()) && (diyRemote.getMender_id() == null ||
                    diyRemote.getMender_id().equals(""))) {
                Logger.e("DataBaseManager", "满足刷新id条件@@@@@@@@@@@@@@@@@@@@@@@@@@");

                // 更新
                String old_ctr_id = diyRemote.getId();
                // Old ids are captured before rebuildRemoteIDs replaces them. They drive the
                // machine update, the delete of the old row and the remapping of scenes and state
                // below.
                String old_mahine_id = diyRemote.getMachine_id();

                Logger.d("DataBaseManager", "rebuildRemoteIDs...............remote=" + diyRemote.getName());
                RemoteUtils.rebuildRemoteIDs(diyRemote);
                RemoteStateHolder.getRemoteStateManager().setDisplayingRemote(diyRemote);
                // 刷新遥控器名称
                String ctrName = getRemoteName(diyRemote);
                // 设置遥控器新名称
                diyRemote.setName(ctrName);
                // The new copy starts with a usage count of zero.
                diyRemote.setUsedTimes(0);
                // 刷新电器ID
                diyRemote.getMachine().setId(RemoteUtils.getUUID());
                // The machine also gets a new UUID; saveOrUpdateMachine below receives the old
                // machine id along with it.
                diyRemote.setMachine_id(diyRemote.getMachine().getId());

                diyRemote.setMender_id(user.getId());
                diyRemote.setApp_version(app.getAppVersion());
                // Keys, infrareds and positions are saved under the new ids before the old remote
                // row is deleted and its scene links are repointed.
                remoteDatabase.saveKeysAndInfraredsAndPositions(diyRemote);
                remoteDatabase.saveOrUpdateMachine(diyRemote.getMachine(), old_mahine_id);
                remoteDatabase.deleteRemote(old_ctr_id);

                remoteDatabase.update_scene_controller(old_ctr_id, diyRemote);

                diyRemote.setCtr_source_type(RemoteSourceType.local_diy.value());

                RemoteStateHolder.getRemoteStateManager().updateSceneRemote(old_ctr_id, diyRemote);
                remoteDatabase.updateDiyRemote(diyRemote, old_ctr_id);

                // Multi-model air-conditioner remotes also move their stored state from the old id
                // to the new one; getModel() must be non-null here.
                if (diyRemote.getMachine().getMachineType() == MachineType.air_conditioner && diyRemote.getModel().isMultiModel()) {
                    RemoteStateHolder.getRemoteStateManager().refreshAirRemoteState(old_ctr_id, diyRemote.getId());
                }


            } else {
                Logger.d("DataBaseManager", "未登陆，不满足刷新id条件.................标记此遥控器已被更新，登陆时刷新“修改者ID”");

                // No new ids here: the remote is only marked local_diy. An empty mender becomes a
                // fixed placeholder literal when auto-login is off and stays empty when it is on.
                // This branch writes keys and infrareds but not positions.
                diyRemote.setCtr_source_type(RemoteSourceType.local_diy.value());
                if (diyRemote.getMender_id() == null || diyRemote.getMender_id().equals("")) {
                    if (!AppSettings.getInstance().isAutoLogin()) {
                        Logger.w("DataBaseManager", "saveDiy....................空的编辑者id,登陆时要刷新真实的作者id");
                        diyRemote.setMender_id("00000111112222233333444445555566");
                    } else {
                        diyRemote.setMender_id("");
                    }
                }

                remoteDatabase.updateDiyRemote(diyRemote);
                remoteDatabase.saveKeysAndInfrareds(diyRemote);

            }

            Logger.w("DataBaseManager", "saveDiy........recover=" + live + ",要覆盖");
        } else {
            // New remote: new_remote_id is filled only in this branch, so in the live branches the
            // final log shows an empty id.
            Logger.w("DataBaseManager", "saveDiy........recover=" + live + ",新增");
            diyRemote.setCtr_source_type(RemoteSourceType.local_diy.value());
            new_remote_id = remoteDatabase.addDiyRemote(diyRemote, realmachine);
            diyRemote.setId(new_remote_id);
            remoteDatabase.saveKeysAndInfraredsAndPositions(diyRemote);

        }

        Logger.e("DataBaseManager", "saveDiy.....new_remote_id=" + new_remote_id + "...diyRemote.name=" + diyRemote.getName() + ",diyRemote.note=" + diyRemote.getNote());
        remoteDatabase.close();
    }

    /**
     * Keeps memorykey_one and memorykey_two keys in list order; allKeys must be non-null.
     */
    public List<RemoteKey> getMemoryKeys(List<RemoteKey> allKeys) {
        List<RemoteKey> memory_keys = new ArrayList<RemoteKey>();
        for (RemoteKey remoteKey : allKeys) {
            if (remoteKey.getKeyType() == KeyType.memorykey_one || remoteKey.getKeyType() == KeyType.memorykey_two) {
                memory_keys.add(remoteKey);
            }

        }

        return memory_keys;
    }

    /**
     * Builds an unsaved key of the given type with a name from RemoteUtils.getKeyName and a
     * 32-character id made from a random UUID with its dashes removed. It holds one empty infrared
     * tied to that id and type, and its remarks are a single space.
     */
    public RemoteKey getEmptyKey(KeyType memorykeyType, Remote original_ctr, Context context) {
        RemoteKey memory_key = new RemoteKey();
        memory_key.setKeyType(memorykeyType);
        String memory_key_name = RemoteUtils.getKeyName(memorykeyType);
        memory_key.setName(memory_key_name);
        String memory_key_id = UUID.randomUUID().toString().replace("-", "");
        memory_key.setId(memory_key_id);
        memory_key.setController_id(original_ctr.getId());

        List<Infrared> infrareds2 = new ArrayList<Infrared>();
        Infrared ir = Infrared.buildEmptyInfrared();
        ir.setKey_id(memory_key_id);
        ir.setKeyType(memorykeyType);
        infrareds2.add(ir);
        memory_key.setInfrareds(infrareds2);
        memory_key.setRemarks(" ");
        return memory_key;
    }

    /**
     * Inverse of hasFullPriceDev.
     */
    public boolean isCheapDev() {
        boolean result = !remoteDatabase.hasFullPriceDev();
        remoteDatabase.close();
        return result;
    }

    public boolean hasEmptyDiys() {
        boolean result = remoteDatabase.has_empty_diy_or_edit_controllers();
        remoteDatabase.close();
        return result;
    }

    /**
     * Runs after login. refresh_empty_user_diy runs first; then each remote from
     * getNeedRefreshRemotes that another user authored gets new ids in the same way as saveDiy,
     * and its widget references are remapped. Finally widgets are rebuilt and every scene is
     * reloaded into RemoteStateHolder through getAllScenes, so the in-memory state uses the new
     * ids. A stored user is required: user.getId() is called without a null check.
     */
    public void refresh_remotes_after_login() {
        Logger.d("DataBaseManager", "refresh_remotes_after_login...........##############################################################################################################################....");
        remoteDatabase.refresh_empty_user_diy();
        List<Remote> ctrs = remoteDatabase.getNeedRefreshRemotes();
        Logger.d("DataBaseManager", "refresh_remotes_after_login..............ctrs.size=" + ctrs.size());
        User user = AppSettings.getInstance().getUser();
        for (Remote tmp : ctrs) {

            Logger.d("DataBaseManager", "refresh_remotes_after_login.....VariableManager.getInstance().getUser()=" + user + "...ctr.name=" + tmp.getName() + ",ctr.mender_id=" + tmp.getMender_id() + ",ctr.author_id=" + tmp.getAuthor()
                    .getNickName());
            // Remotes with a null author id, or authored by the current user, keep their ids. The
            // log above also needs each remote to have an author object.
            if (tmp.getAuthor_id() != null && !tmp.getAuthor_id().equals(user.getId())) {
                // 更新
                String old_ctr_id = tmp.getId();
                // Old ids are kept for the machine update, the delete of the old row, the scene
                // relink and the widget remap.
                String old_mahine_id = tmp.getMachine_id();

                RemoteUtils.rebuildRemoteIDs(tmp);
                RemoteStateHolder.getRemoteStateManager().setDisplayingRemote(tmp);
                String ctrName = getRemoteName(tmp);

                tmp.setName(ctrName);
                tmp.setUsedTimes(0);
                tmp.getMachine().setId(RemoteUtils.getUUID());
                tmp.setMachine_id(tmp.getMachine().getId());

                tmp.setMender_id(user.getId());
                tmp.setApp_version(app.getAppVersion());
                remoteDatabase.saveKeysAndInfraredsAndPositions(tmp);
                remoteDatabase.saveOrUpdateMachine(tmp.getMachine(), old_mahine_id);
                remoteDatabase.deleteRemote(old_ctr_id);
                remoteDatabase.update_scene_controller(old_ctr_id, tmp);
                tmp.setCtr_source_type(RemoteSourceType.local_diy.value());

                remoteDatabase.updateDiyRemote(tmp, old_ctr_id);

                if (tmp.getMachine().getMachineType() == MachineType.air_conditioner && tmp.getModel().isMultiModel()) {
                    RemoteStateHolder.getRemoteStateManager().refreshAirRemoteState(old_ctr_id, tmp.getId());
                }


                // Widgets that still point at the old id are redirected in AppSettings before
                // WidgetManager reloads them below.
                AppSettings.getInstance().refreshWidgetRemoteId(old_ctr_id, tmp.getId());

            }


        }

        WidgetManager.getInstance().clean();
        WidgetManager.getInstance().initWidgetRemotes();
        RemoteStateHolder.getRemoteStateManager().setScenes(getAllScenes());
        remoteDatabase.close();
    }

    public User getLastLoginUser() {
        User user = remoteDatabase.getLastLoginUser();
        remoteDatabase.close();
        return user;
    }

    /**
     * Applies fillDefaultPositions to each remote of the scene; getRemotes() must be non-null.
     */
    public void fillPositions(Scene cur_scene) {

        for (Remote useRemote : cur_scene.getRemotes()) {

            fillDefaultPositions(useRemote);

        }
    }

    /**
     * Gives keys template positions from the remote's own model at the current screen ratio grade.
     * Null, key-less or empty remotes are skipped. If shouldFillPositions says so, every key is
     * overwritten; otherwise only key kinds without a fixed layout that lack positions are filled.
     */
    public void fillDefaultPositions(Remote ctr) {
        if (ctr == null || ctr.getKeys() == null || ctr.getKeys().isEmpty()) {
            return;
        }
        if (modelPositionsCache == null)
            modelPositionsCache = new HashMap<String, Map<String, List<KeyPosition>>>();

        boolean fillDefaultPositions = shouldFillPositions(ctr);
        // The cache is keyed by model id alone, so a model's template is fetched once per
        // singleton lifetime.
        Map<String, List<KeyPosition>> allModelPositions = modelPositionsCache.get(ctr.getModel_id());
        if (null == allModelPositions) {
            allModelPositions = this.getModelPositions(ctr.getModel_id(), ScreenMetrics.getScreenAdapter().getRatiograde());
            modelPositionsCache.put(ctr.getModel_id(), allModelPositions);
        }

        // Each list is copied with null entries dropped, and so is each KeyPosition, so changing
        // one, for example its size in repairKeyPositions, leaves the cached template as it is.
        Map<String, List<KeyPosition>> tmpPositionsMap = new HashMap<>();
        Set<Map.Entry<String, List<KeyPosition>>> sets = allModelPositions.entrySet();
        if (null != sets) {
            for (Map.Entry<String, List<KeyPosition>> entry : sets) {
                if (null != entry && null != entry.getValue()) {
                    List<KeyPosition> positions = new ArrayList<KeyPosition>();
                    for (KeyPosition keyPosition : entry.getValue()) {
                        if (null != keyPosition) {
                            positions.add(keyPosition.copy());
                        }

                    }
                    tmpPositionsMap.put(entry.getKey(), positions);

                }

            }

        }

        Logger.e("DataBaseManager", "fillDefaultPositions...........加载默认模板坐标..............tmpModelPositions.size=" + tmpPositionsMap.size());
        for (RemoteKey key : ctr.getKeys()) {
            String rm = key.getRemarks();
            if (null == rm) {
                rm = "";
            }
            // The lookup key is the key type's value as text. memorykey keys append their remarks,
            // so a memorykey with remarks "A" looks up its value followed by "A", and each
            // navigation slot gets its own position. A null remarks counts as "".
            if (key.getKeyType() == KeyType.memorykey) {
                if (fillDefaultPositions) {
                    List<KeyPosition> keyPositions = tmpPositionsMap.get(key.getKeyType().value() + rm);
                    key.setPositions(keyPositions);
                }
            } else {
                // When filling is on, every key is overwritten, with null if the template lacks
                // its type. When off, only Favorites, Numbers and Custom keys with no positions
                // take template ones.
                if (fillDefaultPositions) {
                    List<KeyPosition> keyPositions = tmpPositionsMap.get(key.getKeyType().value() + "");
                    key.setPositions(keyPositions);
                } else if ((null == key.getPositions() || key.getPositions().size() == 0) && (key.getKeyType() == KeyType.Favorites || key
                        .getKeyType() == KeyType.Numbers || key.getKeyType() == KeyType.Custom)) {
                    List<KeyPosition> keyPositions = tmpPositionsMap.get(key.getKeyType().value() + "");
                    key.setPositions(keyPositions);
                }
            }

        }

        ctr.getMachine().getMachineType();
    }

    /**
     * Lays a remote out on a fixed template model, one for TV remotes and another for every other
     * type, when shouldFillPositions allows. Unlike fillDefaultPositions, every key is overwritten
     * and the template is not cached. TV remotes are then topped up to two memory keys, and
     * remotes of type other are laid out on a computed grid.
     */
    public void fillRoomRemotePositions(Remote ctr) {
        if (!shouldFillPositions(ctr)) {
            return;
        }
        Logger.e("DataBaseManager", "repairPositions...........ctr.keys.size=" + ctr.getKeys().size() + ",ctr.id=" + ctr.getId());
        String model_id = "";
        if (ctr.getMachine().getMachineType() == MachineType.tv) {
            model_id = "3ec3b70802724cfe9e07a6ded347f9b7";
        } else {
            model_id = "5189c5925d534f8f860d1ff2291d02e7";
        }

        Map<String, List<KeyPosition>> allModelPositions = this.getModelPositions(model_id, ScreenMetrics.getScreenAdapter().getRatiograde());

        Logger.e("DataBaseManager", "repairPositions...........加载默认模板坐标..............allModelPositions.size=" + allModelPositions.size());

        for (RemoteKey key : ctr.getKeys()) {
            String rm = key.getRemarks();
            if (null == rm) {
                rm = "";
            }
            if (key.getKeyType() == KeyType.memorykey) {
                List<KeyPosition> keyPositions = allModelPositions.get(key.getKeyType().value() + rm);
                key.setPositions(keyPositions);

            } else {

                List<KeyPosition> keyPositions = allModelPositions.get(key.getKeyType().value() + "");
                key.setPositions(keyPositions);

            }

        }

        Logger.e("DataBaseManager", "get_resolution_string=" + ScreenMetrics.getScreenAdapter().getRatiograde());
        Logger.e("DataBaseManager", "ctr.machineType=" + ctr.getMachine().getMachineType() + ",ctr.appversion=" + ctr.getAppVersion());

        if (ctr.getMachine().getMachineType() == MachineType.tv) {
            Logger.e("DataBaseManager", "补全记忆键..........");

            List<RemoteKey> memory_keys = getMemoryKeys(ctr.getKeys());
            int size = memory_keys.size();
            // With no memory keys, both are created and placed by the template's memorykey_one and
            // memorykey_two entries.
            if (size == 0) {
                Logger.e("DataBaseManager", "需要补两个记忆键..........");
                // 插入两个
                RemoteKey memory_key1 = getEmptyKey(KeyType.memorykey_one, ctr, context);
                RemoteKey memory_key2 = getEmptyKey(KeyType.memorykey_two, ctr, context);
                memory_key1.setPositions(allModelPositions.get(memory_key1.getKeyType().value() + ""));
                memory_key2.setPositions(allModelPositions.get(memory_key2.getKeyType().value() + ""));
                ctr.getKeys().add(memory_key1);
                ctr.getKeys().add(memory_key2);
            } else if (size == 1) {
                Logger.e("DataBaseManager", "需要补一个记忆键..........");
                // 插入一个
                RemoteKey memory_key = memory_keys.get(0);
                // With one memory key present, the missing one copies its positions shifted four
                // columns: memorykey_two goes 4 columns right of memorykey_one, so column 10
                // becomes 14, and memorykey_one goes 4 columns left of memorykey_two. Row, screen,
                // size and orientation are copied unchanged, and the existing key's positions must
                // be non-null.
                if (memory_key.getKeyType() == KeyType.memorykey_one) {
                    Logger.e("DataBaseManager", "需要补的是记忆键2..........");
                    RemoteKey memory_key2 = getEmptyKey(KeyType.memorykey_two, ctr, context);
                    List<KeyPosition> memoryPositions = new ArrayList<KeyPosition>();
                    for (KeyPosition p : memory_key.getPositions()) {
                        KeyPosition p1 = new KeyPosition();
                        int clmn = p.getClmn() + 4;
                        p1.setClmn(clmn);
                        p1.setKey_id(p.getKey_id());
                        p1.setRow(p.getRow());
                        p1.setScreenNum(p.getScreenNum());
                        p1.setSize(p.getSize());
                        p1.setVerOrHoz(p.getVerOrHoz());
                        p1.setRemarks("");
                        memoryPositions.add(p1);

                    }
                    memory_key2.setPositions(memoryPositions);

                    ctr.getKeys().add(memory_key2);

                } else {

                    Logger.e("DataBaseManager", "需要补的是记忆键1..........");
                    RemoteKey memory_key1 = getEmptyKey(KeyType.memorykey_one, ctr, context);
                    List<KeyPosition> memoryPositions = new ArrayList<KeyPosition>();
                    for (KeyPosition p : memory_key.getPositions()) {
                        KeyPosition p1 = new KeyPosition();
                        int clmn = p.getClmn() - 4;
                        p1.setClmn(clmn);
                        p1.setKey_id(p.getKey_id());
                        p1.setRow(p.getRow());
                        p1.setScreenNum(p.getScreenNum());
                        p1.setSize(p.getSize());
                        p1.setVerOrHoz(p.getVerOrHoz());
                        p1.setRemarks("");
                        memoryPositions.add(p1);

                    }

                    memory_key1.setPositions(memoryPositions);

                    ctr.getKeys().add(memory_key1);

                }

            }
        } else if (ctr.getMachine().getMachineType() == MachineType.other) {
            layoutOtherPositions(ctr);
        }

    }

    /**
     * Places keys of an other-type remote on a three-wide grid sized from the screen width, with
     * the Custom key in the last slot.
     */
    private void layoutOtherPositions(Remote other) {
        if (other == null || other.getKeys() == null || other.getKeys().size() == 0) {
            return;
        }
        // 计算列数
        int grid_width = ScreenMetrics.getScreenAdapter().getLayoutCellWidth();

        // Worked example: with 24 grid columns on screen, group_clmn_count = (24 - 9) / 5 = 3 and
        // group_size = 3 * 3 = 9 slots.
        int screen_clmn_count = ScreenMetrics.screenWidth / grid_width;

        int group_clmn_count = (screen_clmn_count - 9) / 5;

        int key_count = other.getKeys().size();

        int group_size = group_clmn_count * 3;

        // The first Custom key is moved to the end of the list. The loop breaks right after
        // remove, so the for-each iterator is not advanced over the changed list, and the size
        // stays the same, so key_count still matches.
        RemoteKey tmpCustomKey = null;
        for (RemoteKey key : other.getKeys()) {
            if (key.getKeyType() == KeyType.Custom) {
                tmpCustomKey = key;
                other.getKeys().remove(key);
                break;
            }
        }
        if (null != tmpCustomKey) {
            other.getKeys().add(tmpCustomKey);
        }
        for (int i = 0; i < key_count; i++) {
            RemoteKey key = other.getKeys().get(i);

            // Slots 0 to group_size - 2 go to non-Custom keys in list order; index i maps to row i
            // / 3 and offset i % 3. For i = 4: row 1, offset 1, row_y = 4 + 2 = 6, row_x = 6 + 4 =
            // 10. For i = 0: row_y = 1, row_x = 3. Every new position is on screen 1.
            if (i < group_size - 1 && key.getKeyType() != KeyType.Custom) {

                List<KeyPosition> positions = new ArrayList<KeyPosition>();
                KeyPosition pos = new KeyPosition();
                pos.setKey_id(key.getId());
                pos.setScreenNum(1);

                int row = i / 3;
                int left_offset = i % 3;
                int row_y = row * 4 + (row + 1) * 1;
                int row_x = (left_offset + 1) * 3 + left_offset * 4;

                pos.setRow(row_y);
                pos.setClmn(row_x);
                positions.add(pos);
                key.setPositions(positions);

            } else {
                // The Custom key always takes slot group_size - 1, wherever it sits in the list;
                // with group_size 9 that is row 2, offset 2, giving row_y = 8 + 3 = 11 and row_x =
                // 9 + 8 = 17. Non-Custom keys past the grid keep the positions they had.
                if (key.getKeyType() == KeyType.Custom) {
                    List<KeyPosition> positions = new ArrayList<KeyPosition>();
                    KeyPosition pos = new KeyPosition();
                    int row = (group_size - 1) / 3;
                    int left_offset = (group_size - 1) % 3;
                    int row_y = row * 4 + (row + 1) * 1;
                    int row_x = (left_offset + 1) * 3 + left_offset * 4;
                    pos.setKey_id(key.getId());
                    pos.setScreenNum(1);
                    pos.setRow(row_y);
                    pos.setClmn(row_x);
                    positions.add(pos);
                    key.setPositions(positions);
                }

            }

        }

    }

    /**
     * Decides whether template positions replace a remote's own.
     */
    private boolean shouldFillPositions(Remote ctr) {

        if (ctr != null && ctr.getKeys() != null) {

            Logger.d("DataBaseManager", "useDefaultModel...............判断遥控器是否填充坐标....remote.getDiyResolution() = " + ctr.getDiyResolution());
            // Without a DIY resolution, at the local resolution, or for the other and ir_switch
            // types, a remote is refilled only if no key has any position. A remote designed at
            // another resolution is always refilled, so a TV remote from a different screen loses
            // its stored layout. Reaching the type checks needs a non-null machine.
            if (ctr.getDiyResolution() == null || ScreenMetrics.getScreenAdapter().is_local_resolution(ctr.getDiyResolution()) || ctr.getMachine().getMachineType() == MachineType.other || ctr.getMachine
                    ().getMachineType() == MachineType.ir_switch) {
                for (RemoteKey key : ctr.getKeys()) {
                    if (key.getPositions() != null && key.getPositions().size() > 0) {
                        return false;
                    }

                }
            } else {
                Logger.w("DataBaseManager", "useDefaultModel...............判断遥控器是否填充坐标...不是其他、红外开关的电器类型，分辨率不是当前手机分辨率。。。强制采用标准坐标");

                return true;
            }

            return true;
        }

        // A null remote or key list is never filled.
        return false;
    }

    public List<Brand> getSelectionBrands(MachineType machine_category) {
        Logger.d("DataBaseManager", "getSelectionBrands...........");
        List<Brand> result = remoteDatabase.getSelectionBrands(machine_category);
        remoteDatabase.close();
        return result;
    }

    public Brand getDefaultBrand(MachineType machine_category) {
        Logger.d("DataBaseManager", "getSelectionBrands...........");
        Brand result = remoteDatabase.getDefaultBrand(machine_category);
        remoteDatabase.close();
        return result;
    }

    public Brand getBrand(String brand_number) {
        Logger.d("DataBaseManager", "getBrand...........brand_number = " + brand_number);
        Brand result = remoteDatabase.getBrand(brand_number);
        remoteDatabase.close();
        return result;
    }

    /**
     * True only for a non-null, non-empty local id.
     */
    public boolean existController(String ctr_remote) {
        String local_ctr_id = remoteDatabase.checkRemoteExist(ctr_remote);
        remoteDatabase.close();
        return (null != local_ctr_id) && !local_ctr_id.equals("");
    }

    /**
     * Builds nine unsaved memorykey keys for original_ctr with remarks "A" to "I" in order. The
     * remarks pick each key's template slot in fillDefaultPositions. Only the first key gets
     * display text, from the memory_key_default_name string resource.
     */
    public List<RemoteKey> getDefaultNavigationKeys(Remote original_ctr) {
        List<RemoteKey> navigation_keys = new ArrayList<RemoteKey>();
        String navigationConfig = "";

        RemoteKey memory_key1 = getEmptyKey(KeyType.memorykey, original_ctr, context);
        navigationConfig = "A";
        memory_key1.setRemarks(navigationConfig);
        String translate = context.getString(R.string.memory_key_default_name);
        memory_key1.setDisplayText(translate);
        navigation_keys.add(memory_key1);

        RemoteKey memory_key = getEmptyKey(KeyType.memorykey, original_ctr, context);
        navigationConfig = "B";
        memory_key.setRemarks(navigationConfig);

        navigation_keys.add(memory_key);
        memory_key = getEmptyKey(KeyType.memorykey, original_ctr, context);
        navigationConfig = "C";
        memory_key.setRemarks(navigationConfig);
        navigation_keys.add(memory_key);
        memory_key = getEmptyKey(KeyType.memorykey, original_ctr, context);
        navigationConfig = "D";
        memory_key.setRemarks(navigationConfig);
        navigation_keys.add(memory_key);
        memory_key = getEmptyKey(KeyType.memorykey, original_ctr, context);
        navigationConfig = "E";
        memory_key.setRemarks(navigationConfig);
        navigation_keys.add(memory_key);
        memory_key = getEmptyKey(KeyType.memorykey, original_ctr, context);
        navigationConfig = "F";
        memory_key.setRemarks(navigationConfig);
        navigation_keys.add(memory_key);
        memory_key = getEmptyKey(KeyType.memorykey, original_ctr, context);
        navigationConfig = "G";
        memory_key.setRemarks(navigationConfig);
        navigation_keys.add(memory_key);
        memory_key = getEmptyKey(KeyType.memorykey, original_ctr, context);
        navigationConfig = "H";
        memory_key.setRemarks(navigationConfig);
        navigation_keys.add(memory_key);
        memory_key = getEmptyKey(KeyType.memorykey, original_ctr, context);
        navigationConfig = "I";
        memory_key.setRemarks(navigationConfig);
        navigation_keys.add(memory_key);

        return navigation_keys;
    }

    public void fill_9_memory_keys() {
        // 电视遥控器，补充9个记忆键
        List<Remote> ctrs_tv = remoteDatabase.getNeedFilled9MemoryKeysTVControllers();
        // Each remote's key list must be modifiable; the keys are added in memory and written
        // together by save9Memorykeys below.
        for (Remote tmp : ctrs_tv) {
            List<RemoteKey> navigation_keys = getDefaultNavigationKeys(tmp);
            tmp.getKeys().addAll(navigation_keys);

        }
        // 机顶盒遥控器，补充9个记忆键
        List<Remote> ctrs_stb = remoteDatabase.getNeedFilled9MemoryKeysSTBControllers();
        for (Remote tmp : ctrs_stb) {
            List<RemoteKey> navigation_keys = getDefaultNavigationKeys(tmp);
            tmp.getKeys().addAll(navigation_keys);

        }

        // TV and set-top box remotes go to save9Memorykeys in a single call, TV first.
        List<Remote> ctrs = new ArrayList<Remote>();
        ctrs.addAll(ctrs_tv);
        ctrs.addAll(ctrs_stb);

        remoteDatabase.save9Memorykeys(ctrs);
        remoteDatabase.close();
    }

    public List<User> getShadowUsers(int limit) {
        List<User> users = remoteDatabase.getShadowUsers(limit);
        remoteDatabase.close();
        return users;
    }

    public int getLocalZazaVolumeSetting() {
        int result = remoteDatabase.getLocalZazaVolumeSetting();
        remoteDatabase.close();
        return result;
    }

    public void saveUserVolumeSetting(int value) {
        remoteDatabase.saveUserVolumeSetting(value);
        remoteDatabase.close();
    }

    public boolean existDiyedMachine(Machine machine) {
        boolean result = remoteDatabase.existDiyedMachine(machine);
        remoteDatabase.close();
        return result;
    }

    /**
     * Builds a display name from brand, machine type name and serial number, adding the author's
     * nickname for non-default remotes with a real author id. Example: brand "B", type name "TV",
     * serial "S1", a downloaded remote by nickname "N" gives "B TV S1 (N)". For type other, brand
     * and remarks are joined without a space. A missing machine gives "null", a missing brand the
     * prefix "null", and a missing author appends " (null)".
     */
    public String getRemoteName(Remote ctr) {
        if (null == ctr) {
            return "";
        }
        Language _language = Language.getLocalLangue();
        Logger.d("DataBaseManager", "getControllerName.........########..........ctr.author.name=" + (ctr.getAuthor() == null ? "NULL" : ctr.getAuthor().getNickName()));
        String ctrName = "";
        if (ctr.getMachine() == null) {
            ctrName = "null";
        } else {
            if (ctr.getMachine().getBrand() == null) {
                if (ctr.getMachine().getMachineType() != MachineType.other) {
                    ctrName = "null" + " " + RemoteUtils.getMachineTypeName(ctr.getMachine().getMachineType()) + " " + ctr.getMachine()
                            .getSerialnumber();
                } else {
                    ctrName = "null" + " " + ctr.getMachine().getRemarks() + " " + ctr.getMachine().getSerialnumber();
                }
            } else {
                if (ctr.getMachine().getMachineType() != MachineType.other) {
                    ctrName = ctr.getMachine().getBrand().getLocalBrand(_language) + " " + RemoteUtils.getMachineTypeName(ctr.getMachine()
                            .getMachineType()) + " " + ctr.getMachine()
                            .getSerialnumber();
                } else {
                    ctrName = ctr.getMachine().getBrand().getLocalBrand(_language) + ctr.getMachine().getRemarks() + " " + ctr.getMachine()
                            .getSerialnumber();
                }
            }
        }

        if (ctr.getAuthor() != null) {
            if (ctr.getCtr_source_type() != RemoteSourceType._default.value() && ctr.getAuthor_id() != null && !ctr.getAuthor_id().equals
                    ("") && !ctr.getAuthor_id().equals(User.DEFAULT_USER_ID)) {
                ctrName += (" (" + ctr.getAuthor().getNickName() + ")");

            }
        } else {
            String noauthor = " (null)";
            ctrName = ctrName + noauthor;
        }

        Logger.d("DataBaseManager", "getControllerName.................ctrName=" + ctrName);
        return ctrName;
    }

    /**
     * Same name as getRemoteName without any author suffix, with the brand localized in the
     * language passed in.
     */
    public String getRemoteNameWithoutAuthor(Remote ctr, Language _language) {
        if (null == ctr) {
            return "";
        }

        Logger.d("DataBaseManager", "getControllerName.........########..........ctr.author.name=" + (ctr.getAuthor() == null ? "NULL" : ctr.getAuthor().getNickName()));
        String ctrName = "";
        if (ctr.getMachine() == null) {
            ctrName = "null";
        } else {
            if (ctr.getMachine().getBrand() == null) {
                if (ctr.getMachine().getMachineType() != MachineType.other) {
                    ctrName = "null" + " " + RemoteUtils.getMachineTypeName(ctr.getMachine().getMachineType()) + " " + ctr.getMachine()
                            .getSerialnumber();
                } else {
                    ctrName = "null" + " " + ctr.getMachine().getRemarks() + " " + ctr.getMachine().getSerialnumber();
                }
            } else {
                if (ctr.getMachine().getMachineType() != MachineType.other) {
                    ctrName = ctr.getMachine().getBrand().getLocalBrand(_language) + " " + RemoteUtils.getMachineTypeName(ctr.getMachine()
                            .getMachineType()) + " " + ctr.getMachine()
                            .getSerialnumber();
                } else {
                    ctrName = ctr.getMachine().getBrand().getLocalBrand(_language) + ctr.getMachine().getRemarks() + " " + ctr.getMachine()
                            .getSerialnumber();
                }
            }
        }

        Logger.d("DataBaseManager", "getControllerName.................ctrName=" + ctrName);
        return ctrName;
    }

    /**
     * Always localizes the brand in simplified Chinese.
     */
    public String getRemoteNameWithoutAuthor(Remote ctr) {
        return getRemoteNameWithoutAuthor(ctr, Language.SIMPLIFIED_CHINESE);
    }

    /**
     * A null brand only logs; nothing is written and the store is not touched.
     */
    public void updateMachineBrand(Brand newbrand, Machine real_machine) {
        if (null == newbrand) {

            Logger.w("DataBaseManager", "resetControllerBrand.................重置品牌编号的遥控器集合为空");
        } else {
            remoteDatabase.updateBrand(newbrand, real_machine);
            remoteDatabase.close();
        }

    }

    public List<Remote> loadRemotes(List<String> all_need_remotes, boolean load_keys) {
        List<Remote> remotes = remoteDatabase.loadRemotes(all_need_remotes, load_keys);
        remoteDatabase.close();
        return remotes;
    }

    /**
     * Loads scenes with remotes that have no keys. Distinct controller ids are collected from all
     * scene mappings, those remotes are loaded once, and each scene gets its own clones so each
     * can carry its own style.
     */
    public List<Scene> loadScenes() {
        List<Scene> scenes = remoteDatabase.getAllScene();
        List<SceneRemoteMapping> scene_remote_mappings = remoteDatabase.getSceneRemoteMappings();
        Logger.d("DataBaseManager", "loadScenes..........@@@@@@@@@..............scene_remote_mappings.size=" + scene_remote_mappings.size());

        List<String> all_remote_ids = new ArrayList<String>();
        for (SceneRemoteMapping mapping : scene_remote_mappings) {
            if (!all_remote_ids.contains(mapping.getController_id())) {
                all_remote_ids.add(mapping.getController_id());
            }
        }

        List<Remote> all_remotes = remoteDatabase.loadRemotes(all_remote_ids, false);
        for (Scene scene : scenes) {
            scene.setRemotes(getMappingRemotes(scene, all_remotes, scene_remote_mappings));
        }
        remoteDatabase.close();

        return scenes;
    }

    /**
     * Walks the mappings in order; for each one that belongs to scene, it clones the first remote
     * with the mapped id and applies that mapping's style. Mappings whose remote was not loaded
     * are dropped. Cloning keeps the style set for one scene off the same remote in another scene;
     * scene.getId() must be non-null.
     */
    private List<Remote> getMappingRemotes(Scene scene, List<Remote> allRemotes, List<SceneRemoteMapping> mappings) {
        Logger.d("DataBaseManager", "##################........getMappingRemotes.............allRemotes.size=" + allRemotes.size());
        List<Remote> mapping_remotes = new ArrayList<Remote>();
        for (SceneRemoteMapping mapping : mappings) {
            if (scene.getId().equals(mapping.getScene_id())) {

                for (Remote remote : allRemotes) {

                    if (remote.getId().equals(mapping.getController_id())) {
                        Remote tmp = remote.clone();
                        tmp.setStyle(mapping.getStyle());

                        mapping_remotes.add(tmp);

                        break;
                    }

                }

            }

        }

        Logger.d("DataBaseManager", "##################........getMappingRemotes.............mapping_remotes.size=" + mapping_remotes.size());
        return mapping_remotes;

    }

    public boolean checkNeedDownloadRemote(String remote_id) {
        boolean result = remoteDatabase.checkNeedDownloadRemote(remote_id);
        remoteDatabase.close();
        return result;
    }

    public void deleteLocalSettings() {
        remoteDatabase.deleteLocalSettings();
        remoteDatabase.close();
    }

    /**
     * Writes every scene, then its remote links. A null or empty list writes nothing and leaves
     * the store unopened.
     */
    public void saveSettings(List<Scene> all_scenes) {
        if (all_scenes == null || all_scenes.size() == 0)
            return;

        for (Scene scene : all_scenes) {
            remoteDatabase.addScene(scene);
            if (null != scene.getRemotes()) {

                for (Remote remote : scene.getRemotes()) {
                    remoteDatabase.addRemoteToScene(scene, remote);
                }
            }
        }
        remoteDatabase.close();
    }

    public List<Remote> getUploadableRemotes() {
        List<Remote> ctrs = remoteDatabase.getUploadableRemotes();
        remoteDatabase.close();
        return ctrs;
    }

    public void fillBrandPinyin() {
        remoteDatabase.fillBrandPinyin();
        remoteDatabase.close();
    }

    public void setRemoteNotUploaded(String remoteId) {
        remoteDatabase.setRemoteNotUploaded(remoteId);
        remoteDatabase.close();
    }

    public void saveTvChannels(List<Channel> channels) {
        tvDatabase.saveTvChannels(channels);
        tvDatabase.close();
    }

    /**
     * A null result from the store is replaced with an empty list, so callers can iterate without
     * a null check.
     */
    public List<Channel> loadAllChannels() {
        List<Channel> result = tvDatabase.loadAllChannels();
        if (null == result)
            result = new ArrayList<Channel>();
        tvDatabase.close();
        return result;
    }

    public List<Channel> loadAllDefaultEnableChannels() {
        List<Channel> result = tvDatabase.loadAllDefaultEnableChannels();
        if (null == result)
            result = new ArrayList<Channel>();
        tvDatabase.close();
        return result;
    }

    public List<ChannelNum> getChannelNumRef(int provinceId, int cityId) {
        List<ChannelNum> result = tvDatabase.getChannelNumRef(provinceId, cityId);
        tvDatabase.close();
        return result;
    }

    public List<RoomConfig> getRoomConfigs() {
        List<RoomConfig> result = tvDatabase.getConfigs();
        tvDatabase.close();
        return result;
    }

    public RoomConfig getRoomConfig(int roomId) {
        RoomConfig result = tvDatabase.getConfig(roomId);
        tvDatabase.close();
        return result;
    }

    public List<Province> getProvinces() {
        List<Province> result = tvDatabase.getProvinces();
        tvDatabase.close();
        return result;
    }

    public List<City> getCities(int provinceId) {
        List<City> result = tvDatabase.getCities(provinceId);
        tvDatabase.close();
        return result;
    }

    public void saveRoomConfig(RoomConfig roomConfig) {
        tvDatabase.saveRoomConfig(roomConfig);
        tvDatabase.close();
    }

    public void enableRoomConfig(RoomConfig config) {
        tvDatabase.enableRoomConfig(config);
        tvDatabase.close();
    }

    public RoomConfig getEnableRoomConfig() {
        RoomConfig result = tvDatabase.getEnableRoomConfig();
        tvDatabase.close();
        return result;
    }

    public void deleteRoomConfig(RoomConfig config) {
        tvDatabase.deleteRoomConfig(config);
        tvDatabase.close();
    }

    /**
     * Returns remotes in use first, then those not in use, each with its machine and author taken
     * from full maps. Ids with no stored machine or user get null.
     */
    public List<Remote> getLocalRemotes() {
        List<Remote> allCtrs = new ArrayList<Remote>();
        List<Remote> disableCtrs = remoteDatabase.getUsingRemotes();

        List<Remote> enableCtrs = remoteDatabase.getNotUsingRemotes();

        if (null != disableCtrs) {
            allCtrs.addAll(disableCtrs);
        }
        if (null != enableCtrs) {
            allCtrs.addAll(enableCtrs);
        }
        Map<String, Machine> machine_items = remoteDatabase.getAllMachines();
        Map<String, User> user_items = remoteDatabase.getAllUser();

        for (Remote ctr : allCtrs) {
            ctr.setMachine(machine_items.get(ctr.getMachine_id()));
            ctr.setAuthor(user_items.get(ctr.getAuthor_id()));
        }
        remoteDatabase.close();

        return allCtrs;
    }

    /**
     * Same join as getLocalRemotes, but only over TV and set-top box remotes in use.
     */
    public List<Remote> getTvOrSTBRemotes() {
        List<Remote> allCtrs = new ArrayList<Remote>();
        List<Remote> disableCtrs = remoteDatabase.getUsingTvOrSTBRemotes();

        if (null != disableCtrs) {
            allCtrs.addAll(disableCtrs);
        }

        Map<String, Machine> machine_items = remoteDatabase.getAllMachines();
        Map<String, User> user_items = remoteDatabase.getAllUser();

        for (Remote ctr : allCtrs) {
            ctr.setMachine(machine_items.get(ctr.getMachine_id()));
            ctr.setAuthor(user_items.get(ctr.getAuthor_id()));
        }
        remoteDatabase.close();

        return allCtrs;
    }

    public Remote getRemote(String remote_id) {
        Remote result = remoteDatabase.getRemote(remote_id);
        remoteDatabase.close();
        return result;
    }


    public Remote getRemoteWithoutKeys(String remote_id) {
        Remote result = remoteDatabase.getRemoteWithoutKeys(remote_id);
        remoteDatabase.close();
        return result;
    }

    /**
     * Stores the record, closes the TV store, then asks TvForeManager to upload the cached
     * records.
     */
    public void saveWatchRec(WatchRecord rec) {
        tvDatabase.saveWatchRec(rec);
        tvDatabase.close();
        TvForeManager.getForeManager(context).uploadWatchRecs();
    }

    public List<WatchRecord> getCachedWatchRecs() {
        List<WatchRecord> result = tvDatabase.getCachedWatchRecs();
        tvDatabase.close();
        return result;
    }

    public void deleteWatchRecs() {
        tvDatabase.deleteWatchRecs();
        tvDatabase.close();
    }

    public List<TvAppointment> getTvForenoticeAppointments() {
        List<TvAppointment> result = tvDatabase.getTvForenoticeAppointments();
        tvDatabase.close();
        return result;
    }

    public List<Integer> getAppointmentIds() {
        List<Integer> result = tvDatabase.getAppointmentIds();
        tvDatabase.close();
        return result;
    }

    public void saveTvForenoticeAppointment(TvAppointment appointment) {
        tvDatabase.saveTvForenoticeAppointment(appointment);
        tvDatabase.close();
    }

    public void cancelTvForenoticeAppointment(int appointment_id) {
        tvDatabase.cancelTvForenoticeAppointment(appointment_id);
        tvDatabase.close();
    }

    public void create_custom_provider() {
    }

    /**
     * Replaces all stored room configs with configs. A null or empty list returns early and leaves
     * the stored configs as they were instead of clearing them.
     */
    public void save_room_configs(List<RoomConfig> configs) {
        if (null == configs || configs.size() <= 0)
            return;

        tvDatabase.deleteAllRoomConfigs();
        for (RoomConfig config : configs) {
            tvDatabase.saveRoomConfig(config);
        }
        tvDatabase.close();
    }

    public void updateMachineSerialnumber(String machine_id, String newSerialnumber) {
        remoteDatabase.updateMachineSerialnumber(machine_id, newSerialnumber);
        remoteDatabase.close();
    }

    public int getRoomConfigCount() {
        int count = tvDatabase.getRoomConfigCount();
        tvDatabase.close();
        return count;
    }

    public List<Remote> getMatchedRemotes(MatchParams matchParams, boolean loadKeys) {
        List<Remote> remotes = remoteDatabase.getMatchedRemotes(matchParams, loadKeys);
        remoteDatabase.close();
        return remotes;
    }

    public int getMatchedRemoteCount(MatchParams matchParams) {
        int count = remoteDatabase.getMatchedRemoteCount(matchParams);
        remoteDatabase.close();
        return count;
    }

    public int getSearchRemotesCount(RemoteSearchCondition remoteSearchCondition) {
        int count = remoteDatabase.getSearchRemotesCount(remoteSearchCondition);
        remoteDatabase.close();
        return count;
    }

    public List<Remote> getSearchRemotes(RemoteSearchCondition remoteSearchCondition) {
        List<Remote> remotes = remoteDatabase.getSearchRemotes(remoteSearchCondition);
        remoteDatabase.close();
        return remotes;
    }

    public List<String> getProtocolAirIds() {
        List<String> ids = remoteDatabase.getProtocolAirIds();
        remoteDatabase.close();
        return ids;
    }

    public boolean isNiceLocalCloudRemote(Remote remote) {
        boolean isNiceLocalCloudRemote = remoteDatabase.isNiceLocalCloudRemote(remote);
        remoteDatabase.close();
        return isNiceLocalCloudRemote;
    }

    /**
     * Returns a new list of the six key types excluded from DIY editing on every call, so callers
     * may change it.
     */
    public List<KeyType> getNoneDiyKeyTypes() {
        List<KeyType> keyTypes = new ArrayList<>();
        keyTypes.add(KeyType.memorykey);
        keyTypes.add(KeyType.memorykey_one);
        keyTypes.add(KeyType.memorykey_two);
        keyTypes.add(KeyType.Favorites);
        keyTypes.add(KeyType.Custom);
        keyTypes.add(KeyType.Numbers);

        return keyTypes;
    }

    /**
     * Uses the same new-id rule as saveDiy with live true, but it also records the current screen
     * resolution as the DIY resolution and reports the new id through app.setDisplayedRemoteId.
     * When no new ids are needed, the layout is stored through remoteDatabase.saveRelayout with
     * the same mender placeholder handling as saveDiy.
     */
    public void saveRelayout(Remote diyCtr) {

        User curNiceUser = AppSettings.getInstance().getUser();
        boolean user_status = AppSettings.getInstance().isAutoLogin();
        if (user_status && curNiceUser != null && !curNiceUser.getId().equals(diyCtr.getAuthor_id()) && (diyCtr.getMender_id() == null ||
                diyCtr.getMender_id().equals(""))) {
            Logger.e("DataBaseManager", "满足刷新id条件.........saveRelayout..........###########################");

            // 更新
            String old_ctr_id = diyCtr.getId();
            // Old ids are taken before rebuildRemoteIDs; they drive the machine update, the row
            // delete and the state remap below.
            String old_mahine_id = diyCtr.getMachine_id();

            Logger.d("DataBaseManager", "rebuildRemoteIDs...............remote=" + diyCtr.getName());
            RemoteUtils.rebuildRemoteIDs(diyCtr);
            app.setDisplayedRemoteId(diyCtr.getId());
            // 刷新遥控器名称
            String ctrName = getRemoteName(diyCtr);
            // 设置遥控器新名称
            diyCtr.setName(ctrName);
            diyCtr.setUsedTimes(0);
            // 刷新电器ID
            diyCtr.getMachine().setId(RemoteUtils.getUUID());
            diyCtr.setMachine_id(diyCtr.getMachine().getId());

            diyCtr.setMender_id(curNiceUser.getId());
            diyCtr.setApp_version(app.getAppVersion());
            diyCtr.setDiyResolution(ScreenMetrics.getScreenAdapter().get_resolution_string());
            remoteDatabase.saveKeysAndInfraredsAndPositions(diyCtr);
            remoteDatabase.saveOrUpdateMachine(diyCtr.getMachine(), old_mahine_id);
            remoteDatabase.deleteRemote(old_ctr_id);
            remoteDatabase.update_scene_controller(old_ctr_id, diyCtr);
            diyCtr.setCtr_source_type(RemoteSourceType.local_diy.value());
            RemoteStateHolder.getRemoteStateManager().updateSceneRemote(old_ctr_id, diyCtr);
            remoteDatabase.updateDiyRemote(diyCtr, old_ctr_id);
            // Multi-model air-conditioner state moves to the new id; getModel() must be non-null.
            if (diyCtr.getMachine().getMachineType() == MachineType.air_conditioner && diyCtr.getModel().isMultiModel()) {
                RemoteStateHolder.getRemoteStateManager().refreshAirRemoteState(old_ctr_id, diyCtr.getId());
            }


        } else {
            Logger.d("DataBaseManager", "未登陆，不满足刷新id条件.................标记此遥控器已被更新，登陆时刷新“修改者ID”");
            diyCtr.setCtr_source_type(RemoteSourceType.local_diy.value());
            if (diyCtr.getMender_id() == null || diyCtr.getMender_id().equals("")) {
                if (!AppSettings.getInstance().isAutoLogin()) {
                    Logger.w("DataBaseManager", "saveDiy....................空的编辑者id,登陆时要刷新真实的作者id");
                    diyCtr.setMender_id("00000111112222233333444445555566");
                } else {
                    diyCtr.setMender_id("");
                }
            }
            remoteDatabase.saveRelayout(diyCtr);
            Logger.w("DataBaseManager", "未登陆，不满足刷新id条件.................remote.mender_id = " + diyCtr.getMender_id());
        }

        remoteDatabase.close();

    }

    /**
     * True only when the key has at least one infrared and every non-null one has a key type value
     * from 0 to 9 or is KeyType.digital. Example: values 1, 2 and digital pass; a value of 15
     * fails. A null key or a null or empty infrared list gives false.
     */
    public boolean isChannelMemoryKey(RemoteKey memoryKey) {

        if (null == memoryKey || null == memoryKey.getInfrareds() || memoryKey.getInfrareds().size() == 0) {
            return false;
        } else {
            for (Infrared i : memoryKey.getInfrareds()) {
                if (null != i && (i.getKeyType().value() < 0 || i.getKeyType().value() > 9) && i.getKeyType() != KeyType.digital) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Splits the memory key with RemoteUtils.detachMemoryKey and joins the type values of the
     * resulting keys, skipping digital and null ones. Keys with values 1, 0 and 5 give "105".
     * Returns "N/A" when there is nothing to split.
     */
    public String getChannelFromMemoryKey(RemoteKey memoryKey) {
        if (null == memoryKey || null == memoryKey.getInfrareds() || memoryKey.getInfrareds().size() == 0) {
            return "N/A";
        } else {

            List<RemoteKey> channel_num_keys = RemoteUtils.detachMemoryKey(memoryKey);
            if (null == channel_num_keys || channel_num_keys.size() == 0)
                return "N/A";

            String channel = "";
            for (RemoteKey key : channel_num_keys) {
                if (null != key && key.getKeyType() != KeyType.digital) {
                    channel = channel + key.getKeyType().value();
                }
            }
            return channel;
        }

    }

    public void saveChannelMemoryKey(RemoteKey memoryKey) {
        remoteDatabase.saveChannelMemoryKey(memoryKey);
        remoteDatabase.close();
    }

    public void deleteFavoriteKey(RemoteKey favorite) {
        remoteDatabase.deleteFavoriteKey(favorite);
        remoteDatabase.close();
    }

    public void saveMacroKey(RemoteKey macroKey) {
        remoteDatabase.saveMacroKey(macroKey);
        remoteDatabase.close();
    }

    /**
     * Builds one unsaved key per default test key type of the machine type, with six base_round
     * keys when none are stored. All keys share one fresh controller id that no stored remote has,
     * and carry the marker remarks set below. The list from the store must be modifiable for those
     * fallback additions.
     */
    public List<RemoteKey> loadDefaultTestKeys(MachineType machineType) {

        List<KeyType> keyTypes = remoteDatabase.loadDefaultTestKeyTypes(machineType);

        if (keyTypes.size() == 0) {
            // 没有默认测试键时用圆圈键代替
            keyTypes.add(KeyType.base_round);
            // Six identical entries, so six keys with distinct ids are built below.
            keyTypes.add(KeyType.base_round);
            keyTypes.add(KeyType.base_round);
            keyTypes.add(KeyType.base_round);
            keyTypes.add(KeyType.base_round);
            keyTypes.add(KeyType.base_round);
        }

        List<RemoteKey> keys = new ArrayList<RemoteKey>();
        String uuid = RemoteUtils.getUUID();
        for (KeyType key : keyTypes) {
            RemoteKey key_tmp = this.createKey(uuid, key);
            key_tmp.setRemarks("AUTO_MACHTCH_TEST_KEY");
            keys.add(key_tmp);
        }

        return keys;
    }

    /**
     * Fast start-up load: builds scenes whose remotes have machine, author and style but no keys,
     * and fully fills only one remote. That is the one with remote_id or, when remote_id is null,
     * the first valid remote in the map's iteration order. fillSceneRemoteData can complete the
     * rest later.
     */
    public List<Scene> loadScenes(String remote_id) {
        Logger.d("DataBaseManager", "loadScenes......##########################..................开始加载场景及遥控器基础数据");

        Date t1 = new Date();
        List<Scene> scenes = remoteDatabase.getAllScenes();
        Map<String, Remote> allUsedControllers = remoteDatabase.getAllUsedRemotes();
        Map<String, List<String>> all_scene_controllers = remoteDatabase.getAllSceneRemoteIds();
        Map<String, RemoteStyle> allStyles = remoteDatabase.getStyles();
        Map<String, Machine> allMachines = remoteDatabase.getSpecifiedMachines("select * from tb_machine where id in (select machine_id from tb_controller where id in(select controller_id from tb_scene_controller))");
        Map<String, User> userItems = remoteDatabase.getAllUser();

        Remote temp_ctr = null;
        Iterator iter_controller = allUsedControllers.entrySet().iterator();
        while (iter_controller.hasNext()) {
            Map.Entry entry = (Map.Entry) iter_controller.next();
            Remote ctr = (Remote) entry.getValue();
            // Entries without a remote or an id are skipped, so they can never be the chosen
            // remote.
            if (ctr == null || ctr.getId() == null) {
                continue;
            }
            if (remote_id == null) {
                temp_ctr = ctr;
                break;
            } else if (ctr.getId().equals(remote_id)) {
                temp_ctr = ctr;
                break;

            }
        }
        // If no remote matches, temp_ctr stays null; fillDisableAndFeatureKeys then only logs.
        remoteDatabase.fillRemoteData(temp_ctr);
        fillDisableAndFeatureKeys(temp_ctr);

        for (Scene scene : scenes) {
            List<String> ctr_ids = all_scene_controllers.get(scene.getId());
            if (null != ctr_ids) {
                List<Remote> current_controllers = new ArrayList<Remote>();
                for (String ctr_id : ctr_ids) {
                    Remote current_remote = allUsedControllers.get(ctr_id);
                    if (null != current_remote) {
                        current_remote.setMachine(allMachines.get(current_remote.getMachine_id()));

                        // Same author fallback as getAllScenes: an empty author id becomes
                        // User.DEFAULT_USER_ID before lookup.
                        if (current_remote.getAuthor_id() == null || current_remote.getAuthor_id().equals("")) {
                            current_remote.setAuthor_id(User.DEFAULT_USER_ID);
                        }
                        current_remote.setAuthor(userItems.get(current_remote.getAuthor_id()));
                        // As in getAllScenes, each scene gets its own copy for its style.
                        current_remote = current_remote.clone();
                        current_remote.setKeys(allUsedControllers.get(ctr_id).getKeys());
                        int style = allStyles.get(scene.getId() + ctr_id).value();
                        current_remote.setStyle(style);

                        current_controllers.add(current_remote);

                    }

                }
                scene.setRemotes(current_controllers);

            }

        }
        remoteDatabase.close();
        Logger.e("DataBaseManager", "loadScenes......##########################..................加载场景及遥控器基础数据完成，用时：" + (new Date().getTime() - t1.getTime()));
        return scenes;
    }

    /**
     * Completes remotes left without keys by loadScenes(String). For each remote in the given
     * scenes whose key list is null or empty, it attaches the model, keys, positions and infrareds
     * from bulk queries over all scene-linked remotes. Remotes that already hold keys are left
     * alone. Machines must already be set, because fillDisableAndFeatureKeys reads them.
     */
    public void fillSceneRemoteData(List<Scene> scenes) {
        if (null == scenes || scenes.size() == 0) {
            Logger.e("DataBaseManager", "fillSceneRemoteData..................scenes==null||scenes.size()==0");
            return;
        }
        Date t1 = new Date();
        Logger.i("DataBaseManager", "开始加载场景,遥控器，信号等数据");

        Map<String, List<Infrared>> allUsedInfrareds = remoteDatabase.getKeyInfraredMaps("select * from tb_infrared where key_id in(select id from tb_key where controller_id in (select controller_id from tb_scene_controller)) order by key_id,priority,keyType,functionType asc,remarks");
        Date t3 = new Date();
        Logger.e("DataBaseManager", "fillSceneRemoteData...........allUsedInfrareds.size=" + allUsedInfrareds.size() + ",用时：" + (t3.getTime() - t1.getTime()));
        Map<String, List<KeyPosition>> allUsedPositions = remoteDatabase.getSpecifiedPositions("select * from tb_key_position where key_id in(select id from tb_key where controller_id in (select controller_id from tb_scene_controller))");

        Map<String, RemoteModel> allCtrModels = remoteDatabase.getAllRemoteModels();
        Date t5 = new Date();
        Logger.e("DataBaseManager", "fillSceneRemoteData...........allRemoteModels.size=" + allCtrModels.size() + ",用时：" + (t5.getTime() - t1.getTime()));
        Map<String, RemoteStyle> allStyles = remoteDatabase.getStyles();
        Date t6 = new Date();
        Logger.e("DataBaseManager", "fillSceneRemoteData...........allStyles.size=" + allStyles.size() + ",用时：" + (t6.getTime() - t1.getTime()));
        Map<String, List<RemoteKey>> allCtrKeys = remoteDatabase.getAllUsedRemoteKeys();
        Date t7 = new Date();
        Logger.e("DataBaseManager", "fillSceneRemoteData...........allRemoteKeys.size=" + allCtrKeys.size() + ",用时：" + (t7.getTime() - t1.getTime()));

        for (Scene scene : scenes) {
            if (null == scene || null == scene.getRemotes()) {
                continue;
            }
            for (Remote remote : scene.getRemotes()) {
                if (null == remote) {
                    continue;
                }
                // A remote already holding keys, such as the one filled at start-up, keeps its
                // current model and keys.
                if (remote.getKeys() == null || remote.getKeys().size() == 0) {
                    Logger.i("DataBaseManager", "remote.name=" + remote.getName() + ",remote.mahine_id=" + remote.getMachine_id() + ",remote.model_id=" + remote.getModel_id());
                    remote.setModel(allCtrModels.get(remote.getModel_id()));

                    List<RemoteKey> keys = allCtrKeys.get(remote.getId());
                    if (null != keys) {
                        remote.setKeys(keys);
                        Date t8 = new Date();
                        Logger.e("DataBaseManager", "fillSceneRemoteData......remote.keys.size=" + keys.size() + "....匹配遥控器信息.用时：" + (t8.getTime() - t1.getTime()));
                        Map<String, List<Infrared>> temp_infrareds = new HashMap<String, List<Infrared>>();
                        for (RemoteKey key : keys) {
                            temp_infrareds.put(key.getId(), allUsedInfrareds.get(key.getId()));
                        }
                        Date t9 = new Date();
                        Logger.e("DataBaseManager", "fillSceneRemoteData..........匹配按键信号.用时：" + (t9.getTime() - t1.getTime()));
                        for (int i = keys.size() - 1; i >= 0; i--) {
                            RemoteKey key = keys.get(i);
                            key.setPositions(allUsedPositions.get(key.getId()));
                            key.setInfrareds(temp_infrareds.get(key.getId()));
                        }
                        fillDisableAndFeatureKeys(remote);

                    }
                }
            }
        }

        Date t11 = new Date();
        Logger.e("DataBaseManager", "fillSceneRemoteData..........匹配遥控器信息.用时：" + (t11.getTime() - t1.getTime()));
        remoteDatabase.close();
        Logger.i("DataBaseManager", "填充遥控器等数据完成....用时：" + (new Date().getTime() - t1.getTime()));
    }

    /**
     * Counts positions over all keys, treating a null remote, key list, key or position list as
     * zero.
     */
    public int getRemoteKeyPositionCount(Remote ctr) {
        int count = 0;
        if (null != ctr && null != ctr.getKeys()) {
            for (RemoteKey remoteKey : ctr.getKeys()) {
                if (null != remoteKey) {
                    if (null != remoteKey.getPositions()) {
                        count += remoteKey.getPositions().size();
                    }
                }
            }
        }

        return count;
    }

    public String getFirstUsedRemoteId() {
        String remote_id = remoteDatabase.getFirstUsedRemoteId();
        remoteDatabase.close();
        return remote_id;
    }

    /**
     * Returns null, not an empty list, when remoteIds is null or empty. Otherwise it returns one
     * getRemoteWithoutKeys result per id, in the same order.
     */
    public List<Remote> getWidgetRemotes(List<String> remoteIds) {
        if (remoteIds == null) {
            remoteIds = new ArrayList<>();
        }
        int widgets_amount = remoteIds.size();
        if (widgets_amount != 0) {
            List<Remote> remotes = new ArrayList<>();
            for (String remote_id : remoteIds) {
                remotes.add(remoteDatabase.getRemoteWithoutKeys(remote_id));
            }
            remoteDatabase.close();
            return remotes;
        } else {
            return null;
        }
    }

    public void fillRemoteKeys(Remote ctr) {
        remoteDatabase.fillRemoteData(ctr);
        remoteDatabase.close();
    }

    public List<RemoteKey> loadTestKeys(String ctr_id) {
        List<RemoteKey> result = remoteDatabase.loadTestKeys(ctr_id);
        remoteDatabase.close();
        return result;
    }

    /**
     * Every 省 and 市 character and every space is removed from both names before the lookup, so
     * "广东省" becomes "广东". Null input, or a name that becomes empty, returns null.
     */
    public City getLocateCity(Location2 location) {
        if (null == location || location.getProvince() == null || location.getCity() == null) {
            return null;
        }
        String location_prov = location.getProvince().replace("省", "").replace("市", "").replace(" ", "");
        String location_city = location.getCity().replace("省", "").replace("市", "").replace(" ", "");
        if (location_prov.length() == 0 || location_city.length() == 0) {
            return null;
        }
        City city = tvDatabase.getLocateCity(location_prov, location_city);
        tvDatabase.close();
        return city;
    }

    /**
     * Returns -1 for a null match state without touching the store; otherwise returns the store's
     * answer.
     */
    public int getNextExactMatchKeyType(KeyMatchCondition match){
        if (match == null){
            return -1;
        }else{
            int keyType = remoteDatabase.getNextExactMatchingKeyType(match);
            remoteDatabase.close();
            return keyType;
        }
    }

    public List<KeyType> getMatchableKeyTypes(int machine_type){
        List<KeyType> result = remoteDatabase.getExactMatchableKeyTypes(machine_type);
        remoteDatabase.close();
        return result;
    }



}
