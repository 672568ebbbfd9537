/*
 * Swaps the publishing method whose controls fill the dialog's panel as the selection changes.
 */
package de.telnetec.actions;

import de.telnetec.api.actions.PublishingMethod;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JDialog;
import javax.swing.JPanel;

final class PublishItemListener implements ItemListener
{

    public PublishItemListener(Publish publish, JDialog dialog, JPanel panel ) {
        this.publish= publish;
        this.dialog = dialog;
        this.panel 	= panel;
    }

	public final void itemStateChanged(ItemEvent event) {
	    switch(event.getStateChange()) {	        
	        // Deselection syncs and clears the old method's panel, then repacks the dialog around
	        // what remains.
	        case ItemEvent.DESELECTED:
	            clearSelection();
	            dialog.pack();
	            break;
	                
	        case ItemEvent.SELECTED:
	        	
	        	// If a method is still set, it is synced and its controls removed before the new
	        	// one builds into the same panel.
	        	if (publish.method != null) {        		
	                clearSelection();
	            }
	            
	            // The selected item is cast to PublishingMethod and gets the port before it builds
	            // its panel.
	            publish.method = (PublishingMethod)event.getItem();
	            publish.method.setContext(publish.port);
	            publish.method.buildPanel(panel);	               	             
	                        
	            dialog.pack();
	             
			break;
	    }
	}

	/**
	 * Sync runs while publish.method still refers to the old method; the panel and the field are
	 * cleared only afterwards.
	 */
	private void clearSelection() {	    
	    PublishingMethod method= publish.method;	    
	    publish.syncMethod();
	    panel.removeAll();
	    publish.method= null;
	}

	private JDialog dialog;
	private JPanel	panel;
	private Publish	publish;
    
    
}
