/*
 * Stand-in for React Native's ReactContextBaseJavaModule (react-android): the base of native
 * modules, made with the application context.
 */
package com.facebook.react.bridge;

public abstract class ReactContextBaseJavaModule implements NativeModule {
    /**
     * Ignores the context, which the real class keeps.
     */
    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    }
}
