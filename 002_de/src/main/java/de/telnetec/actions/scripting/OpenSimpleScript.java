/*
 * Opens a window with a three-column table of simple script rows, taken from the dispatcher's
 * assignments. The window is built once and shown again on later calls. Its title follows the
 * dispatcher's filename, it repaints after each parse, and leaving it starts a parse job. Before
 * the table is built, the model is trimmed so it ends with one empty row for new input.
 */
package de.telnetec.actions.scripting;

import de.telnetec.actions.Action;
import de.telnetec.api.scripting.Assignments;
import de.telnetec.api.scripting.ParseListener;
import de.telnetec.controls.Intl;
import de.telnetec.controls.Preferences;
import de.telnetec.controls.WindowCloser;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.FilenameChangeListener;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.Tools;
import de.telnetec.toolkit.UI;
import de.telnetec.toolkit.swingimpl.JFrameWrapper;

import java.awt.Color;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;

public class OpenSimpleScript extends Action {

    public static final String IDENT = "simplescript";

    private JFrameWrapper frame;

    JFrameWrapper getFrame() {
        return frame;
    }

    JTable table;

    @Override
    public void doIt(ViewPort myPort, boolean shiftdown) {
        // The early return keeps the listeners below from being registered a second time when the
        // action runs again.
        if (frame != null) {
            //frame already exists, simply show it again
            frame.show();
            return;
        }

        final Assignments ass = dispatcher.getAssignments();

        frame = UI.createFrame(
                dispatcher.getFilenameForWindowTitle(Intl.getString("simplescript")),
                IDENT);

        dispatcher.addFilenameChangeListener(new FilenameChangeListener() {
            @Override
            public void filenameChanged(Dispatcher dispatcher) {
                frame.setTitle(dispatcher.getFilenameForWindowTitle(Intl.getString("simplescript")));
            }
        });

        ass.addParseListener(new ParseListener() {
            @Override
            public void parsingDone() {
                frame.repaint();
            }
        });

        final SimpleScriptTableModel scriptModel = ass.getSimpleScriptModel();
        // This must run before the table reads its rows, so the table starts with exactly one
        // blank row at the end.
        scriptModel.addOrRemoveScriptIfNecessary();

        table = new JTable(scriptModel);
        table.setGridColor(Color.lightGray);
        table.setShowGrid(true);

        // Column 0 shows the row index, so it is held at 20 pixels, while the operation and result
        // columns get wider preferred sizes.
        table.getColumnModel().getColumn(0).setMaxWidth(20);
        table.getColumnModel().getColumn(0).setMinWidth(20);
        table.getColumnModel().getColumn(1).setPreferredWidth(200);
        table.getColumnModel().getColumn(2).setPreferredWidth(200);

        int v = ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED;
        int h = ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED;
        JScrollPane tablePane = new JScrollPane(table);
        tablePane.setHorizontalScrollBarPolicy(h);
        tablePane.setVerticalScrollBarPolicy(v);

        frame.getContentPane().add("Center", tablePane);

        frame.addWindowListener(WindowCloser.getHide());

        frame.addWindowListener(new WindowAdapter() {

            @Override
            public void windowDeactivated(WindowEvent e) {
                // Leaving the window starts parsing, and the parse listener above repaints the
                // frame once parsing is done.
                ass.startParsingJob();
            }
        });

        Tools.addMenusOnMac(frame);

        // The fixed size is set first so that bounds read from the preferences afterwards can
        // replace it.
        frame.setSize(420, 206);

        Preferences.getBoundsFromPreferences(frame, false);

        frame.show();

    }
}
