/*
 * Stands in for one of the Umeng social-share SDK's sign-on handlers (the SDK's own short name),
 * under its request code 5669.
 */
package com.umeng.socialize.sso;

public class j extends UMSsoHandler
{
	public j()
	{
		super(5669);
	}
}
