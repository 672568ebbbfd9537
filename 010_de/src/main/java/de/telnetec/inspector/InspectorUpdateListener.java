/*
 * Turns each value change from a control into an InspectorCommand posted to the application
 * scheduler, carrying the bound group and attribute plus the inspector's current port and tab
 * listener as read at the moment of the change.
 */
package de.telnetec.inspector;

import de.telnetec.Application;

class InspectorUpdateListener implements ValueListener {
	final AttributeGroup group;
	final Attribute attribute;
	final InspectorWindow inspector;
	
	InspectorUpdateListener(InspectorWindow inspector,  AttributeGroup grp, Attribute att) {
		group = grp;
		attribute = att;
		this.inspector = inspector;
	}
	
	@Override
	public void valueChanged(AttributeValue val, boolean internal, Object script) {
		Application.scheduler.post(
				InspectorCommand.create(
					group,
					attribute, 
					val, 
					internal, 
					script,
					inspector.currentPort,
					inspector.tabListener));
	}
}
