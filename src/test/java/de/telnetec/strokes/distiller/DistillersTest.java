package de.telnetec.strokes.distiller;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokePt;

/** The segmentizer on plain strokes fed point by point. */
public class DistillersTest {

    private static Stroke feed(int[][] pts, AbstractDistiller... distillers) {
        Stroke s = new Stroke(null);
        for (AbstractDistiller d : distillers)
            d.newStroke(s);
        for (int[] p : pts) {
            StrokePt pt = StrokePt.getOne(p[0], p[1], 0);
            s.addPt(pt);
            for (AbstractDistiller d : distillers)
                d.update(pt);
        }
        return s;
    }

    /** A straight line that crosses itself once counts one zigzag, however long it grows. */
    @Test
    public void aLineWithOneWobbleHasOneZigzag() {
        int[][] pts = new int[41][];
        for (int i = 0; i <= 40; i++)
            pts[i] = new int[] {5 * i, i == 10 ? 2 : i == 11 ? -2 : 0};
        Segments seg = SegmentizerD.getSegments(feed(pts, new SegmentizerD()));
        assertEquals(1, seg.nSegments());
        assertEquals(1, seg.zigzags(0));
    }

    /** A line that starts with a jump right after a turn has a deviation of a number. */
    @Test
    public void aLineStartingWithAJumpHasAFiniteDeviation() {
        int[][] pts = new int[12][];
        for (int i = 0; i <= 10; i++)
            pts[i] = new int[] {10 * i, 0};
        pts[11] = new int[] {60, 0};
        Segments seg = SegmentizerD.getSegments(feed(pts, new SegmentizerD()));
        assertEquals(2, seg.nSegments());
        assertEquals(0, seg.getMaxDistFromLine(), 1e-9);
    }
}
