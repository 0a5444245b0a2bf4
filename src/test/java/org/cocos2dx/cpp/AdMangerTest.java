/*
 * Launches AppActivity under Robolectric, which starts AdManger, and checks four of its calls.
 * These are the banner's unit id and bottom-centre placement, rate and toMore opening a view
 * intent, and showExit killing the process. The online parameter more_url is written to the
 * "online_config" preferences before launch, where MobclickAgent.getConfigParams reads it.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class AdMangerTest {

	private static final String STORE = "https://play.google.com/store/apps/details?id=org.cocos2dx.cpp";

	/**
	 * commit writes synchronously, so the value is in place before the activity starts.
	 */
	private Activity start(String moreUrl) {
		RuntimeEnvironment.getApplication().getSharedPreferences("online_config", 0).edit()
				.putString("more_url", moreUrl).commit();
		return Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	private String opened(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	@Test
	public void showBannerAddsTheManifestUnitAtTheBottom() {
		Activity activity = start("");
		AdManger.showBanner();
		// Runs the queued main-thread work before the test looks for the banner as the content
		// view's last child.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = activity.findViewById(android.R.id.content);
		AdView banner = (AdView) content.getChildAt(content.getChildCount() - 1);
		assertEquals("ca-app-pub-0000000000000000/0000000000", banner.getAdUnitId());
		assertEquals(Gravity.BOTTOM | Gravity.CENTER, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
	}

	@Test
	public void rateOpensTheStorePage() {
		Activity activity = start("");
		AdManger.rate();
		assertEquals(STORE, opened(activity));
	}

	@Test
	public void toMoreOpensMoreUrlOrElseTheStorePage() {
		Activity activity = start("https://example.com/more");
		AdManger.toMore();
		assertEquals("https://example.com/more", opened(activity));

		// An empty more_url makes toMore fall back to the same store page that rate opens.
		activity = start("");
		AdManger.toMore();
		assertEquals(STORE, opened(activity));
	}

	@Test
	public void showExitEndsTheProcess() {
		start("");
		AdManger.showExit();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
