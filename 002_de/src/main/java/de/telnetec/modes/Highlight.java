/*
 * Freehand highlighting mode. A press starts a new stroke in a shared HighlightHinter and attaches
 * it to the pressed view, and each drag and release adds the pointer position to that stroke.
 * Selecting the mode clears all strokes, and deselecting detaches the hinter from the last view.
 */
package de.telnetec.modes;

import de.telnetec.math.Vec;
import de.telnetec.ports.HighlightHinter;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

public class Highlight extends Mode {
    
    private HighlightHinter hinter = new HighlightHinter();
    private ViewPort viewport;

    
    public boolean allowsPolar() {
        return true;
    }

    public void select() {
        hinter.clear();
    }

    public void deselect() {
        if (viewport!=null) viewport.removeHinter(hinter);
    }
    
    public void mousePressed(MouseEvent e, Vec p, ViewPort viewport) {
        hinter.startNew();
        // The hinter is removed from the previous view when a press comes from another view, so it
        // is not left attached there.
        if (this.viewport!=null && this.viewport!=viewport) this.viewport.removeHinter(hinter);
        this.viewport=viewport;
        viewport.addHinter(hinter);
        hinter.highlight(e.getX(),e.getY());
    }

    public void mouseDragged(MouseEvent e, Vec p, ViewPort viewport) {
        hinter.highlight(e.getX(),e.getY());
    }

    public void mouseReleased(MouseEvent e, Vec p, ViewPort s) {
        hinter.highlight(e.getX(),e.getY());
    }

    public void mouseClicked(MouseEvent e, Vec p, ViewPort s) {

    }

}
