/*
 * Prints the construction through the standard Java print dialog, using the owner's print view.
 * The job is named after the file when one is set.
 */
package de.telnetec.actions;

import de.telnetec.ports.ActionContext;
import de.telnetec.proguard.Application;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import org.apache.log4j.Logger;

/**
 * 
 * Action to print the construction
 *
 */
@Application
public class Print extends Action {
	private static final Logger LOG = org.apache.log4j.Logger.getLogger(Print.class);

	@Override
	public void perform(final ActionContext c, final boolean shiftDown) {
		PrinterJob pj;

		LOG.debug("Obtaining Printjob");

		// The paint mode stays 2 while the dialog and printing run. It is set back to 0 after a
		// cancelled dialog or a PrinterException too.
		owner.paintState.mode = 2;

		pj = PrinterJob.getPrinterJob();

		pj.setPrintable(owner.printView);

		if (owner.fileName != null)
			pj.setJobName(owner.fileName);

		// The print view is prepared with the job after setPrintable and before the dialog is
		// shown.
		owner.printView.prepare(pj);

		if (pj.printDialog()) {
			try {
				pj.print();
			} catch (final PrinterException pe) {
				pe.printStackTrace();
			}
		}
		owner.paintState.mode = 0;
	}
}
