/*
 * Stand-in for the host's session.
 */
package com.lanvebex.catjsystem;

import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;

import java.util.Hashtable;

/**
 * A session of the host: its environment and its properties.
 */
public class CATSession {

    private static CATSession currentSession;

    private CATEnvironment env;

    private Hashtable properties = new Hashtable();

    /**
     * @param env the environment the session runs under
     */
    public CATSession(CATEnvironment env) {
        this.env = env;
    }

    /**
     * @return the session that the host made current
     */
    public static CATSession getCurrentSession() {
        return currentSession;
    }

    /**
     * Makes a session the current one.
     * @param session the session
     */
    public static void setCurrentSession(CATSession session) {
        currentSession = session;
    }

    /**
     * @param name the property's name
     * @return its value, or null
     */
    public Object getProperty(String name) {
        return properties.get(name);
    }

    /**
     * @param name the property's name
     * @param value its value
     */
    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    /**
     * @return the environment of the session
     */
    public CATEnvironment getEnv() {
        return env;
    }

    /**
     * @return the message catalogs of the session's installation
     */
    public CATMessageCatalog getMessageCatalog() {
        return new CATMessageCatalog(env);
    }
}
