package com.lansanex.game.cp.model;

import org.json.JSONObject;

/**
 * A bean that JsonBeanParser fills from the JSON object found under its tag.
 */
public interface JsonConvertible {

  /**
   * The key under which the parser looks for this bean's JSON value.
   */
  public String getTag();

  public void fromJson(JSONObject json);

}
