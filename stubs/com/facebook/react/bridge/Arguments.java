/*
 * Stand-in for React Native's Arguments (react-android): makes the maps and arrays native code
 * hands JavaScript.
 */
package com.facebook.react.bridge;

public class Arguments {
    /**
     * React Native returns native-backed WritableNativeMap and WritableNativeArray instead.
     */
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}
