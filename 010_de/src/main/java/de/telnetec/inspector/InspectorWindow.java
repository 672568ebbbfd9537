/*
 * Stand-alone inspector whose control edits go to the port last selected in the application.
 * Opening registers a CurrentPortListener before the base schedules updateValues; closing runs the
 * base close, clears the port and removes the listener. buildControl attaches an
 * InspectorUpdateListener to each control built.
 */
package de.telnetec.inspector;

import de.telnetec.Application;

/**
 * Stand-alone inspector that follows the currently selected port.
 */
public class InspectorWindow extends AbstractInspector {
	
	private de.telnetec.ports.PortListener portListener = new CurrentPortListener(this);	
	
	de.telnetec.ports.Port currentPort;
	private Application app;

	public InspectorWindow(Application a, int[] tabIds) {		
		super(tabIds, "inspector");
		app = a;
	}
	
	@Override
	protected void buildControl(AttributeControl c, AttributeGroup grp, Attribute att) {
		InspectorUpdateListener listener = 
			new InspectorUpdateListener(this, grp, att);
		c.addListener(listener);
	}
	
	@Override
	public void onOpen() {
		app.addPortListener(portListener);
		super.onOpen();
	}
	
	@Override
	protected void onClose() {
		super.onClose();
		currentPort = null;
		app.removePortListener(portListener);
	}

}
