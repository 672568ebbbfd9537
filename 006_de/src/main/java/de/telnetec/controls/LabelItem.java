/*
 * A gray list label showing the localized message for its title key, with the document's file name
 * and a colon appended when a document is given.
 */
package de.telnetec.controls;

import de.telnetec.ports.Dispatcher;

import java.awt.Color;

/**
 * Label for the List, just an extension of the more
 * general ListLabel.
 */
final class LabelItem extends ListLabel {
    private String title;

    private Dispatcher document;

    public LabelItem(String title) {
        this.title = title;
    }

    public LabelItem(String title, Dispatcher document) {
        this.title = title;
        this.document = document;
    }

    @Override
    final public String getLabel() {
        String res = Messages.get(title);
        // Only the two-argument constructor sets document, so a title-only label shows the bare
        // message; with fileName "a.cdy", message "Open" becomes "Open a.cdy:".
        if (document != null) {
            res += " " + document.fileName + ":";
        }
        return res;
    }

    @Override
    final public Color getColor() {
        return (Color.gray);
    }
}
