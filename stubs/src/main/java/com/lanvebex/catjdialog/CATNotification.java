/*
 * Stand-in for the host's dialog notification: what a dialog's callbacks are told of.
 */
package com.lanvebex.catjdialog;

/**
 * A notification sent to a dialog's callbacks.
 */
public class CATNotification {
}
