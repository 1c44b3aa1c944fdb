/*
 * Runs a watch face that shows the time, the date, an AM/PM marker and the battery percentage, and
 * redraws them once a minute from the system ACTION_TIME_TICK broadcast. onCreate binds the views
 * and fills them at once; onStart applies the awake colours and registers a fresh tick receiver,
 * which onDestroy unregisters. onScreenDim and onScreenAwake switch between a plain black
 * background with light text and the drawable background with dark text and a shadowed time. The
 * 12- or 24-hour setting and the date order are read again on every redraw, so changes to either
 * show up on the next minute.
 */
package com.cydador.retrolcd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends WatchFaceActivity {

	BroadcastReceiver mActionTimeTickBroadcastReceiver;

	RelativeLayout mContainer;
	
	TextView mAmPmView;
	TextView mBattView;
	TextView mTimeView;
	TextView mTimeView2;
	TextView mDateView;

	
	private final SimpleDateFormat mTimeFormat24 = new SimpleDateFormat("HH:mm");

	/**
	 * Gives hours 01–12, so 20:14 is shown as 08:14, and the marker format below supplies the PM.
	 */
	private final SimpleDateFormat mTimeFormat12 = new SimpleDateFormat("hh:mm");

	/**
	 * Placeholder only; onCreate and each tick replace it with the order chosen from the locale's
	 * date pattern.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("E dd MMM");

	private final SimpleDateFormat mAmPmFormat = new SimpleDateFormat("a");
	String hours24 = mTimeFormat24.format(new Date());
	String hours12 = mTimeFormat12.format(new Date());
	String indicator = mAmPmFormat.format(new Date());
	String time = "20:14";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		java.text.DateFormat localeDateFormat = DateFormat
				.getDateFormat(getApplicationContext());
		// Only the relative positions of the d and M letters in this pattern are used.
		String mylocalizedPattern = ((SimpleDateFormat) localeDateFormat)
				.toLocalizedPattern();

		// Day-first locales get "E dd MMM", others "MMM dd E". Example: in "dd/MM/yyyy", d is at 0
		// and M at 3, so it is day-first. A pattern with no "d" gives -1 and also counts as
		// day-first.
		if (mylocalizedPattern.indexOf("d") < mylocalizedPattern.indexOf("M")) {
			mDateFormat = new SimpleDateFormat("E dd MMM");

		} else {
			mDateFormat = new SimpleDateFormat("MMM dd E");
		}

		mTimeView2 = findViewById(R.id.time2);

		mDateView = findViewById(R.id.date);

		mBattView = findViewById(R.id.batt);

		mContainer = findViewById(R.id.container);

		mAmPmView = findViewById(R.id.form);

		// Filled here because the first tick can be up to a minute away.
		mDateView.setText(mDateFormat.format(new Date()));

		// Exactly one of these two branches runs. mAmPmView holds the AM/PM marker only in
		// 12-hour mode.
		if (!DateFormat.is24HourFormat(this)) {
			time = mTimeFormat12.format(new Date());
			mTimeView2.setText(mTimeFormat12.format(new Date()));
			mAmPmView.setText(mAmPmFormat.format(new Date()));
			Log.d("ray", "12 hours 1");

		}
		if (DateFormat.is24HourFormat(this)) {
			time = mTimeFormat24.format(new Date());
			mTimeView2.setText(mTimeFormat24.format(new Date()));
			Log.d("ray", "24 hours 1");
			mAmPmView.setText("");

		}
		
	
		// Rounds the float percentage to a whole number; for example 87.5 becomes "88 %".
		mBattView.setText(Math.round(getBatteryLevel()) + " %");
		

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!DateFormat.is24HourFormat(this)) {
			time = mTimeFormat12.format(new Date());
			Log.d("ray", "12 hours");
		}
		if (DateFormat.is24HourFormat(this)) {
			time = mTimeFormat24.format(new Date());
			Log.d("ray", "24 hours");
		}

		// Same awake styling as onScreenAwake, applied on every start.
		mContainer.setBackgroundResource(R.drawable.bg);

		mTimeView2.setTextColor(Color.parseColor("#2D393B"));
		mDateView.setTextColor(Color.parseColor("#2D393B"));
		mBattView.setTextColor(Color.parseColor("#2D393B"));
		mAmPmView.setTextColor(Color.parseColor("#2D393B"));
		mTimeView2.setShadowLayer(2, -5, 3, Color.parseColor("#9DB39D"));

		// drop the receiver of an earlier start before registering a new one
		if (mActionTimeTickBroadcastReceiver != null) {
			unregisterReceiver(mActionTimeTickBroadcastReceiver);
		}

		mActionTimeTickBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context ctx, Intent intent) {
				// compareTo returns 0 only when the two action strings are equal.
				if (intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0) {

					// The setting is read again on each tick, so switching between 12- and 24-hour
					// mode takes effect within a minute.
					if (!DateFormat.is24HourFormat(getApplicationContext())) {
						mTimeView2.setText(mTimeFormat12.format(new Date()));
						mAmPmView.setText(mAmPmFormat.format(new Date()));
						Log.d("ray", "14 hours 2");
					} else {

						mTimeView2.setText(mTimeFormat24.format(new Date()));
						
						mAmPmView.setText("");
						Log.d("ray", "24 hours 2");

					}
					java.text.DateFormat localeDateFormat = DateFormat
							.getDateFormat(getApplicationContext());
					String mylocalizedPattern = ((SimpleDateFormat) localeDateFormat)
							.toLocalizedPattern();
					// Same date-order rule as in onCreate, evaluated again so a locale change is
					// picked up.
					if (mylocalizedPattern.indexOf("d") < mylocalizedPattern
							.indexOf("M")) {

						mDateFormat = new SimpleDateFormat("E dd MMM");

					} else {

						mDateFormat = new SimpleDateFormat("MMM dd E");

					}

					mDateView.setText(mDateFormat.format(new Date()));

					mBattView.setText(Math.round(getBatteryLevel()) + " %");

					Log.d("ray", "tick");

				}
			}
		};
		// Kept in the field so that a later onStart or onDestroy can unregister this exact
		// instance.
		registerReceiver(mActionTimeTickBroadcastReceiver, new IntentFilter(
				Intent.ACTION_TIME_TICK));

		Log.d("ray", "added");

	}
	public float getBatteryLevel() {
        // A null receiver registers nothing; the call just returns the last sticky battery-status
        // intent.
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Fall back to 50% when level or scale is unavailable.
        float batLevel;
        if (level == -1 || scale == -1) {
            batLevel= 50f;
        }
        else batLevel = ((float)level / scale) * 100.0f;
		return batLevel;
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mActionTimeTickBroadcastReceiver != null) {
			// receiver is only created in onStart
			this.unregisterReceiver(mActionTimeTickBroadcastReceiver);
		}

		Log.d("ray", "onDestroy");

	}

	@Override
	protected void onStop() {
		// The tick receiver is not touched here; it stays registered until the next onStart
		// replaces it or onDestroy runs.
		super.onStop();
		

		Log.d("ray", "onStop");

	}

	@Override
	public void onScreenDim() {
		// Clears the drawable so the plain black colour set below is what shows.
		mContainer.setBackgroundDrawable(null);

		mDateView = findViewById(R.id.date);

		mContainer.setBackgroundColor(android.graphics.Color.BLACK);

		mTimeView2.setTextColor(Color.WHITE);
		mDateView.setTextColor(Color.WHITE);
		// Black text on the black background keeps the battery reading out of sight while the
		// screen is dimmed.
		mBattView.setTextColor(Color.BLACK);

		// A zero radius removes the shadow that the awake state draws behind the time.
		mTimeView2.setShadowLayer(0, 0, 0, Color.WHITE);

		if (!DateFormat.is24HourFormat(getApplicationContext()))

		{
			mAmPmView.setTextColor(Color.WHITE);
			
		}
		else
		{
			// In 24-hour mode the marker text is empty, and black matches the background.
			mAmPmView.setTextColor(Color.BLACK);
		}

		Log.d("ray", "onScreenDim");

	}

	@Override
	public void onWatchFaceRemoved() {

		// Only logs; the tick receiver is left for onDestroy to release.
		Log.d("ray", "onWatchFaceRemoved");

	}

	@Override
	public void onScreenAwake() {

		// Restores the same background, colours and shadow that onStart applies.
		mContainer.setBackgroundResource(R.drawable.bg);

		mTimeView2.setTextColor(Color.parseColor("#2D393B"));
		mDateView.setTextColor(Color.parseColor("#2D393B"));
		mBattView.setTextColor(Color.parseColor("#2D393B"));
		mAmPmView.setTextColor(Color.parseColor("#2D393B"));

		mTimeView2.setShadowLayer(2, -5, 3, Color.parseColor("#9DB39D"));

		Log.d("ray", "onScreenAwake");

	}

}
