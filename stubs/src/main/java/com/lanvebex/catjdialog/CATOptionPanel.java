/*
 * Stand-in for the host's options panel control.
 */
package com.lanvebex.catjdialog;

import com.lanvebex.catjsystem.CATSetting;

/**
 * A panel of settings, with its title and the settings it edits.
 */
public class CATOptionPanel {

    private String title;
    private CATSetting setting;

    /**
     * @param title the panel's title
     * @param setting the settings the panel edits
     */
    public CATOptionPanel(String title, CATSetting setting) {
        this.title = title;
        this.setting = setting;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public CATSetting getSetting() {
        return setting;
    }
}
