/*
 * Stand-in for the host's text field control.
 */
package com.lanvebex.catjdialog;

/**
 * A field holding a line of text.
 */
public class CATTextField {

    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
