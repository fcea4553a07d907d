/*
 * Stands in for the Umeng social-share SDK's sign-on handler of one platform: it owns a request
 * code, and the result of a sign-on started under that code is handed to it; an OK result counts
 * as signed on.
 */
package com.umeng.socialize.sso;

import android.app.Activity;
import android.content.Intent;

public abstract class UMSsoHandler
{
	private final int requestCode;
	private boolean authorized;

	protected UMSsoHandler(int requestCode)
	{
		this.requestCode = requestCode;
	}

	public int getRequestCode()
	{
		return requestCode;
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == this.requestCode)
			authorized = resultCode == Activity.RESULT_OK;
	}
}
