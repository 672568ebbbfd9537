/*
 * Writes the name of the selected media item into the image attribute of every construction
 * element that supports images. All changes go into one composite undo, so a single undo reverts
 * them together. The dispatcher is refreshed afterwards.
 */
package de.telnetec.ports;

import analyzer.CompositeUndo;
import de.telnetec.Application;
import de.telnetec.geometry.GeometryContext;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PropertyUndo;
import de.telnetec.inspector.InspectorException;
import de.telnetec.inspector.PropertyException;
import de.telnetec.inspector.StringValue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

final class ImageSetListener implements ActionListener {

    private MediaBrowser browser;

    private ImageSetListener(MediaBrowser mb) {
	this.browser = mb;
    }

    @Override
    public final void actionPerformed(ActionEvent arg0) {
	ArrayList list = browser.dispatcher.construction.getElements();
			CompositeUndo uo =
				new CompositeUndo("image.change");
			for(Iterator it = list.iterator(); it.hasNext(); ) {
				PGElement e = (PGElement)it.next();
				// With no row selected, nothing is written and no undo is recorded, although the
				// loop still visits every element.
				if (e.supportsImage() && browser.table.getSelectedRow() >= 0) {
					try {
						ArrayList listo =
							new ArrayList(1);
						listo.add(e);
						// The old value is captured before setProperty; if one element fails, the
						// error is printed and the loop moves on to the next.
						uo.addIfChanged(new PropertyUndo(
							listo, e.getProperty(e.getImageAttribute(), (GeometryContext) null), e.getImageAttribute()));
						e.setProperty(e.getImageAttribute(),
							new StringValue(browser.dispatcher.resources.get(browser.table.getSelectedRow()).getName()));
					} catch (InspectorException ex) {
						ex.printStackTrace();
					} catch (PropertyException ex) {
						ex.printStackTrace();
					}
				}
			}
			if (!uo.isEmpty()) {
				browser.dispatcher.undoManager.addUndo(uo);
			}
	Application.dispatcher.update(browser.dispatcher);

    }

    // lets the browser create the listener
    ImageSetListener(MediaBrowser mb, byte b) {
	this(mb);
    }
}
