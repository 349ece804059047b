/*
 * Stand-in for React Native's ReactContext (react-android): an Android context that also reaches
 * the JavaScript side once React Native has initialised it with its instance.
 */
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

public class ReactContext extends ContextWrapper {
    private CatalystInstance catalystInstance;

    public ReactContext(Context base) {
        super(base);
    }

    public void initializeWithInstance(CatalystInstance catalystInstance) {
        this.catalystInstance = catalystInstance;
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        if (catalystInstance == null) {
            throw new IllegalStateException("No JavaScript instance yet");
        }
        return catalystInstance.getJSModule(jsInterface);
    }
}
