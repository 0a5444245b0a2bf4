/*
 * Describes one item with text, numeric and flag fields that fromJson fills from a JSON object,
 * plus score, hits and selected, which fromJson never touches. Each read first asks isNull on its
 * key, so a missing or JSON-null entry yields a fixed default instead of an exception; otherwise
 * the typed getter supplies the value. Keys, the tag and toString's fragments all come from
 * StringDecoder.
 */
package com.lansanex.game.cp.model;

import java.io.Serializable;

import org.json.JSONObject;

import com.lansanex.game.cp.util.StringDecoder;

public class ItemInfo implements JsonConvertible, Serializable {

    private static final String TAG = StringDecoder.decode("");


    public String name;
    public String description;
    public int type;
    public String url;
    public String category;
    public String subtitle;
    /**
     * Starts from a StringDecoder value, but fromJson always replaces it, with null when its key
     * is missing or JSON null.
     */
    public String content = StringDecoder.decode("");
    public String summary;
    public String note;
    public String remark;
    public String icon;
    public String badge;
    public String color;
    public String origin;
    public String extra;
    public int level;
    public int rank;
    public int count;
    public int priority;
    /**
     * fromJson never sets score or hits, so they keep 0 through parsing and show up only in
     * toString.
     */
    public int score = 0;
    public int hits = 0;
    /**
     * Like content, this is overwritten by fromJson, with null on a missing or JSON-null key.
     */
    public String reward = StringDecoder.decode("");
    public boolean locked;

    /**
     * selected is neither parsed by fromJson nor printed by toString.
     */
    public boolean selected = false;
    public boolean enabled;

    public boolean hidden;

    public boolean visible;

    @Override
    public String getTag() {
        return StringDecoder.decode("");
    }

    @Override
    public void fromJson(JSONObject json) {
        // Fields are read in this fixed order, so if a getter throws on a wrong-typed value,
        // fields before it already hold new values and later ones keep their old ones.
        try {
            // A null json is skipped, leaving every field at its current value.
            if (json != null) {
                name = json.isNull(StringDecoder.decode("")) ? null : json.getString(StringDecoder.decode(""));
                description = json.isNull(StringDecoder.decode("")) ? null : json.getString(StringDecoder.decode(""));
                // type, level and count fall back to -1 when absent. For example, an object with
                // no type entry yields type == -1, which is distinct from a real 0.
                type = json.isNull(StringDecoder.decode("")) ? -1 : json.getInt(StringDecoder.decode(""));
                url = json.isNull(StringDecoder.decode("")) ? null : json.getString(StringDecoder.decode(""));
                level = json.isNull(StringDecoder.decode("")) ? -1 : json.getInt(StringDecoder.decode(""));
                icon = json.isNull(StringDecoder.decode("")) ? null : json.getString(StringDecoder.decode(""));
                color = json.isNull(StringDecoder.decode("")) ? null : json.getString(StringDecoder.decode(""));
                badge = json.isNull(StringDecoder.decode("")) ? null : json.getString(StringDecoder.decode(""));
                count = json.isNull(StringDecoder.decode("")) ? -1 : json.getInt(StringDecoder.decode(""));
                subtitle = json.isNull(StringDecoder.decode("")) ? null : json.getString(StringDecoder.decode(""));
                summary = json.isNull(StringDecoder.decode("")) ? null : json.getString(StringDecoder.decode(""));
                note = json.isNull(StringDecoder.decode("")) ? null : json.getString(StringDecoder.decode(""));
                // enabled and visible default to true on a missing key, while locked and hidden
                // below default to false.
                enabled = json.isNull(StringDecoder.decode("")) ? true : json.getBoolean(StringDecoder.decode(""));
                visible = json.isNull(StringDecoder.decode("")) ? true : json.getBoolean(StringDecoder.decode(""));
                locked = json.isNull(StringDecoder.decode("")) ? false : json.getBoolean(StringDecoder.decode(""));
                origin = json.isNull(StringDecoder.decode("")) ? null : json.getString(StringDecoder.decode(""));
                hidden = json.isNull(StringDecoder.decode("")) ? false : json.getBoolean(StringDecoder.decode(""));
                extra = json.isNull(StringDecoder.decode("")) ? null : json.getString(StringDecoder.decode(""));
                category = json.isNull(StringDecoder.decode("")) ? null : json.getString(StringDecoder.decode(""));
                // priority and rank default to 0 rather than -1.
                priority = json.isNull(StringDecoder.decode("")) ? 0 : json.getInt(StringDecoder.decode(""));
                rank = json.isNull(StringDecoder.decode("")) ? 0 : json.getInt(StringDecoder.decode(""));
                reward = json.isNull(StringDecoder.decode("")) ? null : json.getString(StringDecoder.decode(""));
                content = json.isNull(StringDecoder.decode("")) ? null : json.getString(StringDecoder.decode(""));
                remark = json.isNull(StringDecoder.decode("")) ? null : json.getString(StringDecoder.decode(""));
            }
        } catch (Exception e) {
            // Any JSONException from a getter lands here and is only printed, so callers get a
            // partly filled object with no signal of failure.
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // Puts a decoded fragment before each value in a fixed order, including score and hits but
        // not selected; a null string field prints as null.
        return StringDecoder.decode("") + name +
                StringDecoder.decode("") + description +
                StringDecoder.decode("") + type +
                StringDecoder.decode("") + url +
                StringDecoder.decode("") + level +
                StringDecoder.decode("") + icon +
                StringDecoder.decode("") + color +
                StringDecoder.decode("") + badge +
                StringDecoder.decode("") + count +
                StringDecoder.decode("") + subtitle +
                StringDecoder.decode("") + summary +
                StringDecoder.decode("") + note +
                StringDecoder.decode("") + enabled +
                StringDecoder.decode("") + visible +
                StringDecoder.decode("") + locked +
                StringDecoder.decode("") + origin +
                StringDecoder.decode("") + hidden +
                StringDecoder.decode("") + extra +
                StringDecoder.decode("") + category +
                StringDecoder.decode("") + priority +
                StringDecoder.decode("") + rank +
                StringDecoder.decode("") + score +
                StringDecoder.decode("") + hits +
                StringDecoder.decode("") + remark +
                StringDecoder.decode("") + reward +
                StringDecoder.decode("") + content +
                StringDecoder.decode("");
    }
}
