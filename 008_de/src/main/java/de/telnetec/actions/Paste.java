/*
 * Pastes from the system clipboard in order of preference. Data in Copy.textFlavor replaces the
 * whole construction and records an undo step. Otherwise a BufferedImage becomes an ImageElement
 * added to both the dispatcher and the given view. When neither path returns, every offered flavor
 * and its data are logged at debug level.
 */
package de.telnetec.actions;

import de.telnetec.controls.FileOps;
import de.telnetec.geometry.UndoStep;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.ports.ImageElement;
import de.telnetec.ports.View;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class Paste extends Action {

  @Override
  public boolean isCopyable() {
    return true;
  }
  
  private static final Logger LOG = Logger.getLogger("de.telnetec.actions.Paste");

  @Override
  public void perform(View port, boolean b) {

    Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
    Transferable t = cb.getContents(this);
    if (t == null) {
      return;
    }
    DataFlavor flavours[] = t.getTransferDataFlavors();
    if (t.isDataFlavorSupported(Copy.textFlavor)) {
      try {
        Object cdy_file = t.getTransferData(Copy.textFlavor);

        dispatcher.unselectAllElements();
        // Unlike MacroButton, the existing construction is cleared, so the clipboard content
        // replaces it rather than adding to it.
        dispatcher.construction.clear();
        FileOps.loadConstruction(dispatcher, cdy_file, false, new Hashtable());

        dispatcher.refreshPort(port);
        dispatcher.construction.finishLoad();
        dispatcher.construction.changed = true;
        dispatcher.redrawAllPorts();
        GraphAlgorithm algo = dispatcher.getGraphAlgorithm();
        // A graph algorithm is optional; when present, it is rebuilt after loading.
        if (algo != null) {
          algo.rebuildGraph();
        }
        dispatcher.undoHistory.record((UndoStep) null);
      } catch (UnsupportedFlavorException ex) {
        LOG.warn("error: ", ex);
      } catch (IOException ex) {
        LOG.error("error: ", ex);
      } catch (IllegalArgumentException ex) {
        LOG.warn("while pasting", ex);
      }
      // Returns even after a caught exception, so a failed text paste never falls back to the
      // image path.
      return;
    } else if (t.isDataFlavorSupported(DataFlavor.imageFlavor)) {
      BufferedImage image = null;
      try {
        Object o = t.getTransferData(DataFlavor.imageFlavor);
        // Any other object type falls through to the flavor logging below.
        if (o instanceof BufferedImage) {
          image = (BufferedImage) o;
          ImageElement image_el = new ImageElement(image);
          dispatcher.addImage(image_el);
          // Needs a non-null view, since the image is added to it directly.
          port.addImage(image_el);
          return;
        }
      } catch (UnsupportedFlavorException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      } catch (java.lang.NoSuchMethodError e) {
        System.out.println("No such method. Bug in Apple Java Implementation");
        Toolkit.getDefaultToolkit().beep();
        e.printStackTrace();
      }
    }
    // Reached when no text flavor is offered and the image path did not return; each flavor's data
    // is fetched only so it can be logged.
    for (int i = 0; i < flavours.length; i++) {
      DataFlavor flavor = flavours[i];
      LOG.debug("flavor = " + flavor);
      try {
        Object transferData = t.getTransferData(flavor);
        LOG.debug("transferData = " + transferData);
      } catch (java.lang.NoSuchMethodError e) {
        System.out.println("No such method. Bug in Apple Java Implementation");
        Toolkit.getDefaultToolkit().beep();
        e.printStackTrace();
      } catch (UnsupportedFlavorException ex) {
        LOG.error("error: ", ex);
      } catch (IOException ex) {
        LOG.error("error: ", ex);
      } catch (IllegalArgumentException ex) {
        LOG.warn("while pasting", ex);
      }
    }
  }
}
