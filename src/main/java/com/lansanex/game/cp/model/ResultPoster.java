/*
 * Posted to the loader's Handler, it hands the fetched items to the loader's callback.
 */
package com.lansanex.game.cp.model;

class ResultPoster implements Runnable {
  final ItemInfo[] items;
  final LoadThread thread;
  
  ResultPoster(LoadThread t, ItemInfo[] infos){
    thread = t;
    items = infos;
  }

  @Override
  public void run() {
    thread.loader.callback.onLoaded(items);
  }
  
}
