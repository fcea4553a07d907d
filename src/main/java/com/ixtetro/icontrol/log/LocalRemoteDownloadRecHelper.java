/*
 * Keeps a list of downloaded remotes in SharedPreferences as one JSON string, with no repeated
 * remote_id, and sends it to the server at most about every 12 hours. Each save goes through the
 * inner LocalRecordStore and then checks the stored last-upload time. When that time is stale,
 * RemoteUploadTask sends the list on a new thread, and RemoteUploadCallback clears the list and
 * stamps the time once the server answers 10000. All these classes reach the store through
 * helper.recordStore.
 */
package com.ixtetro.icontrol.log;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.ixtetro.icontrol.entity.RemoteDownloadRecord;
import com.ixtetro.icontrol.net.RemoteApiClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocalRemoteDownloadRecHelper
{
	/**
	 * Single shared helper; the context passed on the first getInstance call is the one kept for
	 * all later calls.
	 */
	private static LocalRemoteDownloadRecHelper instance;

	Context context;
	
	LocalRecordStore recordStore;

	public static LocalRemoteDownloadRecHelper getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new LocalRemoteDownloadRecHelper(context);
		}

		return instance;
	}
	
	/**
	 * Returns at once; the upload result only arrives later through RemoteUploadCallback.
	 */
	public void uploadRecords()
	{
		Logger.d("LocalRemoteDownLoadRecHepler", "upload_remote_dowloaded_rec..............");
		new Thread(new RemoteUploadTask(this)).start();
	}

	/**
	 * Asks the server for its copy of the records; the reply goes to RemoteDownloadCallback.
	 */
	public void downloadRecords()
	{
		RemoteApiClient.getInstance(context).download_cloud_remotes_used_rec(new RemoteDownloadCallback(this));
	}
	
	/**
	 * 保存下载记录到本地，距上次上传超过12小时则上传记录。
	 */
	public void saveLocalRemoteDownLoadedRecord(String remote_id, int machine_type)
	{
		recordStore.saveLocalRemoteDownLoadedRecord(remote_id, machine_type);

		if (recordStore.isNeedUploadRecords())
		{
			uploadRecords();
		}
	}

	private LocalRemoteDownloadRecHelper(Context context)
	{
		this.context = context;
		recordStore = new LocalRecordStore();
	}
	
	class LocalRecordStore
	{
		private LocalRecordStore()
		{
		}

		public List<RemoteDownloadRecord> getLocalRemoteDownLoadedRecords()
		{
			SharedPreferences settings = context.getSharedPreferences("records_for_local_remote_download", Context.MODE_PRIVATE);
			String rec_str = settings.getString("var_local_remotes_download_records", null);

			// Returns null, not an empty list, when nothing is stored or the stored string is
			// empty, so callers must check for null.
			return rec_str != null && !(rec_str.equals("")) ? JSON.parseObject(rec_str, new RecordListTypeReference(this)) : null;
		}
		
		public void saveLocalRemoteDownLoadedRecord(String remote_id, int machine_type)
		{
			// Null or empty ids are dropped here and never reach the stored list, though the outer
			// method still runs its upload check afterwards.
			if (remote_id == null || remote_id.equals(""))
				return;

			RemoteDownloadRecord rec = new RemoteDownloadRecord(remote_id, machine_type);

			List<RemoteDownloadRecord> recs = getLocalRemoteDownLoadedRecords();
			if (recs != null)
			{
				boolean found = false;
				
				// 查询遍历列表，查找是否存在重复项目
				for (RemoteDownloadRecord r : recs)
				{
					// Only remote_id is compared: saving ("a", 1) after ("a", 2) keeps the first
					// entry with its machine type 2.
					if (r != null && r.getRemote_id() != null && r.getRemote_id().equals(remote_id))
					{
						found = true; // 存在一样的，直接返回
						break;
					}
				}

				if (!found)
				{
					recs.add(rec);
					SharedPreferences settings = context.getSharedPreferences("records_for_local_remote_download", Context.MODE_PRIVATE);
					settings.edit().putString("var_local_remotes_download_records", JSON.toJSONString(recs)).commit();
				}
			}
			else
			{
				recs = new ArrayList<RemoteDownloadRecord>();
				recs.add(rec);
				SharedPreferences settings = context.getSharedPreferences("records_for_local_remote_download", Context.MODE_PRIVATE);
				settings.edit().putString("var_local_remotes_download_records", JSON.toJSONString(recs)).commit();
			}
		}
		
		public void clearLocalRemoteDownLoadedRecords()
		{
			SharedPreferences settings = context.getSharedPreferences("records_for_local_remote_download", Context.MODE_PRIVATE);
			settings.edit().remove("var_local_remotes_download_records").commit();
		}
		
		public boolean isNeedUploadRecords()
		{
			SharedPreferences settings = context.getSharedPreferences("records_for_local_remote_download", Context.MODE_PRIVATE);
			// The default of 0 means no upload has happened yet, so the gap equals the current
			// epoch time and the check passes at once.
			long lastupdatetime = settings.getLong("var_local_remotes_records_last_update_time", 0);
			
			Date now = new Date();
			long gap = now.getTime() - lastupdatetime;
			// 12*60*60*1000 = 43,200,000 ms; a save 13 hours after the last upload gives a gap of
			// 46,800,000, which exceeds it and triggers an upload.
			return gap > 12 * 60 * 60 * 1000; // 大于12小时就更新
		}

		public void saveUploadTime()
		{
			SharedPreferences settings = context.getSharedPreferences("records_for_local_remote_download", Context.MODE_PRIVATE);
			// Called only after a 10000 upload reply, so a failed or skipped upload keeps the old
			// time and the next save tries again.
			settings.edit().putLong("var_local_remotes_records_last_update_time", new Date().getTime()).commit();
		}
	}
}
