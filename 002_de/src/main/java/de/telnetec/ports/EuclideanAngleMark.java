/*
 * Draws and hit-tests the arc that marks an angle at a vertex. recalc must run first: it maps the
 * mark's center, start and end to viewport points and derives the arc start w1 and sweep w2 in
 * degrees. draw fills nested arcs for the selection halo, main colour and inner highlight, or a
 * square marker for a 90° special-rect mark, and stores the radii that isHot reads.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGAngleMark;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Point2D;

import java.awt.Color;
import java.awt.Graphics2D;

public class EuclideanAngleMark extends ViewPortElement {

    Point2D mid, s, e;

    double ws, we, wd;
    double w1, w2;
    boolean special;
    int rad, radd;

    public EuclideanAngleMark(PGElement pe, ViewPort po) {
        super(pe, po);
        mid = new Point2D();
        s = new Point2D();
        e = new Point2D();
        special = false;
    }

    public void draw(Graphics2D g) {
        Appearance app = idea.getAppearance();
        Color mainColor = proposedMainColor();
        Color highlightColor = viewport.colorSpace.getSelectionColor();

        if (idea.isSelected() || idea.isHighlight() || isVisible()) {
            // rad is the inner radius and radd the outer one, two pixels larger; isHot uses the
            // radd stored here.
            rad = app.primalSize+15;
            radd = rad+2;
            int radd2 = 2*radd;
            int rad2 = 2*rad;
            if (special) {
                if (idea.isSelected() || idea.isHighlight()) {
                    g.setColor(highlightColor);
                    g.fillArc((int)mid.getX()-radd-2,
                              (int)mid.getY()-radd-2,
                              radd2+4, radd2+4, (int)w1, 360);
                }
                g.setColor(mainColor);
                g.fillArc((int)mid.getX()-radd,
                          (int)mid.getY()-radd,
                          radd2, radd2, (int)w1, 360);

                g.setColor(viewport.colorSpace.getBackground());
                g.setColor(viewport.colorSpace.getHighlight(0.1));
                g.fillArc((int)mid.getX()-rad,
                          (int)mid.getY()-rad,
                          rad2, rad2, (int)w1, 360);
            }
            // Rounding w2*1000 tests for 90° to three decimals: 89.9996 gives 90000 and counts,
            // 89.999 gives 89999 and does not.
            if (Math.round(w2*1000) == 90000 && 
                ((PGAngleMark)idea).isSpecialrect()) {
                drawRectangle(g, rad, radd);
            } else {
                if (idea.isSelected() || idea.isHighlight()) {
                    g.setColor(highlightColor);
                    g.fillArc((int)mid.getX()-radd-2,
                              (int)mid.getY()-radd-2,
                              radd2+4, radd2+4, (int)w1, (int)w2);
                }
                g.setColor(mainColor);
                g.fillArc((int)mid.getX()-radd,
                          (int)mid.getY()-radd,
                          radd2, radd2, (int)w1, (int)w2);
                g.setColor(viewport.colorSpace.getHighlight(0.3));
                g.fillArc((int)mid.getX()-rad,
                          (int)mid.getY()-rad,
                          rad2, rad2, (int)w1, (int)w2);

            }
        }
    }

    // fills the square right-angle marker of side r at the vertex
    private void drint(Graphics2D g, double r) {
        // (nnx, nny) is the first edge turned by 90°, and the fifth vertex repeats the vertex to
        // close the outline.
        double nx = Math.cos(w1/180*Math.PI)*r;
        double ny = -Math.sin(w1/180*Math.PI)*r;
        
        double nnx = ny;
        double nny = -nx;
        int[] xx = new int[5];
        int[] yy = new int[5];
        xx[0] = (int)mid.getX();
        yy[0] = (int)mid.getY();
        xx[1] = (int)(mid.getX()+nx);
        yy[1] = (int)(mid.getY()+ny);
        xx[2] = (int)(mid.getX()+nx+nnx);
        yy[2] = (int)(mid.getY()+ny+nny);
        xx[3] = (int)(mid.getX()+nnx);
        yy[3] = (int)(mid.getY()+nny);
        xx[4] = (int)mid.getX();
        yy[4] = (int)mid.getY();
        g.fillPolygon(xx, yy, 5);
    }

    private void drawRectangle(Graphics2D g, double rad, double radd) {
        Color mainColor = proposedMainColor();
        Color highlightColor = viewport.colorSpace.getSelectionColor();
        
        if (idea.isSelected() || idea.isHighlight()) {
            g.setColor(highlightColor);
            drint(g, radd+2);
        }
        g.setColor(mainColor);
        drint(g, radd);
        
        g.setColor(viewport.colorSpace.getHighlight(0.3));
        drint(g, rad);
    }

    public void recalc() {
        valid = (idea.valid && (idea.real || viewport.complex));
        viewport.toPoint(((PGAngleMark)idea).center, mid);
        viewport.toPoint(((PGAngleMark)idea).start, s);
        viewport.toPoint(((PGAngleMark)idea).end, e);
        // With the π shift and the 90° subtracted below, these give Java arc angles: start
        // straight right of mid yields atan2(-d,0)-π = -270°, so w1 = -360°, i.e. 3 o'clock.
        ws = Math.atan2(mid.getX()-s.getX(), mid.getY()-s.getY()) - Math.PI;
        we = Math.atan2(mid.getX()-e.getX(), mid.getY()-e.getY()) - Math.PI;
        // Without a stored angle the sweep runs from start to end, wrapped up by 360 if negative;
        // otherwise it is angle.real converted from radians.
        if (((PGAngleMark)idea).angle == null) {
            w1 = ws*180/Math.PI - 90;
            w2 = -w1 + we*180/Math.PI-90;
            if (w2 < 0) {
                w2 += 360;
            }
        } else {
            wd = ((PGAngleMark)idea).angle.real;
            w1 = ws*180/Math.PI-90;
            w2 = wd*180/Math.PI;
        }
        // special records the overshoot before the loop folds w2 into -360..360, e.g. 450° becomes
        // 90° with special set.
        special =  (w2 > 360 || w2 < -360);
        while (w2 > 360 || w2 < -360) {
            if (w2 > 360) {
                w2 -= 360;
            }
            if (w2 < -360) {
                w2 += 360;
            }
        }
        // Unless a full circle is wanted, a sweep over 180° is swapped for its complement from the
        // old end: w1=10, w2=270 becomes w1=280, w2=90.
        if (!((PGAngleMark)idea).isFullcircle() && w2 > 180) {
            w1 += w2;
            w2 = 360 - w2;
        }
    }

    public boolean isHot(int x, int y) {
        int dx = (int)(x-mid.getX());
        int dy = (int)(y-mid.getY());
        // Only points within radd+4 pixels hit; the products test whether w lies between w1 and
        // w1+w2, directly or shifted by ±360°.
        if (dx*dx+dy*dy < (radd+4)*(radd+4) && isSelectable() && valid) {
            double w = Math.atan2(dx, dy)*180/Math.PI-90;
            return (w1-w)*(w1+w2-w) < 0 || (w1-w-360)*(w1+w2-w-360) < 0
                     || (w1-w+360)*(w1+w2-w+360) < 0;
        } return false;
    }

}
