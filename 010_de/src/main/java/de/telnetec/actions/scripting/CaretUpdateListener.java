package de.telnetec.actions.scripting;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Updates the line number view on every caret update.
 */
class CaretUpdateListener implements CaretListener {
    final LineNumberView lineNumbers;

    CaretUpdateListener(LineNumberView lineNumbers) {
        this.lineNumbers = lineNumbers;
    }

    @Override
    public void caretUpdate(CaretEvent e) {
        // This runs on every caret move, including each typed character.
        lineNumbers.updateWidth();
    }
}
