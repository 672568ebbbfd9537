/*
 * Opens the simple script dialog, a table editor over the "Simple Script" entries of the
 * dispatcher's ScriptAssignments. The dialog is built on the first perform call and kept in the
 * window field, and later calls only show it again. Building it attaches a title updater, a
 * repaint callback, a listener that saves on deactivation and the default close listener.
 */
package de.telnetec.actions.scripting;

import app.editor.EditorDialog;

import de.telnetec.actions.Action;
import de.telnetec.api.scripting.ScriptAssignments;
import de.telnetec.controls.DialogCloseListener;
import de.telnetec.controls.Localizer;
import de.telnetec.controls.Settings;
import de.telnetec.ports.View;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.WindowUtils;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Action providing the editor window for the simple scripting capabilities of
 * Cinderella. This is just a wrapper for {@link ScriptAssignments} and a
 * {@link JTable jTable} containing all the simple script lines that have been
 * added so far.
 * 
 * @see ScriptAssignments
 */
public class OpenSimpleScript extends Action {
	EditorDialog window;
	JTable table;
	
	@Override
	public int getFrameType() {
		return 2;
	}

	@Override
	public void perform(View currentView, boolean popup) {
		// A non-null window means the dialog was already built, so it is shown again and no
		// listener is registered a second time.
		if (window != null) {
			window.show();
			return;
		}
		
		ScriptAssignments scriptWindow = dispatcher.getScriptAssignments();
		
		window = ComponentFactory.createDialog(dispatcher
				.titleWithFile(Localizer.getString("simplescript")),
				"simplescript");

		dispatcher.addTitleListener(new TitleUpdater(this));
		scriptWindow.addRepaintListener(new RepaintCallback(this));
		ScriptTableModel mm = scriptWindow.getTableModel();
		// Makes sure the table ends with a row whose source is empty, so the user has a blank
		// Operation cell for typing a new line.
		mm.addEmptyRowIfNeeded();

		table = new JTable(mm);
		table.setGridColor(Color.lightGray);
		table.setShowGrid(true);
		// Column 0 holds the row number, so it is fixed at 20 pixels, while columns 1 and 2 only
		// get preferred widths.
		table.getColumnModel().getColumn(0).setMaxWidth(20);
		table.getColumnModel().getColumn(0).setMinWidth(20);
		table.getColumnModel().getColumn(1).setPreferredWidth(200);
		table.getColumnModel().getColumn(2).setPreferredWidth(200);

		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		window.getContentPane().add(BorderLayout.CENTER, scrollPane);
		window.addWindowListener(DialogCloseListener.getDefault());
		window.addWindowListener(new SimpleScriptWindowListener(this,scriptWindow));
		WindowUtils.getWindow(window);
		window.setSize(420, 206);

		Settings.restoreBounds(window, false);
        window.show();
	}
}
