/*
 * Declares an empty class with no fields or methods.
 */
package com.valdelin.norraren;

public class DialogViewDecorator {
}
