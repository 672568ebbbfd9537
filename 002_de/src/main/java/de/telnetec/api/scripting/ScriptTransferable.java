/*
 * Lets a script be copied through the AWT clipboard or by drag and drop, by taking a
 * SerializableScript snapshot when constructed. Three flavors are offered: a serialized script, a
 * JVM-local object reference, and plain text holding the source. Losing clipboard ownership drops
 * the snapshot.
 */
package de.telnetec.api.scripting;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class ScriptTransferable implements Transferable, ClipboardOwner {

  SerializableScript serS;

  public static DataFlavor scriptFlavor = null;
  public static DataFlavor localScriptFlavor = null;

  @Override
  public void lostOwnership(Clipboard clip, Transferable t) {
    serS = null;
  }

  public ScriptTransferable(Script sz) {
    serS = new SerializableScript(sz);
  }

  private static DataFlavor[] supportedFlavors;
  static {
    try {
      scriptFlavor
          = new DataFlavor(SerializableScript.class, "Cinderella Script");
      // The local flavor hands the same object to receivers in this JVM without serializing it.
      localScriptFlavor = new DataFlavor(
          "application/x-java-jvm-local-objectref; class=" + "de.telnetec.api.scripting.SerializableScript",
          "Local Cinderella Script");
    } catch (Exception e) {
      // If creating a flavor fails, its field stays null and is still placed in supportedFlavors.
      System.err.println(e);
    }
    supportedFlavors
        = new DataFlavor[]{scriptFlavor, localScriptFlavor, DataFlavor.stringFlavor};
  }

  @Override
  public DataFlavor[] getTransferDataFlavors() {
    return supportedFlavors;
  }

  @Override
  public boolean isDataFlavorSupported(DataFlavor dataFlavor) {

    // Scans the three flavors in order using DataFlavor equality.
    for (int i = 0; i < supportedFlavors.length; i++) {
      DataFlavor supportedFlavor = supportedFlavors[i];
      if (supportedFlavor.equals(dataFlavor)) {
        return true;
      }
    }

    return false;
  }

  @Override
  public Object getTransferData(DataFlavor dataFlavor)
      throws UnsupportedFlavorException, IOException {
    System.out.println("dataFlavor = " + dataFlavor);
    if (dataFlavor.equals(localScriptFlavor)
        || dataFlavor.equals(scriptFlavor)) {
      return serS;
    }
    if (dataFlavor.equals(DataFlavor.stringFlavor)) {
      return serS.getSource();
    }

    throw new UnsupportedFlavorException (dataFlavor);
  }
}
