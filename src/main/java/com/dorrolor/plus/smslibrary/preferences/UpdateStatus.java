/*
 * Lists three update states: none, available, or subscription not available.
 */
package com.dorrolor.plus.smslibrary.preferences;

public enum UpdateStatus {
    UPDATE_NOT_AVAILABLE, UPDATE_AVAILABLE, UPDATE_SUBSCRIPTION_NOT_AVAILABLE
}
