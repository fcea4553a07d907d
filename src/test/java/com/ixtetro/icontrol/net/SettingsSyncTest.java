/*
 * Round-trips one user's settings through the server. Scene settings go through RemoteApiClient
 * and channel settings through ChannelSettingsApi; both are uploaded for u1, then downloaded and
 * checked. The server keeps each kind per user id and replaces the whole list on each upload, so a
 * download returns exactly what was last uploaded.
 */
package com.ixtetro.icontrol.net;

import static org.junit.Assert.assertEquals;

import com.ixtetro.icontrol.data.entity.SceneRemoteSettingsUpload;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.Scene;
import com.ixtetro.icontrol.tv.entity.ChannelSettingsUpload;
import com.ixtetro.icontrol.tv.entity.RoomConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsSyncTest extends ServerTest
{
	@Test
	public void userSettingsGoUpAndComeBackDown() throws Exception
	{
		// The scene holds only a remote id. The server stores the settings as given, so the id
		// comes back unchanged.
		Remote remote = new Remote();
		remote.setId("tv-acme-1");
		Scene scene = new Scene();
		scene.setName("Living room");
		scene.setRemotes(Arrays.asList(remote));
		SceneRemoteSettingsUpload scenes = new SceneRemoteSettingsUpload();
		scenes.setUser_id("u1");
		scenes.setSettings(Arrays.asList(scene));
		RoomConfig room = new RoomConfig();
		room.setRemote_id("tv-acme-1");
		room.setEnable(true);
		ChannelSettingsUpload channels = new ChannelSettingsUpload();
		channels.setUser_id("u1");
		channels.setSettings(Arrays.asList(room));

		RemoteApiClient client = RemoteApiClient.getInstance(context);
		client.uploadSceneRemoteSettings(scenes, new RemoteApiClient.UploadCallback()
		{
			public void onUploaded(int state)
			{
				answers.add(new Object[] { state });
			}
		});
		// Each answer() waits for that upload's callback, so both uploads are stored before either
		// download runs.
		assertEquals(10000, answer()[0]);
		ChannelSettingsApi.getInstance(context).sync_channel_settings_upload(channels, new ChannelSettingsApi.UploadCallback()
		{
			public void onUploaded(int errcode)
			{
				answers.add(new Object[] { errcode });
			}
		});
		assertEquals(10000, answer()[0]);

		// The download sends only the user id. A user with no stored settings gets an empty list,
		// not an error.
		client.downloadSceneRemoteSettings("u1", new RemoteApiClient.SceneSettingsDownloadListener()
		{
			public void onSceneSettingsDownloaded(int errcode, List<Scene> downloaded)
			{
				answers.add(new Object[] { errcode, downloaded });
			}
		});
		List<Scene> downloaded = (List<Scene>) answer()[1];
		assertEquals("tv-acme-1", downloaded.get(0).getRemotes().get(0).getId());
		ChannelSettingsApi.getInstance(context).sync_channel_settings_download("u1", new ChannelSettingsApi.DownloadListener()
		{
			public void onDownloaded(int errcode, List<RoomConfig> settings)
			{
				answers.add(new Object[] { errcode, settings });
			}
		});
		List<RoomConfig> settings = (List<RoomConfig>) answer()[1];
		// isEnable coming back true shows that the boolean survived the JSON round trip.
		assertEquals(true, settings.get(0).isEnable());
	}
}
