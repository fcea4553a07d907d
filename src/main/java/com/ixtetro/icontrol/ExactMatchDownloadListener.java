/*
 * Handles the result of a remote download made for exact matching. When the result is 10000 with a
 * non-null remote, it stores the remote on the activity and, if the source-type and serial-prefix
 * test passes, gives it a numbered name and serial. It then saves the remote through the database
 * manager and posts 1101 to the activity's matchHandler. A 20002 result posts 1122 and anything
 * else posts 1102. The numbering counter lives in default shared preferences and is shared across
 * downloads.
 */
package com.ixtetro.icontrol;

import android.os.Message;

import com.elnotra.util.RemoteStatistics;
import com.elnotra.util.SharedPreferencesHelper;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteSourceType;
import com.ixtetro.icontrol.log.Logger;
import com.ixtetro.icontrol.net.RemoteApiClient.DownloadListener;

class ExactMatchDownloadListener implements DownloadListener {
        
		final ExactMatchRemoteActivity activity;
			
				ExactMatchDownloadListener( ExactMatchRemoteActivity activity )
				{
					this.activity = activity;
				}						
				
            @Override
    				public void onDownloaded( int result, Remote remote )
    				{
						
    					// A fresh Message, so arg1 stays 0 unless the serial branch sets it;
    					// ExactMatchHandler checks arg1 == 1009 under what 1101 to choose between
    					// a serial dialog and finishMatch.
    					Message msg = new Message();
    					if( result == 10000 
    							&& remote != null )
    					{						
    						// Set before the checks below because the handler's 1101 branch reads
    						// selectedRemote and treats null as a failed download.
    						activity.selectedRemote = remote;
    						//序列号以 tjcn 开头，或以 tjp 开头且不是本地云端遥控器时，生成新的序列号
    		        		if(activity.selectedRemote.getCtr_source_type() == RemoteSourceType._default.value() 
    		        				&& activity.selectedRemote.getMachine().getSerialnumber() != null
    		        				&& (activity.selectedRemote.getMachine().getSerialnumber().indexOf("tjcn") == 0 
    		        						|| (activity.selectedRemote.getMachine().getSerialnumber().indexOf("tjp") == 0 
    		        								&& !activity.dataBaseManager.isNiceLocalCloudRemote(activity.selectedRemote))) )
    		        		{
    		        			//标记需要用户输入序列号
    		        			msg.arg1 = 1009;
    		        			SharedPreferencesHelper spu = SharedPreferencesHelper.getSharedPreferencesHelper();
    		        			
    		        			// The counter reads as 0 when it was never stored, so the first
    		        			// qualifying remote gets 1.
    		        			int new_sn = spu.getDefaultSharedPreferences().getInt("vaiable_auto_match_new_sn", 0);
    		        			new_sn++;
    		        			String sn;
    		        			// Pads to three digits: 7 becomes "007", 42 becomes "042", and 123
    		        			// or more is used as is, so 1234 stays "1234".
    		        			if (new_sn < 10)
    		        			{
    		        				sn = "00" + new_sn;
    		        			}
    		        			else if (new_sn >= 10 && new_sn < 100)
    		        			{
    		        				sn = "0" + new_sn;
    		        			}
    		        			else
    		        			{
    		        				sn = "" + new_sn;
    		        			}
    		        			
    		        			// The padded number both suffixes the name and display text and
    		        			// replaces the serial, so a remote named "TV" with counter 5
    		        			// becomes "TV005" with serial "005".
    		        			String rm_name = activity.selectedRemote.getName();
    		        			activity.selectedRemote.setName(rm_name + sn);
    		        			activity.selectedRemote.setDisplayText(rm_name + sn);
    		        			activity.selectedRemote.getMachine().setSerialnumber(sn);
    		        			
    		        			Logger.e("ExactMatchRemoteActivity", "loadMatchedRemote.........new_sn=" + sn);
    		        			
    		        			// The counter is stored only after it is used, and commit writes
    		        			// it synchronously before the message is sent.
    		        			spu.getDefaultSharedPreferences().edit().putInt("vaiable_auto_match_new_sn", new_sn).commit();
    		        		}
    		        		
    						Logger.d( "ExactMatchRemoteActivity", "保存下载的数据...." );
    							
    						// Key positions are repaired before the save, so the stored record
    						// carries them.
    						activity.dataBaseManager.repairKeyPositions(activity.selectedRemote, false);
    						activity.dataBaseManager.saveOrUpdateDownLoadedRemote( activity.selectedRemote );
    						
    						//设置消息类型
    						Logger.d( "ExactMatchRemoteActivity", "设置结果消息类型 -> MSG_GET_MATCH_CONTROLLER_OK" );
    						msg.what = 1101;

    						RemoteStatistics.onRemoteDownloadExactMatch(activity.getApplicationContext());
    					}
    					else if( result == 20002 )
    					{
    						//不允许下载
    						msg.what = 1122;
    					}
    					else
    					{
    						msg.what = 1102;
    					}
    					
    		        	Logger.v( "ExactMatchRemoteActivity", "发送结果消息 -> msg.what=" + msg.what );
    		        	// Every path sends exactly one message, failures included.
    		        	activity.matchHandler.sendMessage( msg ); 
					
    				}
        
}
