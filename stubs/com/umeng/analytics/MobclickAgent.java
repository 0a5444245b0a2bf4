// Stand-in for Umeng analytics' MobclickAgent, whose online parameters no registry here serves.
// The online parameters are read from the app's SharedPreferences file "online_config"; there is
// no server to update them from.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void updateOnlineConfig(Context context) {
    }

    public static String getConfigParams(Context context, String key) {
        return context.getSharedPreferences("online_config", Context.MODE_PRIVATE).getString(key, "");
    }
}
