/*
 * Sends a body string as a UTF-8 POST to the given address, reads the whole answer as UTF-8, and
 * parses it twice with JsonBeanParser: once as one CodeLabel and once as an ItemInfo array. It
 * returns both in a map keyed by their class names. One shared instance, built on the application
 * context, serves all callers.
 */
package com.lansanex.game.cp.model;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Posts the device info to the list address and parses the answer.
 */
class ListClient {

  private static ListClient instance;

  final Context context;

  private ListClient(Context ctx) {
    context = ctx;
  }

  static synchronized ListClient getInstance(Context ctx) {
    if (instance == null) {
      instance = new ListClient(ctx.getApplicationContext());
    }
    return instance;
  }

  /**
   * @return the CodeLabel and the ItemInfo[] under their class names, or null when the request fails
   */
  HashMap<String, Object> fetchList(String url, String body) {
    HttpURLConnection conn = null;
    try {
      conn = (HttpURLConnection) new URL(url).openConnection();
      conn.setConnectTimeout(15000);
      conn.setReadTimeout(15000);
      conn.setDoOutput(true);
      conn.setRequestMethod("POST");
      OutputStream out = conn.getOutputStream();
      out.write(body.getBytes("UTF-8"));
      out.close();
      InputStream in = conn.getInputStream();
      ByteArrayOutputStream text = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      // Reads until read answers -1 at the end of the stream, and copies only the n bytes each
      // call filled.
      for (int n; (n = in.read(buffer)) != -1;) {
        text.write(buffer, 0, n);
      }
      in.close();
      String json = text.toString("UTF-8");
      HashMap<String, Object> data = new HashMap<String, Object>();
      data.put(CodeLabel.class.getName(), JsonBeanParser.parseObject(CodeLabel.class, json));
      data.put(ItemInfo.class.getName(), JsonBeanParser.parseArray(ItemInfo.class, json));
      return data;
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    } finally {
      if (conn != null) {
        conn.disconnect();
      }
    }
  }

}
