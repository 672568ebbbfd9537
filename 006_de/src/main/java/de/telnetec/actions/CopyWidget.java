/*
 * Copies the construction to the clipboard as one text string. The construction is zipped and
 * Base64-encoded by serializeConstruction. It is placed, with JSON from HtmlExporter, into a
 * launch-state table, and that table is nested in an outer Hashtable of layout settings. The outer
 * table goes through Java serialization, then gzip, then Base64. The result is framed as "$V" +
 * encoded text + "@" and set as the clipboard contents.
 */
package de.telnetec.actions;

import de.telnetec.Base64OutputStream;
import de.telnetec.Base64Codec;
import de.telnetec.CindyWidget;
import de.telnetec.controls.FileOps;
import de.telnetec.js.HtmlExporter;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Copies the construction to the clipboard as an encoded widget description.
 */
@Application
public class CopyWidget extends CindyAction {
  @Override
  public final void perform(final ViewPort port, final boolean deprecated) {
    try {
      final StringBuilder builder = new StringBuilder("$V");
      final int breedte;
      // The size always comes from port 0 of the dispatcher, not from the port passed in.
      final ViewPort firstPort = dispatcher.ports.getPort(0);
      final Dimension d = firstPort.getPortSize();

      // May be null if zipping failed, and is then stored as null in the map.
      final String constructionStr = this.serializeConstruction(dispatcher);
      final int hoogte;
      hoogte = (int) d.getHeight();
      breedte = (int) d.getWidth();
      // build the mini launch state
      final HashMap scriptJsonMap = new HashMap();
      scriptJsonMap.put("construction", constructionStr);
      final HtmlExporter exporter = new HtmlExporter(this.dispatcher);
      scriptJsonMap.put("constructionJson", exporter.buildJson());
      final Hashtable miniLaunchState = new Hashtable();
      // Inner table nested under "interactiePanelLaunchState"; it carries both the Base64 zip and
      // the JSON form of the same construction.
      miniLaunchState.put("scoreMax", new Integer(0));
      miniLaunchState.put("teltMee", Boolean.valueOf(true));
      miniLaunchState.put("launchData", scriptJsonMap);
      // build final portPopUpExt info block
      final Hashtable portPopUpExtJavaHash = new Hashtable();
      // Java serialization writes the class name as a plain string, so readers need not load
      // CindyWidget.
      portPopUpExtJavaHash.put("soortInteractiePanel", Integer
          .valueOf(-2));
      final Class class1 = CindyWidget.class;
      // The outer table stores the class name only; every value here is a String, Integer, Boolean
      // or nested table, so the whole tree can go through ObjectOutputStream.
      portPopUpExtJavaHash.put("soortInteractiePanelClass", class1.getName());
      portPopUpExtJavaHash.put("breedte", Integer.valueOf(breedte));
      portPopUpExtJavaHash.put("hoogte", Integer.valueOf(hoogte));
      portPopUpExtJavaHash.put("locationX", Integer.valueOf(0));
      portPopUpExtJavaHash.put("locationY", Integer.valueOf(0));
      portPopUpExtJavaHash.put("volledigeBreedte", Boolean.valueOf(false));
      portPopUpExtJavaHash.put("popup", Boolean.valueOf(false));
      portPopUpExtJavaHash.put("setNr", Integer.valueOf(6));
      portPopUpExtJavaHash.put("popupImageString", "");
      portPopUpExtJavaHash.put("studentEditor", Boolean.valueOf(false));
      portPopUpExtJavaHash.put("interactiePanelLaunchState", miniLaunchState);
      // write out the map into the stream
      final ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream();
      // Streams are chained so bytes go from object serialization to gzip to Base64 and then into
      // the byte array, which therefore holds only Base64 text.
      final Base64OutputStream base64OutputStream = new Base64OutputStream(byteArrayStream, 1);
      final GZIPOutputStream zipOutputStream = new GZIPOutputStream(base64OutputStream);
      final ObjectOutputStream objectOutputStream = new ObjectOutputStream(zipOutputStream);
      objectOutputStream.writeObject(portPopUpExtJavaHash);
      zipOutputStream.finish();
      // Closing the object stream also closes gzip and Base64 beneath it, so all encoded bytes are
      // in the array before it is read.
      objectOutputStream.close();
      // encode the stream into string
      final String portPopUpExtStr = byteArrayStream.toString("ASCII");

      final String bodyStr = builder.append(portPopUpExtStr).append("@").toString();
      // copy it to the clipboard
      final StringSelection selection = new StringSelection(bodyStr);
      final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
      // The selection is passed as its own owner, so this action is not told when the clipboard
      // changes.
      clipboard.setContents(selection, selection);
    } catch (final IOException ie) {
      // Any I/O failure is printed and leaves the clipboard unchanged, because setContents comes
      // last.
      ie.printStackTrace();
    }
  }

  /**
   * Serializes the construction into a zip archive encoded as a string.
   */
  private String serializeConstruction(Dispatcher dispatcher) {
    String constructionStr = null;
    try {
      final ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
      final ZipOutputStream zipOutputStream = new ZipOutputStream(byteOutputStream);
      final ZipEntry entry = new ZipEntry("private/de.telnetec/construction.cdy");
      // 8 is ZipEntry.DEFLATED, so the entry is compressed and no size or CRC has to be set before
      // writing.
      entry.setMethod(8);
      zipOutputStream.putNextEntry(entry);
      final OutputStreamWriter writer = new OutputStreamWriter(zipOutputStream, "UTF-8");
      FileOps.writeCindyText(writer, dispatcher.construction, dispatcher);
      // The entry is closed before the dispatcher writes, so the dispatcher's data goes after the
      // construction entry.
      zipOutputStream.closeEntry();
      dispatcher.writeScriptZip(zipOutputStream);
      dispatcher.writePersistData(zipOutputStream);
      dispatcher.writeResources(zipOutputStream);
      // The zip must be closed before the bytes are taken, since closing writes the central
      // directory that ends the archive.
      zipOutputStream.close();
      constructionStr = Base64Codec.encode(byteOutputStream.toByteArray());
      byteOutputStream.close();
    } catch (final IOException e) {
      e.printStackTrace();
    }
    return constructionStr;
  }
}
