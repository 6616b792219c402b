/*
 * Stand-in for the host's environment: the values that the host starts with.
 */
package com.lanvebex.catjsystem.catjsyenv;

import java.util.Hashtable;
import java.util.Map;

/**
 * Named values of the environment the host runs in.
 */
public class CATEnvironment {

    private Hashtable values;

    /**
     * @param values the values, e.g. the process environment
     */
    public CATEnvironment(Map values) {
        this.values = new Hashtable(values);
    }

    /**
     * @param name the value's name
     * @param defaultValue returned when the value is not set
     * @return the value
     */
    public String getValue(String name, String defaultValue) {
        String value = (String) values.get(name);
        return value == null ? defaultValue : value;
    }
}
