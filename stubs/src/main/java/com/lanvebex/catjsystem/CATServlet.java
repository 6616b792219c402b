/*
 * Stand-in for the host's servlet base class, which its servlet container loads.
 */
package com.lanvebex.catjsystem;

import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;

import java.io.IOException;

/**
 * A servlet: initialized once, then called for each request.
 */
public abstract class CATServlet {

    /**
     * Called once by the container before the first request.
     * @param env the environment of the container
     */
    protected void init(CATEnvironment env) {
    }

    /**
     * Answers one request.
     * @param request the request's query string
     * @param session the session of the request
     * @param servletRequest the request's body and its reply
     * @throws IOException if the reply cannot be written
     */
    public abstract void request(String request, CATSession session, CATServletRequest servletRequest)
            throws IOException;
}
