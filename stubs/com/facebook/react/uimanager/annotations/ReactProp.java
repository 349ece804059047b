/*
 * Stand-in for React Native's ReactProp (react-android): marks a view manager's setter of one
 * JavaScript prop, with the value used when the prop is removed.
 */
package com.facebook.react.uimanager.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactProp {
    String name();

    boolean defaultBoolean() default false;

    float defaultFloat() default 0f;
}
