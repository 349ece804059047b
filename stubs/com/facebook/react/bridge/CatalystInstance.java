/*
 * Stand-in for React Native's CatalystInstance (react-android): the running JavaScript side, which
 * hands native code its JavaScript modules. Here the host that plays React Native's part gives it.
 */
package com.facebook.react.bridge;

public interface CatalystInstance {
    <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface);
}
