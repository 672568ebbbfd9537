/*
 * Prints the view ports with the Java print API, switching the dispatcher's draw mode for the time
 * of the job and reporting a failed print in a message dialog.
 */
package de.telnetec.actions;

import de.telnetec.controls.MessageDialog;
import de.telnetec.ports.DrawMode;
import de.telnetec.ports.ViewPort;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class Print extends Action {

    private static final Logger cat=Logger.getLogger("de.telnetec.actions.Print"); 

    public void doIt(ViewPort myPort, boolean shiftdown) {
        cat.debug("Obtaining Printjob");
        // drawMode is HQ while printing and is set back to FINAL afterwards, also when the dialog is
        // cancelled or printing throws PrinterException.
        dispatcher.drawMode.value=DrawMode.HQ;
        PrinterJob pj = PrinterJob.getPrinterJob();
        // The dispatcher's ports act as the Printable, and they are prepared with the job before
        // the dialog opens.
        pj.setPrintable(dispatcher.ports);
        // The job is named after the open file when there is one; otherwise it keeps the default
        // name.
        if (dispatcher.filename!=null) pj.setJobName(dispatcher.filename);
        dispatcher.ports.prepareToPrint(pj);
        // printDialog returns false when the user cancels, and print is then skipped.
        if(pj.printDialog()) {
            try {
                pj.print();
            } catch (PrinterException e) {
                e.printStackTrace();
                // Reset before the error dialog is shown; the same reset after the if covers the
                // other outcomes.
                dispatcher.drawMode.value=DrawMode.FINAL;
                MessageDialog.showMessageNoIntl("Print", "Printing failed: " + e.getMessage(),
                        null, JOptionPane.ERROR_MESSAGE);
            }
        }
        dispatcher.drawMode.value=DrawMode.FINAL;
    }
}
