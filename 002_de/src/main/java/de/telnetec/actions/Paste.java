/*
 * Pastes from the system clipboard, trying three cases in order. Construction data in
 * Copy.cindyFlavor is loaded into the construction, placed in the current port, selected and
 * recorded with the undo manager. Failing that, a BufferedImage is added as media and set as the
 * port's image. Otherwise each offered flavor and its data are only logged at debug level, and
 * nothing is inserted.
 */
package de.telnetec.actions;

import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.controls.FileOps;
import de.telnetec.ports.ImageData;
import de.telnetec.ports.ViewPort;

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
	public boolean isSpecial() {
        return true;
    }
   	private static final Logger cat=Logger.getLogger("de.telnetec.actions.Paste"); 

    public void doIt(ViewPort curPort, boolean shiftdown) {
        Clipboard systemClipboard =
                Toolkit.getDefaultToolkit().getSystemClipboard();
        Transferable clipboardContents =
                systemClipboard.getContents(this);
        // An empty clipboard ends the action without effect.
        if (clipboardContents == null) {
            return;
        }

        // Read up front for the logging loop at the end, which runs when neither known flavor was
        // used.
        DataFlavor[] flavors = clipboardContents.getTransferDataFlavors();

        if(clipboardContents.isDataFlavorSupported(Copy.cindyFlavor)) {
            try {
                Object transferData =
                        clipboardContents.getTransferData(Copy.cindyFlavor);
                // Marking before the load lets relocateUnmarked and setSelectionToUnmarked tell
                // the pasted elements apart from those already there. Clearing the selection first
                // leaves only the new elements selected.
                dispatcher.mark(); 
                dispatcher.construction.clearSelection();
                FileOps.load(dispatcher,transferData,false,new Hashtable());
                // Moves the freshly loaded, unmarked elements into the port the paste was made in.
                dispatcher.relocateUnmarked(curPort);
                dispatcher.construction.setSelectionToUnmarked();
                dispatcher.construction.hasChanged=true;
                dispatcher.sendProgram();
                GraphAlgorithm algorithm=dispatcher.getGraphAlgorithm();
                // The graph step is skipped when the dispatcher has no graph algorithm.
                if(algorithm!=null) {
                    algorithm.reverseEngineerGraph();
                }
                // Runs last, after the elements are loaded, placed and selected.
                dispatcher.undoManager.finishAdd(null);
            } catch (UnsupportedFlavorException e) {
                cat.warn("error: ",e);
            } catch (IOException e) {
                cat.error("error: ",e);
            } catch (IllegalArgumentException e) {
                cat.warn("while pasting",e);
            }
            // Returns after the construction flavor even when it failed with an exception, so the
            // image case is never tried as well.
            return;
        }
        if(clipboardContents.isDataFlavorSupported(DataFlavor.imageFlavor)) {
            Object transferData=null;
            try {
                transferData = clipboardContents
                        .getTransferData(DataFlavor.imageFlavor);
                // Image data of any type other than BufferedImage falls through to the logging
                // loop.
                if (transferData instanceof BufferedImage) {
                    final ImageData data=new ImageData((BufferedImage) transferData);
                    dispatcher.addMedia(data);
                    curPort.setImageData(data);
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
        
        // Reached when no construction data was found and no image was pasted. Each flavor is
        // fetched only to log it, and a failure on one flavor does not stop the others.
        for (DataFlavor t : flavors) {
            cat.debug("flavor = "+t);

            try {
                Object transferData =
                        clipboardContents.getTransferData(t);
                cat.debug("transferData = "+transferData);
            } catch (UnsupportedFlavorException e) {
                cat.error("error: ",e);
            } catch (IOException e) {
                cat.error("error: ",e);
            } catch (IllegalArgumentException e) {
            	cat.warn("while pasting",e);
            } catch(java.lang.NoSuchMethodError e) {
            	  System.out.println("No such method. Bug in Apple Java Implementation");
                  Toolkit.getDefaultToolkit().beep();
            	e.printStackTrace();
            }
        }
    }
}
