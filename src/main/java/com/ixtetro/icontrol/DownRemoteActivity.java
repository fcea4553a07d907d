/*
 * Lists the DIY remotes the signed-in user has uploaded, as the server keeps them. Tapping one
 * stores it on the phone, puts it in the displayed scene (or refreshes the scene's copy), makes it
 * the remote to display and returns 2013, on which the remote page shows its scenes again.
 */
package com.ixtetro.icontrol;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnotra.util.AppSettings;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.Scene;
import com.ixtetro.icontrol.log.Logger;
import com.ixtetro.icontrol.net.RemoteApiClient;
import com.starone.icontrol.R;

import java.util.ArrayList;
import java.util.List;

public class DownRemoteActivity extends IControlBaseActivity {

    private ListView remoteList;
    private TextView noticeView;
    private List<Remote> remotes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("MyDebug", "onCreate.........DownRemoteActivity");
        // The layout, the list and the download request are set up only when isReady is false;
        // otherwise onCreate does nothing beyond the base class.
        if (!isReady) {
            setContentView(R.layout.layout_down_remote);
            initViews();
        }
    }

    @Override
    protected void initViews() {
        findViewById(R.id.rlayout_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        noticeView = (TextView) findViewById(R.id.txtview_down_remote_notice);
        remoteList = (ListView) findViewById(R.id.listview_down_remote);
        remoteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                saveRemote(remotes.get(position));
            }
        });
        noticeView.setText(R.string.down_remote_loading);
        // The request uses the signed-in user's id, and the listener's pageOver flag is ignored.
        // The result is posted through runOnUiThread because showRemotes changes views.
        RemoteApiClient.getInstance(getApplicationContext()).download_diy_remotes(AppSettings.getInstance().getUser().getId(), new RemoteApiClient.SearchRemotesListener() {
            @Override
            public void onSearchRemotesLoaded(final int resultCode, final List remotes, boolean pageOver) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showRemotes(resultCode, remotes);
                    }
                });
            }
        });
    }

    private void showRemotes(int resultCode, List<Remote> loaded) {
        // Only result code 10000 counts as success. Any other code shows the failure notice and
        // leaves the list without an adapter, so nothing can be tapped.
        if (resultCode != 10000) {
            noticeView.setText(R.string.down_remote_failed);
            return;
        }
        // An empty result also returns before remotes is assigned, so the field keeps its earlier
        // value, which is null on first load.
        if (loaded.isEmpty()) {
            noticeView.setText(R.string.down_remote_none);
            return;
        }
        // remotes is assigned here, just before the names are built in the same order, so a tapped
        // position in the list indexes the matching Remote.
        remotes = loaded;
        List<String> names = new ArrayList<String>();
        for (Remote remote : remotes) {
            names.add(dataBaseManager.getRemoteName(remote));
        }
        remoteList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        noticeView.setVisibility(View.GONE);
    }

    /**
     * The stored remote, read back whole, replaces any copy the scenes hold.
     */
    private void saveRemote(Remote remote) {
        dataBaseManager.saveOrUpdateDownLoadedRemote(remote);
        // The remote is read back by id after saving, so the scene and the displayed id get the
        // stored copy rather than the downloaded object.
        Remote stored = dataBaseManager.loadRemote(remote.getId());
        Scene scene = remoteStateManager.getDisplayedScene();
        if (scene != null) {
            boolean included = false;
            // Remotes are matched by id with equals. The loop does not stop at the first match,
            // which only affects how many comparisons run.
            for (Remote sceneRemote : scene.getRemotes()) {
                if (sceneRemote.getId().equals(stored.getId())) {
                    included = true;
                }
            }
            if (included) {
                remoteStateManager.updateSceneRemote(stored.getId(), stored);
            } else {
                // The remote is added both to the database link and to the in-memory scene list,
                // so the two stay in step without a reload.
                dataBaseManager.addRemoteToScene(scene, stored);
                scene.getRemotes().add(stored);
            }
        }
        // The displayed remote id is set even when no scene is displayed.
        controlApp.setDisplayedRemoteId(stored.getId());
        setResult(2013);
        finish();
    }
}
