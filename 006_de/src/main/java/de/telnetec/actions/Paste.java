/*
 * Pastes from the system clipboard, trying three paths in turn. A construction in Copy.textFlavor
 * is loaded into the dispatcher. Otherwise a BufferedImage in the image flavor is registered and
 * shown in the view. Failing both, every offered flavor and its data are only logged at debug
 * level. The text path returns whether it succeeds or fails. The image path returns only on
 * success, so a read failure or a non-BufferedImage result falls through to the flavor log.
 */
package de.telnetec.actions;

import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.controls.FileOps;
import de.telnetec.geometry.ConstructionEdit;
import de.telnetec.ports.MediaImage;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * The paste action pastes the figure that is currently in the clipboard. If
 * the clipboard holds an image instead, the image is added to the view.
 */
@Application
public class Paste extends CindyAction {

  @Override
  public final boolean isEditAction() {
    return true;
  }

  private static final Logger logger = Logger
      .getLogger("de.telnetec.actions.Paste");

  @Override
  public final void performAction(ViewPort viewPort, boolean variant) {
    final Toolkit toolkit = Toolkit.getDefaultToolkit();
    final Clipboard clipboard = toolkit.getSystemClipboard();

    final Transferable transferable = clipboard.getContents(this);
    // An empty clipboard gives null, and then nothing is pasted or logged.
    if (transferable == null) {
      return;
    }

    final DataFlavor[] flavorList = transferable.getTransferDataFlavors();

    // Text is checked first, so a clipboard offering both a construction and an image pastes the
    // construction.
    if (transferable.isDataFlavorSupported(Copy.textFlavor)) {
      try {
        final Object transferData = transferable
            .getTransferData(Copy.textFlavor);
        // Elements are updated and pending work flushed before the load, not after it.
        dispatcher.updateElements();
        dispatcher.construction.flushPending();
        FileOps.loadConstruction(dispatcher, transferData, false,
            new Hashtable());
        dispatcher.removePort(viewPort);
        // After loading, the visible elements are selected, the construction is flagged as
        // modified and the ports are redrawn.
        dispatcher.construction.selectVisible();
        dispatcher.construction.modified = true;
        dispatcher.redrawPorts();

        // A graph algorithm exists only in some setups, so reloading it is skipped when it is
        // null.
        final GraphAlgorithm graphAlgorithm = dispatcher.getGraphAlgorithm();
        if (graphAlgorithm != null) {
          graphAlgorithm.reloadGraph();
        }

        dispatcher.undoManager.setCurrentEdit((ConstructionEdit) null);
        return;
      } catch (final UnsupportedFlavorException ufe) {
        logger.warn("error: ", ufe);
        return;
      } catch (final IOException ioe) {
        logger.error("error: ", ioe);
        return;
      } catch (final IllegalArgumentException e) {
        logger.warn("while pasting", e);
        return;
      }
    }

    if (transferable.isDataFlavorSupported(DataFlavor.imageFlavor)) {
      try {
        final Object transferData = transferable
            .getTransferData(DataFlavor.imageFlavor);

        // Image data of any other class is skipped, and control falls through to the flavor log
        // below.
        if (transferData instanceof BufferedImage) {
          final BufferedImage image = (BufferedImage) transferData;
          final MediaImage mediaImage = new MediaImage(image);
          dispatcher.registerImage(mediaImage);
          viewPort.showImage(mediaImage);
          return;
        }

      } catch (final UnsupportedFlavorException ufe) {
        ufe.printStackTrace();
      } catch (final IOException ioe) {
        ioe.printStackTrace();
      } catch (final NoSuchMethodError nsme) {
        System.out
            .println("No such method. Bug in Apple Java Implementation");
        Toolkit.getDefaultToolkit().beep();
        nsme.printStackTrace();
      }
    }

    // Reached only when nothing was pasted. Each flavor is fetched and logged separately, so a
    // failure on one flavor does not stop the rest.
    for (final DataFlavor element : flavorList) {
      logger.debug("flavor = " + element);
      try {
        final Object transferData = transferable.getTransferData(element);
        logger.debug("transferData = " + transferData);

      } catch (final UnsupportedFlavorException ufe) {
        logger.error("error: ", ufe);
      } catch (final IOException ioe) {
        logger.error("error: ", ioe);
      } catch (final IllegalArgumentException e) {
        logger.warn("while pasting", e);
      } catch (final NoSuchMethodError nsme) {
        System.out
            .println("No such method. Bug in Apple Java Implementation");
        Toolkit.getDefaultToolkit().beep();
        nsme.printStackTrace();
      }
    }
  }

}
