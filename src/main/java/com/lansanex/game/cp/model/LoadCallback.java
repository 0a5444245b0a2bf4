/*
 * Receives the loaded ItemInfo array on the DataLoader handler's thread.
 */
package com.lansanex.game.cp.model;

/**
 * 加载完成的回调
 *
 */
public interface LoadCallback {
  
  public void onLoaded(ItemInfo[] infos);
  
}
