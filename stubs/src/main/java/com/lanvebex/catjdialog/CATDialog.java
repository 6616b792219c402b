/*
 * Stand-in for the host's dialog base class.
 */
package com.lanvebex.catjdialog;

import com.lanvebex.catjsystem.CATSession;

/**
 * A dialog, made in the session that is current when it is created.
 */
public class CATDialog {

    private CATSession session = CATSession.getCurrentSession();

    /**
     * The document manager that opened the dialog.
     */
    CATDocumentManager documentManager;

    /**
     * @param key the key of a dialog text
     * @param defaultValue the text to use when there is none
     * @return the text; the stand-in has no dialog texts and gives the default
     */
    public String getNLS(String key, String defaultValue) {
        return defaultValue;
    }

    public CATSession getSession() {
        return session;
    }
}
