/*
 * Tool window that lists the document's media in a table, with buttons to add, remove and apply
 * images. show builds the window on its first call and reuses it afterwards; addImage, hide and
 * the listeners rely on the table, model, buttons and window that show creates, so show must run
 * first. Selecting a row enables the remove and set buttons through MediaSelectionListener, and
 * the set and background buttons write the selected media's name into the selected elements or the
 * active port.
 */
package de.telnetec.ports;

import app.export.ConstraintLayout;
import app.export.ErrorHandlers;
import app.export.HeaderLabel;
import app.export.Logger;
import app.export.MenuKeys;
import app.export.ResourceLoader;
import app.export.ToolWindow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The image browser lets us add, remove and browse images.
 *
 * It also lets us set/change/remove the background image
 */
public final class MediaBrowser {
	public MediaBrowser(CindyController document) {
		this.document=document;
	}

    static final Logger logger = Logger.getInstance();

    MediaTableModel tableModel;

    CindyController document;

    private JButton addButton;
    JButton removeButton;
    JButton setButton;
    private JButton backsetButton;

    /**
     * Package-visible so the listeners can read the selected row, which they also use as an index
     * into document.media.
     */
    JTable table;

    ToolWindow window;
    private SetImageListener setImageListener;
    private SetBackgroundListener backsetListener;

    public final void show() {
		// Built only once; later calls go straight to packing and showing the existing window.
		if (window==null) {
            window = ErrorHandlers.createWindow
                (ResourceLoader.getOwner(), "mediabrowser");
            window.setLayout(new BorderLayout());

            tableModel = new MediaTableModel(this);
            table      = ErrorHandlers.createTable(tableModel);

            table.setRowHeight(68);
            table.setShowGrid(true);
            table.setGridColor(Color.GRAY);
            table.setBackground(Color.GRAY);

            TableCellRenderer r = table.getDefaultRenderer(String.class);

            MediaCellRenderer mr = new MediaCellRenderer(this, r);
            table.setDefaultRenderer(String.class, mr);

            table.setPreferredScrollableViewportSize(new Dimension(250,300));
            // Column 1 is fixed at 96 pixels and cannot be resized by the user.
            TableColumn column = table.getColumnModel().getColumn(1);
            column.setWidth(96);
            column.setResizable(false);

            ListSelectionModel selectionModel = table.getSelectionModel();
            // Single selection leaves at most one selected row, which the set and background
            // listeners use as the media index.
            selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            selectionModel.addListSelectionListener(new MediaSelectionListener(this));

            JScrollPane scrollPane = new JScrollPane(table,
                                                     JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                                     JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            scrollPane.setBorder(LineBorder.createBlackLineBorder());
            window.add("Center", scrollPane);


            HeaderLabel l = ErrorHandlers.createLabel
                (MenuKeys.getString("mediabrowser.availableMedia"));
            window.add("North", l);

            addButton = ErrorHandlers.createButton("+");

            addButton.putClientProperty("Quaqua.Button.style", "square");
            // The byte argument only picks the package-level constructor.
            addButton.addActionListener(new LoadMediaListener(this, (byte) 0));

			removeButton = ErrorHandlers.createButton("-");
			removeButton.putClientProperty("Quaqua.Button.style", "square");
            removeButton.addActionListener(new RemoveMediaListener(this));

			setButton = ErrorHandlers.createButton(MenuKeys.getString("mediabrowser.set"));
			setImageListener = new SetImageListener(this, (byte) 0);
			setButton.addActionListener(setImageListener);

			backsetButton = ErrorHandlers.createButton(MenuKeys.getString("mediabrowser.backset"));
			backsetListener = new SetBackgroundListener(this, (byte) 0);
			backsetButton.addActionListener(backsetListener);

            JPanel buttons = new JPanel();
            buttons.setLayout(new ConstraintLayout());
            buttons.add("+c", addButton);
            buttons.add("-c*", removeButton);
            buttons.add("c+", backsetButton);
            buttons.add("c+N", setButton);

			window.add("South", buttons);
		}
        window.pack();
		window.setVisible(true);
        window.toFront();
	}

	public final void addImage(ImageResource res) {
        document.addMedia(res);
        // The new media is last in the list, so after the refresh the last row is selected.
        tableModel.fireTableChanged();
        table.getSelectionModel().setSelectionInterval
            (tableModel.getRowCount()-1, tableModel.getRowCount()-1);
        // The set action then runs as if its button had been pressed, applying the new image to
        // the current selection; 1001 is ActionEvent.ACTION_PERFORMED.
        setImageListener.actionPerformed(new ActionEvent(setButton, 1001, "Set"));
    }

	/**
	 * Hides without disposing, so the next show reuses the same window.
	 */
	public final void hide() {
		window.setVisible(false);
	}
}
