/*
 * Menu item that deletes one given element. When clicked, it queues a job on the dispatcher's job
 * list and then requests a repaint.
 */
package de.telnetec.controls;

import de.telnetec.geometry.PGElement;
import de.telnetec.kernel.Job;
import de.telnetec.ports.Dispatcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class DeleteMenuItem extends JMenuItem implements ActionListener{
    PGElement element;
    private Dispatcher dispatcher;
    public DeleteMenuItem(PGElement element, Dispatcher kernel) {
        super(Intl.getMenuname("deleteThis"));
        this.dispatcher=kernel;
        addActionListener(this);
        this.element=element;
    }

    public void actionPerformed(ActionEvent e) {
        // The job replaces the selection with just this element before deleting, so deleteAction
        // removes only that element.
        Job job=new Job(){
            public void execute() {
                dispatcher.construction.clearSelection();
                dispatcher.construction.setSelected(element, true);
                dispatcher.deleteAction();
            }
            public void returnToCache() {}
        };
        Dispatcher.jobs.addJob(job);
        dispatcher.repaint();
    }
}
