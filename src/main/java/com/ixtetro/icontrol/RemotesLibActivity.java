/*
 * Searches the remote library: the local one first, then the server's, page by page (see
 * RemoteApiClient.searchRemotes), for the machine type and brand the screen is opened with
 * (intent_params_machine_type, intent_params_brand_json; none means any) and an optional keyword.
 * A tap on a remote downloads it, unless it is stored already, and adds it to the scene
 * intent_params_scene_id, or to a new scene through AddSceneActivity when there is none.
 * Answers come on worker threads and are handed to libHandler.
 */
package com.ixtetro.icontrol;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.elnotra.entity.CustomDialog;
import com.elnotra.util.AppSettings;
import com.ixtetro.icontrol.entity.Language;
import com.ixtetro.icontrol.entity.User;
import com.ixtetro.icontrol.entity.remote.Brand;
import com.ixtetro.icontrol.entity.remote.MachineType;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteStyle;
import com.ixtetro.icontrol.entity.remote.Scene;
import com.ixtetro.icontrol.log.Logger;
import com.ixtetro.icontrol.model.remote.RemoteSearchCondition;
import com.ixtetro.icontrol.net.RemoteApiClient;
import com.starone.icontrol.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The local library is searched first, then the server's, page by page. The search state lives in
 * condition and the two lists; replies from worker threads reach them only through libHandler.
 */
public class RemotesLibActivity extends IControlBaseActivity {

    private static final String TAG = "RemotesLibActivity";

