/*
 * Opens a window that lists every live thread with its name, description and state, followed by
 * its stack frames. Each frame gets one line with its source file and line number in parentheses.
 * The window is disposed when closed, and each run builds a fresh snapshot.
 */
package de.telnetec.actions;

import java.awt.BorderLayout;
import java.awt.TextArea;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

final class DebugInfoRunnable implements Runnable {

  DebugInfoRunnable(Debug debug) {}

  /**
   * {@inheritDoc}
   */
  public final void run() {
    JFrame frame = new JFrame("Debug Info");
    frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    frame.getContentPane().setLayout(new BorderLayout());

    TextArea a = new TextArea(25, 80);
    frame.getContentPane().add("Center", a);

    a.setText("Debug Info\n");
    // getAllStackTraces takes the snapshot once; threads started afterwards are not listed.
    for (Iterator it = Thread.getAllStackTraces().entrySet().iterator(); it
        .hasNext();) {
      Map.Entry e = (Map.Entry) it.next();
      Thread t = (Thread) e.getKey();
      a.append(t.getName());
      a.append("\n");
      a.append(t.toString());
      a.append("\n");
      a.append(t.getState().toString());
      a.append("\n");

      for (StackTraceElement l : (StackTraceElement[]) e.getValue()) {
        a.append(l.toString());
        a.append("(");
        a.append(l.getFileName());
        a.append(":");
        // When the line number is unknown, getLineNumber gives a negative value, which is printed
        // as it is.
        a.append(String.valueOf(l.getLineNumber()));
        a.append(")");

        a.append("\n");
      }
      a.append("\n");
    }
    frame.pack();
    frame.setVisible(true);
  }

}
