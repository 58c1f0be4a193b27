package com.dorrolor.plus.smslibrary.popup;

/**
 * An entry of a popup menu. The share popup keeps a list of them but lays out its items from
 * popup_share, so no member is needed.
 */
public class ActionItem {
}
