/*
 * Opens a window for choosing which functions a toolbar holds and, for user toolbars, its name.
 * show puts up a placeholder frame and starts an Initializer thread that gathers the candidate
 * functions, either the list given to the constructor or one found through CustomizeToolbar, then
 * queues initFrame on the event thread. initFrame builds a sortable table over a CFTableModel tied
 * to a ToolbarPreview, with OK, Cancel and an optional Reset button. OK calls the listener passed
 * to show before hiding the frame, so that listener can read getModeString and getNewName, both of
 * which need initFrame to have run.
 */
package de.telnetec.controls;

import de.telnetec.actions.CustomizeToolbar;
import de.telnetec.kernel.UncachedJob;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.EasyLayout;
import de.telnetec.toolkit.Tools;
import de.telnetec.toolkit.UI;
import de.telnetec.toolkit.swingimpl.JFrameWrapper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Comparator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumnModel;

public class ToolbarEditor {
    private Dispatcher dispatcher;
    private String toolbarKey;

    private JFrameWrapper frame;
    private JTextField nameField;

    private CFTableModel cftmodel;
    private ActionListener al;
    /**
     * Written by the Initializer thread and read by initFrame only after invokeLater hands control
     * to the event thread.
     */
    private ArrayList available;

    /**
     * Marker items for the filter combo box: the model gets the object itself, and only its
     * localized toString is shown.
     */
    static final Object ITEM_ALL = new Object() {
		public String toString() {
			return Intl.getString("toolbarchooser.allitems");
		}
	};
    static final Object ITEM_ICONS = new Object() {
		public String toString() {
			return Intl.getString("toolbarchooser.iconitems");
		}
	};
    static final Object ITEM_MENU = new Object() {
		public String toString() {
			return Intl.getString("toolbarchooser.menuitems");
		}
	};

    private ToolbarPreview preview;
    /**
     * When non-null, this list is used as the candidate functions and the filter combo box is left
     * out.
     */
    private ArrayList availableOverride;
    /**
     * When non-null, a Reset button is added that reloads this definition into the table.
     */
    private String defaultModesString;

    public ToolbarEditor(Dispatcher dispatcher, String toolbarKey) {
	this.dispatcher = dispatcher;
	this.toolbarKey = toolbarKey;
    }

    public ToolbarEditor(Dispatcher dispatcher, String toolbarKey, ArrayList availableModes, String defaultModesString) {
	this.dispatcher = dispatcher;
	this.toolbarKey = toolbarKey;
	this.availableOverride = availableModes;
	this.defaultModesString = defaultModesString;
    }

    /**
     * The frame is made visible before the list of available functions is known. That list is
     * gathered on a separate thread, which then has initFrame run on the event thread, so the caller returns before any
     * lookup is done.
     */
    public void show(ActionListener actionListener) {
	al = actionListener;
	frame = UI.createFrame("Edit Toolbar " + ToolbarFactory.getToolbarName(toolbarKey, dispatcher),"toolbareditor");
	frame.getContentPane().setLayout(new BorderLayout(10, 10));
	frame.getContentPane().add("Center", new JLabel(Intl.getString("toolbarchooser.loading")));
	frame.pack();
	frame.setVisible(true);

	(new Thread(new Initializer())).start();
    }
    
