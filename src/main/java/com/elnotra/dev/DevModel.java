/*
 * The working mode of the IR device: control sends codes, diy listens for a code to learn.
 */
package com.elnotra.dev;

public enum DevModel
{
	control, diy
}
