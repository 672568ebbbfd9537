/*
 * Builds the dialog that edits the contents of one toolbar. showDialog must be called first: it
 * stores the OK action, opens a dialog with a loading label and starts a thread that runs
 * ToolsetLoadTask, which fills items and calls buildDialog. buildDialog replaces the label with a
 * sortable table of functions, a drag list of chosen entries, an optional filter combo box, an
 * optional Reset button, and OK and Cancel. The listener and task classes read the package-visible
 * fields (dialog, toolbarModel, okAction, port, defaultIdent) directly.
 */
package de.telnetec.controls;

import analyzer.ToolDialog;

import de.telnetec.toolkit.ComponentFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableColumnModel;

public final class ToolbarEditorDialog
{
	/**
	 * Provides menuLoader, the toolbar values and the toolset names; ResetTask also reads it.
	 */
	de.telnetec.ports.Dispatcher port;

	/**
	 * Toolbar ident. Its "user." prefix decides whether the name field can be edited.
	 */
	private String toolbarName;
	ToolDialog dialog;

	private JTextField nameField;
	ToolbarTableModel toolbarModel;
	ActionListener okAction;

	/**
	 * Candidate functions for the table. ToolsetLoadTask assigns them before buildDialog runs.
	 */
	ArrayList items;

	/**
	 * The three filter choices. The combo listener passes these same instances unchanged to
	 * setFilter.
	 */
	static final Object allItemsLabel = new AllItemsLabel();
	static final Object iconItemsLabel = new IconItemsLabel();
	static final Object menuItemsLabel = new MenuItemsLabel();

	private CindyFunctionDragList selector;
	/**
	 * When this is not null it is used as the items, and the filter combo box is left out.
	 */
	ArrayList initialItems;
	/**
	 * Ident that Reset restores. When it is null, no Reset button is added.
	 */
	String defaultIdent;

	public ToolbarEditorDialog(de.telnetec.ports.Dispatcher port, String toolbarName,
			ArrayList initialItems, String defaultIdent)
	{
		this.port = port;
		this.toolbarName = toolbarName;
		this.initialItems = initialItems;
		this.defaultIdent = defaultIdent;
	}

	public final void showDialog(ActionListener okAction)
	{
		this.okAction = okAction;
		dialog = ComponentFactory.createDialog("Edit Toolbar "
				+ ToolbarFactory.getToolsetName(toolbarName, port), "toolbareditor");
		dialog.getContentPane().setLayout(new BorderLayout(10, 10));
		dialog.getContentPane().add("Center",
				new JLabel(Messages.getString("toolbarchooser.loading")));

		dialog.pack();
		dialog.setVisible(true);
		// the table is built in the background and replaces the loading label
		Thread t = new Thread(new ToolsetLoadTask(this, (byte) 0));
		t.start();
	}

	public final void buildDialog()
	{
		selector = new CindyFunctionDragList();
		// items must already be set, because the model is built from items and the selector.
		toolbarModel = new ToolbarTableModel(items, selector);

		// The toolbar's stored value is the ident passed to findFunctions, which gives the
		// functions currently on the toolbar.
		String ident = ToolbarFactory.getToolbarValue(toolbarName, port);
		CindyFunction[] menu = port.menuLoader.findFunctions(ident, false);

		toolbarModel.setFunctions(menu);

		// Boolean columns sort with true first, and String columns sort without regard to case.
		ToolTableSorter sorter = new ToolTableSorter(toolbarModel);
		sorter.setComparator(Boolean.class, new BooleanFirstComparator(this, (byte) 0));
		sorter.setComparator(String.class, new CaseInsensitiveComparator(this, (byte) 0));

		JTable table = ComponentFactory.createTable(sorter);
		sorter.install(table.getTableHeader());

		table.setRowHeight(27);
		table.setDefaultRenderer(CindyFunction.class, new FunctionCellRenderer());

		TableColumnModel columnModel = table.getColumnModel();

		// Width limits are looked up per column index in static ToolbarTableModel methods.
		for (int i = 0; i < toolbarModel.getColumnCount(); i++)
		{
			columnModel.getColumn(i).setMinWidth(ToolbarTableModel.getMinWidth(i));
			columnModel.getColumn(i).setMaxWidth(ToolbarTableModel.getMaxWidth(i));
			columnModel.getColumn(i).setPreferredWidth(ToolbarTableModel.getPreferredWidth(i));
		}

		nameField = new JTextField(20);
		nameField.setText(ToolbarFactory.getToolsetName(toolbarName, port));
		// Only toolbars whose ident starts with "user." get an editable name; builtin, loaded and
		// magic names stay read-only.
		nameField.setEditable(toolbarName.startsWith("user."));

		// Removes the loading label before the real layout is added.
		dialog.getContentPane().removeAll();
		dialog.getContentPane().setLayout(new de.telnetec.toolkit.EasyLayout());
		dialog.getContentPane().add("+c", new JLabel(Messages.getString("toolbarchooser.namelabel")));
		dialog.getContentPane().add("+cn", nameField);

		// The filter combo box appears only when no initial items were given. The listener is
		// added before icon items is selected, so the change away from the first entry fires it
		// and the table is filtered at once.
		if (null == this.initialItems)
		{

			JComboBox combo = new JComboBox();
			combo.addItem(allItemsLabel);
			combo.addItem(iconItemsLabel);
			combo.addItem(menuItemsLabel);
			combo.addItemListener(new ToolsetComboListener(this, combo));
			combo.setSelectedItem(iconItemsLabel);
			dialog.getContentPane().add("+c",
					new JLabel(Messages.getString("toolbarchooser.selectlabel")));
			dialog.getContentPane().add("+cn", combo);
		}

		dialog.getContentPane().add("Cn", new JScrollPane(table));
		Component rightBox = selector.getComponent();
		dialog.getContentPane().add("Cn", rightBox);

		// Reset is offered only when a default ident exists.
		if (defaultIdent != null)
		{
			JButton resetButton = new JButton(Messages.getString("Reset"));
			resetButton.addActionListener(new ResetButtonListener(this));
			dialog.getContentPane().add("*c", resetButton);
		}

		JButton okButton = new JButton(Messages.getString("OK"));
		okButton.addActionListener(new OkButtonListener(this));

		JButton cancelButton = new JButton(Messages.getString("Cancel"));
		cancelButton.addActionListener(new CancelButtonListener(this));

		// Changes in the table model and in the drag list both re-pack the dialog.
		toolbarModel.addTableModelListener(new TableChangeListener(this));
		selector.setActionListener(new DialogResizeListener(this));

		dialog.getContentPane().add("*c*", okButton);
		dialog.getContentPane().add("c*", cancelButton);

		dialog.pack();
		dialog.repaint();
	}

	/**
	 * The selector is assigned in buildDialog, so this must be called only after the dialog has
	 * been built.
	 */
	public final String getValue()
	{
		return selector.serialize();
	}
}
