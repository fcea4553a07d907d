/*
 * Stands in for the Umeng social-share SDK's list of share platforms.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA
{
	DOUBAN, EMAIL, RENREN, SMS, QZONE, WEIXIN, WEIXIN_CIRCLE, TENCENT, SINA
}
