/*
 * Drop target logic for the function buttons of a CindyFunctionDragList, as opposed to its zone
 * labels. Positions come from itemWidgets: hovering over a button highlights the drop zone right
 * after it. Dropping moves the dragged function to just behind that button's function, then
 * rebuilds the list and notifies its listener with a null event.
 */
package de.telnetec.controls;

import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.util.Iterator;

final class ItemDropTargetListener implements DropTargetListener {

    private CindyFunctionDragList owner;

    ItemDropTargetListener(CindyFunctionDragList dragList) {
        this.owner = dragList;
    }

    public final void dragEnter(DropTargetDragEvent dtde) {
        if (!dtde.getCurrentDataFlavorsAsList().contains(CindyFunctionDragList.flavor)) {
            dtde.rejectDrag();
            return;
        }
        dtde.acceptDrag(dtde.getDropAction());
        // Index of the hovered button, used to highlight the zone at the same index; -1 leaves all
        // zones cleared.
        int drag_id = indexOfSource(dtde);
        Iterator it = owner.dropZones.iterator();
        while (it.hasNext()) {
            de.telnetec.toolkit.Widget p = (de.telnetec.toolkit.Widget) it.next();
            p.setBackground(CindyFunctionDragList.transparentColor);
            p.repaint();
        }
        if (drag_id != -1) {
            de.telnetec.toolkit.Widget drop = (de.telnetec.toolkit.Widget) owner.dropZones.get(drag_id);
            drop.setBackground(CindyFunctionDragList.highlightColor);
            drop.repaint();
        }
    }

    public final void dragOver(DropTargetDragEvent dtde) {
        if (!dtde.getCurrentDataFlavorsAsList().contains(CindyFunctionDragList.flavor)) {
            dtde.rejectDrag();
            return;
        }
        dtde.acceptDrag(dtde.getDropAction());
    }

    public final void dropActionChanged(DropTargetDragEvent dtde) {
        if (!dtde.getCurrentDataFlavorsAsList().contains(CindyFunctionDragList.flavor)) {
            dtde.rejectDrag();
            return;
        }
        dtde.acceptDrag(dtde.getDropAction());
    }

    public final void dragExit(DropTargetEvent dte) {
        Iterator it = owner.dropZones.iterator();
        while (it.hasNext()) {
            de.telnetec.toolkit.Widget p = (de.telnetec.toolkit.Widget) it.next();
            p.setBackground(CindyFunctionDragList.transparentColor);
            p.repaint();
        }

    }

    public final void drop(DropTargetDropEvent e) {
        // If the component is not a button, drop_id is -1 and the function moves to the front.
        int drop_id = indexOfSource(e);
        Object f;
        try {
            f = e.getTransferable().getTransferData(CindyFunctionDragList.flavor);
            // move the dragged function behind the item it was dropped on
            int drag_id = owner.functions.indexOf(f);
            // Same insert-then-remove move as for zones. Example: in [A,B,C], dragging A (index 0)
            // onto C's button (index 2) adds at 3, giving [A,B,C,A]. Since 2 < 0 is false, index 0
            // is removed, leaving [B,C,A].
            owner.functions.add(drop_id + 1, f);
            if (drop_id < drag_id) {
                drag_id++;
            }
            owner.functions.remove(drag_id);
            owner.rebuild();
            if (owner.listener != null) {
                owner.listener.actionPerformed(null);
            }
            // Acceptance and completion are signalled only after a successful move; on a transfer
            // exception the drop is just logged.
            e.acceptDrop(e.getDropAction());
            e.dropComplete(true);
        } catch (UnsupportedFlavorException ex) {
            CindyFunctionDragList.logger.error("cannot happen", ex);
        } catch (IOException ex) {
            CindyFunctionDragList.logger.error("cannot happen", ex);
        }
    }

    /**
     * After rebuild, itemWidgets lines up by index with functions and dropZones.
     */
    private int indexOfSource(DropTargetEvent dtde) {
        return owner.itemWidgets.indexOf(dtde.getDropTargetContext().getComponent());
    }
}
