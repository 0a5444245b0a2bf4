/*
 * Static helpers that read facts from Android system services: the secure Android ID, the active
 * network's type and type name, and the operator name. One more builds a JSON string with
 * DeviceInfo2, and another stores such a string in the private preferences file "crosspromo".
 */
package com.lansanex.game.cp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lansanex.game.cp.model.DeviceInfo2;

/**
 * 设备信息工具
 */
public class DeviceHelper {

  public static String getDeviceUid(Context ctx) {
    return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  /**
   * Shared by getNetworkType and getNetworkState. getActiveNetworkInfo answers null when no
   * network is active, and each caller maps that to its own empty value.
   */
  private static NetworkInfo activeNetwork(Context ctx) {
    ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
    return cm.getActiveNetworkInfo();
  }

  /**
   * @return the active network's type name, null with none
   */
  public static String getNetworkType(Context ctx) {
    NetworkInfo info = activeNetwork(ctx);
    return info == null ? null : info.getTypeName();
  }

  public static String getOperator(Context ctx) {
    TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
    return tm.getNetworkOperatorName();
  }

  /**
   * @return the active network's type, -1 with none
   */
  public static int getNetworkState(Context ctx) {
    NetworkInfo info = activeNetwork(ctx);
    return info == null ? -1 : info.getType();
  }

  public static String getDeviceInfo(Context ctx) {
    return new DeviceInfo2(ctx).toJson().toString();
  }

  /**
   * Keeps the device info that a failed load sent.
   */
  public static void saveDeviceInfo(Context ctx, String info) {
    // apply updates the in-memory preferences at once and writes to disk in the background, so a
    // read later in the same process sees the value.
    ctx.getSharedPreferences("crosspromo", Context.MODE_PRIVATE).edit().putString("device_info", info).apply();
  }
}
