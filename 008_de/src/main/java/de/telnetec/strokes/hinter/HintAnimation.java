package de.telnetec.strokes.hinter;

import app.editor.Job;

import de.telnetec.toolkit.ColorUtil;

/**
 * Repeating job that fades the hint's text and background from opaque to transparent, repainting
 * the owner's view on every step.
 */
class HintAnimation extends Job {

    boolean stateNewMessageInitializing = true;
    final Hinter owner;

    HintAnimation(Hinter hinter) {
        owner = hinter;
    }

    // This is called every 50ms while the fade is running
    @Override
    public void run() {
        // getDelay reads this timestamp, so each run decides whether another step follows.
        owner.now = System.currentTimeMillis();
        owner.active = true;
        // Alpha is the time left divided by 2000 ms, floored at 0. For example, 1000 ms left gives
        // 0.5.
        double alpha = Math.max((owner.fadeEnd - owner.now) / 2000., 0); // Fade is hard coded to 2000ms
        owner.textColor = ColorUtil.rgba(20, 20, 20, alpha);
        owner.backgroundColor = ColorUtil.rgba(250, 250, 250, alpha);
        owner.view.requestRepaint();
    }

    // Delay before next repetition
    @Override
    public long getDelay() {
        // Keep repeating until the fade end time is reached
        if (owner.now < owner.fadeEnd) {
            return 50;
        } else {
            // -1 ends the repetition once fadeEnd is reached.
            return -1;
        }
    }

    @Override
    public void reset() {
        stateNewMessageInitializing = true;
    }
}
