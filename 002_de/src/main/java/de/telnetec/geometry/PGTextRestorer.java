/*
 * Undo snapshot of a PGText's text field. After an undo, refreshAfterUndo raises the element's
 * serial number and requests a repaint through the dispatcher given to the constructor. Only save
 * sets myElement, and instances made by newInstance have no dispatcher.
 */
package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.undo.Restorer;
import de.telnetec.toolkit.undo.UndoRefresher;

public class PGTextRestorer implements Restorer, UndoRefresher {
    public String t;
    private PGElement myElement;
    private Dispatcher kernel;

    public PGTextRestorer() {
    }

    public PGTextRestorer(PGText t, Dispatcher kernel) {
        this.kernel = kernel;
        save(t);
    }

    public void save(Object o) {
        PGText text = (PGText)o;
        myElement = text;
        t       = text.text;
    }

    public void restore(Object o) {
        PGText text = (PGText)o;
        text.text   = new String(t);
    }

    public boolean resembles(Object o) {
        PGText text = (PGText)o;
        return text.text.equals(t);
    }

    public Restorer newInstance() {
        return new PGTextRestorer();
    }

    public boolean refreshAfterUndo() {
        myElement.algorithm.increaseSerialNumber();
        Dispatcher.jobs.requestRepaint ( kernel );
        return true;
    }
}
