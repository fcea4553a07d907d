/*
 * Stands in for the Umeng social-share SDK's kind of a share service; the app asks only for the
 * social one.
 */
package com.umeng.socialize.controller;

public enum RequestType
{
	SOCIAL
}
