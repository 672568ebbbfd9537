/*
 * Opens a window that lists every live thread with its name, description, state and stack frames,
 * taken from Thread.getAllStackTraces. The window is built on the AWT thread through
 * Tools.runInAWTThread.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.Tools;

import java.awt.BorderLayout;
import java.awt.TextArea;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class Debug extends Action {
	@Override
	public void doIt(ViewPort myPort, boolean shiftdown) {
		Tools.runInAWTThread(new Runnable() {
			@SuppressWarnings("deprecation")
			public void run() {
				JFrame jf = new JFrame("Debug Info");
				// Disposed on close, so repeated use does not pile up hidden frames.
				jf.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
				jf.getContentPane().setLayout(new BorderLayout());
				TextArea textArea = new TextArea(25, 80);
				jf.getContentPane().add("Center", textArea);
				textArea.setText("Debug Info\n");
				// A single snapshot; threads started after this call are not listed.
				Map<Thread, StackTraceElement[]> map = Thread
						.getAllStackTraces();
				Set<Entry<Thread, StackTraceElement[]>> entrySet = map
						.entrySet();
				for (Entry<Thread, StackTraceElement[]> threadEntry : entrySet) {
					Thread key = threadEntry.getKey();
					textArea.append(key.getName());
					textArea.append("\n");
					textArea.append(key.toString());
					textArea.append("\n");
					// 1.5ff only: getState
					textArea.append(key.getState().toString());
					textArea.append("\n");
					for (StackTraceElement element : threadEntry.getValue()) {
						textArea.append(element.toString());
						textArea.append("(");
						// The frame's own text is followed by its file name and line number in
						// parentheses.
						textArea.append(element.getFileName());
						textArea.append(":");
						textArea.append(String.valueOf(element.getLineNumber()));
						textArea.append(")");
						textArea.append("\n");
					}
					textArea.append("\n");
				}
				jf.pack();
				jf.setVisible(true);
			}

		});
	}
}
