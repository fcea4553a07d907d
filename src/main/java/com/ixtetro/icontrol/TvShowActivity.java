/*
 * Shows one programme, passed in as JSON, through two fragments taken from the layout.
 * TvShowFragment displays the programme with its channel, and ForenoticeFragment lists similar
 * programmes and reports a new pick through onSelectedForenoticeChanged. Channels come from a map
 * that onCreate builds from the database before initViews applies the intent's programme. doBack
 * chooses where to return.
 */
package com.ixtetro.icontrol;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elnotra.database.DataBaseManager;
import com.elnotra.view.fragment.ForenoticeFragment;
import com.elnotra.view.fragment.TvShowFragment;
import com.starone.icontrol.R;
import com.ixtetro.icontrol.tv.entity.Channel;
import com.ixtetro.icontrol.tv.entity.TvForenotice;
import com.ixtetro.icontrol.log.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TvShowActivity extends IControlBaseActivity implements ForenoticeFragment.OnSelectedForenoticeChangedListener
{
	private TextView titleText;
	private View leftButton;
	TvShowFragment tvShowFragment;
	ForenoticeFragment forenoticeFragment;
	Map<Integer, Channel> channelMap;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tvshow);
		// Built before initViews, because initViews may call onSelectedForenoticeChanged, which
		// reads this map.
		List<Channel> channels = DataBaseManager.getDataBaseManager().loadAllChannels();
		channelMap = new HashMap<Integer, Channel>();
		for (Channel c : channels)
		{
			if (c != null)
				channelMap.put(c.getId(), c);
		}

		initViews();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		// doBack finishes, after it may start MainActivity.
		doBack();
	}
	
	final void doBack()
	{
		Intent intent = getIntent();
		boolean mode_appoint = intent.getBooleanExtra("com.ixtetro.icontrol.intent_param_started_by_appointment", false);
		// When started from an appointment, back opens MainActivity on its TV navigation in a new
		// task in place of this one; otherwise the result is RESULT_CANCELED.
		if (mode_appoint)
		{
			Intent intent2 = new Intent(TvShowActivity.this, MainActivity.class);
			intent2.putExtra("intent_params_key_navigation", MainActivity.Navigation.TV.value());
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

			startActivity(intent2);
		} else
		{
			Logger.i("TvShowActivity", "doBack..........返回键动作............-> 普通回退");
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	@Override
	protected void initViews()
	{
		tvShowFragment = (TvShowFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_tvshow);
		forenoticeFragment = (ForenoticeFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_forenotice);
		titleText = (TextView) findViewById(R.id.txtview_title);
		titleText.setSelected(true);
		titleText.setOnClickListener(new TvShowClickListener(this));
		leftButton = findViewById(R.id.rlayout_left_btn);
		leftButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				doBack();
			}
		});

		Intent intent = getIntent();
		String forenotice_json = intent.getStringExtra("intent_param_tvforenotice_json");
		// Without the extra, the fragments and the title are left as the layout provides them.
		if (forenotice_json != null)
		{
			TvForenotice forenotice = JSON.parseObject(forenotice_json, TvForenotice.class);
			onSelectedForenoticeChanged(forenotice);
		}
	}
	
	/**
	 * Shows again the programme the screen was opened with (a tap on the title, after alike ones
	 * were picked).
	 */
	final void showOpenedForenotice()
	{
		String forenotice_json = getIntent().getStringExtra("intent_param_tvforenotice_json");
		if (forenotice_json != null)
			onSelectedForenoticeChanged(JSON.parseObject(forenotice_json, TvForenotice.class));
	}

	@Override
	public void onSelectedForenoticeChanged(TvForenotice forenotice)
	{
		Logger.d("TvShowActivity", "onSelectedForenoticeChanged............forenotice = " + forenotice);
		showForenoticeTitle(forenotice);
		Channel channel = null;
		// A null programme is passed on with a null channel; the channel is also null when its id
		// is not in the map.
		if(forenotice !=null)
		{
			channel = channelMap.get(forenotice.getChannel_id());
		}
		tvShowFragment.showTv(forenotice,channel);
		forenoticeFragment.displayLikeTvForenotices(forenotice);
	}

	private void showForenoticeTitle(TvForenotice forenotice)
	{
		if (forenotice != null && forenotice.getPn() != null)
		{
			titleText.setText(forenotice.getPn());
		} else
		{
			// The fallback title used when there is no programme or no name.
			titleText.setText("N/A");
		}
	}
}
