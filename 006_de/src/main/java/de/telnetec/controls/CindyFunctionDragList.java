/*
 * Keeps an ordered list of functions shown as a row of draggable buttons, each followed by a drop
 * zone label, and lets the user reorder them by drag and drop. Every change to functions goes
 * through rebuild, which recreates the buttons, zones, drag recognizers and drop targets so that
 * the three lists stay aligned by index. The drop listeners edit functions directly, call rebuild
 * and then notify the registered ActionListener. serialize turns the current order into a string.
 */
package de.telnetec.controls;

import analyzer.TextLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public final class CindyFunctionDragList implements DragGestureListener, DragSourceListener {

    static final Logger logger = Logger.getLogger("de.telnetec.toolkit.awtimpl.ToolbarPreview");
    /**
     * Fully transparent color used to clear zone highlights.
     */
    static final Color transparentColor = new Color(0, 0, 0, 0);
    static final Color highlightColor = Color.red.darker();
    private JPanel panel;
    /**
     * Functions in display order; after each rebuild, index i matches entry i of itemWidgets and
     * of dropZones.
     */
    ArrayList functions;
    ArrayList itemWidgets = new ArrayList();
    ArrayList dropZones = new ArrayList();
    ActionListener listener;
    private DropTargetListener dropListener = new ButtonDropTargetListener(this);
    /**
     * JVM-local flavor, so a drag carries the function object itself and indexOf can find it in
     * functions.
     */
    public static final DataFlavor flavor = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType, "ToolbarPreview");

    public CindyFunctionDragList() {
        new ItemDropTargetListener(this);
        JPanel newPanel;
        (newPanel = new JPanel()).setLayout(new de.telnetec.toolkit.EasyLayout());
        this.panel = newPanel;
        this.functions = new ArrayList();
    }

    public final void addFunction(CindyFunction f) {
        functions.add(f);
        rebuild();
    }

    /**
     * Rebuilds the whole panel from scratch. It must be called after any change to functions;
     * otherwise the widget lists and the drag indices no longer match.
     */
    final void rebuild() {
        panel.removeAll();
        itemWidgets.clear();
        dropZones.clear();
        panel.setLayout(new de.telnetec.toolkit.EasyLayout(0));
        DragSource dragSource = new DragSource();
        for (Object item : functions) {
            CindyFunction o = (CindyFunction) item;
            final de.telnetec.toolkit.ActionButton b = (de.telnetec.toolkit.ActionButton) o.createComponent(false);
            itemWidgets.add(b);
            panel.add("c", (Component) b);
            // Each button becomes a drag source for move actions, which are reported to this
            // object.
            dragSource.createDefaultDragGestureRecognizer((Component) b, DnDConstants.ACTION_MOVE, this);
            // each function gets a drop zone label that accepts moved functions
            TextLabel drop = de.telnetec.toolkit.ComponentFactory.createLabel(" ");
            panel.add("c", (Component) drop);
            dropZones.add(drop);
            new DropTarget((Component) drop, DnDConstants.ACTION_MOVE, dropListener);
        }
    }

    public final void removeFunction(CindyFunction f) {
        functions.remove(f);
        rebuild();
    }

    public final void clear() {
        functions.clear();
        rebuild();
    }

    public final Component getComponent() {
        return panel;
    }

    public final boolean contains2(CindyFunction f) {
        return functions.contains(f);
    }

    /**
     * Joins signatures with ';' in list order. An empty list gives an empty string; two functions
     * give the first signature, a ';', then the second.
     */
    public final String serialize() {
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        Iterator it = functions.iterator();
        while (it.hasNext()) {
            CindyFunction f = (CindyFunction) it.next();
            if (first) {
                first = false;
            } else {
                builder.append(";");
            }
            builder.append(f.getSignature());
        }
        return builder.toString();
    }

    public final void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    public final void dragGestureRecognized(DragGestureEvent e) {
        // Finds the dragged button in itemWidgets to get the function at the same index.
        int id = itemWidgets.indexOf(e.getComponent());
        final CindyFunction f = (CindyFunction) functions.get(id);
        e.startDrag(Cursor.getDefaultCursor(), new FunctionTransferable(this, f), this);
    }

    /**
     * The source-side callbacks do nothing; all reordering happens in the drop target listeners.
     */
    public final void dragEnter(DragSourceDragEvent dragSourceDragEvent) {
    }

    public final void dragOver(DragSourceDragEvent dragSourceDragEvent) {
    }

    public final void dropActionChanged(DragSourceDragEvent dragSourceDragEvent) {
    }

    public final void dragExit(DragSourceEvent dragSourceEvent) {
    }

    public final void dragDropEnd(DragSourceDropEvent dragSourceDropEvent) {
    }
}
