/*
 * Collects device and app details into public fields when built from a Context: package name and
 * version, screen metrics, network type and state, operator, a UID from DeviceHelper, and a hex
 * digest of the telephony device ID plus the Wi-Fi MAC address. Location fields start zeroed and
 * disabled. The object round-trips through JSON with fromJson and toJson, using keys produced by
 * StringDecoder. getTag supplies the key under which JsonBeanParser finds the object.
 */
package com.lansanex.game.cp.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lansanex.game.crosspromo.NotificationHelper;
import com.lansanex.game.cp.util.DeviceHelper;
import com.lansanex.game.cp.util.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

/**
 * 设备详细信息类
 */
public class DeviceInfo2 implements JsonConvertible {

  /**
   * sdk版本
   */
  public String  sdkVersion = Build.VERSION.SDK;

  /**
   * 类型
   */
  public int type = 3;
  
  /**
   * 产品名
   */
  public String  product   = Build.PRODUCT;
  
  /**
   * 设备UID
   */
  public String  deviceUid;
  
  /**
   * 设备Hash
   */
  public String  deviceHash;
  
  /**
   * 版本名字
   */
  public String  versionName;
  
  /**
   * 版本号
   */
  public int versionCode;
  
  /**
   * 屏幕dpi
   */
  public int screenDensity;
  
  /**
   * 屏幕宽度
   */
  public int screenWidth;
  
  /**
   * 屏幕高度
   */
  public int screenHeight;
  
  /**
   * 经度
   */
  public double        longitude;
  
  /**
   * 纬度
   */
  public double        latitude;
  
  /**
   * 位置描述
   */
  public String description;
  
  /**
   * 设备标识
   */
  public String deviceToken;
  
  /**
   * 当前网络类型
   */
  public String networkType;
  
  /**
   * 设备提供商
   */
  public String operator;
  
  /**
   * 是否激活了地理位置信息
   */
  public boolean      enabled;
  
  /**
   * 包名
   */
  public String packageName;
  
  /**
   * 渠道
   */
  public String channel;
  
  /**
   * 网络状态
   */
  public int networkState;

  /**
   * 标签
   */
  public String tag;
  
  /**
   * 会话标识
   */
  private static String sessionKey  = StringDecoder.decode("");
  
  /**
   * Every value is read once here, so later network or screen changes show up only in a newly
   * built instance.
   */
  public DeviceInfo2(Context cntx) {
    packageName = cntx.getPackageName();
    deviceUid = DeviceHelper.getDeviceUid(cntx);
    deviceHash = computeDeviceId(cntx);
    WindowManager wm = (WindowManager) cntx.getSystemService("");
    DisplayMetrics dm = new DisplayMetrics();
    wm.getDefaultDisplay().getMetrics(dm);
    screenDensity = dm.densityDpi;
    // Width and height are raw pixels of the default display, while densityDpi is the density
    // bucket.
    screenWidth = dm.widthPixels;
    screenHeight = dm.heightPixels;
    
    PackageManager pm = cntx.getPackageManager();
    
    try {
      // Flags 0 ask only for basic PackageInfo; if the lookup throws, versionName stays null and
      // versionCode stays 0.
      PackageInfo pInfo = pm.getPackageInfo(cntx.getPackageName(), 0);
      versionName = pInfo.versionName;
      versionCode = pInfo.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
    }
    
    networkType = DeviceHelper.getNetworkType(cntx);
    
    operator = DeviceHelper.getOperator(cntx);
    
    // A null result from NotificationHelper is replaced by a decoded fallback string.
    deviceToken = NotificationHelper.getNetworkType(cntx);
    if(deviceToken == null) {
      deviceToken = StringDecoder.decode("");
    }
    
    // Location is not read here: coordinates start at 0,0 and enabled at false until fromJson
    // supplies other values.
    latitude = 0D;
    
    longitude = 0D;
    
    enabled = false;
    
    networkState = DeviceHelper.getNetworkState(cntx);
    
  }

