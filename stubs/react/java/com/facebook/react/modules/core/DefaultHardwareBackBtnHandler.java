/*
 * Stand-in for React Native's DefaultHardwareBackBtnHandler: the host activity's default back.
 */
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
}
