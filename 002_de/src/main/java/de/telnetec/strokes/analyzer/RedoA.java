/*
 * A redo gesture that overrides UndoA's relevantSlope to use the stroke's eastward projection.
 * When triggered, it redoes one step, and actionPossible allows it only while the undo manager has
 * redos.
 */
package de.telnetec.strokes.analyzer;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.distiller.ProjectionLengthD;

import java.awt.Color;
import java.awt.Graphics2D;

public class RedoA extends UndoA {

    double relevantSlope(ProjectionLengthD.Overall ol) {
        return ol.eastward();
    }

    public void drawIcon(Graphics2D g, int x, int y, int w, int h) {
        g.setColor(Color.black);
        g.drawString("redo", x + 2, y + 22);
    }

    public void doAction(Dispatcher controller, ViewPort view) {
        // Exactly one redo per recognized gesture, whatever the stroke's length.
        controller.undoManager.redoOne();
    }

    protected boolean actionPossible() {
        return dispatcher.undoManager.hasRedos();
    }

	public int getInspectableId() {
	   return 146;
	}
}
