/*
 * Runs the update helper through a version check and then a download, and reads the file it saves.
 * The handler on the main looper adds each message it gets to the inherited answers list, except
 * those with what 2. message() polls that list, so each assertion waits for the next message that
 * is kept.
 */
package com.elnotra.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixtetro.icontrol.net.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class UpdateHelperTest extends ServerTest
{
	private final Handler handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Messages with what 2 are dropped, so message() returns only on the codes asserted
			// here, 1 and 3.
			if (msg.what != 2)
				answers.add(new Object[] { msg.what, msg.getData() });
		}
	};

	private Object[] message() throws Exception
	{
		// Polls at most 200 times at 50 ms, about 10 s, and stops as soon as a message is kept.
		for (int i = 0; i < 200 && answers.isEmpty(); i++)
		{
			Thread.sleep(50);
			// Messages posted to the main looper are delivered only when the test calls idle().
			shadowOf(Looper.getMainLooper()).idle();
		}
		return answer();
	}

	@Test
	public void newestVersionThenItsFile() throws Exception
	{
		UpdateHelper helper = UpdateHelper.getUpdateHelper();
		helper.setUpdateHandler(handler, context);
		helper.getNewestVersionInfo(false);
		Object[] version = message();
		assertEquals(1, version[0]);
		assertEquals(200, ((android.os.Bundle) version[1]).getInt("newestVersionCode"));
		// a second check while this update runs is not started
		helper.getNewestVersionInfo(false);
		helper.downloadNewestVersion();
		Object[] file = message();
		assertEquals(3, file[0]);
		String apkPath = ((android.os.Bundle) file[1]).getString("apkPath");
		assertEquals("stand-in package file of the newest version", new String(Files.readAllBytes(Paths.get(apkPath)), "UTF-8"));
	}
}
