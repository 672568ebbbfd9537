/*
 * Renders a viewport into a single-page PDF through iText, either into a file the user picks
 * (doIt) or into any stream, as Copy does for the clipboard. createPDFStream switches the
 * dispatcher's draw mode to HQ, sizes the page to the viewport, adds metadata, and paints the
 * optional background and the view. It then restores FINAL mode and forces a recalculation.
 */
package de.telnetec.actions;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import de.telnetec.Version;
import de.telnetec.controls.FileOps;
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.Preferences;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.DrawMode;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.LicenseManager;

import java.awt.Graphics2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CreatePDF extends Action {
    public void doIt(ViewPort myPort, boolean shiftdown) {
	File f = FileOps.showSaveDialog(dispatcher, ".pdf");
	// A cancelled save dialog returns null, and nothing is written.
	if (f == null)
	    return;
        FileOutputStream os;
        try {
            os = new FileOutputStream(f);
        } catch (IOException ioe) {
            MessageDialog.showMessage("CreatePDFIOTitle", "CreatePDFIOMsg", 0);
	    return;
        }

        createPDFStream(myPort, os, dispatcher);
    }

    /**
     * creates a PDF document of the viewport on the outputstream.
     * @param myPort the viewport to export
     * @param os the outputstream to write onto
     * @param dispatcher the dispatcher to get metadata from
     */
    public static void createPDFStream(ViewPort myPort, OutputStream os, Dispatcher dispatcher) {
        // HQ mode and the PDF recalculation are set before anything is measured or painted; both
        // are undone at the end of this method.
        dispatcher.drawMode.value = DrawMode.HQ;
        myPort.recalcForPDF();
        int w = myPort.getWidth();
        int h = myPort.getHeight();

        // The page is exactly w by h points, one point per viewport pixel; for example, an 800 by
        // 600 view gives an 800 by 600 point page.
        Document document = new Document(new Rectangle(0,0,w,h));
        try {
            PdfWriter writer;
            writer = PdfWriter.getInstance(document, os);
            document.addCreator("Cinderella.2 "+Version.version);
            document.addAuthor(LicenseManager.getName());
            document.addKeywords("cinderella interactive geometry pdfcdygeo");
            document.addHeader("Copyright", dispatcher.getCopyright());
            String filename = dispatcher.filename;
            if (filename != null) 
                document.addTitle(filename);
            document.open();

            PdfContentByte cb = writer.getDirectContent();
            Graphics2D g2 = cb.createGraphicsShapes(w,h,true,1.0f);
            // The background is painted only when the cinderella.exportBackground preference is
            // set, and that preference defaults to off.
            if (Preferences.getBoolean("cinderella.exportBackground", false)) {
                myPort.paintBackground(g2);
            }
            myPort.paintPortImplementation(g2);
            g2.dispose();
        } catch (DocumentException de1) {
            MessageDialog.reportException(de1, false, dispatcher);
        }
        // Closing happens outside the try, so it also runs after a DocumentException has been
        // reported.
        document.close();

        dispatcher.drawMode.value = DrawMode.FINAL;
        myPort.forceRecalc();
    }

}
