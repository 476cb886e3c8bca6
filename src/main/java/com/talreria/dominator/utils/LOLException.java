package com.talreria.dominator.utils;

/**
 * Checked exception that carries only a message.
 */
public class LOLException extends Exception{
    public LOLException(String i_am_at_your_doorstep) {
        super(i_am_at_your_doorstep);
    }
}