  /**
   * 由设备号和MAC地址计算设备Hash.
   */
  private String computeDeviceId(Context cntx) {
	TelephonyManager tm = (TelephonyManager) cntx.getSystemService("");
    String source =  tm.getDeviceId();
    StringBuilder sb = new StringBuilder();
    // If getDeviceId returns null, StringBuilder appends the text null, so the digest input then
    // starts with that word.
    sb.append(source);
    WifiManager wim = (WifiManager) cntx.getSystemService("");
    // A null WifiManager, WifiInfo or MAC leaves the device ID alone as input; for example, ID abc
    // plus MAC 11:22 gives abc11:22.
    WifiInfo wifiinfo = wim == null?null:wim.getConnectionInfo();
    if(wifiinfo != null){  
      String mac = wifiinfo.getMacAddress(); 
      if(mac != null){ 
        sb.append(mac);
      }  
    }  
    
    // Whether a MAC was appended changes the hash, so one device ID can yield two different
    // hashes.
    return digestHex(sb.toString());
  }
  
  /**
   * 计算摘要并转为大写十六进制字符串.
   */
  private String digestHex(String source) {
    // Stays null when source is null or when the decoded algorithm or charset is unavailable, and
    // callers then receive null.
    String result = null;
    if (source != null) {
      try {
        MessageDigest digest = MessageDigest.getInstance(StringDecoder
                .decode(""));
        digest.update(source.getBytes(StringDecoder
                .decode("")));
        byte[] digestBytes = digest.digest();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < digestBytes.length; i++) {
          // OR-ing with 0x100 forces three hex digits, so substring(1) keeps exactly two: byte
          // 0x0A gives 10a and then 0a, and byte -1 masks to 255, giving 1ff and then ff.
          sb.append(Integer.toHexString(0x100 | (0xff & digestBytes[i])).substring(1));
        }
        
        // The result has twice as many characters as the digest has bytes, so a 16-byte digest
        // gives 32 uppercase characters.
        result = sb.toString().toUpperCase();
        
      } catch (NoSuchAlgorithmException e) {
        e.printStackTrace();
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    }
    return result;
  }

  /**
   * Key under which JsonBeanParser looks for this object in the outer JSON; it does not return the
   * tag field.
   */
  @Override
  public String getTag() {
    return StringDecoder.decode("");
  }

