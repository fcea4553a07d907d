/*
 * A programme's page: its name, time and category and its channel. A tap on the channel opens the
 * channel's listings (TvForenoticeForChannelGridActivity); the appoint button appoints the
 * programme (it is then listed under Appointment and its alarm armed) or cancels both; the share
 * button shares the programme with a screen shot (ShareService.showJieMuShare).
 */
package com.elnotra.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elnotra.database.DataBaseManager;
import com.elnotra.share.ShareImpl;
import com.elnotra.tv.AppointmentHelper;
import com.elnotra.tv.appointment.TvAppointment;
import com.ixtetro.icontrol.TvForenoticeForChannelGridActivity;
import com.ixtetro.icontrol.tv.entity.Channel;
import com.ixtetro.icontrol.tv.entity.TvForenotice;
import com.starone.icontrol.R;
import com.umeng.socialize.media.UMImage;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TvShowFragment extends Fragment
{
	private TextView nameText;
	private TextView timeText;
	private TextView categoryText;
	private TextView channelText;
	private Button appointButton;
	private Button shareButton;
	/**
	 * Set only by showTv, which hides the appoint and share buttons while it is null. Their click
	 * handlers read it without a null check and rely on that.
	 */
	private TvForenotice forenotice;
	private Channel channel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_tvshow, container, false);
		nameText = (TextView) view.findViewById(R.id.txtview_tvshow_name);
		timeText = (TextView) view.findViewById(R.id.txtview_tvshow_time);
		categoryText = (TextView) view.findViewById(R.id.txtview_tvshow_category);
		channelText = (TextView) view.findViewById(R.id.txtview_tvshow_channel);
		channelText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// With no channel known, a tap on the channel text does nothing.
				if (channel == null)
					return;
				Intent intent = new Intent(getActivity(), TvForenoticeForChannelGridActivity.class);
				// The receiving activity reads the channel back as JSON under this same extra key.
				intent.putExtra("com.ixtetro.icontrol.forenotice_for_channel_json", JSON.toJSONString(channel));
				startActivity(intent);
			}
		});
		appointButton = (Button) view.findViewById(R.id.btn_tvshow_appoint);
		appointButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Decides from the stored appointment ids rather than the button's label, so a
				// second tap always undoes the first.
				if (isAppointed())
				{
					DataBaseManager.getDataBaseManager().cancelTvForenoticeAppointment(forenotice.getId());
					// Cancelling removes both the stored appointment and its alarm.
					AppointmentHelper.getAppointmentHelper().cancelAlarm(forenotice.getId());
				} else
				{
					// Copies the four fields an appointment keeps: id, channel, name and start
					// time.
					TvAppointment appointment = new TvAppointment();
					appointment.setId(forenotice.getId());
					appointment.setChannel_id(forenotice.getChannel_id());
					appointment.setPn(forenotice.getPn());
					appointment.setStart_time(forenotice.getStart_time());
					DataBaseManager.getDataBaseManager().saveTvForenoticeAppointment(appointment);
				}
				// Runs after both branches. In the appoint branch nothing else arms an alarm, so
				// this call is the one that rebuilds the alarms from the saved appointments.
				AppointmentHelper.getAppointmentHelper().reSetAppointments();
				// Shows the new state, so the label flips between appoint and cancel.
				showAppointButton();
			}
		});
		shareButton = (Button) view.findViewById(R.id.btn_tvshow_share);
		shareButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				View screen = getActivity().getWindow().getDecorView();
				// Enabled before getDrawingCache, so the call builds a bitmap of the whole window,
				// this page included, for the shared image.
				screen.setDrawingCacheEnabled(true);
				new ShareImpl(getActivity()).showJieMuShare(forenotice.getPn(), new UMImage(getActivity(), screen.getDrawingCache()));
			}
		});
		return view;
	}

	private boolean isAppointed()
	{
		// An appointment is matched by programme id, and each call reads every stored id again. It
		// needs forenotice to be non-null.
		return DataBaseManager.getDataBaseManager().getAppointmentIds().contains(forenotice.getId());
	}

	private void showAppointButton()
	{
		appointButton.setVisibility(forenotice == null ? View.GONE : View.VISIBLE);
		if (forenotice != null)
			appointButton.setText(isAppointed() ? R.string.txt_cancel_appointment : R.string.txt_appoint);
	}

	/**
	 * onCreateView must have run first. Either argument may be null: a null programme blanks its
	 * fields and hides both buttons.
	 */
	public void showTv(TvForenotice forenotice, Channel channel)
	{
		this.forenotice = forenotice;
		this.channel = channel;
		nameText.setText(forenotice == null ? null : forenotice.getPn());
		// Uses the same "MM-dd HH:mm" pattern as the guide's grid, and blanks the time when the
		// programme or its start time is missing.
		timeText.setText(forenotice == null || forenotice.getStart_time() == null ? null : new SimpleDateFormat("MM-dd HH:mm", Locale.US).format(forenotice.getStart_time()));
		categoryText.setText(forenotice == null ? null : forenotice.getPp());
		// A missing channel shows the unknown-channel text, and a tap on it then does nothing.
		channelText.setText(channel == null ? getString(R.string.txt_unknown_channel) : channel.getName());
		showAppointButton();
		shareButton.setVisibility(forenotice == null ? View.GONE : View.VISIBLE);
	}
}
