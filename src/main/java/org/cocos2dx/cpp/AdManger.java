/*
 * Static bridge that lets game code show ads, open store pages and exit the app. The show and exit
 * calls only post a message code to the shared Handler, and handleMessage does the work on that
 * Handler's thread. init must run first, because it stores the Activity that every other method
 * dereferences and reads the "more_url" online config value that toMore uses.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.lansanex.game.crosspromo.YcCpManager;
import com.umeng.analytics.MobclickAgent;

public class AdManger {
	private static Context mContext;
	private static Activity mActivity = null;
	
	/**
	 * Empty until init runs; toMore treats null or empty as "no URL" and falls back to the store
	 * listing.
	 */
	private static  String mMoreUrl = "";
	
	public static void init(Activity activity) {
		mActivity = activity;
		MobclickAgent.updateOnlineConfig(mActivity);
		mMoreUrl = MobclickAgent.getConfigParams(mActivity, "more_url");
		Log.d("gh", "------------->" + mMoreUrl);
	}

	/**
	 * Codes map to handler cases: 0 banner, 1 exit, 2 full ad, 3 leaderboard.
	 */
	public static void showFullAd() {
		mHandler.sendEmptyMessage(2);
	}

	public static void showBanner() {
		mHandler.sendEmptyMessage(0);
	}

	public static void showExit() {
		mHandler.sendEmptyMessage(1);
	}

	public static void rate() {
		Log.d("gh", "sharet to rate");
		// Opens this app's own listing; if no app can handle the intent, the exception is
		// swallowed and nothing happens.
		Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + mActivity.getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
		  mActivity.startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			
		}
	}

	public static void toMore() {
		Log.d("gh", "mMoreUrl = >>>>>>>>>>>>>>" + mMoreUrl);
		if(!TextUtils.isEmpty(mMoreUrl)) {
			Uri uri = Uri.parse(mMoreUrl); 
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
			try {
			  mActivity.startActivity(intent);
			} catch (ActivityNotFoundException anfe) {
				
			}  
		}else{
			Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="
					+ mActivity.getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
			  mActivity.startActivity(intent);
			} catch (ActivityNotFoundException anfe) {
				
			}
		}
	}

	public static void showLeader() {
		mHandler.sendEmptyMessage(3);
	}

	/**
	 * Counts full-ad requests; case 2 shows an ad only when the count is even, so requests 1, 3
	 * and 5 (count 0, 2, 4) show one.
	 */
	private static int showNumber = 0;
	private static String idString = null;
	public static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:

				// Each code-0 message builds and adds a new AdView, so repeated showBanner calls
				// add further banners.
				AdView adView = new AdView(mActivity);
				adView.setAdSize(AdSize.BANNER);
		
				try {
					
					ApplicationInfo appInfo = mActivity.getPackageManager()
							.getApplicationInfo(mActivity.getPackageName(),
									PackageManager.GET_META_DATA);
					// Reads the ad unit id from manifest meta-data; if the lookup throws, idString
					// keeps its previous value, which is null on the first call.
					idString = appInfo.metaData.getString("banner_key");

					Log.e("admob", idString);
				} catch (PackageManager.NameNotFoundException e1) {
					e1.printStackTrace();
				}
				
				adView.setAdUnitId(idString);

				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;

				mActivity.addContentView(adView, layoutParams);

				AdRequest adrequest = new AdRequest.Builder().build();
				adView.loadAd(adrequest);
				break;
			case 1:
				// Ends the process at once, with no activity cleanup.
				android.os.Process.killProcess(android.os.Process.myPid());
				break;
			case 2:
				// Show the cross-promotion ad on every other request
				if(showNumber % 2 == 0) {
					YcCpManager.getInstance().showCp(mActivity);
				}
				showNumber ++;
				break;
			// showLeader posts this code, and this case performs no action.
			case 3:
				break;
			default:
				break;
			}
		};
	};

}
