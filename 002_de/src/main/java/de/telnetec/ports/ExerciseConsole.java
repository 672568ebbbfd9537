package de.telnetec.ports;

import de.telnetec.comm.ExerciseEvent;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.ExerciseListener;
import de.telnetec.toolkit.Tools;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

/**
 * Console that pops up while doing the exercise dialogues and prints, among
 * other messages, the solutions texts for the user.
 */
public class ExerciseConsole extends JPanel implements ExerciseListener {
	private static final Logger cat = Logger.getLogger(ExerciseConsole.class.getName());

	private JTextArea console;

	private JScrollPane areaScrollPane;

	@Override
	public void setSize(int width, int height) {
		// The scroll pane is resized too, so the text area follows the panel.
		areaScrollPane.setSize(width, height);
		super.setSize(width,height);
	}

	/**
	 * Make a Console and define its parameters.
	 */
	public ExerciseConsole() {
		setLayout(new BorderLayout());
		console = new JTextArea();
		console.setEditable(false);
		// Word wrapping keeps text within the width, which is why horizontal scrolling is off.
		console.setLineWrap(true);
		console.setWrapStyleWord(true);
		areaScrollPane = new JScrollPane(console);
		areaScrollPane.setVerticalScrollBarPolicy(
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		areaScrollPane.setHorizontalScrollBarPolicy(
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		add(areaScrollPane, BorderLayout.CENTER);

		console.setFont(Preferences.getFont("cinderella.dialog.font"));

		console.setForeground(Preferences.getColor("cinderella.console.foreground", Color.black));
		console.setBackground(Preferences.getColor("cinderella.console.background", Color.white));
	}

	/**
	 * Prints an ExersiceEvent's Message in the console's TextArea.
	 *
	 * @param ee
	 *            the Exersice event whose Message is to be printed to the console
	 */
    @Override
	public void exerciseEvent(ExerciseEvent ee) {
		String msg = ee.getMessage();
		// Type START clears the console on the AWT thread before the message is appended.
		if (ee.getExerciseType() == ExerciseEvent.START) {
			Tools.runInAWTThread(new Runnable() {
                @Override
				public void run() {
					console.setText("");
				}
			});
		}

        // wenn URL, dann Auswertung
        while (msg.trim().startsWith("openURL")) {
            String loc;
            try {
                loc = msg.substring(msg.indexOf('(')+1, msg.indexOf(')'));
            } catch (Exception exc) {
                loc = null;
            }
            if (loc != null) {
                String arg;
                try {
                    arg = msg.substring(msg.indexOf('[')+1, msg.indexOf(']'));
                } catch (Exception exc) {
                    arg = null;
                }
                // The parent must be an Applet; this cast is outside any try.
                Applet app = (Applet) getParent();
                AppletContext ac = app.getAppletContext();
                java.net.URL base = null;
                // openURLBASE resolves loc against the document base. Plain openURL uses a null
                // base, so loc must be absolute.
                if (msg.trim().startsWith("openURLBASE")) {
                    base = app.getDocumentBase();
                }

                try {
                    if (arg == null) {
                        ac.showDocument(new java.net.URL(base, loc));
                    } else {
                        ac.showDocument(new java.net.URL(base, loc), arg);
                    }
                    // After a document opens, nothing further in the message is printed or logged.
                    return;
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
            if (msg.indexOf(';') == -1) {
                msg = ""; // do not print the rest of the msg any more
            } else {
                msg = msg.substring(msg.indexOf(';')+1);
            }
        }

        // Kein gueltiger URL => ausgeben
		final String msg1 = msg;
        Tools.runInAWTThread(new Runnable() {
            @Override
            public void run() {
                console.append(msg1);
            }
        });
        cat.info(msg);


	}
}
