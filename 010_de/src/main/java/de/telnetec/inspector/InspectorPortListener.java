/*
 * Receives port events and turns each one into a queued job: selections become SelectionUpdateJob,
 * openings ConstructionSelectJob and closings ClearInspectionJob. It owns the ConstructionObserver
 * that those jobs attach to inspectables.
 */
package de.telnetec.inspector;

import de.telnetec.controls.PortSelection;
import de.telnetec.ports.PortListener;

import matrix.Job;

class InspectorPortListener implements PortListener {
    ConstructionObserver observer;

    final Inspector inspector;

    InspectorPortListener(Inspector inspector) {
        this.inspector = inspector;
        observer = new ConstructionObserver(this);
    }

    @Override
    public void portSelected(PortSelection selection) {
        // A null selection hides the dialog at once on the calling thread instead of queuing work.
        if (selection == null) {
            inspector.container.setVisible(false);
            return;
        }
        SelectionUpdateJob job = new SelectionUpdateJob(this, selection);
        de.telnetec.Application.jobQueue.add((Job) job);

    }

    @Override
    public void portOpened(PortSelection selection) {
        ConstructionSelectJob job = new ConstructionSelectJob(this, selection);
        de.telnetec.Application.jobQueue.add((Job) job);

    }

    @Override
    public void portClosed(PortSelection selection) {
        ClearInspectionJob job = new ClearInspectionJob(this);
        de.telnetec.Application.jobQueue.add((Job) job);

    }
}
