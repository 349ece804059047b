/*
 * Stand-in for React Native's JavaScriptModule (react-android): a JavaScript module native code
 * calls into.
 */
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
