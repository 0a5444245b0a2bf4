/*
 * Keeps one DataLoader for the app. Each showCp call that finds it idle installs a fresh callback
 * bound to the calling activity and starts a load. When items arrive, the first one is shown in a
 * dialog whose OK button opens its url with a view intent.
 */
package com.lansanex.game.crosspromo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lansanex.game.cp.model.DataLoader;
import com.lansanex.game.cp.model.ItemInfo;
import com.lansanex.game.cp.model.LoadCallback;
import com.lansanex.game.cp.model.UserRecord;

/**
 * Loads the cross-promotion list and shows its first item in a dialog.
 */
public class YcCpManager {

  private static YcCpManager instance;

  private DataLoader loader;

  public static synchronized YcCpManager getInstance() {
    if (instance == null) {
      instance = new YcCpManager();
    }
    return instance;
  }

  public void showCp(final Activity activity) {
    if (loader == null) {
      loader = new DataLoader(activity.getApplicationContext());
    }
    // A call made during a load returns at once, so the running load keeps its callback and the
    // activity that callback refers to.
    if (loader.isLoading()) {
      return;
    }
    loader.setCallback(new LoadCallback() {
      @Override
      public void onLoaded(ItemInfo[] infos) {
        // An empty result shows no dialog.
        if (infos.length == 0) {
          return;
        }
        final ItemInfo item = infos[0];
        new AlertDialog.Builder(activity)
            .setTitle(item.name)
            .setMessage(item.description)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.url)));
              }
            })
            .show();
      }
    });
    loader.load(new UserRecord());
  }
}
