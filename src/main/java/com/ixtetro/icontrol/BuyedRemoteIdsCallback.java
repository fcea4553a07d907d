/*
 * Receives the purchased remote ids requested by SourceSwitchClickListener and stores them in the
 * activity's purchasedRemoteIds. The download task adds them to its list while the purchased
 * checkbox is ticked.
 */
package com.ixtetro.icontrol;

import com.elnotra.util.AppSettings;
import com.ixtetro.icontrol.log.Logger;

import java.util.List;

class BuyedRemoteIdsCallback implements AppSettings.BuyedRemoteIdsListener
{
	private static final String TAG = "SceneRemoteSettingSyncActivity";

	final SourceSwitchClickListener parent;

	BuyedRemoteIdsCallback(SourceSwitchClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public void onBuyedRemoteIDsLoaded(List<String> ids)
	{
		Logger.d(TAG, "initListeners.....................onBuyedRemoteIDsLoaded..............ids = " + ids);
		// Overwrites whatever list getBuyedRemoteIDs returned earlier.
		this.parent.activity.purchasedRemoteIds = ids;
	}
}
