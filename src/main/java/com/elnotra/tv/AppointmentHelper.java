/*
 * The programmes the user appointed: read back as listings, and armed as alarms that open the
 * programme's page (TvShowActivity, marked as started by an appointment) when it starts.
 */
package com.elnotra.tv;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.elnotra.database.DataBaseManager;
import com.elnotra.tv.appointment.TvAppointment;
import com.elnotra.util.IControlApplication;
import com.ixtetro.icontrol.TvShowActivity;
import com.ixtetro.icontrol.tv.entity.TvForenotice;

import java.util.ArrayList;
import java.util.List;

public class AppointmentHelper
{
	private static AppointmentHelper appointmentHelper;

	public static synchronized AppointmentHelper getAppointmentHelper()
	{
		if (appointmentHelper == null)
		{
			appointmentHelper = new AppointmentHelper();
		}
		return appointmentHelper;
	}

	public List<TvForenotice> getAppointedTvForenotices()
	{
		List<TvForenotice> forenotices = new ArrayList<TvForenotice>();
		for (TvAppointment appointment : DataBaseManager.getDataBaseManager().getTvForenoticeAppointments())
		{
			TvForenotice forenotice = new TvForenotice();
			forenotice.setId(appointment.getId());
			forenotice.setChannel_id(appointment.getChannel_id());
			forenotice.setPn(appointment.getPn());
			forenotice.setStart_time(appointment.getStart_time());
			forenotices.add(forenotice);
		}
		return forenotices;
	}

	/**
	 * Arms one alarm per appointment still to start, each in place of any earlier one of its id.
	 */
	public void reSetAppointments()
	{
		Context context = IControlApplication.getAppContext();
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		for (TvForenotice forenotice : getAppointedTvForenotices())
		{
			if (forenotice.getStart_time() == null || forenotice.getStart_time().getTime() < System.currentTimeMillis())
				continue;
			Intent intent = new Intent(context, TvShowActivity.class);
			intent.putExtra("intent_param_tvforenotice_json", JSON.toJSONString(forenotice));
			intent.putExtra("com.ixtetro.icontrol.intent_param_started_by_appointment", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			alarmManager.set(AlarmManager.RTC_WAKEUP, forenotice.getStart_time().getTime(),
					PendingIntent.getActivity(context, forenotice.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
	}

	/**
	 * Takes away the alarm armed for the appointment of this id.
	 */
	public void cancelAlarm(int id)
	{
		Context context = IControlApplication.getAppContext();
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getActivity(context, id, new Intent(context, TvShowActivity.class), PendingIntent.FLAG_IMMUTABLE));
	}
}
