/*
 * Prints through the standard PrinterJob, using the dispatcher's port list as the Printable and
 * the file name as the job name when there is one; drawMode.state is 2 for the whole job.
 */
package de.telnetec.actions;

import de.telnetec.ports.View;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import org.apache.log4j.Logger;

public class Print extends Action {

  private static final Logger LOG = Logger.getLogger("de.telnetec.actions.Print");

  @Override
  public void perform(View port, boolean b) {
    LOG.debug("Obtaining Printjob");
    // switch to print drawing while the job runs
    dispatcher.drawMode.state = 2;
    PrinterJob pj = PrinterJob.getPrinterJob();
    pj.setPrintable(dispatcher.portList);
    if (dispatcher.fileName != null) {
      pj.setJobName(dispatcher.fileName);
    }
    dispatcher.portList.prepare(pj);
    if (pj.printDialog()) {
      try {
        pj.print();
      } catch (PrinterException ex) {
        ex.printStackTrace();
      }
    }
    // Also reached after a cancelled dialog or a PrinterException.
    dispatcher.drawMode.state = 0;
  }
}
