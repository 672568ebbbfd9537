/*
 * Handles drags onto the spacer labels of a CindyFunctionDragList, which sit after each function
 * button. Drags carrying the list's flavor are accepted and the hovered zone is highlighted. A
 * drop moves the dragged function to just behind the function that precedes that zone, rebuilds
 * the panel and notifies the list's listener.
 */
package de.telnetec.controls;

import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.util.Iterator;

final class ButtonDropTargetListener implements DropTargetListener {

    private CindyFunctionDragList owner;

    ButtonDropTargetListener(CindyFunctionDragList dragList) {
        this.owner = dragList;
    }

    /**
     * Only drags that offer the list's own flavor are accepted; all others are rejected at each
     * stage.
     */
    public final void dragEnter(DropTargetDragEvent dtde) {
        if (!dtde.getCurrentDataFlavorsAsList().contains(CindyFunctionDragList.flavor)) {
            dtde.rejectDrag();
            return;
        }
        dtde.acceptDrag(dtde.getDropAction());
        // Clears every zone, then highlights only the one under the cursor; -1 means the component
        // is not a current zone.
        int drag_id = indexOfTarget(dtde);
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
        // If the component is not in dropZones, the index is -1 and the function lands at position
        // 0.
        int drop_id = indexOfTarget(e);
        Object f;
        try {
            f = e.getTransferable().getTransferData(CindyFunctionDragList.flavor);
            // move the dragged function behind the drop zone it was dropped on
            int drag_id = owner.functions.indexOf(f);
            // Inserts the copy first, then removes the original; if the original sat behind the
            // insert point, its index grew by one. Example: in [A,B,C], dragging C (index 2) onto
            // A's zone (index 0) adds at 1, giving [A,C,B,C]. The index then becomes 3, and
            // removing it leaves [A,C,B].
            owner.functions.add(drop_id + 1, f);
            if (drop_id < drag_id) {
                drag_id++;
            }
            owner.functions.remove(drag_id);
            owner.rebuild();
            // The listener receives a null event, so it must not read the event.
            if (owner.listener != null) {
                owner.listener.actionPerformed(null);
            }
            e.acceptDrop(e.getDropAction());
            e.dropComplete(true);
        } catch (UnsupportedFlavorException ex) {
            CindyFunctionDragList.logger.error("cannot happen", ex);
        } catch (IOException ex) {
            CindyFunctionDragList.logger.error("cannot happen", ex);
        }
    }

    /**
     * Index into dropZones, which matches the function index because rebuild adds one zone per
     * function in order.
     */
    private int indexOfTarget(DropTargetEvent dtde) {
        return owner.dropZones.indexOf(dtde.getDropTargetContext().getComponent());
    }
}
