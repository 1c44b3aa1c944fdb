/*
 * Drives MainActivity through one launch, one minute tick, a doze and a wake under Robolectric.
 * After each step it prints the container background class and, for the four text views, their
 * text and colour. It checks nothing, so its output is for reading by eye.
 */
package com.cydador.retrolcd;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.Display;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the watch face with Robolectric as its host: mvn -q test -Dtest=Launcher. It does what
 * the watch would: holds the sticky battery broadcast, ticks once, dozes the display and wakes it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void run() {
		// Routes android.util.Log output to standard output, so the face's own log lines appear
		// between the printed steps.
		ShadowLog.stream = System.out;
		Context app = RuntimeEnvironment.getApplication();
		// The sticky intent must exist before create, because the face reads it while launching.
		// 87 of 100 should print as "87 %".
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 87).putExtra(BatteryManager.EXTRA_SCALE, 100));
		MainActivity face = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
		print(face, "launch");
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		// Broadcasts and display callbacks are queued on the main looper and only run when it is
		// idled. Without this the tick line would show the launch state again.
		shadowOf(Looper.getMainLooper()).idle();
		print(face, "tick");
		// Changing the shadow display's state fires onDisplayChanged, which reaches onScreenDim
		// here and onScreenAwake two steps later.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setState(Display.STATE_DOZE);
		shadowOf(Looper.getMainLooper()).idle();
		print(face, "doze");
		shadowOf(ShadowDisplay.getDefaultDisplay()).setState(Display.STATE_ON);
		shadowOf(Looper.getMainLooper()).idle();
		print(face, "awake");
	}

	private static void print(MainActivity face, String when) {
		System.out.println("== " + when + ": background " + face.mContainer.getBackground().getClass().getSimpleName());
		for (TextView view : new TextView[] { face.mTimeView2, face.mAmPmView, face.mDateView, face.mBattView }) {
			// Masking with 0xFFFFFF drops the alpha byte, so an opaque colour prints as six hex
			// digits. The label is the view's resource id name.
			System.out.printf("   %-6s '%s' in #%06X%n", face.getResources().getResourceEntryName(view.getId()),
					view.getText(), 0xFFFFFF & view.getCurrentTextColor());
		}
	}
}
