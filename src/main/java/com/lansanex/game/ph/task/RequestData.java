/*
 * Holds a fixed url and insertion-ordered headers. HttpTask reads both fields directly, and
 * putting a name again replaces its value.
 */
package com.lansanex.game.ph.task;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The address and headers of one request.
 */
public class RequestData {

    final String url;

    final Map<String, String> headers = new LinkedHashMap<String, String>();

    public RequestData(String url) {
        this.url = url;
    }

    public void putHeader(String name, String value) {
        headers.put(name, value);
    }
}
