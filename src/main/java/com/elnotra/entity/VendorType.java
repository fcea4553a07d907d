/*
 * The vendor a build of the app is made for; it picks logos, share panels and notices.
 */
package com.elnotra.entity;

public enum VendorType
{
	IXTETRO, ZTE, ZTE_STARONE, CW, TCL, TYD
}
