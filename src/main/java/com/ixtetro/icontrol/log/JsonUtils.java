/*
 * Serializes an object with fastjson only when NetConfig test mode is on. It then keeps null map
 * values and writes other nulls as false, zero, empty strings or empty lists; otherwise it returns
 * an empty string.
 */
package com.ixtetro.icontrol.log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.ixtetro.icontrol.net.NetConfig;

public class JsonUtils
{
	public static String toJSONString(Object object)
	{
		if (NetConfig.isTestModeEnable())
		{
			return JSON.toJSONString(object, SerializerFeature.WriteNullBooleanAsFalse,
					SerializerFeature.WriteMapNullValue, SerializerFeature.WriteNullListAsEmpty,
					SerializerFeature.WriteNullNumberAsZero, SerializerFeature.WriteNullStringAsEmpty,
					SerializerFeature.WriteNullStringAsEmpty);
		}

		return "";
	}
}
