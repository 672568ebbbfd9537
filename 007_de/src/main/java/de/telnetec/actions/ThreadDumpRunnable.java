/*
 * Shows a debug window listing every live thread from Thread.getAllStackTraces: for each thread
 * its name, its toString form and its state, then its stack frames one per line, followed by a
 * blank line. The frame is disposed on close, so each run builds a new one.
 */
package de.telnetec.actions;

import java.awt.BorderLayout;
import java.awt.TextArea;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

class ThreadDumpRunnable implements Runnable
{
    final Debug owner;

    ThreadDumpRunnable(Debug owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        JFrame debugFrame = new JFrame("Debug Info");
        debugFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        debugFrame.getContentPane().setLayout(new BorderLayout());
        TextArea text = new TextArea(25, 80);
        debugFrame.getContentPane().add("Center", text);
        text.setText("Debug Info\n");

        // The map is a snapshot taken at this call, so threads started later are missing, and
        // threads appear in the map's iteration order, not sorted.
        Map m = Thread.getAllStackTraces();
        Set s = m.entrySet();
        Iterator i = s.iterator();
        while (i.hasNext())
        {
            Map.Entry me = (Map.Entry)i.next();
            Thread t = (Thread)me.getKey();
            text.append(t.getName());
            text.append("\n");
            text.append(t.toString());
            text.append("\n");
            text.append(t.getState().toString());
            text.append("\n");

            StackTraceElement[] ste = (StackTraceElement[])me.getValue();
            for (StackTraceElement st : ste)
            {
                // Each frame is written as its toString form followed by file name and line in
                // parentheses; getLineNumber gives a negative number when the line is unknown.
                text.append(st.toString());
                text.append("(");
                text.append(st.getFileName());
                text.append(":");
                text.append(String.valueOf(st.getLineNumber()));
                text.append(")");
                text.append("\n");
            }
            text.append("\n");
        }

        debugFrame.pack();

        debugFrame.setVisible(true);
    }
}
