/*
 * Checks MainActivity's drawing under Robolectric. The helpers set the 12/24 hour setting and a
 * sticky battery intent before launch or tick, move the default display between states and idle
 * the main looper so callbacks run. Assertions read the views' text, text colours, shadow and
 * background. Callback delivery is also confirmed through messages logged under the tag "ray".
 */
package com.cydador.retrolcd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.Display;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The LCD text colour expected on time, date, marker and battery while the screen is on.
	 */
	private static final int LCD_TEXT = Color.parseColor("#2D393B");

	private final Application mApp = RuntimeEnvironment.getApplication();

	/**
	 * Both values are read when the face refreshes, so call this before launch or before sending a
	 * tick.
	 */
	private void setWatch(String hours, Intent battery) {
		Settings.System.putString(mApp.getContentResolver(), Settings.System.TIME_12_24, hours);
		mApp.sendStickyBroadcast(battery);
	}

	private static Intent battery(int level, int scale) {
		return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, scale);
	}

	/**
	 * Always uses 87 of 100, so launched faces show "87 %" until a test sends another battery
	 * intent.
	 */
	private ActivityController<MainActivity> launch(String hours) {
		setWatch(hours, battery(87, 100));
		return Robolectric.buildActivity(MainActivity.class).create().start().resume();
	}

	private static void setDisplay(int state) {
		shadowOf(ShadowDisplay.getDefaultDisplay()).setState(state);
		// Idling is needed because the display listener's callback is posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean logged(String message) {
		// Matches the whole message exactly, so a longer line that only contains it does not
		// count.
		return ShadowLog.getLogsForTag("ray").stream().anyMatch(item -> item.msg.equals(message));
	}

	private static void assertColours(MainActivity face, int time, int marker, int battery) {
		assertEquals(time, face.mTimeView2.getCurrentTextColor());
		assertEquals(time, face.mDateView.getCurrentTextColor());
		assertEquals(marker, face.mAmPmView.getCurrentTextColor());
		assertEquals(battery, face.mBattView.getCurrentTextColor());
	}

	@Test
	public void launchShowsTimeMarkerBatteryOnTheLcd() {
		MainActivity face = launch("24").get();
		// The 24-hour setting gives two digits, a colon and two digits, and no AM/PM marker.
		assertTrue(face.mTimeView2.getText().toString().matches("\\d\\d:\\d\\d"));
		assertEquals("", face.mAmPmView.getText().toString());
		assertEquals("87 %", face.mBattView.getText().toString());
		assertEquals(R.drawable.bg, shadowOf(face.mContainer.getBackground()).getCreatedFromResId());
		assertColours(face, LCD_TEXT, LCD_TEXT, LCD_TEXT);
		assertEquals(Color.parseColor("#9DB39D"), face.mTimeView2.getShadowColor());

		face = launch("12").get();
		assertTrue(face.mAmPmView.getText().toString().matches("AM|PM"));
	}

	@Test
	public void minuteTickShowsNewHourModeAndBattery() {
		MainActivity face = launch("24").get();
		// Changes both values after launch, so the next two assertions pass only if the tick
		// refreshes the hour mode and battery. 40 of 200 is 20 %.
		setWatch("12", battery(40, 200));
		mApp.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(face.mAmPmView.getText().toString().matches("AM|PM"));
		assertEquals("20 %", face.mBattView.getText().toString());
	}

	@Test
	public void batteryWithoutLevelOrScaleShowsFifty() {
		setWatch("24", new Intent(Intent.ACTION_BATTERY_CHANGED));
		// Only create runs, so the battery text must already be set there. With no level or scale
		// extras the face shows 50 %.
		MainActivity face = Robolectric.buildActivity(MainActivity.class).create().get();
		assertEquals("50 %", face.mBattView.getText().toString());
	}

	@Test
	@Config(qualifiers = "en-rGB")
	public void dayFirstLocaleShowsDayBeforeMonth() {
		// With the en-GB qualifier the date is day-first. After switching to en-US, a fresh launch
		// shows month first.
		assertEquals(new SimpleDateFormat("E dd MMM").format(new Date()), launch("24").get().mDateView.getText());
		RuntimeEnvironment.setQualifiers("en-rUS");
		assertEquals(new SimpleDateFormat("MMM dd E").format(new Date()), launch("24").get().mDateView.getText());
	}

	@Test
	public void screenDimsAndWakes() {
		MainActivity face = launch("12").get();
		setDisplay(Display.STATE_DOZE);
		assertEquals(Color.BLACK, ((ColorDrawable) face.mContainer.getBackground()).getColor());
		// While dozing, time, date and marker turn white and battery text turns black on the black
		// background.
		assertColours(face, Color.WHITE, Color.WHITE, Color.BLACK);
		// The LCD glow from launch is switched off when dim.
		assertEquals(0, face.mTimeView2.getShadowRadius(), 0);

		setDisplay(Display.STATE_ON);
		assertEquals(R.drawable.bg, shadowOf(face.mContainer.getBackground()).getCreatedFromResId());
		assertColours(face, LCD_TEXT, LCD_TEXT, LCD_TEXT);
	}

	@Test
	public void screenOffIn24HourModeHidesTheMarker() {
		MainActivity face = launch("24").get();
		setDisplay(Display.STATE_OFF);
		// In 24-hour mode the marker turns black like the background, unlike the white marker in
		// 12-hour mode.
		assertColours(face, Color.WHITE, Color.BLACK, Color.BLACK);
	}

	@Test
	public void removedDisplayReachesWatchFaceRemoved() {
		launch("24");
		// Adds a second display and removes it. The face's listener still gets onWatchFaceRemoved,
		// because removal of any display calls it.
		ShadowDisplayManager.removeDisplay(ShadowDisplayManager.addDisplay(""));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logged("onWatchFaceRemoved"));
	}

	@Test
	public void lifecycleKeepsOneTickReceiverUntilDestroy() {
		Intent tick = new Intent(Intent.ACTION_TIME_TICK);
		ActivityController<MainActivity> controller = launch("24");
		// Going round stop and start again must not register a second tick receiver.
		controller.pause().stop().start();
		assertEquals(1, shadowOf(mApp).getReceiversForIntent(tick).size());
		controller.stop().destroy();
		assertEquals(0, shadowOf(mApp).getReceiversForIntent(tick).size());
		setDisplay(Display.STATE_DOZE);
		// The display listener is gone after destroy, so a doze logs no dim call.
		assertFalse(logged("onScreenDim"));
	}
}
