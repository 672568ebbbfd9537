/*
 * Keeps InspectorWindow.currentPort set to the port of each selection event; added and removed
 * ports are ignored, so only selection changes where InspectorUpdateListener commands go.
 */
package de.telnetec.inspector;

class CurrentPortListener implements de.telnetec.ports.PortListener {
	
	final InspectorWindow inspector;
	
	CurrentPortListener(InspectorWindow i) {		
		super();
		this.inspector = i;
	}
	
	@Override
	public void portAdded(de.telnetec.controls.PortEvent e) {
	}
	@Override
	public void portRemoved(de.telnetec.controls.PortEvent e) {
	}
	@Override
	public void portSelected(de.telnetec.controls.PortEvent e) {
		de.telnetec.ports.Port np = e.getPort();
		if (np != inspector.currentPort) {
			inspector.currentPort = np;
		}					
	}

}
