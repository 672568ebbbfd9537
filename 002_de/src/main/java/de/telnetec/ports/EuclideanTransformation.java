/*
 * Screen element for a transformation idea: it reports default plane 3, and its recalc, draw and
 * drawHQ do nothing. drawField paints a flow picture of the transformation over the port. From
 * every mesh point on screen it follows 50 steps of the transformation matrix and 50 of the
 * transposed inverse, joining successive images with lines.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGTransformation;
import de.telnetec.math.Mat;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;

import java.awt.Graphics;
import java.awt.Graphics2D;

public class EuclideanTransformation extends ViewPortElement {

    int sx = 50, sy = 30, px, py;
    int w, h, slot;

    public EuclideanTransformation(PGElement pe, ViewPort po) {
        super(pe, po);
    }
    @Override
    public void recalc() {
    }

    @Override
    public int getDefaultPlane() {
        return 3;
    }
    @Override
    public void drawHQ(Graphics2D g) {
    }

    @Override
    public void draw(Graphics2D g) {
    }

    /**
     * Scratch vectors and points reused by drawField.
     */
    private Vec t1 = new Vec(0, 0, 0), t2 = new Vec(0, 0, 0);
    private Point2D dp1 = new Point2D(), dp2 = new Point2D(), dp3 = new Point2D();

    private void drawField(Graphics g) {
        EuclideanPort po = (EuclideanPort) viewport;
        int w = po.getWidth();
        int h = po.getHeight();

        po.etrans.updateMeshDelta();
        double delta = po.getDelta();
        t1.assign(0, 0, 1);
        t2.assign(delta, 0, 1);
        po.etrans.toPoint(t1, dp1);
        po.etrans.toPoint(t2, dp2);
        // d is the mesh spacing delta in pixels, found by mapping (0,0) and (delta,0).
        double d = dp2.getX() - dp1.getX(), sx, sy;

        po.etrans.toVec(0, 0, t1);
        t1.normalizeZ();
        // The screen's top-left corner, rounded down to a multiple of delta, gives the first grid
        // point, so the grid stays fixed to world coordinates.
        t1.xr = Math.floor(t1.xr / delta) * delta;
        t1.yr = Math.floor(t1.yr / delta) * delta;
        po.etrans.toPoint(t1, dp1);

        g.setColor(po.colorSpace.getBlack(0.4));

        Mat tr = ((PGTransformation) idea).getTransformation(), tri = ((PGTransformation) idea).getInvtransformation();
        // Transposed in place for the loops and transposed back at the end, so the matrix from
        // getInvtransformation is left as it was.
        tri.transpose();
        for (sx = dp1.getX(); sx < w; sx += d) {
            for (sy = dp1.getY(); sy < h; sy += d) {
                dp3.setLocation(sx, sy);
                po.etrans.toVec(sx, sy, t1);
                // Each step multiplies t1 by the matrix and draws from the previous image to the
                // new one.
                for (int i = 0; i < 50; i++) {
                    t1.mul(tr);
                    po.etrans.toPoint(t1, dp2);
                    g.drawLine((int) dp3.getX(), (int) dp3.getY(), (int) dp2.getX(), (int) dp2.getY());
                    dp3.setLocation(dp2);
                }
                dp3.setLocation(sx, sy);
                po.etrans.toVec(sx, sy, t1);
                for (int i = 0; i < 50; i++) {
                    t1.mul(tri);
                    po.etrans.toPoint(t1, dp2);
                    g.drawLine((int) dp3.getX(), (int) dp3.getY(), (int) dp2.getX(), (int) dp2.getY());
                    dp3.setLocation(dp2);
                }
            }
        }
        tri.transpose();
    }
}
