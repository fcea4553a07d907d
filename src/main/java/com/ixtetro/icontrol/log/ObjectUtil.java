/*
 * Null-safe equality: two nulls are equal, a null and a non-null are not.
 */
package com.ixtetro.icontrol.log;

public class ObjectUtil
{
	public static boolean equals(Object a, Object b)
	{
		return a == null ? b == null : a.equals(b);
	}
}
