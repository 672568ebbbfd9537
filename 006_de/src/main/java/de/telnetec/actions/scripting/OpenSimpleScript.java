/*
 * Action that opens a table editor for the dispatcher's scripts. It creates the window once and
 * shows the same window on later calls. The table model comes from the script model's
 * getScriptManager and gets an empty row. It is shown in a grid whose first column is narrow. The
 * window is registered with the dispatcher for state callbacks and with the scripts for run
 * events.
 */
package de.telnetec.actions.scripting;

import analyzer.ScriptWindow;

import de.telnetec.actions.CindyAction;
import de.telnetec.api.scripting.ScriptTreeModel;
import de.telnetec.controls.DialogCloseAdapter;
import de.telnetec.controls.Messages;
import de.telnetec.controls.Settings;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.DialogSupport;

import java.awt.Color;

import javax.swing.JScrollPane;
import javax.swing.JTable;

@Application
public class OpenSimpleScript extends CindyAction {
	
	ScriptWindow window;

	@Override
	public final int getVersionLevel() {
		return -1;
	}

    @Override
	public final void perform(final ViewPort viewPort, boolean showErrors) {
		// A non-null window was built by an earlier call, so it is shown as it is and nothing is
		// added again.
		if (this.window != null) {
			this.window.show();
			return;
		}
    	
		ScriptTableModel model;
		JScrollPane scrollPane;

		final ScriptTreeModel scripts = this.dispatcher.getAssignments();
		
		this.window = ComponentFactory.createFrame(this.dispatcher.titleWithFileName(Messages
				.get("simplescript")), "simplescript");
		
		this.dispatcher.addStateCallback(new az(this));

		scripts.addRunListener(new ba(this));

		model = scripts.getScriptManager();
		model.ensureEmptyRow();
		this.table = new JTable(model);
		this.table.setGridColor(Color.lightGray);
		this.table.setShowGrid(true);
		// Equal minimum and maximum widths pin column 0 at 20 pixels; columns 1 and 2 only get a
		// preferred width of 200.
		this.table.getColumnModel().getColumn(0).setMaxWidth(20);
		this.table.getColumnModel().getColumn(0).setMinWidth(20);
		this.table.getColumnModel().getColumn(1).setPreferredWidth(200);
		this.table.getColumnModel().getColumn(2).setPreferredWidth(200);
		
		scrollPane = new JScrollPane(this.table);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			
		this.window.getContentPane().add("Center", scrollPane);
		this.window.addWindowListener(DialogCloseAdapter.getDefault());
		this.window.addWindowListener(new bb(this, scripts));
		
		DialogSupport.register(this.window);
		
		// The 420 by 206 default size is set first, and Settings.applySettings runs after it.
		this.window.setSize(420, 206);
		Settings.applySettings(this.window, false);
		this.window.show();
	}
	
	private JTable table;
}
