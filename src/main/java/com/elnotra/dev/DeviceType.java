/*
 * The kinds of IR device: the phones' built-in emitters (HTC, Samsung) and the plugged ZAZA
 * dongles.
 */
package com.elnotra.dev;

public enum DeviceType
{
	HTC, HTC_MIXED, SAMSUNG, SAMSUNG44, POWER_ZAZA, SMART_ZAZA, SUPER_ZAZA
}
