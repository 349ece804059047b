/*
 * Stand-in for React Native's ViewGroupManager (react-android): a view manager whose views hold
 * children.
 */
package com.facebook.react.uimanager;

import android.view.View;
import android.view.ViewGroup;

public abstract class ViewGroupManager<T extends ViewGroup> extends ViewManager<T> {
    public void removeAllViews(View parent) {
        ((ViewGroup) parent).removeAllViews();
    }
}
