/*
 * Pastes the system clipboard into the owner. Construction data is inserted as elements, and a
 * bitmap becomes a new fill mode applied to the port. Any other content is only logged, one flavor
 * at a time. Construction data wins when an image is offered too.
 */
package de.telnetec.actions;

import de.telnetec.controls.FileDialogs;
import de.telnetec.geometry.ModeState;
import de.telnetec.ports.ActionContext;
import de.telnetec.ports.FillMode;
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
 * 
 * Action to paste clipboard content into the current port
 *
 */
@Application
public class Paste extends Action {
	@Override
	public boolean isSupported() {
		return true;
	}

	private static final Logger LOG = org.apache.log4j.Logger.getLogger(Paste.class);

	@Override
	public void perform(final ActionContext c, final boolean shiftDown) {
		final Clipboard sc = Toolkit.getDefaultToolkit().getSystemClipboard();
		final Transferable t = sc.getContents(this);
		// An empty clipboard leaves nothing to paste.
		if (t == null) {
			return;
		}

		// The flavor list is read here for the logging loop at the end.
		final DataFlavor fk[] = t.getTransferDataFlavors();

		if (t.isDataFlavorSupported(Copy.constructionFlavor)) {
			try {
				final Object data = t.getTransferData(Copy.constructionFlavor);
				owner.prepareInsert();
				owner.elements.clearSelection();// get rid of current selection

				final Hashtable tbl = new Hashtable();

				FileDialogs.pasteConstruction(owner, data, false, tbl);

				owner.setActivePort(c);
				owner.elements.update();
				owner.elements.changed = true;
				owner.refresh();
				owner.modeControl.setState((ModeState) null);
			} catch (final UnsupportedFlavorException ef) {
				Paste.LOG.warn("error: ", ef);
			} catch (final java.io.IOException ef) {
				Paste.LOG.error("error: ", ef);
			} catch (final IllegalArgumentException ef) {
				Paste.LOG.warn("while pasting", ef);
			}
			// This returns after construction data even on failure, so that data is never tried as
			// an image or logged.
			return;
		} else if (t.isDataFlavorSupported(DataFlavor.imageFlavor)) {
			BufferedImage bi = null;
			try {
				final Object data = t.getTransferData(DataFlavor.imageFlavor);
				// Image data that is not a BufferedImage, and any caught failure, fall through to
				// the logging loop.
				if (data instanceof BufferedImage) {
					bi = (BufferedImage) data;
					FillMode fm = new FillMode(bi);
					owner.addFillMode(fm);
					c.applyFillMode(fm);
					return;
				}
			} catch (final UnsupportedFlavorException e) {
				e.printStackTrace();
			} catch (final IOException e) {
				e.printStackTrace();
			} catch (NoSuchMethodError e) {
				System.out.println("No such method. Bug in Apple Java Implementation");
				Toolkit.getDefaultToolkit().beep();
				e.printStackTrace();
			}
		}
		// Diagnostic only: each flavor's data is fetched and logged at debug level, and nothing is
		// inserted.
		for (final DataFlavor element : fk) {
			Paste.LOG.debug("flavor = " + element);
			try {
				final Object data = t.getTransferData(element);
				Paste.LOG.debug("transferData = " + data);
			} catch (final UnsupportedFlavorException ef) {
				Paste.LOG.error("error: ", ef);
			} catch (final java.io.IOException ef) {
				Paste.LOG.error("error: ", ef);
			} catch (final IllegalArgumentException ef) {
				Paste.LOG.warn("while pasting", ef);
			} catch (NoSuchMethodError e) {
				System.out.println("No such method. Bug in Apple Java Implementation");
				Toolkit.getDefaultToolkit().beep();
				e.printStackTrace();
			}
		}
	}
}
