/*
 * Checked exception holding only a message, so callers must catch or declare it.
 */
package com.talreria.dominator.utils;

public class MissingInstanceException extends Exception{
    public MissingInstanceException(String message) {
        super(message);
    }
}
