/*
 * Stand-in for the host's label control.
 */
package com.lanvebex.catjdialog;

/**
 * A label showing a title.
 */
public class CATLabel {

    private String title = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
