package com.ixtetro.icontrol;

import android.app.ApplicationPackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.util.ReflectionHelpers;

/* Lets LocalActivityManager start the main screen's pages: SDK 35 asks the package manager for the SDK sandbox's package, which Robolectric does not answer. */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowSandboxPackageManager extends ShadowApplicationPackageManager
{
	/**
	 * Also gives the ActivityThread the system context it asks that package manager through.
	 */
	public static void allowEmbeddedPages()
	{
		ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mSystemContext", RuntimeEnvironment.getApplication().getBaseContext());
	}

	@Implementation
	protected String getSdkSandboxPackageName()
	{
		return "com.android.sdksandbox";
	}
}
