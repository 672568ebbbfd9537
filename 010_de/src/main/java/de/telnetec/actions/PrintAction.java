/*
 * Opens a print job for the context's window, draws the context onto the page graphics, and
 * finishes the job.
 */
package de.telnetec.actions;

import de.telnetec.ports.ActionContext;
import de.telnetec.toolkit.WindowUtil;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.PrintJob;

/** Prints the component of the given context. **/
public class PrintAction extends Action {

    @Override
    public void perform(ActionContext context, boolean passed) {
    	PrintJob pj=context.getToolkit().getPrintJob((Frame) WindowUtil.getWindow(context), "Ausdruck", null);
		// A null job means the print dialog was cancelled, so nothing is drawn.
		if (pj != null) {
            Graphics pg =pj.getGraphics();
			   context.print(pg);
			   // Disposing the page graphics before end() sends the page to the printer.
			   pg.dispose();
			   pj.end();
		}
    }
}