    public void initFrame() {
	preview = new ToolbarPreview();
	// The table starts with the functions of the toolbar's current definition checked.
	cftmodel = new CFTableModel(available, preview);
	String toolbarDef = ToolbarFactory.getToolbarDefinition(toolbarKey, dispatcher);
	CindyFunction[] selected = dispatcher.cffactory.functionsFromString(toolbarDef, false);
	cftmodel.setSelectedItems(selected);

	// The sorter wraps the model and gets the header, so clicking a column sorts checked rows
	// first or names case-insensitively.
	TableSorter sorter = new TableSorter(cftmodel);	
	sorter.setColumnComparator(Boolean.class, new BooleanComparator());
	sorter.setColumnComparator(String.class, new StringComparator());

	JTable view = UI.createTable(sorter);
	sorter.setTableHeader(view.getTableHeader());

	view.setRowHeight(27);
	view.setDefaultRenderer(CindyFunction.class, new CFCellRenderer());

	TableColumnModel columnModel = view.getColumnModel();

	// Widths are taken per model column index; at this point the view's columns are still in model
	// order.
	for(int i=0; i<cftmodel.getColumnCount(); i++) {
	    columnModel.getColumn(i).setMinWidth(cftmodel.getMinWidth(i));
	    columnModel.getColumn(i).setMaxWidth(cftmodel.getMaxWidth(i));
	    columnModel.getColumn(i).setPreferredWidth(cftmodel.getPreferredWidth(i));
	}

	nameField = new JTextField(20);
	nameField.setText(ToolbarFactory.getToolbarName(toolbarKey, dispatcher));
	// Only "user." keys get an editable name, matching ToolbarFactory.setToolbarName, which stores
	// names only for keys starting with "user".
	nameField.setEditable(toolbarKey.startsWith("user."));

	frame.getContentPane().removeAll();
	frame.getContentPane().setLayout(new EasyLayout());
	frame.getContentPane().add("+c", new JLabel(Intl.getString("toolbarchooser.namelabel")));
	frame.getContentPane().add("+cn", nameField);

	if(availableOverride == null) {
	    final JComboBox whatBox = new JComboBox();
	    whatBox.addItem(ITEM_ALL);
	    whatBox.addItem(ITEM_ICONS);
	    whatBox.addItem(ITEM_MENU);
	    whatBox.addItemListener(new ItemListener(){
		    public void itemStateChanged(ItemEvent e) {
			cftmodel.setShowOnlyIcons(whatBox.getSelectedItem());
		    }
		});

	    // The box already selects ITEM_ALL, the first item added. Switching to ITEM_ICONS after
	    // the listener is registered fires it, so the table opens filtered to icon items.
	    whatBox.setSelectedItem(ToolbarEditor.ITEM_ICONS);
	    frame.getContentPane().add("+c", new JLabel(Intl.getString("toolbarchooser.selectlabel")));
	    frame.getContentPane().add("+cn", whatBox);
	}

	frame.getContentPane().add("Cn", new JScrollPane(view));

	Component comp = preview.getComponent();
	frame.getContentPane().add("Cn", comp);

	if(defaultModesString != null) {
	    JButton resetBut = new JButton(Intl.getString("Reset"));
	    resetBut.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e){
			// Reset reparses defaultModesString on each click, so the definition can be restored
			// after repeated edits.
			Tools.runInJobExecutor(new UncachedJob(){
				public void execute() {
				    cftmodel.setSelectedItems(dispatcher.cffactory.functionsFromString(defaultModesString, false));
				    frame.pack();
				    frame.repaint();
				}
			    });
		    }
		});
	    frame.getContentPane().add("*c", resetBut);
	}
	JButton okBut = new JButton(Intl.getString("OK"));
	okBut.addActionListener(new ActionListener() { 
		public void actionPerformed(ActionEvent ae) {
		    // The caller's listener runs while the editor still holds its state, so it can read
		    // the chosen modes and name.
		    al.actionPerformed(ae);
		    frame.setVisible(false);
		}
	    });
	JButton cancelBut = new JButton(Intl.getString("Cancel"));
	cancelBut.addActionListener(new ActionListener() { 
		public void actionPerformed(ActionEvent ae) {
		    // Cancel only hides the frame; the stored toolbar definition and name are left as they
		    // were.
		    frame.setVisible(false);
		}
	    }); 

	// The preview can grow when rows are toggled or tools are dropped, so the window is packed
	// again after each change. A toggle packs only once the table has ended its edit: a resize
	// while the edit is open ends it again, and the tool would be added again.
	cftmodel.addTableModelListener(new TableModelListener(){
		public void tableChanged(TableModelEvent e) {
		    EventQueue.invokeLater(new Runnable() {
			    public void run() {
				frame.pack();
				frame.repaint();
			    }
			});
		}

	    });
	// A drop into the preview calls this listener directly, so the frame is repacked right away
	// rather than through invokeLater.
	preview.setDropListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    frame.pack();
		    frame.repaint();
		}
	    });


	frame.getContentPane().add("*c*", okBut);
	frame.getContentPane().add("c*", cancelBut);
	
	frame.pack();
	frame.repaint();
    }

    /**
     * Valid only after initFrame has created the preview; before that, preview is null.
     */
    public String getModeString() {
	return preview.getModeString();
    }

    public String getNewName() {
	return nameField.getText();
    }

    /**
     * Chooses the function list off the event thread, then queues initFrame so that all Swing
     * building happens on the event thread.
     */
    private class Initializer implements Runnable {
	public void run() {
	    if(availableOverride != null) {
		available = availableOverride;
	    } else {
		available = CustomizeToolbar.findAvailableCFs(dispatcher);
	    }
	    EventQueue.invokeLater(new Runnable() {
		    public void run() {
			initFrame();
		    }
		});
	}
    }

    /**
     * Orders true before false: compare(TRUE, FALSE) gives -1, and equal values give 0. Both
     * arguments must be non-null Booleans.
     */
    private class BooleanComparator implements Comparator {
	public int compare(Object o1, Object o2) {
	    Boolean b1 = (Boolean) o1;
	    Boolean b2 = (Boolean) o2;

	    if(b1.equals(b2)) {
		return 0;
	    }
	    if(b1.booleanValue()) {
		return -1;
	    }
	    return 1;
	}
    }

    /**
     * Compares names ignoring case, so "abc" vs "ABD" is negative and "Abc" vs "aBC" is 0.
     */
    private class StringComparator implements Comparator {
	public int compare(Object o1, Object o2) {
	    String s1 = (String) o1;
	    String s2 = (String) o2;
	    return s1.compareToIgnoreCase(s2);
	}
    }
}
