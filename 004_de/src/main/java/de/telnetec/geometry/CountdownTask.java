/*
 * Shrinks an element's drawn size one step per run and schedules a repaint after each step. The
 * delay of 250 ms repeats while the countdown stays above 2.
 */
package de.telnetec.geometry;

import common.ScheduledTask;

import de.telnetec.ports.CindyController;

// counts the element's size down from 15, running every 250 ms while above 2
final class CountdownTask extends ScheduledTask {
    private int countdown;
    private PGElement element;
    private CindyController controller;
			
    public CountdownTask(PGElement element, CindyController c){
        this.element=element;
        this.controller = c;
        countdown = 15;
    }
    @Override
    public final long getNextDelay(){
        // Compares the countdown after the decrement in run, so it is one below the size last set.
        // After size 3 it is 2, and -1 is returned.
        return countdown > 2 ? 250 : -1;
    }
    @Override
    public final void run() {
        element.appearance.setSize(countdown--);
        // A repaint is queued after every size change.
        CindyController.repaintQueue.schedule(controller);
    }
    @Override
    public final void onCancel() {
        // do nothing
    }
}
