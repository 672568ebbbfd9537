/*
 * Puts the current construction on the system clipboard in several forms at once: a PDF rendered
 * from the view, a snapshot image, and sketch text made of a version line, the construction and
 * its animations. The action registers itself as clipboard owner and ignores loss of ownership.
 * Subclasses override createTransferable to offer other content through the same perform.
 */
package de.telnetec.actions;

import app.editor.ParserHelper;

import de.telnetec.Version;
import de.telnetec.controls.Settings;
import de.telnetec.ports.View;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

/**
 * Creates texts and ships them into the clipboard. Works with PDF and possibly
 * PICT.
 * 
 */
public class Copy extends Action implements ClipboardOwner {

	public static DataFlavor textFlavor = DataFlavor.stringFlavor;
	static DataFlavor pdfFlavor;
	static DataFlavor imageFlavor = new DataFlavor(
			"image/x-java-image; class=java.awt.Image", "Image");
	static DataFlavor pngFlavor;
	static DataFlavor pictFlavor;

	static ArrayList<DataFlavor> flavors = new ArrayList<DataFlavor>(10);

	static {
		pdfFlavor = new DataFlavor("application/pdf;class=java.io.InputStream",
				"PDF");
		flavors.add(pdfFlavor);
		pngFlavor = new DataFlavor(
				"image/png;class=java.io.InputStream", "PNG");
		flavors.add(pngFlavor);
		pictFlavor = new DataFlavor(
				"image/pict;class=java.io.InputStream", "PICT");
		flavors.add(imageFlavor);
		flavors.add(textFlavor);
	}

	@Override
	public void perform(View viewWindow, boolean modifiers) {

		Toolkit tk = Toolkit.getDefaultToolkit();
		tk.getSystemClipboard().setContents(createTransferable(viewWindow),
				this);
	}

	protected Transferable createTransferable(View viewWindow) {
		ByteArrayOutputStream baos;

		try {
			baos = new ByteArrayOutputStream();
			// On an IOException the transferable is built with a null PDF buffer, but still with
			// the sketch text and the snapshot.
			CreatePDF.writePdf(viewWindow, baos, dispatcher);
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
			baos = null;
		}

		return new CopyTransferable(this, buildSketchText(),
				viewWindow.getSnapshot(), baos);
	}

	private String buildSketchText() {
		StringWriter sw = new StringWriter();
		PrintWriter out = new PrintWriter(sw);
		// The same list is passed to writeSketch and then to writeAnimations, so the sketch must
		// be written first.
		ArrayList movers = new ArrayList();
		out.println("//Cindy-" + Version.fullVersion);
		dispatcher.construction.writeSketch(out, true, Settings.getBoolean("cinderella.copyLikeSketchpad"),
				new ParserHelper(out), movers);
		dispatcher.animations.writeAnimations(out, movers);
		return sw.toString();
	}

	public void lostOwnership(Clipboard clip, Transferable t) {
	}

	@Override
	public boolean isCopyable() {
		return true;
	}
}
