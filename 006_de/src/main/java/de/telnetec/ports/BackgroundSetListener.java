/*
 * Sets the background attribute of the active view port to the name of the media item selected in
 * the browser. The old value is recorded first, so the change can be undone. Nothing changes
 * unless the port reports pending work. With no row selected, the empty name is written.
 */
package de.telnetec.ports;

import analyzer.CompositeUndo;
import de.telnetec.Application;
import de.telnetec.geometry.GeometryContext;
import de.telnetec.geometry.PropertyUndo;
import de.telnetec.inspector.InspectorException;
import de.telnetec.inspector.PropertyException;
import de.telnetec.inspector.StringValue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

final class BackgroundSetListener implements ActionListener {

    private MediaBrowser browser;

    private BackgroundSetListener(MediaBrowser mb) {
	this.browser = mb;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
	Application.getActivePort();
	
		CompositeUndo uo =
		    new CompositeUndo("background.image.change");
		
		ViewPort activePort = Application.getActivePort();
		// The edit and its undo entry happen only when the port reports pending work; otherwise
		// only the dispatcher update below runs.
		if (activePort.hasPendingWork()) {
		    try {
			ArrayList list = new ArrayList(1);
			list.add(activePort);
			// The old value is captured before setProperty, so the undo restores it; addIfChanged
			// decides whether the entry is kept.
			uo
				.addIfChanged(new PropertyUndo(
			        list, activePort.getProperty(
				        ViewPort.getBackgroundAttribute(), 
						(GeometryContext) null), ViewPort.getBackgroundAttribute()));
		    	// Stays empty when no row is selected (getSelectedRow returns -1), so the button
		    	// then clears the background.
		    	String imagename = "";
		    	if (browser.table.getSelectedRow()>=0) {
		    		imagename = browser.dispatcher.resources.get(browser.table.getSelectedRow()).getName();
		    	}
			activePort.setProperty(ViewPort.getBackgroundAttribute(),
			new StringValue(imagename));
				} catch (InspectorException ex) {
				    ex.printStackTrace();
				} catch (PropertyException ex) {
				    ex.printStackTrace();
				}
		    }
	
		// An empty group is not pushed, so a press that changed nothing leaves no undo step.
		if (!uo.isEmpty()) {
		    browser.dispatcher.undoManager.addUndo(uo);
		}
		Application.dispatcher.update(browser.dispatcher);

	}

    // lets the browser create the listener
    BackgroundSetListener(MediaBrowser mb, byte b) {
	this(mb);
    }
}
