package de.telnetec.strokes.distiller;

import de.telnetec.strokes.Distiller;
import de.telnetec.strokes.StrokeSequence;

/**
 * AbstractDistiller makes life a little
 * easier by doing some of the everyday
 * implementation.
 */
abstract class AbstractDistiller implements Distiller {
    StrokeSequence strokeseq;

    /**
     * Detaches from the previous sequence first, so the distiller is never notified by two
     * sequences.
     */
    public void setStrokesSeq(StrokeSequence strokeseq) {
        if (this.strokeseq != null)
            this.strokeseq.deleteObserver(this);
        this.strokeseq = strokeseq;
        strokeseq.addObserver(this);
    }
    
    /**
     * Equality is by name only, and any non-Distiller argument throws ClassCastException.
     */
    public boolean equals(Object o) {
        return getName().equals(((Distiller) o).getName());
    }
}
