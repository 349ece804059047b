/*
 * Stand-in for React Native's ReadableArray (react-android): a JavaScript array handed to native code.
 */
package com.facebook.react.bridge;

public interface ReadableArray {
    int size();

    String getString(int index);
}
