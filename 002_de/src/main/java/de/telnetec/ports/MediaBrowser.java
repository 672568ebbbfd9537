/*
 * Builds a palette window that lists the media held by the dispatcher, with a name and preview
 * table and add, remove and set buttons. The inner table model reads dispatcher.media directly, so
 * after any change to that list fireMediaChange must run before the view shows it. New media come
 * in through the add button from a file, the clipboard or a URL. addMedia stores them, selects the
 * last row and at once runs the set action. The set action writes the selected media name into the
 * image attribute of the selected construction elements as one undo step.
 */
package de.telnetec.ports;

import de.telnetec.Application;
import de.telnetec.controls.Intl;
import de.telnetec.controls.MessageDialog;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.UndoAttributeChange;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.StringAttributeValue;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.toolkit.EasyLayout;
import de.telnetec.toolkit.ResourceImage;
import de.telnetec.toolkit.UI;
import de.telnetec.toolkit.swingimpl.PaletteWindow;
import de.telnetec.toolkit.undo.UndoList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

public class MediaBrowser {
    /**
     * Supplies the media list, the construction selection, the undo manager and repainting; each
     * action in this class works through it.
     */
    private Dispatcher             dispatcher;
    private JButton                remove;
    private JButton                set;
    private static final Logger    cat      = Logger.getLogger("de.telnetec.controls.MediaBrowser");
    /**
     * Null until the first show(); that call builds the window and the table, button and action
     * fields together, once.
     */
    private PaletteWindow          window;
    private MediaSetButtonAction   mediaSetButtonAction;
    private MediaTable             mediaTable;
    private JButton                add;
    private JTable                 table;

    Dispatcher getDispatcher() {
        return dispatcher;
    }

    JTable getTable() {
        return table;
    }

    MediaTable getMediaTable() {
        return mediaTable;
    }

    JButton getRemoveButton() {
        return remove;
    }

    JButton getSetButton() {
        return set;
    }

    public MediaBrowser(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * Builds the window only on the first call; every call then packs, shows and raises it, so a
     * hidden browser returns with the same table.
     */
    public void show() {
        if (window == null) {
            window = UI.createPalette(ResourceImage.getFrame(), "mediabrowser");
            window.setLayout(new BorderLayout());

            mediaTable = new MediaTable();
            table = UI.createTable(mediaTable);
            table.setRowHeight(32);
            table.setShowGrid(true);
            table.setGridColor(Color.GRAY);
            table.setBackground(Color.GRAY);
            // Fetched once, before being replaced below, so the wrapper delegates to the table's
            // original String renderer; looking it up inside the wrapper after setDefaultRenderer
            // would return the wrapper itself.
            final TableCellRenderer defaultRenderer = table
                    .getDefaultRenderer(String.class);

            TableCellRenderer newRender = new TableCellRenderer() {

                @Override
                public Component getTableCellRendererComponent(JTable table,
                        Object value, boolean isSelected, boolean hasFocus,
                        int row, int column) {
                    Component rendererComponent = defaultRenderer
                            .getTableCellRendererComponent(table, value,
                                    isSelected, hasFocus, row, column);

                    // Unselected name cells are painted white over the gray table background. The
                    // preview column holds Icons, so it uses a different renderer and is not wrapped.
                    if (row < table.getRowCount() && !isSelected)
                        rendererComponent.setBackground(Color.WHITE);

                    return rendererComponent;
                }
            };
            table.setDefaultRenderer(String.class, newRender);
            table.setPreferredScrollableViewportSize(new Dimension(200, 200));

            // Column 1 is the preview column, since MediaTable reports Icon.class for every column
            // but 0; it is fixed at 48 pixels.
            TableColumn iconColumn = table.getColumnModel().getColumn(1);

            iconColumn.setWidth(48);
            iconColumn.setResizable(false);

            ListSelectionModel selectionmodel = table.getSelectionModel();
            // With single selection at most one row is selected, so the remove loop below handles
            // one row at most.
            selectionmodel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            // remove and set are assigned later in this method; the listener reads them only when
            // the selection changes, by which time both exist.
            selectionmodel.addListSelectionListener(new ListSelectionListener() {

                @Override
                public void valueChanged(ListSelectionEvent e) {
                    boolean somethingSelected = table.getSelectedRow() >= 0;
                    remove.setEnabled(somethingSelected);
                    set.setEnabled(somethingSelected);
                }
            });

            JScrollPane jvp = new JScrollPane(table,
                    JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            jvp.setBorder(LineBorder.createBlackLineBorder());
            window.add("Center", jvp);

            JComponent label = UI.createLabel(Intl
                    .getString("mediabrowser.availableMedia"));

            window.add("North", label);

            add = UI.createButton("+");
            add.putClientProperty("Quaqua.Button.style", "square");
            add.addActionListener(new AddListener());

            remove = UI.createButton("-");
            remove.putClientProperty("Quaqua.Button.style", "square");
            // Each selected row's name in column 0 is mapped back to its media through
            // getMediaForName and removed from the dispatcher; the table is then told to reread
            // everything, since MediaTable never notices changes by itself.
            remove.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    int[] ints = table.getSelectedRows();
                    for (int i : ints) {
                        dispatcher.removeMedia(dispatcher
                                .getMediaForName((String) mediaTable.getValueAt(i, 0)));
                    }

                    mediaTable.fireMediaChange();
                }

            });

            set = UI.createButton(Intl.getString("mediabrowser.set"));
            mediaSetButtonAction = new MediaSetButtonAction();
            set.addActionListener(mediaSetButtonAction);

            JPanel jPanel = new JPanel();
            jPanel.setLayout(new EasyLayout());
            jPanel.add("+c", add);
            jPanel.add("-c*", remove);
            jPanel.add("c+N", set);

            window.add("South", jPanel);
        }

