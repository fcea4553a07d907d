/*
 * Contract for asynchronous location lookups that deliver a Location2, or null, to a callback.
 */
package com.ixtetro.icontrol.location;

import com.ixtetro.icontrol.entity.Location2;

public interface LocHelper {

    public interface LocateCallback{
        void onLocated(Location2 ds_location);
    }
    void locate(LocateCallback callback);
}
