/*
 * Declares a package-private class with no members.
 */
package com.dorrolor.plus.smslibrary.service;

class EmptyPlaceholder {
}
