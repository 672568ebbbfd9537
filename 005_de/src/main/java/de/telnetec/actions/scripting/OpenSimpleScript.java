/*
 * Opens a window with a table of the session's simple scripts. The first call builds the frame and
 * table, reloads the model and registers listeners that retitle the window when the filename
 * changes and react to script changes and window events. Later calls only show the existing frame.
 */
package de.telnetec.actions.scripting;

import ui.ToolFrame;

import de.telnetec.actions.CindyAction;
import de.telnetec.api.scripting.ScriptApi;
import de.telnetec.controls.LocalizedStrings;
import de.telnetec.controls.Platform;
import de.telnetec.controls.WindowCloseHandler;
import de.telnetec.ports.GraphicsPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.FrameFactory;
import de.telnetec.toolkit.SwingTools;

import java.awt.Color;

import javax.swing.JScrollPane;
import javax.swing.JTable;

@Application()
public class OpenSimpleScript extends CindyAction {

    public final static String SIMPLE_SCRIPT_KEY =
            "simplescript";
    JTable table;
    ToolFrame dialog;

    @Override
    public void open(GraphicsPort port, boolean menu) {
        // dialog serves both as the cached frame and as the built flag, and
        // SimpleScriptTitleListener reads it, so it is assigned before the listeners are added.
        if (dialog != null) {
            dialog.show();
            return;
        }

        ScriptApi session = kernel.getScriptApi();

        dialog = FrameFactory.createFrame(
                kernel.windowTitle(LocalizedStrings.getString(SIMPLE_SCRIPT_KEY)),
                SIMPLE_SCRIPT_KEY, null);

        kernel.addFilenameListener(new SimpleScriptTitleListener(this));
        session.addSimpleScriptListener(new SimpleScriptChangeListener(this));

        SimpleScriptTableModel model = session.getSimpleScriptModel();
        model.reload();

        table = new JTable(model);

        table.setGridColor(Color.lightGray);
        table.setShowGrid(true);

        // Column 0 is fixed at 20 pixels, and columns 1 and 2 start at 200 each.
        table.getColumnModel().getColumn(0).setMaxWidth(20);
        table.getColumnModel().getColumn(0).setMinWidth(20);
        table.getColumnModel().getColumn(1).setPreferredWidth(200);
        table.getColumnModel().getColumn(2).setPreferredWidth(200);

        JScrollPane scroll = new JScrollPane(table);
        scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        dialog.getContentPane().add("Center", scroll);

        dialog.addWindowListener(WindowCloseHandler.getInstance());
        dialog.addWindowListener(new SimpleScriptWindowListener(this, session));
        SwingTools.prepareFrame(dialog);

        // The fixed size of 420 by 206 is set before placeWindow positions the frame.
        dialog.setSize(420, 206);
        Platform.placeWindow(dialog, false, dialog.getGraphicsConfiguration());
        dialog.show();
    }
}
