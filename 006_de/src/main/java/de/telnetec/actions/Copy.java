/*
 * Copies the current construction to the system clipboard in several formats. perform builds a
 * transferable and sets it as the clipboard contents, with this action as owner.
 * createTransferable renders the port to PDF in memory and writes the construction and animator as
 * text. It then packs the text, a snapshot of the port and the PDF bytes into a
 * ClipboardTransferable. Subclasses override createTransferable to change what is copied.
 */
package de.telnetec.actions;

import analyzer.ElementFactory;

import de.telnetec.VersionInfo;
import de.telnetec.controls.Settings;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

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
 * Copy current construction into clipboard in PDF, PNG, text formats.
 */
@Application
public class Copy extends CindyAction implements ClipboardOwner {
  public static DataFlavor textFlavor = DataFlavor.stringFlavor;
  /**
   * Shared static list of the offered flavors, holding four entries in this order: PDF, PNG, Java
   * image and plain text.
   */
  static ArrayList flavors = new ArrayList(10);
  static DataFlavor pdfFlavor, imageFlavor, pngFlavor, pictFlavor;

  static {
    imageFlavor =
        new DataFlavor("image/x-java-image; class=java.awt.Image", "Image");
    pdfFlavor = new DataFlavor("application/pdf;class=java.io.InputStream", "PDF");
    flavors.add(pdfFlavor);
    pngFlavor = new DataFlavor("image/png;class=java.io.InputStream", "PNG");
    flavors.add(pngFlavor);
    pictFlavor = new DataFlavor("image/pict;class=java.io.InputStream", "PICT");
    flavors.add(imageFlavor);
    flavors.add(textFlavor);
  }

  @Override
  public final void perform(final ViewPort port, final boolean deprecated) {

    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
        createTransferable(port), this);

  }

  protected Transferable createTransferable(ViewPort port) {
    ByteArrayOutputStream out;
    try {
      out = new ByteArrayOutputStream();
      CreatePDF.writePdf(port, out, dispatcher);
      out.close();
    } catch (IOException ex) {
      // If PDF output fails the stream is set to null, so the transferable is built without PDF
      // bytes while the text and snapshot still go through.
      ex.printStackTrace();
      out = null;
    }

    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    ArrayList assoc = new ArrayList();

    // The text starts with a header line carrying the full version, followed by the construction.
    pw.println("//Cindy-" + VersionInfo.fullVersion);
    // The same assoc list goes to the construction write and then to the animator write, so these
    // two calls must stay in this order.
    dispatcher.construction.write(pw, true, Settings.getBoolean("cinderella.copyLikeSketchpad"), new ElementFactory(pw), assoc);
    dispatcher.animator.write(pw, assoc);

    return new ClipboardTransferable(Copy.this, sw.toString(), port.createSnapshot(), out);

  }

  @Override
  public final boolean isHidden() {
    return true;
  }

  /**
   * @see java.awt.datatransfer.ClipboardOwner#lostOwnership(java.awt.datatransfer.Clipboard,
   *      java.awt.datatransfer.Transferable)
   */
  @Override
  public void lostOwnership(Clipboard clipboard, Transferable contents) {
  }

}
