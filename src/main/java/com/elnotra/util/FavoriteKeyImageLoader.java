/*
 * Fetches the images of the favourite keys from the server, at this screen's key image size
 * (IControlApplication.keyImgSize), into the app's files (favorite_key_imgs/<name>.png). Called
 * last by the start's worker thread; without a network nothing is fetched.
 */
package com.elnotra.util;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixtetro.icontrol.log.Logger;
import com.ixtetro.icontrol.log.NetUtil;
import com.ixtetro.icontrol.net.RemoteApiClient;
import com.ixtetro.icontrol.net.ResponseDto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FavoriteKeyImageLoader
{
	public static void loadFavoriteKeyImgsFromWeb()
	{
		if (!NetUtil.checkNet())
			return;
		Context context = IControlApplication.getAppContext();
		ResponseDto response = RemoteApiClient.getInstance(context).post(IControlApplication.keyImgSize,
				"http://203.0.113.10:8080/icontrol/services/remote/download_favorite_key_imgs");
		if (!RemoteApiClient.isOk(response) || response.getData().getConcernObj() == null)
			return;
		File dir = new File(context.getFilesDir(), "favorite_key_imgs");
		dir.mkdirs();
		for (Object item : response.getData().getConcernObj(JSONArray.class))
		{
			JSONObject img = (JSONObject) item;
			try
			{
				FileOutputStream out = new FileOutputStream(new File(dir, img.getString("name") + ".png"));
				out.write(Base64.decode(img.getString("img"), Base64.DEFAULT));
				out.close();
			}
			catch (IOException e)
			{
				Logger.e("FavoriteKeyImageLoader", "loadFavoriteKeyImgsFromWeb......" + img.getString("name") + "......" + e);
			}
		}
	}
}
