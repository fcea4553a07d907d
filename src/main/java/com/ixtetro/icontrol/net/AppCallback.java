/*
 * Receives the answer of a TV-guide call: a result code and its object (null on failure).
 */
package com.ixtetro.icontrol.net;

public interface AppCallback
{
	void callback(int rs, Object obj);
}
