/*
 * Stand-in for React Native's Callback (react-android): a JavaScript function a module answers
 * through, once.
 */
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