    private final RemoteSearchCondition condition = new RemoteSearchCondition();
    /**
     * Kept in step with remotesAdapter: both are cleared together in search and appended together
     * in LibHandler, so a list position picks the same remote in both.
     */
    private final List<Remote> remotes = new ArrayList<Remote>();
    private ArrayAdapter<String> remotesAdapter;
    private EditText keywordText;
    private Button moreButton;
    private CustomDialog downloadDialog;
    /**
     * Created in initViews on the UI thread, so handleMessage runs there and may touch the views
     * and lists.
     */
    Handler libHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_remotes_lib);
        initViews();
        // Runs after initViews because search reads keywordText and clears remotesAdapter.
        search();
    }

    @Override
    protected void initViews() {
        libHandler = new LibHandler();
        // 0 is the default when the extra is absent.
        condition.setMachine_type(getIntent().getIntExtra("intent_params_machine_type", 0));
        String brandJson = getIntent().getStringExtra("intent_params_brand_json");
        // A null or empty brand extra leaves brand_number unset.
        if (brandJson != null && !brandJson.equals("")) {
            Brand brand = JSON.parseObject(brandJson, Brand.class);
            // The "any" and "other" brands are no brand to search by.
            if (!brand.getBrand_number().equals("ffffffffffffffffffffffffffffffff") && !brand.getBrand_number().equals("00000000000000000000000000000000")) {
                condition.setBrand_number(brand.getBrand_number());
            }
        }
        condition.setLangue(Language.getLocalLangue().value());

        keywordText = (EditText) findViewById(R.id.edittext_search_keyword);
        findViewById(R.id.btn_search_remotes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        moreButton = (Button) findViewById(R.id.btn_more_remotes);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage();
            }
        });
        remotesAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView remotesList = (ListView) findViewById(R.id.listview_remotes_lib);
        remotesList.setAdapter(remotesAdapter);
        remotesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                loadRemote(remotes.get(position));
            }
        });
    }

    private void search() {
        condition.setKeyword(keywordText.getText().toString().trim());
        // A new search restarts at page 0 and drops earlier results, so pages from an older
        // keyword are not mixed in.
        condition.setPage_index(0);
        remotes.clear();
        remotesAdapter.clear();
        loadPage();
    }

    private void loadPage() {
        // Hidden while a page is loading, so a second tap cannot ask for the same page again;
        // LibHandler decides whether it comes back.
        moreButton.setVisibility(View.GONE);
        Logger.d(TAG, "loadPage.........page_index = " + condition.getPage_index());
        // The request is sent with condition.copy(), while page_index itself only changes in
        // LibHandler.
        RemoteApiClient.getInstance(getApplicationContext()).searchRemotes(condition.copy(), new RemoteApiClient.SearchRemotesListener() {
            @Override
            public void onSearchRemotesLoaded(int resultCode, List remotes, boolean pageOver) {
                // Called on a worker thread. Message 101 carries the result code in arg1, pageOver
                // as 1 or 0 in arg2, and the page in obj.
                libHandler.sendMessage(libHandler.obtainMessage(101, resultCode, pageOver ? 1 : 0, remotes));
            }
        });
    }

    /**
     * A stored remote is added at once; any other is downloaded and stored first.
     */
    private void loadRemote(Remote remote) {
        // A remote already stored skips the download and goes straight to the scene.
        if (dataBaseManager.existController(remote.getId())) {
            addToScene(remote.getId());
            return;
        }
        // Built once and reused for later downloads.
        if (downloadDialog == null) {
            downloadDialog = createWaitingDialog(getString(R.string.auto_match_test_more_download_controller_data));
        }
        downloadDialog.show();
        User user = AppSettings.getInstance().getUser();
        // With no signed-in user, an empty id is sent.
        RemoteApiClient.getInstance(getApplicationContext()).downloadRemote(remote.getId(), user == null ? "" : user.getId(), new RemoteApiClient.DownloadListener() {
            @Override
            public void onDownloaded(int resultCode, Remote remote) {
                // The remote is stored on the worker thread before the message is posted, so
                // addToScene can load it back from the database. Key positions are repaired before
                // saving.
                if (resultCode == 10000 && remote != null) {
                    dataBaseManager.repairKeyPositions(remote, false);
                    dataBaseManager.saveOrUpdateDownLoadedRemote(remote);
                }
                // Posted on failure too, so the handler always closes the waiting dialog.
                libHandler.sendMessage(libHandler.obtainMessage(1101, resultCode, 0, remote));
            }
        });
    }

    private void addToScene(String remoteId) {
        // With no scene for the id extra, the remote goes to AddSceneActivity with the white skin,
        // and this screen closes.
        Scene scene = remoteStateManager.getSceneById(getIntent().getStringExtra("intent_params_scene_id"));
        if (scene == null) {
            Intent intent = new Intent(this, AddSceneActivity.class);
            intent.putExtra("intent_params_selected_remote_id", remoteId);
            intent.putExtra("intent_params_selected_remote_skin", RemoteStyle.white.value());
            startActivity(intent);
            finish();
            return;
        }
        // A remote already in the scene is not added twice. A toast names the scene and the screen
        // stays open.
        for (Remote remote : scene.getRemotes()) {
            if (remote.getId().equals(remoteId)) {
                Toast.makeText(getApplicationContext(), getString(R.string.SearcheControllers_notice_already_include_ctr_one) + scene.getName() + " "
                        + getString(R.string.SearcheControllers_notice_already_include_ctr_two), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The stored remote is reloaded and completed with keys and default positions before it is
        // linked to the scene.
        Remote remote = dataBaseManager.loadRemote(remoteId);
        dataBaseManager.fillDisableAndFeatureKeys(remote);
        dataBaseManager.fillDefaultPositions(remote);
        remote.setStyle(RemoteStyle.white.value());
        dataBaseManager.addRemoteToScene(scene, remote);
        // Also added to the in-memory scene, so the open screens see it without a reload.
        scene.getRemotes().add(remote);
        // The new remote becomes the one shown when MainActivity comes to the front.
        controlApp.setDisplayedRemoteId(remote.getId());
        // Only air-conditioner remotes get a state entry.
        if (remote.getMachine().getMachineType() == MachineType.air_conditioner) {
            remoteStateManager.addAirRemoteState(remote);
        }
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP returns to the existing MainActivity and closes the screens above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // The earlier selection screens are closed through their static instances, and the
        // references are cleared.
        if (BrandSelectActivity.instance != null) {
            BrandSelectActivity.instance.finish();
            BrandSelectActivity.instance = null;
        }
        if (MachineTypeSelectActivity.instance != null) {
            MachineTypeSelectActivity.instance.finish();
            MachineTypeSelectActivity.instance = null;
        }
        // The broadcasts come after the database and in-memory changes, so receivers read the
        // updated scene.
        sendAddControllerFinishedBroadcast();
        sendRefreshSceneBroadcast(scene.getId());
        finish();
    }

    /**
     * 101: a page of the search (arg1 its result, arg2 1 when the last page); 1101: a download
     * (arg1 its result, obj the remote).
     */
    private class LibHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Replies can arrive after the screen is gone; they are dropped then.
            if (isDestroyed()) return;
            if (msg.what == 101) {
                if (msg.arg1 == 10000) {
                    List<Remote> page = (List<Remote>) msg.obj;
                    if (page != null) {
                        for (Remote remote : page) {
                            remotes.add(remote);
                            remotesAdapter.add(dataBaseManager.getRemoteNameWithoutAuthor(remote, Language.getLocalLangue()));
                        }
                    }
                    // The notice appears only when the whole result list is empty, not when a
                    // later page adds nothing.
                    if (remotes.isEmpty()) {
                        Toast.makeText(getApplicationContext(), R.string.auto_match_not_found_controller, Toast.LENGTH_SHORT).show();
                    }
                    // Moves on only after a successful page. For example, after page 0 loads,
                    // index 1 is asked for next; a failure leaves the index where it was.
                    condition.setPage_index(condition.getPage_index() + 1);
                    // More is shown only when the server has more pages and this page brought
                    // some. For example, arg2 0 with 20 remotes shows it, and arg2 1 hides it.
                    moreButton.setVisibility(msg.arg2 == 1 || page == null || page.isEmpty() ? View.GONE : View.VISIBLE);
                } else if (msg.arg1 == 12000) {
                    Toast.makeText(getApplicationContext(), R.string.remotes_lib_net_disable, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.remotes_lib_search_failure, Toast.LENGTH_SHORT).show();
                }
            } else if (msg.what == 1101) {
                // Not null here: message 1101 is sent only from loadRemote, after the dialog is
                // built.
                downloadDialog.dismiss();
                if (msg.arg1 == 10000 && msg.obj != null) {
                    // The id is enough, because the remote was stored before the message was sent.
                    addToScene(((Remote) msg.obj).getId());
                } else if (msg.arg1 == 20002) {
                    // 20002 gets the download-forbidden notice; any other failure gets the general
                    // one.
                    Toast.makeText(getApplicationContext(), R.string.DownDiyActivity_download_forbidden, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.auto_match_test_more_download_failure, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
