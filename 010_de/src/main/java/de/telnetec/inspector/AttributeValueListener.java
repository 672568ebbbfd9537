/*
 * Turns a value change from an attribute control into an InspectorCommand on the application job
 * queue. The command carries the group, the attribute, the value, the commit flag and the source
 * component.
 */
package de.telnetec.inspector;

import de.telnetec.Application;

class AttributeValueListener implements ValueListener {
    final AttributeGroup group;
    final Attribute attribute;
    final Inspector inspector;

    AttributeValueListener(Inspector inspector, AttributeGroup attrGroup,
                                  Attribute attr) {
        this.group = attrGroup;
        this.attribute = attr;
        this.inspector = inspector;
    }

    @Override
    public void valueChanged(AttributeValue val, boolean committed,
                             Object component) {
        // The construction is read when the event fires, not when the listener is made. Changes
        // made while no construction is inspected are dropped.
        if (inspector.construction != null) {
            Application.jobQueue
                    .add(InspectorCommand
                            .create(group, attribute, val, committed, component,
                                    inspector.construction,
                                    inspector.tabListener));
        }
    }
}
