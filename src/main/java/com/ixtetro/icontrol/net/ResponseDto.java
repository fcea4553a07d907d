/*
 * The server's answer, parsed from JSON: responseType 0 when the call was handled, and its data:
 * the call's resultType, the object it concerns and extra values such as page_over.
 */
package com.ixtetro.icontrol.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.Map;

public class ResponseDto
{
	/**
	 * 0 means the call was handled. RemoteApiClient.isOk also requires data to be present with
	 * resultType 0.
	 */
	private int responseType;
	private ResponseData data;

	public int getResponseType()
	{
		return responseType;
	}

	public void setResponseType(int responseType)
	{
		this.responseType = responseType;
	}

	public ResponseData getData()
	{
		return data;
	}

	public void setData(ResponseData data)
	{
		this.data = data;
	}

	public static class ResponseData
	{
		private int resultType;
		/**
		 * Holds whatever fastjson parsed, untyped. The getConcernObj overloads convert it.
		 */
		private Object concernObj;
		private Map<String, Object> extras;

		public int getResultType()
		{
			return resultType;
		}

		public void setResultType(int resultType)
		{
			this.resultType = resultType;
		}

		public Object getConcernObj()
		{
			return concernObj;
		}

		public void setConcernObj(Object concernObj)
		{
			this.concernObj = concernObj;
		}

		public Map<String, Object> getExtras()
		{
			return extras;
		}

		public void setExtras(Map<String, Object> extras)
		{
			this.extras = extras;
		}

		public <T> T getConcernObj(Class<T> clazz)
		{
			// Converts by writing concernObj back to JSON and parsing that as clazz, or returns
			// null when it is absent. Each call parses anew, so two calls return two distinct
			// objects.
			return concernObj == null ? null : JSON.parseObject(JSON.toJSONString(concernObj), clazz);
		}

		/**
		 * Keeps generic element types such as List<RoomConfig>, which a Class argument cannot
		 * express.
		 */
		public <T> T getConcernObj(TypeReference<T> type)
		{
			return concernObj == null ? null : JSON.parseObject(JSON.toJSONString(concernObj), type);
		}

		public boolean getExtraBoolean(String key)
		{
			// True only when the stored value is Boolean TRUE. A missing key, null extras or the
			// string "true" all give false.
			return extras != null && Boolean.TRUE.equals(extras.get(key));
		}
	}
}
