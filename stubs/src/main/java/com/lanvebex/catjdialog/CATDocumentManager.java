/*
 * Stand-in for the host's document manager, which opens dialogs from a document; its
 * message boxes are printed on standard output.
 */
package com.lanvebex.catjdialog;

/**
 * The document a dialog is opened from, and the boxes shown over it.
 */
public class CATDocumentManager {

    private String document;

    /**
     * Opens a dialog from a document.
     * @param document the document's name
     * @param dialog the dialog
     */
    public CATDocumentManager(String document, CATDialog dialog) {
        this.document = document;
        dialog.documentManager = this;
    }

    /**
     * @return the name of the document the dialog was opened from
     */
    public static String getDocument(CATDialog dialog) {
        return dialog.documentManager.document;
    }

    /**
     * @return the document manager that opened the dialog
     */
    public static CATDocumentManager getDocumentManager(CATDialog dialog) {
        return dialog.documentManager;
    }

    /**
     * Shows a message box.
     * @param title the box's title
     * @param message its message
     * @param type the kind of box (2: error)
     */
    public void MessageBox(String title, String message, int type) {
        System.out.println("[" + title + "] " + message);
    }
}
