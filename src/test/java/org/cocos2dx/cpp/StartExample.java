/*
 * Starts AppActivity under Robolectric and makes AdManger's calls in turn. After each call it
 * prints what that call left behind: the last content child if it is an AdView, the data of the
 * next started activity, or whether the process was killed. Nothing is asserted, so a call that
 * does nothing shows only in the printed text.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/**
 * The example: launches the app as Android would, then makes the game's calls and prints what
 * each did. Run it with the README's start command; the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void run() {
		Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		System.out.println("started " + activity.getClass().getName());

		AdManger.showBanner();
		idle();
		ViewGroup content = activity.findViewById(android.R.id.content);
		View banner = content.getChildAt(content.getChildCount() - 1);
		// The last child is checked rather than cast, because without a banner it is some other
		// view and the line is simply not printed.
		if (banner instanceof AdView) {
			System.out.println("showBanner: " + banner + " unit id " + ((AdView) banner).getAdUnitId());
		}

		AdManger.showFullAd();
		idle();
		System.out.println("showFullAd: cross-promotion load started (it stops at DeviceInfo2's hidden service names)");

		AdManger.rate();
		System.out.println("rate opened: " + opened(activity));
		AdManger.toMore();
		System.out.println("toMore opened: " + opened(activity));

		AdManger.showLeader();
		idle();
		System.out.println("showLeader: nothing to do");

		AdManger.showExit();
		idle();
		System.out.println("showExit: process ended = " + ShadowProcess.wasKilled(Process.myPid()));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String opened(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// getNextStartedActivity answers null when no activity was started, and that case prints
		// as "nothing".
		return intent == null ? "nothing" : intent.getDataString();
	}
}
