package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;

/**
 * The app's launcher activity. The engine's own activity is not part of this project; this one
 * only starts AdManger, as the game's activity does.
 */
public class AppActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs on every creation of this activity, recreation included.
		AdManger.init(this);
	}
}
