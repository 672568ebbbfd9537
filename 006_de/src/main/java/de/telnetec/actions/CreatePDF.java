/*
 * Exports the current view to a PDF file and then opens the file in the system viewer when the
 * desktop supports that. perform asks for the file and opens the stream. writePdf takes any stream
 * and dispatcher and draws the view port onto one PDF page the size of the view.
 */
package de.telnetec.actions;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import de.telnetec.VersionInfo;
import de.telnetec.controls.FileOps;
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.Settings;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.CertificateWriter;

import java.awt.Desktop;
import java.awt.Graphics2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This interactive action asks for a ".pdf" file and writes the
 * current drawing into it.
 */
@Application
public class CreatePDF extends CindyAction {
	@Override
	public final int getVersionLevel() {
		return 0;
	}

	@Override
	public final void perform(ViewPort vp, boolean shift) {

		File file = FileOps.getConstructionFile(port, ".pdf");
		OutputStream os;
		if (file == null) return;
		try {
			os = new FileOutputStream(file);
		} catch (IOException e) {
			MessageDialog.showMessage("CreatePDFIOTitle", "CreatePDFIOMsg",
			0);
			return;
		}
		writePdf(vp, os,port);
		//now try to open in external viewer
		if (Desktop.isDesktopSupported()) {
			try {
			Desktop.getDesktop().open(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
    public static void writePdf(ViewPort vp, OutputStream os,Dispatcher dispatcher) {
		// Export mode 2 holds for the whole drawing. It is reset to 0 at the end, also after a
		// DocumentException, and the view is then marked dirty for a normal repaint.
		dispatcher.exportState.mode=2;
		vp.repaintAll();
		int pw=vp.getWidth();
		int ph=vp.getHeight();
		// The page size is the view size in pixels taken as PDF units, e.g. an 800 by 600 view
		// gives an 800 by 600 page.
		Document document = new Document(new Rectangle(0,0,pw,ph));
		try {
			PdfWriter pdfWriter = PdfWriter.getInstance(document, os);
			document.addCreator("Cinderella.2 "+VersionInfo.fullVersion);
			document.addAuthor(CertificateWriter.getOwnerName());
			document.addKeywords("cinderella interactive geometry pdfcdygeo");
			document.addHeader("Copyright",dispatcher.getBannerText());
			String title= dispatcher.fileName;
			if (title != null)
				document.addTitle(title);
			
			document.open();

			PdfContentByte cb = pdfWriter.getDirectContent();
			Graphics2D g2 = cb.createGraphicsShapes(pw, ph, true,
                        1F);

			// The background is drawn only when the exportBackground setting is on, and it is
			// drawn first so that the scene is painted over it.
			if (Settings.getBoolean("cinderella.exportBackground", false)) {
                vp.drawBackground(g2);
            }
			dispatcher.updateIfNeeded();

			vp.paintAll(g2);

			g2.dispose();
		} catch (DocumentException e) {
			MessageDialog.reportException(e ,false,dispatcher);
		}
		document.close();

		dispatcher.exportState.mode=0;
		vp.markDirty();		
	}
}
