/*
 * Context-menu action that, when chosen, queues a job on the shared scheduler which deletes one
 * geometry element through the dispatcher's kernel, and then queues the dispatcher itself.
 */
package de.telnetec.controls;

import de.telnetec.geometry.PGElement;
import de.telnetec.kernel.Job;
import de.telnetec.ports.Dispatcher;

import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Menu item that deletes a single element. */
public class DeleteMenuItem extends MenuItem implements ActionListener {

    PGElement element;
    private Dispatcher dispatcher;

    public DeleteMenuItem(PGElement e, Dispatcher dispatcher) {
        super(Intl.getMenuLabel("deleteThis"));
        this.dispatcher = dispatcher;

        // The item listens to its own clicks, so choosing it calls actionPerformed on this same
        // object.
        addActionListener(this);
        element = e;
    }

    public void actionPerformed(ActionEvent e) {
        Job job = new Job() {

            public void execute() {
                dispatcher.kernel.beginChange();
                dispatcher.kernel.deleteElement(element, true);
                dispatcher.refresh();
            }

            public void recycle() {
            }
        };
        // The dispatcher is enqueued right after the deletion job. The deletion itself happens
        // only when the scheduler runs the job, not inside this AWT callback.
        Dispatcher.scheduler.enqueue(job);
        Dispatcher.scheduler.enqueue(dispatcher);
    }
}
