/*
 * Words the air conditioner's running time for the remote page's flash: 5 400 000 ms gives
 * "Running time 1:30". A missing time (Long.MAX_VALUE) or a negative one gives "".
 */
package com.ixtetro.icontrol;

import com.elnotra.util.IControlApplication;
import com.starone.icontrol.R;

class AirDataOperation {

	static String getAirRemoteTime(long time) {
		if (time < 0 || time == Long.MAX_VALUE) {
			return "";
		}
		long minutes = time / 60000;
		return IControlApplication.getAppContext().getString(R.string.air_remote_running_time, minutes / 60, minutes % 60);
	}
}
