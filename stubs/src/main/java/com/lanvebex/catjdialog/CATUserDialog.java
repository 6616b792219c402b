/*
 * Stand-in for the host's base class of the dialogs that a project writes.
 */
package com.lanvebex.catjdialog;

/**
 * A dialog written by a project.
 */
public class CATUserDialog extends CATDialog {
}
