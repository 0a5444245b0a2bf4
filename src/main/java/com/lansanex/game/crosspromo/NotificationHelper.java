package com.lansanex.game.crosspromo;

import android.content.Context;

import com.lansanex.game.cp.util.DeviceHelper;

/**
 * Makes DeviceHelper's network type reachable from the crosspromo package.
 */
public class NotificationHelper {

  /**
   * @return the active network's type name, null with none
   */
  public static String getNetworkType(Context ctx) {
    return DeviceHelper.getNetworkType(ctx);
  }
}
