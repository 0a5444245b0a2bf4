/*
 * Turns JSON text into JsonConvertible beans by reflection. The class is built with its
 * no-argument constructor, its getTag names the key to read from the outer object, and fromJson
 * fills each instance. Caught parse and reflection failures are printed and yield null.
 */
package com.lansanex.game.cp.model;

import com.lansanex.game.cp.util.StringDecoder;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonBeanParser {
  
  /**
   * Filled once in the static block with the eight primitive classes, keyed by decoded strings.
   */
  public static Map primitiveTypes = new HashMap();
  static {
    primitiveTypes.put(StringDecoder.decode(""), boolean.class);
    primitiveTypes.put(StringDecoder.decode(""), byte.class);
    primitiveTypes.put(StringDecoder.decode(""), char.class);
    primitiveTypes.put(StringDecoder.decode(""), double.class);
    primitiveTypes.put(StringDecoder.decode(""), float.class);
    primitiveTypes.put(StringDecoder.decode(""), int.class);
    primitiveTypes.put(StringDecoder.decode(""), long.class);
    primitiveTypes.put(StringDecoder.decode(""), short.class);
  }
  
  public static JsonConvertible parseObject(Class c, String jo) {
    JsonConvertible result = null;
    if(jo != null){
      try {
        JSONObject json = new JSONObject(jo);
        // Built first to learn its tag; c needs an accessible no-argument constructor and must
        // implement JsonConvertible.
        result = (JsonConvertible) c.newInstance();
        if(!json.isNull(result.getTag())) {
          result.fromJson(json.getJSONObject(result.getTag()));
          return result;
        }
        // A missing or null tag key yields null rather than an empty bean.
        result = null;
      } catch (JSONException e) {
        e.printStackTrace();
        result = null;
      }catch (IllegalAccessException e) {
        e.printStackTrace();
        result = null;
      } catch (InstantiationException e) {
        e.printStackTrace();
        result = null;
      }
    }
    return result;
  }
  
  public static JsonConvertible[] parseArray(Class c, String jo) {
    JsonConvertible[] result;
    if(jo != null) {
      try {
        JSONObject json = new JSONObject(jo);
        // This probe instance only supplies the tag, and each array element later gets a fresh
        // instance.
        JsonConvertible jc = (JsonConvertible) c.newInstance();
        if(!json.isNull(jc.getTag())) {
          JSONArray array = json.getJSONArray(jc.getTag());
          if(array != null) {
            // Array.newInstance creates an array of c itself, so the result has c's array type;
            // three elements give a length-3 array.
            result = (JsonConvertible[]) Array.newInstance(c, array.length());
            for(int i = 0; i < array.length(); i++) {
              jc = (JsonConvertible) c.newInstance();
              // A non-object element throws, and the whole call then returns null rather than a
              // partial array.
              JSONObject o = array.getJSONObject(i);
              jc.fromJson(o);
              result[i] = jc;
            }
            return result;
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }catch (IllegalAccessException e) {
        e.printStackTrace();
      } catch (InstantiationException e) {
        e.printStackTrace();
      }
    }
    result = null;
    return result;
  }
  
}
