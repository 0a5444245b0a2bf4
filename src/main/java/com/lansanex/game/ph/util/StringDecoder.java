package com.lansanex.game.ph.util;

/**
 * The download manager's strings are hidden: this decodes nothing and answers its argument as it is.
 */
public class StringDecoder {

    /**
     * Identity: the same reference comes back, null included.
     */
    public static String decode(String s) {
        return s;
    }
}
