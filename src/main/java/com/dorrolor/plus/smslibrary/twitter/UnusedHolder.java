/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.dorrolor.plus.smslibrary.twitter;

class UnusedHolder {

}
