/*
 * Queued by onOpen. It binds the application to the inspector and registers the inspector's port
 * listener, so port events start queuing jobs.
 */
package de.telnetec.inspector;

import matrix.StartJob;

class InspectorOpenJob extends StartJob {
    final Inspector inspector;

    InspectorOpenJob(Inspector inspector) {
        this.inspector = inspector;
    }

    @Override
    public void execute() {
        inspector.bind(inspector.application);
        inspector.application.addPortListener(inspector.portListener);
    }
}
