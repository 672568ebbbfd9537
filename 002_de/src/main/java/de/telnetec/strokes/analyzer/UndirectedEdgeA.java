/*
 * Recognizes a single straight stroke as an undirected edge in the graph algorithm passed to the
 * constructor. recalcConfidence returns 100 only for exactly one segment whose deviation from the
 * line is at most 0.3. doAction inserts a point at each end of the stroke, sized 5, and registers
 * it as a vertex. It then inserts a line between the two points, scribbled with the whole
 * sequence's shape, registers it as an undirected edge, selects it, repaints and finishes the undo
 * addition. Both vertices are registered before the line is created.
 */
package de.telnetec.strokes.analyzer;

import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Distiller;
import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.distiller.SegmentizerD;
import de.telnetec.strokes.distiller.Segments;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * recognizes a straight stroke as an undirected edge between two new vertices
 */
public class UndirectedEdgeA extends AbstractAnalyzer {

    public static final double MAX_CUT = 0.6;

    public static final int MAX_DIST = 100;

    /**
     *  max line deviation
     */
    public static final double MAX_DEVIATION_FROM_LINE = 0.3;

    public static final double MAX_ANGLE_DIFF = 0.5;

    private static final Distiller[] necc =
        { new SegmentizerD()};
    private GraphAlgorithm alg;

    public UndirectedEdgeA(GraphAlgorithm algorithm) {
        super();
        alg = algorithm;
    }

    public Distiller[] getNecessaryDistillers() {
        return necc;
    }

    public int recalcConfidence() {
        Stroke stroke = sequence.lastStroke();
        Segments segments = SegmentizerD.getSegments(stroke);
        // Any number of segments other than one yields 0, so bent strokes are left to other
        // analyzers.
        if (segments.nSegments() != 1) {
            return 0;
        } else if (
            segments.getMaxDistFromLine() > MAX_DEVIATION_FROM_LINE) {
            return 0;
        }
        return 100;
    }

    public void drawIcon(Graphics2D g, int x, int y, int w, int h) {
        g.setColor(Color.blue);
        g.drawLine(x + 6, y + 6, x + w - 6, y + h - 6);
    }

    public void doAction(Dispatcher dispatcher, ViewPort view) {

        PGElement point1 =
            insertPointNear(
                view,
                dispatcher,
                sequence.lastStroke().firstPt().getX(),
                sequence.lastStroke().firstPt().getY());
        point1.appearance.setPointSize(5);
        alg.makeVertex(point1);
        point1.algorithm.increaseSerialNumber();

        PGElement point2 =
            insertPointNear(
                view,
                dispatcher,
                sequence.lastStroke().lastPt().getX(),
                sequence.lastStroke().lastPt().getY());
        point2.appearance.setPointSize(5);
        alg.makeVertex(point2);
        point2.algorithm.increaseSerialNumber();

        PGElement added = insertLine(dispatcher, point1, point2);
        // The scribble is taken from the whole stroke sequence, not only from the last stroke.
        added.setScribbleShape(sequence.toScribbledShape(), dispatcher);

        added.appearance.setRendering(true);

        alg.makeUndirectedEdge(added);

        dispatcher.construction.setSelection(added);
        dispatcher.repaint();
        // Called last, so the undo manager treats both points and the line as one finished
        // addition.
        dispatcher.undoManager.finishAdd(
            null);

    }

    public int getInspectableId() {
        return 124;
    }
}
