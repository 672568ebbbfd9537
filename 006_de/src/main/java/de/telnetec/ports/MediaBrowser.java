/*
 * Window that lists the dispatcher's media resources in a two-column table. Its buttons add an
 * item, remove one, apply the selected item to image-capable elements, and set it as the port
 * background. show builds the window on its first call and reuses it afterwards. The table model
 * reads dispatcher.resources directly, so the table reflects that list. addItem relies on show
 * having run, because it uses the table and the set listener created there.
 */
package de.telnetec.ports;

import analyzer.BoundsFrame;
import de.telnetec.ports.TextPrimitive;
import de.telnetec.controls.Messages;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.EasyLayout;
import de.telnetec.toolkit.Frames;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

/**
 * A viewer/editor for the dispatcher's set of resources, which are typically referred to by figures on the drawing panel.
 * Does not manage drawing of figures that reference resources.
 */
public final class MediaBrowser  {
    static final Logger logger = Logger
    .getLogger("de.telnetec.controls.MediaBrowser");
    
    /**
     * Shared with the listeners and the table model; its resources list is the table's row data.
     */
    Dispatcher dispatcher;

    BoundsFrame window;

    MediaTableModel tableModel;

    /**
     * Created in show and null until then; package-visible so the listeners can read the
     * selection.
     */
    JTable table;

    private JButton addButton;

    JButton removeButton;

    JButton setButton;

    private JButton backsetButton;

    private ImageSetListener setAction;

    private BackgroundSetListener backsetAction;


    /** Creates a new MediaBrowser for the given dispatcher. */
    public MediaBrowser(Dispatcher dispatcher) {
	this.dispatcher = dispatcher;
    }

    public final void show() {
	//init
		if (window == null) {
		    window =
			ComponentFactory.createFrame(Frames.getMainFrame(), "mediabrowser");
		    window.setLayout(new BorderLayout());
		    tableModel = new MediaTableModel(this);
		    table = ComponentFactory.createTable(tableModel);
		    table.setRowHeight(68);
		    table.setShowGrid(true);
		    table.setGridColor(Color.GRAY);
		    table.setBackground(Color.GRAY);
		    // The stock String renderer is wrapped, so name cells keep its behaviour but take
		    // MediaCellRenderer's background and font.
		    TableCellRenderer r =
		    	table.getDefaultRenderer(String.class);
		    MediaCellRenderer mcr = new MediaCellRenderer(this, r);
		    table.setDefaultRenderer(String.class, mcr);
		    table.setPreferredScrollableViewportSize(new Dimension(
			    250, 300));
		    TableColumn column =
			table.getColumnModel().getColumn(1);
		    // Column 1 is the preview column, fixed at 96 pixels.
		    column.setWidth(96);
		    column.setResizable(false);
		    ListSelectionModel selectionModel =
			table.getSelectionModel();
		    // The Set and Background actions read only getSelectedRow, so one row at a time is
		    // allowed.
		    selectionModel
			    .setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		    selectionModel
		    	.addListSelectionListener(new MediaSelectionListener(this));
		    JScrollPane scroll =
			new JScrollPane(table,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		    scroll.setBorder(LineBorder.createBlackLineBorder());
		    window.add("Center", scroll);
		    TextPrimitive lp = ComponentFactory.createLabel(Messages
			    .getString("mediabrowser.availableMedia"));
		    window.add("North", lp);
		    addButton =
			    ComponentFactory.createButton("+");
		    addButton.putClientProperty(
		    	"Quaqua.Button.style", "square");
		    addButton
		    	.addActionListener(new MediaLoadListener(this, (byte) 0));
		    removeButton =
			    ComponentFactory.createButton("-");
		    removeButton.putClientProperty(
		    	"Quaqua.Button.style", "square");
		    removeButton
			    .addActionListener(new MediaRemoveListener(this));
		    setButton =
			    ComponentFactory.createButton(Messages.getString("mediabrowser.set"));
		    // Kept in a field so addItem can invoke the same action directly.
		    setAction = new ImageSetListener(this, (byte) 0);
		    setButton.addActionListener(setAction);
		    backsetButton =
			    ComponentFactory.createButton(Messages
			    .getString("mediabrowser.backset"));
		    backsetAction = new BackgroundSetListener(this, (byte) 0);
		    backsetButton.addActionListener(backsetAction);
		    JPanel buttons = new JPanel();
		    buttons.setLayout(new EasyLayout());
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

    public final void addItem(MediaImage data)  {
	dispatcher.addResource(data);
	tableModel.notifyListeners();
	// Selects the newly appended last row. For example, with three resources after the add, row 2
	// is selected, which also enables Remove and Set through the selection listener.
	table.getSelectionModel().setSelectionInterval(
		tableModel.getRowCount() - 1,
		tableModel.getRowCount() - 1);
	// Acts as if Set were pressed, so a newly added image is applied at once to every element that
	// supports images.
	setAction.actionPerformed(new ActionEvent(setButton,
		ActionEvent.ACTION_PERFORMED, "Set"));
    }

    public final void hide() {
	window.setVisible(false);
    }
}
