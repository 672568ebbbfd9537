/*
 * Runnable that opens a frame listing every live thread with its name, its description, its state
 * and its stack frames, taken from one snapshot when it runs.
 */
package de.telnetec.actions;

import java.awt.BorderLayout;
import java.awt.TextArea;
import java.util.Map;

import javax.swing.JFrame;

class DebugInfoWindow implements Runnable {
    final Debug debug;
    
    DebugInfoWindow(Debug debug) {
       this.debug=debug; 
    }
    
	@Override
	public void run() {
		JFrame w=new JFrame("Debug Info");
		// Closing the frame disposes only this frame and leaves the rest of the application
		// running.
		w.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		w.getContentPane().setLayout(new BorderLayout());
		TextArea ta=new TextArea(25,80);
		w.getContentPane().add("Center",ta);
		ta.setText("Debug Info\n");
		// The snapshot is taken once, so threads started after this call do not appear in the
		// text.
		Map<Thread, StackTraceElement[]> ths = Thread.getAllStackTraces();
		for(Map.Entry<Thread, StackTraceElement[]> e: ths.entrySet()) {
			Thread t=e.getKey();
			ta.append(t.getName());
			ta.append("\n");
			ta.append(t.toString());
			ta.append("\n");
			ta.append(t.getState().toString());
			ta.append("\n");			
			for(StackTraceElement st: e.getValue()) {
				ta.append(st.toString());
				ta.append("(");
				ta.append(st.getFileName());
				ta.append(":");
				ta.append(String.valueOf(st.getLineNumber()));
				ta.append(")");
				ta.append("\n");
			}
			ta.append("\n");
		}
		w.pack();
		w.setVisible(true);
	}
}
