/*
 * Recognizes a stroke drawn as a chain of straight segments and builds linked points joined by
 * segments that carry a Bouncer behavior. recalcConfidence reads the Segments that SegmentizerD
 * distilled from the last stroke. It returns 0 unless the line deviation and point size stay
 * within the static limits and at least one segment exists; otherwise it returns 90. doAction
 * reads the same distilled data and consolidates it into point rows. It then inserts or reuses
 * points, connects each consecutive pair, registers every segment's Bouncer at simulation level 4,
 * and makes all new elements the selection before closing the undo step.
 */
package de.telnetec.strokes.physanalyzer;

import de.telnetec.animations.Bouncer;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Distiller;
import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.analyzer.AbstractAnalyzer;
import de.telnetec.strokes.analyzer.PolyLineA;
import de.telnetec.strokes.distiller.SegmentizerD;
import de.telnetec.strokes.distiller.Segments;
import de.telnetec.toolkit.CGraphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Vector;

import org.apache.log4j.Logger;

public class SegmentsA
    extends AbstractAnalyzer {
    private static final Logger cat = Logger.getLogger(
        SegmentsA.class);

    public int recalcConfidence() {

        Stroke s = sequence.lastStroke();
        Segments seg = SegmentizerD.getSegments(s);

        // The test is strict, so a maximum distance of exactly 0.3 still passes.
        if (seg.getMaxDistFromLine() > MAX_LINE_DEVIATION) {
            if (cat.isDebugEnabled())
                cat
                    .debug(
                        "line off too far: " + seg.getMaxDistFromLine());
            return 0;
        }
        // Either dimension above 20 rejects the stroke; a point exactly 20 high and 20 wide is
        // accepted.
        if (seg.getMaxPointHeight() > MAX_POINT_DIM
            || seg.getMaxPointWidth() > MAX_POINT_DIM) {
            if (cat.isDebugEnabled())
                cat.debug(
                    "point dim too high: "
                        + seg.getMaxPointHeight()
                        + "; "
                        + seg.getMaxPointWidth());
            return 0;
        }
        // Catches a stroke that passed both limits but produced no segment at all.
        if (seg.nSegments() < 1) return 0;

        return 90;
    }

    public void drawIcon(Graphics2D g, int x, int y, int w, int h) {
        g.setColor(Color.black);
        // Three x,y pairs give a two-line polyline; with x=0, y=0, w=h=32 the corners are (6,5),
        // (27,7) and (17,29).
        int[] pts =
            new int[] {
                x + 6,
                y + 5,
                x + w - 5,
                y + 7,
                x + w / 2 + 1,
                y + h - 3 };
        // The bound pts.length - 2 lets i take only 0 and 2, so pts[i + 3] stays inside the
        // six-element array.
        for (int i = 0; i < pts.length - 2; i += 2) {
            CGraphics.drawLine(
                g,
                pts[i],
                pts[i + 1],
                pts[i + 2],
                pts[i + 3],
                2,
                false,
                0.0,
                0,
                false,
                CGraphics.defPattern);
        }
    }

    /**
     * Both limits are public, static and mutable, so changing them affects every SegmentsA
     * instance at once.
     */
    public static int MAX_POINT_DIM = 20;
    public static double MAX_LINE_DEVIATION = 0.3;

    public void doAction(Dispatcher cons, ViewPort port) {

        Stroke s = sequence.lastStroke();
        Segments seg = SegmentizerD.getSegments(s);

        // Each returned row is either an x,y position for a new point or -1 followed by the index
        // of an earlier row whose point is shared.
        int[][] pIndex =
            PolyLineA.consolidatePoints(
                seg,
                s,
                225);

        Vector selection = new Vector();

        PGPoint[] pts = new PGPoint[pIndex.length];

        for (int i = 0; i < pIndex.length; i++) {
            // The referenced row must lie before i, or pts holds null there; a shared point is not
            // added to the selection a second time.
            if (pIndex[i][0] == -1) {
                // point coincides with an earlier one: reuse it
                pts[i] = pts[pIndex[i][1]];
            } else {
                pts[i] =
                    insertPointNear(
                        port,
                        cons,
                        pIndex[i][0],
                        pIndex[i][1]);
                selection.add(pts[i]);
                pts[i].appearance.setPointSize(3);
                pts[i].appearance.setColor(1);
            }
        }

        // n points yield n - 1 segments, and a shared point index lets the chain close on itself.
        for (int i = 0; i < pts.length - 1; i++) {
            PGSegment s2 =
                insertSegment(cons, pts[i], pts[i + 1]);
            s2.appearance.setClipping(2);

            // The Bouncer holds the segment, both endpoints and the simulation's shared masses
            // collection before it is added at level 4.
            Bouncer b = new Bouncer();
            b.setKernel(cons);
            s2.setBehavior(b);
            b.s = s2;
            b.p1 = pts[i];
            b.p2 = pts[i + 1];
            b.masses = cons.simulation.masses;
            s2.appearance.setLineSize(2);
            s2.appearance.setColor(1);
            cons.simulation.addToLevel(b, 4);
            selection.add(s2);
        }

        // The selection is set before finishAdd, so it already holds every inserted point and
        // segment.
        cons.construction.setSelection(selection);

        cons.undoManager.finishAdd(null);
        cons.repaint();
    }

    private Distiller[] necc =
        new Distiller[] { new SegmentizerD()};

    public Distiller[] getNecessaryDistillers() {
        return necc;
    }

    public int getInspectableId() {
        return 141;

    }
}
