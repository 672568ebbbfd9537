/*
 * Prints the dispatcher's port group through a standard PrinterJob once the user confirms the
 * print dialog. printState.state is 2 during the job and is set back to 0 afterwards, both when
 * the dialog is cancelled and when a PrinterException is caught.
 */
package de.telnetec.actions;

import de.telnetec.ports.PortGroup;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import org.apache.log4j.Logger;

/**
 * Print the construction.
 */
@Application
public class Print extends CindyAction {

  private static final Logger logger = Logger
      .getLogger("de.telnetec.actions.Print");

  @Override
  public final void performAction(ViewPort viewPort, boolean variant) {

    logger.debug("Obtaining Printjob");
    dispatcher.printState.state = 2;
    final PrinterJob job = PrinterJob.getPrinterJob();
    job.setPrintable(dispatcher.ports);
    // Without a file name the job keeps its default name.
    if (dispatcher.fileName != null) {
      job.setJobName(dispatcher.fileName);
    }

    final PortGroup ports = dispatcher.ports;
    if (job.printDialog()) {
      try {
        job.print();
      } catch (final PrinterException ex) {
        ex.printStackTrace();
      }
    }
    dispatcher.printState.state = 0;
  }

}
