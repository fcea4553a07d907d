/*
 * Stands in for the Umeng social-share SDK's sign-on handler that signs on from an activity (the
 * SDK's own short name), under its request code 5670.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class a extends UMSsoHandler
{
	private final Activity activity;

	public a(Activity activity)
	{
		super(5670);
		this.activity = activity;
	}
}
