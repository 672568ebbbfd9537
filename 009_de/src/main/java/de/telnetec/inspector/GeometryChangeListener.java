/*
 * Forwards element change notifications to its inspector's updateCurrentValues. Attribute-specific
 * changes are forwarded only when the attribute's tab equals the inspector's curTab value.
 */
package de.telnetec.inspector;

import de.telnetec.geometry.ElementChangeListener;

class GeometryChangeListener implements ElementChangeListener {
    private final AbstractInspector inspector;

    GeometryChangeListener(AbstractInspector inspector) {
        this.inspector = inspector;
    }

    public void onChange() {
        this.inspector.updateCurrentValues();
    }

    public void onChange(Attribute a) {
        if (a.getTab() == this.inspector.curTab.value) {
            this.inspector.updateCurrentValues();
        }

    }
}
