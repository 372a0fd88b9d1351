/*
 * Stand-in for the maker's hutils utility library, which can't be had here: only the members that
 * hbuild calls.
 */
package com.welvono.hutils;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