  @Override
  public void fromJson(JSONObject jo) {
    // Each field comes from its key when that key is present and non-null; otherwise it takes a
    // default: null for strings, 0 for numbers and false for enabled. A null object leaves every
    // field as it was, and an exception stops parsing midway, keeping the fields already assigned.
    try {
      if(jo != null) {
        sdkVersion = jo.isNull(StringDecoder.decode(""))?null:jo.getString(StringDecoder.decode(""));
        product = jo.isNull(StringDecoder.decode(""))?null:jo.getString(StringDecoder.decode(""));
        deviceUid = jo.isNull(StringDecoder.decode(""))?null:jo.getString(StringDecoder.decode(""));
        deviceHash = jo.isNull(StringDecoder.decode(""))?null:jo.getString(StringDecoder.decode(""));
        versionName = jo.isNull(StringDecoder.decode(""))?null:jo.getString(StringDecoder.decode(""));
        versionCode = jo.isNull(StringDecoder.decode(""))?0:jo.getInt(StringDecoder.decode(""));
        screenDensity = jo.isNull(StringDecoder.decode(""))?0:jo.getInt(StringDecoder.decode(""));
        screenWidth = jo.isNull(StringDecoder.decode(""))?0:jo.getInt(StringDecoder.decode(""));
        screenHeight = jo.isNull(StringDecoder.decode(""))?0:jo.getInt(StringDecoder.decode(""));
        longitude = jo.isNull(StringDecoder.decode(""))?0D:jo.getDouble(StringDecoder.decode(""));
        latitude = jo.isNull(StringDecoder.decode(""))?0D:jo.getDouble(StringDecoder.decode(""));
        description = jo.isNull(StringDecoder.decode(""))?null:jo.getString(StringDecoder.decode(""));
        deviceToken = jo.isNull(StringDecoder.decode(""))?null:jo.getString(StringDecoder.decode(""));
        networkType = jo.isNull(StringDecoder.decode(""))?null:jo.getString(StringDecoder.decode(""));
        operator = jo.isNull(StringDecoder.decode(""))?null:jo.getString(StringDecoder.decode(""));
        enabled = jo.isNull(StringDecoder.decode(""))?false:jo.getBoolean(StringDecoder.decode(""));
        packageName = jo.isNull(StringDecoder.decode(""))?null:jo.getString(StringDecoder.decode(""));
        channel = jo.isNull(StringDecoder.decode(""))?null:jo.getString(StringDecoder.decode(""));
        // Missing or null networkState defaults to 100008 rather than 0.
        networkState = jo.isNull(StringDecoder.decode(""))?100008:jo.getInt(StringDecoder.decode(""));
        tag = jo.isNull(StringDecoder.decode(""))?null:jo.getString(StringDecoder.decode(""));
        // sessionKey is static, so parsing any instance overwrites the single value that every
        // instance writes in toJson.
        sessionKey = jo.isNull(StringDecoder.decode(""))?null:jo.getString(StringDecoder.decode(""));
        // A missing type becomes 0, not the 3 set at construction.
        type = jo.isNull(StringDecoder.decode(""))?0:jo.getInt(StringDecoder.decode(""));
      }
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * With org.json, putting a null value removes the key, so null strings are absent and fromJson
   * reads them back as null. Any exception, such as a NaN latitude rejected by put, returns null
   * instead of a partial object.
   */
  public JSONObject toJson() {
    JSONObject jo = new JSONObject();
    try {
      jo.put(StringDecoder.decode(""), sdkVersion);
      jo.put(StringDecoder.decode(""), product);
      jo.put(StringDecoder.decode(""), deviceUid);
      jo.put(StringDecoder.decode(""), deviceHash);
      jo.put(StringDecoder.decode(""), versionName);
      jo.put(StringDecoder.decode(""), versionCode);
      jo.put(StringDecoder.decode(""), screenDensity);
      jo.put(StringDecoder.decode(""), screenWidth);
      jo.put(StringDecoder.decode(""), screenHeight);
      jo.put(StringDecoder.decode(""), longitude);
      jo.put(StringDecoder.decode(""), latitude);
      jo.put(StringDecoder.decode(""), description);
      jo.put(StringDecoder.decode(""), deviceToken);
      jo.put(StringDecoder.decode(""), networkType);
      jo.put(StringDecoder.decode(""), operator);
      jo.put(StringDecoder.decode(""), enabled);
      jo.put(StringDecoder.decode(""), packageName);
      jo.put(StringDecoder.decode(""), channel);
      jo.put(StringDecoder.decode(""), networkState);
      jo.put(StringDecoder.decode(""), tag);
      jo.put(StringDecoder.decode(""), sessionKey);
      jo.put(StringDecoder.decode(""), type);
    }catch(Exception e) {
      e.printStackTrace();
      jo = null;
    }
    return jo;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // Decoded labels and values follow the toJson order, but sessionKey is left out, and null
    // fields print as the text null.
    sb.append(StringDecoder.decode("")).append(sdkVersion)
      .append(StringDecoder.decode("")).append(product)
      .append(StringDecoder.decode("")).append(deviceUid)
      .append(StringDecoder.decode("")).append(deviceHash)
      .append(StringDecoder.decode("")).append(versionName)
      .append(StringDecoder.decode("")).append(versionCode)
      .append(StringDecoder.decode("")).append(screenDensity)
      .append(StringDecoder.decode("")).append(screenWidth)
      .append(StringDecoder.decode("")).append(screenHeight)
      .append(StringDecoder.decode("")).append(longitude)
      .append(StringDecoder.decode("")).append(latitude)
      .append(StringDecoder.decode("")).append(description)
      .append(StringDecoder.decode("")).append(deviceToken)
      .append(StringDecoder.decode("")).append(networkType)
      .append(StringDecoder.decode("")).append(operator)
      .append(StringDecoder.decode("")).append(enabled)
      .append(StringDecoder.decode("")).append(packageName)
      .append(StringDecoder.decode("")).append(channel)
      .append(StringDecoder.decode("")).append(networkState)
      .append(StringDecoder.decode("")).append(tag)
      .append(StringDecoder.decode("")).append(type)
      .append(StringDecoder.decode(""));
    return sb.toString();
  }
}
