/*
 * Exports the view as a single PDF page the size of the view. The target is a file chosen through
 * FileOps or, through the static writePdf, any stream, such as Copy's clipboard buffer. writePdf
 * sets draw mode 2 and prepares the view for export, then paints through an iText graphics
 * context. Afterwards it restores draw mode 0 and finishes the export.
 */
package de.telnetec.actions;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

import de.telnetec.Version;
import de.telnetec.controls.FileOps;
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.Settings;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.View;
import de.telnetec.toolkit.LicenseManager;

import java.awt.Graphics2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JOptionPane;

public class CreatePDF extends Action {

	@Override
	public int getMode() {
		return 2;
	}

	@Override
	public void perform(View viewWindow, boolean modifier) {
		// A null file ends the action without writing anything.
		File pdfile = FileOps.getConstructionFile(dispatcher, ".pdf");

		if (pdfile == null)
			return;

		FileOutputStream pdfStream = null;

		try {
			pdfStream = new FileOutputStream(pdfile);
		} catch (IOException e) {
			MessageDialog.showMessageText("CreatePDFIOTitle", "CreatePDFIOMsg", JOptionPane.ERROR_MESSAGE);
			return;
		}
		writePdf(viewWindow, pdfStream, dispatcher);
	}

	public static void writePdf(View viewWindow, OutputStream pdfStream, Dispatcher dispatcher) {
		dispatcher.drawMode.mode = 2;
		viewWindow.prepareExport();

		int w = viewWindow.getWidth();
		int h = viewWindow.getHeight();
		
		// The page box equals the view's pixel size, so a 600 by 400 view gives a 600 by 400 point
		// page.
		Document document = new Document(new Rectangle(0,0,w,h));
		
		try {
		  PdfWriter writer = PdfWriter.getInstance(document,pdfStream);
		  document.addCreator("Cinderella.2 " + Version.fullVersion);
		  document.addAuthor(LicenseManager.getLicenseName());
		  document.addKeywords("cinderella interactive geometry pdfcdygeo");
		  document.addHeader("Copyright", dispatcher.getLicenseOwner());
		  String tmp = dispatcher.fileName;
		  if(tmp != null) {
		    document.addTitle(tmp);
		  }
		  document.open();
		  Graphics2D g;
		  g =
		    writer.getDirectContent().createGraphicsShapes(w,h,true,1.f);
		  // The background is painted only when the exportBackground setting is on; the foreground
		  // is always painted.
		  if(Settings.getBoolean("cinderella.exportBackground", false)) {
		    viewWindow.paintBackground(g);
		  }
		  viewWindow.paintForeground(g);
		  g.dispose();
		} catch (DocumentException ex) {
		  MessageDialog.showException(ex, false, dispatcher);
		}
		// These steps follow the try block, so after a DocumentException the document is still
		// closed, draw mode 0 restored and the export finished.
		document.close();
		dispatcher.drawMode.mode = 0;
		viewWindow.finishExport();
	}
}
