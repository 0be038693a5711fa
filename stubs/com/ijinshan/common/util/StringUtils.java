/* Stand-in for the maker's SDK class StringUtils (not to be had here): only the members this app calls. */
package com.ijinshan.common.util;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
