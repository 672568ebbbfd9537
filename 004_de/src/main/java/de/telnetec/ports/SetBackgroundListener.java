/*
 * Sets the active port's background image to the media row selected in the browser, or to an empty
 * name when no row is selected, as one undoable step. The old attribute value is recorded in an
 * undo group before the new one is written; the group reaches the undo manager only if something
 * was recorded, while the document-change notice is sent every time.
 */
package de.telnetec.ports;

import app.export.OptionException;
import app.export.PropertyException;
import app.export.TextValue;
import app.export.UndoGroup;

import de.telnetec.Application;
import de.telnetec.geometry.SetAttributeOperation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

final class SetBackgroundListener implements ActionListener {
    private MediaBrowser owner;

    private SetBackgroundListener(MediaBrowser owner) {
        this.owner=owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        Application.getActivePort();
        UndoGroup handler = new UndoGroup("background.image.change");
        Port p = Application.getActivePort();

        // A port without background image support leaves the undo group empty, so no undo step is
        // added.
        if (p.supportsBackgroundImage()) {
            try {
                ArrayList list = new ArrayList(1);
                list.add(p);

                handler.add
                    (new SetAttributeOperation(list, p.getAttribute(Port.backgroundImageAttribute(),null),Port.backgroundImageAttribute()));
                String url;
                // The selected table row is used directly as an index into document.media, so the
                // table rows must follow that list's order.
                if (owner.table.getSelectedRow()>=0) {
                    url = ((MediaItem)owner.document.media.get(owner.table.getSelectedRow())).getName();
                } else {
                    url = "";
                }
                p.setAttribute(Port.backgroundImageAttribute(), new TextValue(url));
            } catch (PropertyException ep) {ep.printStackTrace();
            } catch (OptionException ep) {ep.printStackTrace();
            }
        }

        if (!handler.isEmpty()) {
            owner.document.undoManager.addEdit(handler);
        }

        CindyController.updateNotifier.documentChanged(owner.document);
    }

    SetBackgroundListener(MediaBrowser owner, byte unused) {
        this(owner);
    }
}
