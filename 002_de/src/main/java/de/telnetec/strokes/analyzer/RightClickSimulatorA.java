/*
 * Recognizes an up-and-back stroke and turns it into a simulated right click. recalcConfidence
 * returns 105 only for exactly two nearly straight segments, where the first runs northward and
 * the second southward, each within MAX_DIFF of 1, and the stroke ends within 15 of its start.
 * doAction injects the mode from the dispatcher's mode3 into the listener, then sends a button-3
 * press and release at the stroke's last point.
 */
package de.telnetec.strokes.analyzer;

import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.GenericListener;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Distiller;
import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokePt;
import de.telnetec.strokes.distiller.SegmentizerD;
import de.telnetec.strokes.distiller.Segments;
import de.telnetec.toolkit.OS;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

public class RightClickSimulatorA extends AbstractAnalyzer {

    private Distiller[] necc = { new SegmentizerD()};

    private static final double MAX_DIFF = 0.15;
    /**
     * Compared with a squared distance, so the end point must lie within 15 units of the first
     * point.
     */
    private static final int MAX_DIST_SQ = 15 * 15;
    private static final double MAX_DEVIATION_FROM_LINE = 0.3;

    public RightClickSimulatorA() {
    }

    public int recalcConfidence() {
        Stroke stroke = sequence.lastStroke();
        Segments seg = SegmentizerD.getSegments(stroke);

        if (seg.nSegments() != 2) {
            return 0;
        } else if (seg.getMaxDistFromLine() > MAX_DEVIATION_FROM_LINE) {
            return 0;
        } else if (
            Math.abs(seg.northward(0) - 1) > MAX_DIFF
                || Math.abs(seg.southward(1) - 1) > MAX_DIFF) {
            return
            0;
        } else if (
            stroke.firstPt().distSquared(stroke.lastPt()) > MAX_DIST_SQ) {
            return 0;
        }
        return 105;
    };

    public void drawIcon(Graphics2D g, int x, int y, int w, int h) {
        g.setColor(Color.black);
        g.drawString("Menu", x + 2, y + 22);
    }

    private de.telnetec.math.Vec tmp = new Vec(0, 0, 0);

    public void doAction(Dispatcher dispatcher, ViewPort port) {
        StrokePt pt = sequence.lastStroke().lastPt();

        port.toVec(pt.getX(), pt.getY(), tmp);

        // simulate a right click at the end of the stroke
        MouseEvent evt = new MouseEvent(port, 0, System.currentTimeMillis(), OS.BUTTON3_MASK, pt.getX(), pt.getY(), 1, false);
        GenericListener listener = GenericListener.getListener(dispatcher);
        // The mode is injected before the press so that the synthetic press and release go to
        // mode3's mode.
        listener.injectMode((Mode) dispatcher.mode3.value);
        listener.mousePressed(evt);
        listener.mouseReleased(evt);
    }

    public Distiller[] getNecessaryDistillers() {
        return necc;
    }

    public int getInspectableId() {
        return 144;
    }
}
