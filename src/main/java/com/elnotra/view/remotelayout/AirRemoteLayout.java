/*
 * The layout of a multi-model air conditioner, which sends its whole state with every key. A tap
 * first changes the remote's state (kept in RemoteStateHolder): power turns it on or off, mode
 * steps to the next mode, temp_up/temp_down step the temperature within 16-30 (26 first), wind
 * steps through its four amounts. It then sends the key's codes for that state and tells the
 * widget (action_air_remote_state_refrash_screen). Turning it off also tells the page how long it
 * ran (intent_action_air_remote_time).
 */
package com.elnotra.view.remotelayout;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.elnotra.entity.aircon.AcMode;
import com.elnotra.sliding.BaseSlidingFragmentActivity;
import com.elnotra.util.RemoteStateHolder;
import com.ixtetro.icontrol.entity.remote.Infrared;
import com.ixtetro.icontrol.entity.remote.KeyType;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteKey;
import com.ixtetro.icontrol.entity.remote.state.TestKeyState;
import com.ixtetro.icontrol.log.InfraredFetcher;

import java.util.List;

public class AirRemoteLayout extends RemoteLayout
{
	private static final int MIN_TEMPERATURE = 16;
	private static final int MAX_TEMPERATURE = 30;
	private static final int FIRST_TEMPERATURE = 26;
	private static final int WIND_AMOUNTS = 4;

	public AirRemoteLayout(Context context, Remote remote, Handler handler)
	{
		super(context, remote, handler);
	}

	@Override
	protected List<Infrared> fetchInfrareds(RemoteKey key)
	{
		RemoteStateHolder holder = RemoteStateHolder.getRemoteStateManager();
		TestKeyState state = holder.getAirRemoteState(remote);
		KeyType type = key.getKeyType();
		if (type == KeyType.power)
		{
			state.setPower(!state.isPower());
			Long powerOnTime = holder.getAirPowerOnTime(remote.getId());
			holder.setAirPowerOnTime(remote.getId(), state.isPower() ? Long.valueOf(System.currentTimeMillis()) : null);
			if (!state.isPower() && powerOnTime != null)
			{
				Intent intent = new Intent("intent_action_air_remote_time");
				intent.putExtra(BaseSlidingFragmentActivity.INTENT_DATA_AIR_REMOTE_TIME, System.currentTimeMillis() - powerOnTime);
				getContext().sendBroadcast(intent);
			}
		}
		else if (type == KeyType.mode)
		{
			state.setMode(AcMode.getMode(state.getMode() == null ? 0 : (state.getMode().ordinal() + 1) % AcMode.values().length));
		}
		else if (type == KeyType.temp_up || type == KeyType.temp_down)
		{
			int temperature = state.getTemperature() == 0 ? FIRST_TEMPERATURE : state.getTemperature() + (type == KeyType.temp_up ? 1 : -1);
			state.setTemperature(Math.max(MIN_TEMPERATURE, Math.min(MAX_TEMPERATURE, temperature)));
		}
		else if (type == KeyType.wind_amount)
		{
			state.setWindAmount((state.getWindAmount() + 1) % WIND_AMOUNTS);
		}
		Intent changed = new Intent("action_air_remote_state_refrash_screen");
		changed.putExtra("REMOTE_ID", remote.getId());
		getContext().sendBroadcast(changed);
		return InfraredFetcher.getInstance().fetchAirInfrareds(remote, key, state);
	}
}
