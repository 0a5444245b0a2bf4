/*
 * Runs each load on a new LoadThread, which sets the loading flag and posts results to the
 * callback.
 */
package com.lansanex.game.cp.model;

import android.content.Context;
import android.os.Handler;

/**
 * 数据加载器
 *
 */
public class DataLoader {
  
  Context      context;
  
  /**
   * Bound to the constructing thread's looper, so callbacks run on that thread.
   */
  Handler      handler = new Handler();
  
  boolean      loading = false;
  
  LoadCallback callback = null;
  
  public DataLoader(Context ctx){
    this.context = ctx;
  }
  
  public void load(UserRecord record) {
    LoadThread thread = new LoadThread(this, record);
    thread.start();
  }
  
  public void setCallback(LoadCallback cb) {
    this.callback = cb;
  }
  
  public boolean isLoading() {
    return loading;
  }
  
}
