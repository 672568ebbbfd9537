/*
 * Writes the name of the browser's selected media into the image attribute of each selected
 * construction element that has one, grouping all changes into a single undo step. Each element's
 * previous value is recorded before it is overwritten; with no row selected nothing changes,
 * though the document-change notice is still sent.
 */
package de.telnetec.ports;

import app.export.OptionException;
import app.export.PropertyException;
import app.export.TextValue;
import app.export.UndoGroup;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.SetAttributeOperation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

final class SetImageListener implements ActionListener {
    private MediaBrowser owner;

    private SetImageListener(MediaBrowser owner) {
        this.owner=owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        ArrayList list = owner.document.construction.getSelection();
        UndoGroup handler = new UndoGroup("image.change");

        Iterator itr = list.iterator();
        while (itr.hasNext()) {
            PGElement p = (PGElement)itr.next();
            // The row check sits inside the loop, so with no selection every element is skipped
            // and the undo group stays empty.
            if (p.hasImageAttribute() && owner.table.getSelectedRow() >= 0) {
                try {
                    ArrayList tmplist = new ArrayList(1);
                    tmplist.add(p);
                    // Each operation covers only this element and its value before the change, so
                    // undo restores every element's own old image.
                    handler.add(new SetAttributeOperation(tmplist, p.getAttribute(p.imageAttribute(),null),p.imageAttribute()));
                    p.setAttribute(p.imageAttribute(), new TextValue(((MediaItem)owner.document.media.get(owner.table.getSelectedRow())).getName()));
                } catch (PropertyException ep) {ep.printStackTrace();
                } catch (OptionException ep) {ep.printStackTrace();
                }
            }
        }

        if (!handler.isEmpty())
            owner.document.undoManager.addEdit(handler);
        CindyController.updateNotifier.documentChanged(owner.document);
    }

    SetImageListener(MediaBrowser owner, byte unused) {
        this(owner);
    }
}
