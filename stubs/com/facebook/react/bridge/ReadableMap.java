/*
 * Stand-in for React Native's ReadableMap (react-android): a JavaScript object handed to native code.
 */
package com.facebook.react.bridge;

public interface ReadableMap {
    boolean hasKey(String name);

    boolean getBoolean(String name);

    int getInt(String name);

    String getString(String name);

    ReadableArray getArray(String name);
}
