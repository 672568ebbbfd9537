/*
 * Forwards a font selection to each ActionHandler registered on the chooser, sending the chooser's
 * current value. Nothing is sent while the chooser's updating flag is set.
 */
package de.telnetec.toolkit;

import analyzer.Task;
import de.telnetec.Application;
import de.telnetec.inspector.ActionHandler;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.FontList;
import de.telnetec.inspector.FontValue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FontChooserListener implements ActionListener {
    private FontChooser chooser;

    FontChooserListener(FontChooser pFontChooser) {
        this.chooser = pFontChooser;
    }

    @Override // java.awt.event.ActionListener
    public final void actionPerformed(ActionEvent actionEvent) {
        if (this.chooser.updating) {
            return;
        }
        AttributeValue av = this.chooser.currentValue;
        // The reload entry is not a font, so a SansSerif font value is sent in its place and a
        // FontRefreshTask, which calls Messages.refreshFonts, is queued on the application
        // dispatcher.
        if (this.chooser.getSelectedItem().equals(FontList.RELOAD_ITEM)) {
            av = new FontValue(FontList.getFont("SansSerif"));
            Application.dispatcher.enqueue((Task) new de.telnetec.toolkit.FontRefreshTask(this));
        }
        for (int i = 0; i < this.chooser.listeners.size(); i++) {
            ActionHandler ael = (ActionHandler) this.chooser.listeners.elementAt(i);
            ael.perform(av, false, null);
        }
    }
}
