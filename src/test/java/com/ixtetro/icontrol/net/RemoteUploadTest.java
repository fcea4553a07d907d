/*
 * Tests remote upload and the batching of download records. The first test uploads a downloaded
 * remote under a new id and checks what the server stores and answers. The second checks that
 * LocalRemoteDownloadRecHelper sends its first record, then holds the next one in shared
 * preferences, because its last upload time is recent.
 */
package com.ixtetro.icontrol.net;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtetro.icontrol.entity.remote.Brand;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.log.LocalRemoteDownloadRecHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteUploadTest extends ServerTest
{
	@Test
	public void uploadedRemoteJoinsTheLibraryPrivately() throws Exception
	{
		RemoteApiClient client = RemoteApiClient.getInstance(context);
		Remote remote = client.downloadRemote("tv-acme-1", "u1");
		// A new id makes the server add a remote instead of replacing tv-acme-1. upload_remote
		// removes any remote with the same id before adding.
		remote.setId("tv-acme-new");
		client.uploadRemote(remote, new RemoteApiClient.UploadListener()
		{
			public void onUploaded(int resultCode, Brand brand)
			{
				answers.add(new Object[] { resultCode, brand });
			}
		});
		Object[] answer = answer();
		assertEquals(10000, answer[0]);
		// The server answers with the uploaded machine's brand, so this name comes from the
		// downloaded tv-acme-1.
		assertEquals("Haier", ((Brand) answer[1]).getEnName());
		// three keys are short of a TV's minimum key set, so the upload is private
		Remote stored = client.downloadRemote("tv-acme-new", "u1");
		// Visibility 0 also hides the remote from the server's search and match. Download by id
		// still finds it.
		assertEquals(0, stored.getVisibility());
	}

	@Test
	public void downloadRecordsAreSentAtMostEveryTwelveHours() throws Exception
	{
		LocalRemoteDownloadRecHelper helper = LocalRemoteDownloadRecHelper.getInstance(context);
		// The server files records under the IMEI the client sends, so the same value is used to
		// look them up.
		String imei = RemoteApiClient.getInstance(context).getPhoneIMEI();
		SharedPreferences prefs = context.getSharedPreferences("records_for_local_remote_download", Context.MODE_PRIVATE);
		helper.saveLocalRemoteDownLoadedRecord("tv-acme-1", 1);
		// the upload is done once its answer stamped the time
		for (int i = 0; i < 100 && prefs.getLong("var_local_remotes_records_last_update_time", 0) == 0; i++)
			Thread.sleep(100);
		// The server appends each uploaded record to this IMEI's list, so a size of 1 means
		// exactly one record went up.
		assertEquals(1, server.getDownloadRecords(imei).size());
		helper.saveLocalRemoteDownLoadedRecord("tv-acme-2", 1);
		// The test waits half a second for a second upload that must not happen, because the last
		// upload time was stamped moments ago.
		Thread.sleep(500);
		assertEquals(1, server.getDownloadRecords(imei).size());
		String kept = prefs.getString("var_local_remotes_download_records", "");
		// The string is compared exactly, so the stored JSON's field order and spacing both
		// matter.
		assertEquals("[{\"machine_type\":1,\"remote_id\":\"tv-acme-2\"}]", kept);
	}
}
