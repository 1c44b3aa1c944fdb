/*
 * Turns display state changes into three callbacks for the concrete face. Every change re-reads
 * that display's state, so ON wakes the face and any other state dims it.
 */
package com.cydador.retrolcd;

import android.app.Activity;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.view.Display;

/**
 * Base of the watch face: the display's state calls onScreenAwake (on) or onScreenDim (doze,
 * doze-suspend, off), and its removal calls onWatchFaceRemoved. The listener lives from onCreate
 * to onDestroy.
 */
public abstract class WatchFaceActivity extends Activity {

	DisplayManager mDisplayManager;

	private final DisplayManager.DisplayListener mDisplayListener = new DisplayManager.DisplayListener() {
		@Override
		public void onDisplayAdded(int displayId) {
		}

		@Override
		public void onDisplayRemoved(int displayId) {
			onWatchFaceRemoved();
		}

		@Override
		public void onDisplayChanged(int displayId) {
			// The display is looked up again by id on each change because the callback carries
			// only the id.
			if (mDisplayManager.getDisplay(displayId).getState() == Display.STATE_ON) {
				onScreenAwake();
			} else {
				onScreenDim();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDisplayManager = (DisplayManager) getSystemService(DISPLAY_SERVICE);
		// A null handler delivers callbacks on the looper of the thread calling onCreate, the main
		// thread, so subclasses can touch views directly.
		mDisplayManager.registerDisplayListener(mDisplayListener, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this the listener would keep firing on a destroyed activity. The lifecycle test
		// checks that no dim callback follows destroy.
		mDisplayManager.unregisterDisplayListener(mDisplayListener);
	}

	public abstract void onScreenDim();

	public abstract void onScreenAwake();

	public abstract void onWatchFaceRemoved();
}
