/*
 * Stand-in for the host's settings exception.
 */
package com.lanvebex.catjsystem.catjsysetting;

/**
 * Thrown when a setting cannot be read or written.
 */
public class CATSettingException extends Exception {

    /**
     * @param message the detail message
     */
    public CATSettingException(String message) {
        super(message);
    }
}
