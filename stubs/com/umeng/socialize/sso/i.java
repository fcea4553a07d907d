/*
 * Stands in for one of the Umeng social-share SDK's sign-on handlers (the SDK's own short name),
 * under its request code 5668.
 */
package com.umeng.socialize.sso;

public class i extends UMSsoHandler
{
	public i()
	{
		super(5668);
	}
}
