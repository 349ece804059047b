/*
 * Stand-in for React Native's WritableArray (react-android): an array native code hands JavaScript.
 */
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {
    void pushString(String value);

    void pushMap(ReadableMap map);
}
