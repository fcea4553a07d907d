/*
 * Loads the vendor's notice from the server: given the number of the notice already saved, the
 * server answers its newest notice when that is another one, or none.
 */
package com.ixtetro.icontrol.net;

import android.content.Context;

import com.ixtetro.icontrol.entity.IxtetroNotice;

public class IxtetroNoticeLoader
{
	private static IxtetroNoticeLoader instance;

	private final RemoteApiClient client;

	private IxtetroNoticeLoader(Context context)
	{
		client = RemoteApiClient.getInstance(context);
	}

	public static synchronized IxtetroNoticeLoader getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new IxtetroNoticeLoader(context);
		}
		return instance;
	}

	public void loadIxtetroNotice(final String number, final IxtetroNoticeCallback callback)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				ResponseDto responsedto = client.post(number, "http://203.0.113.10:8080/icontrol/services/notice/load_ixtetro_notice");
				if (!RemoteApiClient.isOk(responsedto))
				{
					callback.onIxtetroNoticeLoaded(null, 10003);
				} else
				{
					callback.onIxtetroNoticeLoaded(responsedto.getData().getConcernObj(IxtetroNotice.class), 10000);
				}
			}
		}).start();
	}

	public interface IxtetroNoticeCallback
	{
		void onIxtetroNoticeLoaded(IxtetroNotice notice, int retcode);
	}
}