        window.pack();
        window.setVisible(true);
        window.toFront();

    }
    
    /**
     * Must run after show(), which creates mediaTable, table and mediaSetButtonAction. Selecting
     * the last row relies on dispatcher.addMedia appending the entry: with three entries before
     * the call, row 3 of four is selected. The set action then runs as if the button were pressed,
     * so the new image goes straight onto the selected elements.
     */
    public void addMedia(ImageData imageData) {
	    dispatcher.addMedia(imageData);
	    mediaTable.fireMediaChange();
	    table.getSelectionModel().setSelectionInterval(mediaTable.getRowCount()-1,mediaTable.getRowCount()-1);
	    mediaSetButtonAction.actionPerformed(new ActionEvent(set,ActionEvent.ACTION_PERFORMED,"Set"));    	
    }

    /**
     * Only valid after show(); the window and its contents are kept for the next show().
     */
    public void hide() {
        window.setVisible(false);
    }

    /**
     * Row i is dispatcher.media entry i, read live, with the name in column 0 and the icon in
     * column 1. Listeners are kept here but are only notified through fireMediaChange.
     */
    class MediaTable implements TableModel {
        private ArrayList<TableModelListener> listeners = new ArrayList<TableModelListener>();

        public MediaTable() {

        }

        public int getRowCount() {
            return dispatcher.media.size();
        }

        public int getColumnCount() {
            return 2;
        }

        public String getColumnName(int columnIndex) {
            return columnIndex == 0 ? Intl
                    .getString("mediabrowser.name") : Intl
                    .getString("mediabrowser.preview");
        }

        /**
         * String for column 0 routes name cells through the wrapped renderer; Icon for column 1
         * lets JTable paint the preview as an image.
         */
        public Class<?> getColumnClass(int columnIndex) {
            return columnIndex == 0 ? String.class : Icon.class;
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return columnIndex == 0;
        }

        /**
         * Column 1 returns getIcon, which MediaEntry itself answers with null, leaving the cell
         * empty unless a subclass gives an icon.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            MediaEntry mediaEntry = dispatcher.media.get(rowIndex);
            if (columnIndex == 0)
                return mediaEntry.getName();

            return mediaEntry.getIcon();

        }

        /**
         * Only column 0 is editable, so every edit is a rename with the String the name column's
         * editor supplies.
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            dispatcher.media.get(rowIndex).setName((String) aValue);
        }

        public void addTableModelListener(TableModelListener l) {
            listeners.add(l);
        }

        public void removeTableModelListener(TableModelListener l) {
            listeners.remove(l);
        }

        /**
         * An event built from the source alone tells a JTable that all rows may have changed, so
         * it requeries the row count and every cell.
         */
        public void fireMediaChange() {
            for (TableModelListener listener : listeners) {
                listener.tableChanged(new TableModelEvent(this));
            }
        }

    }

    /**
     * Sets the image attribute of each selected element that supports images to the selected media
     * name. All changes go into one undo step. With no media row selected (getSelectedRow() is
     * -1), it does nothing.
     */
    private class MediaSetButtonAction implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            if (table.getSelectedRow() < 0)
                return;
            ArrayList<PGElement> list = dispatcher.construction.getSelection();
            UndoList ul = new UndoList("image.change");
            for (PGElement pgElement : list) {
                if (pgElement.supportsImages()) {
                    try {

                        // The current image attribute is recorded before being overwritten, so
                        // undoing the step restores each element's earlier image.
                        ArrayList<Inspectable> inspectables = new ArrayList<Inspectable>(
                                1);
                        inspectables.add(pgElement);
                        ul.addUndo(new UndoAttributeChange(inspectables,
                                pgElement.getAttribute(pgElement.getImageAttr(),
                                        null), pgElement.getImageAttr()));
                        pgElement.setAttribute(pgElement.getImageAttr(),
                                new StringAttributeValue(dispatcher.media.get(
                                        table.getSelectedRow()).getName()));
                    } catch (IllegalValueException e1) {
                        e1.printStackTrace();
                    } catch (UnsupportedAttributeException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            // An empty list means no selected element supports images, so no undo step is stored;
            // the view is repainted either way.
            if (!ul.isEmpty())
                dispatcher.undoManager.addUndo(ul);
            dispatcher.repaint();
        }

    }

    private class AddListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            // Cases 0, 1 and 2 load from a file, the clipboard and a URL; any other result matches
            // no case and nothing happens.
            int result = MessageDialog.show4ButtonDialog("LoadMediaTitle",
                    "LoadMediaMsg", "loadFile", "getClipboard", "loadURL",
                    "cancel", MessageDialog.FOCUS_ON_BUTTON1, 3, window);

            switch (result) {
            case 0:

                FileDialog fd = new FileDialog((JFrame) null, Intl.getString("LoadMediaTitle"));
                Application.safelyShow(fd);
                // getFile is null when the dialog closes without a choice, and then nothing is
                // loaded.
                String filename = fd.getFile();
                String dirname = fd.getDirectory();
                if (filename != null) {
                    File f = new File(dirname, filename);
                    try {
                        ImageData data = new ImageData(f);
                        System.out.println("data.getHeight() = "
                                + data.getHeight());
                        addMedia(data);
                    } catch (Exception exc) {
                        cat.warn("Cannot load Image", exc);
                    }
                }
                break;
            case 1:
                Clipboard systemClipboard = Toolkit.getDefaultToolkit()
                        .getSystemClipboard();

                Transferable clipboardContents = systemClipboard.getContents(this);
                // Only clipboard content that offers the image flavor and arrives as a
                // BufferedImage is added; anything else is ignored without a message.
                if (clipboardContents.isDataFlavorSupported(DataFlavor.imageFlavor)) {
                    try {
		        Object transferData = clipboardContents.getTransferData(DataFlavor.imageFlavor);		        
                        if (transferData instanceof BufferedImage) {
                            BufferedImage clipboardImage = (BufferedImage) transferData;
                            addMedia(new ImageData(clipboardImage));
                        }
                    } catch (UnsupportedFlavorException exc) {
                        exc.printStackTrace();
                    } catch (IOException exc) {
                        exc.printStackTrace();
                    } catch (NoSuchMethodError exc) {
                        // NoSuchMethodError is an Error rather than an Exception, so it needs its
                        // own catch; here it prints a note, beeps and prints the trace.
                        System.out
                                .println("No such method. Bug in Apple Java Implementation");
                        Toolkit.getDefaultToolkit().beep();
                        exc.printStackTrace();
                    }
                }

                break;
            case 2:
                String URLs = MessageDialog.showTextInputDialog("inputURLimageTitle","inputURLimageMsg","http://"); 
                try {
                    ImageData data = new ImageData(new URL(URLs));
                    addMedia(data);
                } catch (IOException e1) {
                	cat.warn("Cannot load URL Image", e1);
                }

            }

        }

    }

    /**
     * Sets the current view's background image attribute to the selected media name, or to an
     * empty string with no row selected, as one undo step, then requests a repaint through
     * Dispatcher.jobs.
     */
    private class BackButtonAction implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            Application.getCurrentView();
            UndoList ul = new UndoList("background.image.change");
            ViewPort viewPort = Application.getCurrentView();
            if (viewPort.supportsBackgroundImages()) {
                try {

                    ArrayList<Inspectable> inspectables = new ArrayList<Inspectable>(
                            1);
                    inspectables.add(viewPort);
                    ul.addUndo(new UndoAttributeChange(inspectables, viewPort
                            .getAttribute(viewPort.getImageAttr(), null),
                            viewPort.getImageAttr()));
                    String s;
                    if (table.getSelectedRow() >= 0) {
                        s = dispatcher.media.get(table.getSelectedRow())
                                .getName();
                    } else {
                        s = "";
                    }

                    viewPort.setAttribute(viewPort.getImageAttr(),
                            new StringAttributeValue(s));
                } catch (IllegalValueException e1) {
                    e1.printStackTrace();
                } catch (UnsupportedAttributeException e1) {
                    e1.printStackTrace();
                }
            }
            if (!ul.isEmpty())
                dispatcher.undoManager.addUndo(ul);

            de.telnetec.ports.Dispatcher.jobs.requestRepaint(dispatcher);

        }

    }
}
