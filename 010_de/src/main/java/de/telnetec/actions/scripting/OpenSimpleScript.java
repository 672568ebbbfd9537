/*
 * Opens a window with a table view of the script engine's script model. The first execute builds
 * the window, registers filename, parsing and window listeners, sizes and places it, and shows it.
 * Later calls only show the cached window again.
 */
package de.telnetec.actions.scripting;

import matrix.ScriptWindow;

import de.telnetec.actions.Action;
import de.telnetec.api.scripting.ScriptEngine;
import de.telnetec.controls.Messages;
import de.telnetec.controls.Settings;
import de.telnetec.controls.WindowHelper;
import de.telnetec.ports.ActionContext;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.WindowUtil;

import java.awt.Color;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;

@Application
public class OpenSimpleScript extends Action {

    public final static String SCRIPT_NAME = "simplescript";

    JTable table;

    ScriptWindow window;

    @Override
    public void execute(ActionContext ctx, boolean gui) {

        // The window is cached, so the listeners are registered only once per action instance.
        if (window != null) {
            window.show();
            return;
        }

        ScriptEngine engine = context.getScriptEngine();

        window = ComponentFactory.createScriptWindow(context.createTitle(Messages
                .getString(SCRIPT_NAME)), SCRIPT_NAME, null);

        context.addScriptFilenameListener(new ScriptFilenameListener(this));

        engine.addParsingListener(new ParsingDoneListener(this));

        ScriptChangeListener model = engine.getScriptModel();
        model.refresh();
        table = new JTable(model);

        table.setGridColor(Color.lightGray);
        table.setShowGrid(true);

        // Equal minimum and maximum widths fix column 0 at 20 pixels; the model must have at least
        // three columns for these getColumn calls.
        table.getColumnModel().getColumn(0).setMaxWidth(20);
        table.getColumnModel().getColumn(0).setMinWidth(20);

        table.getColumnModel().getColumn(1).setPreferredWidth(200);
        table.getColumnModel().getColumn(2).setPreferredWidth(200);

        JScrollPane sp = new JScrollPane(table);
        sp
                .setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        sp
                .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        window.getContentPane().add("Center", sp);

        window.addWindowListener(WindowHelper.createWindowListener());

        // The closer receives both this action and the engine.
        window.addWindowListener(new ScriptWindowCloser(this, engine));

        WindowUtil.configure(window);

        // The size is set before placeWindow, which receives the window at 420 by 206.
        window.setSize(420, 206);

        Settings.placeWindow(window, false, window.getGraphicsConfiguration());

        window.show();
    }

}
