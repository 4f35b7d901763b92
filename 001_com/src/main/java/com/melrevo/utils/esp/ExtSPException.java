/*
 * Checked exception carrying a message, thrown by ExtSPFactory when it is used before init.
 */
package com.melrevo.utils.esp;

public class ExtSPException extends Exception{
    public ExtSPException(String info){
        super(info);
    }
}
