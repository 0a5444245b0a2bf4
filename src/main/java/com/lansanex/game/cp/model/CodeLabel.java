/*
 * Holds an integer code and a text label filled from a JSON object; getTag and toString build
 * their text through StringDecoder.
 */
package com.lansanex.game.cp.model;

import org.json.JSONObject;

import com.lansanex.game.cp.util.StringDecoder;

class CodeLabel implements JsonConvertible {

    public int code = -1;
    public String label;


    @Override
    public String getTag() {
        return StringDecoder.decode("");
    }

    @Override
    public void fromJson(JSONObject json) {
        try {

            // A missing or JSON-null key gives -1 or null; a null json or a wrong-typed value
            // throws into the catch, which only prints it.
            code = json.isNull(StringDecoder.decode("")) ? -1: json.getInt(StringDecoder.decode(""));
            label = json.isNull(StringDecoder.decode("")) ? null : json.getString(StringDecoder.decode(""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public String toString() {
        return StringDecoder.decode("") + code +
                StringDecoder.decode("") + label + StringDecoder.decode("");
    }
}
