/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.dorrolor.plus.smslibrary.activity;

class UnusedPlaceholder {
}
