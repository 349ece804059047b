/*
 * Stand-in for React Native's ReactApplicationContext (react-android): the context of the whole
 * React Native application, given to native modules.
 */
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
