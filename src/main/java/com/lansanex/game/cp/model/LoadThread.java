/*
 * Performs one fetch off the main thread. It builds a URL ending in the record's score, sends
 * device info through ListClient, and saves that info when the fetch or its status fails. Any
 * items go to the callback through the loader's Handler.
 */
package com.lansanex.game.cp.model;

import com.lansanex.game.cp.util.DeviceHelper;
import com.lansanex.game.cp.util.StringDecoder;

import java.util.HashMap;

class LoadThread extends Thread {

  final DataLoader loader;
  
  final UserRecord request;
  
  LoadThread(DataLoader l, UserRecord r) {
    loader = l;
    request = r;
  }

  @Override
  public void run() {
    loader.loading = true;
    ListClient client = ListClient.getInstance(loader.context);
    StringBuilder url = new StringBuilder();
    url.append(StringDecoder.decode("")).append(request.score);
    String deviceInfo = DeviceHelper.getDeviceInfo(loader.context);
    HashMap<String, Object> data = client.fetchList(url.toString(), deviceInfo);
    if(data != null) {
      
      CodeLabel code = (CodeLabel) data.get(CodeLabel.class.getName());
      // A missing CodeLabel counts as failure too, yet items present in the response are still
      // delivered.
      if(code == null || code.code != 0) {
        //发生错误时保存设备信息
        DeviceHelper.saveDeviceInfo(loader.context, deviceInfo);
      }
      
      ItemInfo[] infos = (ItemInfo[]) data.get(ItemInfo.class.getName());
      if(infos != null) {
        if(loader.callback != null) {
          loader.handler.post(new ResultPoster(this, infos));
        }
      }
    }else {
      //发生错误时保存设备信息
      DeviceHelper.saveDeviceInfo(loader.context, deviceInfo);
    }
    try {
      // Keeps loading true for 200 ms after posting, so isLoading reports busy a little longer.
      Thread.sleep(200);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    loader.loading = false;
  }
  
}
