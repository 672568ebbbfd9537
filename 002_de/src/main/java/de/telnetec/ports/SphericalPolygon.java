/*
 * Viewport element that draws a polygon on the sphere view. recalc maps each vertex into sphere
 * coordinates using the port's inverse scale and the inverse map transform. It then walks the
 * edges twice: once for the part with z at or above zero, and once for the part with z at or below
 * zero. Each edge is sampled as a great-circle arc, and any stretch on the other side is routed
 * along the rim. draw fills and strokes the two sampled outlines, and poly and polyb share those
 * same arrays for hit testing.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.PGPolygonlike;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;

public class SphericalPolygon extends ViewPortElement {

    /**
     * xp/yp hold the projected front-pass samples and xp2/yp2 their antipodes. xpb/ypb hold the
     * back-pass samples and xpb2/ypb2 their antipodes, which are the arrays actually drawn for the
     * back outline.
     */
    int[] xp, yp, xpb, ypb,xp2, yp2, xpb2, ypb2;

    /**
     * Vertex count, read once in the constructor; the sample arrays are sized from it.
     */
    protected int len;

    /**
     * Hit-test shape for the front outline; recalc points it at xp/yp.
     */
    protected MyPolygon poly = new MyPolygon();

    /**
     * Hit-test shape for the back outline; recalc points it at xpb2/ypb2.
     */
    protected MyPolygon polyb = new MyPolygon();

    protected Point p = new Point();

    Vec tmp = new Vec(0, 0, 0);

    /**
     * Holds the raw vertex coordinate while it is being normalised and scaled.
     */
    Vec tmpv = new Vec(0, 0, 0);

    /**
     * Holds the previous vertex in sphere coordinates, so each edge runs from tmp1 to tmp.
     */
    Vec tmp1 = new Vec(0, 0, 0);

    Vec tmp2 = new Vec(0, 0, 0);

    /**
     * Samples per arc; delta = 1/res is the interpolation step, 0.02 for res = 50.
     */
    double res;

    double delta;

    /**
     * Number of valid entries in the front and back sample arrays after the last recalc.
     */
    int count = 0, countb = 0;

    /**
     * Sphere diameter in pixels and disk centre, copied from the port's transformation and
     * refreshed on every recalc.
     */
    double dia = 0, tx = 0, ty = 0;

    /**
     * Rim point where the last edge left the kept hemisphere. It stays in these fields, so a later
     * edge that re-enters starts its rim path from here.
     */
    double ox, oy, oz;

    /**
     * Rim point where an edge re-enters the kept hemisphere.
     */
    double ux, uy, uz;

    public SphericalPolygon(PGElement pe, ViewPort po) {
        super(pe, po);

        res = 50;

        delta = 1 / res;

        len = ((PGPolygonlike) idea).getPolysize();

        // Room for about two sampled arcs per vertex: a 3-vertex polygon gets 3*50*2 = 300 entries
        // per array.
        int l = (int) (len * res) * 2;

        xp = new int[l]; yp = new int[l];

        xpb = new int[l]; ypb = new int[l];

        xp2 = new int[l]; yp2 = new int[l];

        xpb2 = new int[l]; ypb2 = new int[l];


        dia = ((SphericalPort) po).strans.diameter;

        tx = ((SphericalPort) po).strans.translation.x;

        ty = ((SphericalPort) po).strans.translation.y;
    }

        /**
         * Appends the part of edge a→b that lies on the kept side (sign*z >= 0) to the sample
         * arrays and returns the new count. An edge that leaves contributes a→exit point. An edge
         * that enters contributes the rim arc from the stored exit point to the entry point, then
         * entry→b.
         */
        protected int connect1(double ax, double ay, double az, double bx,
                double by, double bz, int[] xp, int[] yp, int[] xp2,
                int[] yp2, int count, int sign) {
            double n = 0;


            // Both ends hidden: nothing is added here; the rim is drawn when the outline
            // re-enters.
            if (sign*az < 0 && sign*bz < 0) {
                return count;
            } else if (sign*az >= 0 && sign*bz >= 0) {
                return connect(ax, ay, az, bx, by, bz, xp, yp, xp2, yp2,
                        count, 0);
            } else if (sign*az >= 0 && sign*bz < 0) {
                // Combines a and b as -bz*a + az*b. This has z = 0 and positive weights, so it is
                // the point on the arc between them where it crosses the rim, scaled to unit
                // length in the plane.
                ox = sign*(-bz * ax + az * bx);
                oy = sign*(-bz * ay + az * by);
                oz = 0;
                n = Math.sqrt(ox * ox + oy * oy);
                ox /= n;
                oy /= n;
                return connect(ax, ay, az, ox, oy, oz, xp, yp, xp2, yp2, count, 0);
            } else if (sign*az < 0 && sign*bz >= 0) {
                // Mirror of the exit case. For example, with a = (0,0,-1) and b = (1,0,1), u =
                // (1,0,0).
                ux = sign*(bz * ax - az * bx);
                uy = sign*(bz * ay - az * by);
                uz = 0;
                n = Math.sqrt(ux * ux + uy * uy);
                ux /= n;
                uy /= n;
                // The rim arc uses ox/oy/oz from an earlier exit, so the edges must be processed
                // in order.
                count = connect(ox, oy, oz, ux, uy, uz, xp, yp, xp2, yp2, count, 0);
                return connect(ux, uy, uz, bx, by, bz, xp, yp, xp2, yp2, count, 0);
            }
            // Reached only when a z value is NaN, because every comparison above is then false;
            // the count returns to 0.
            return 0;
        }

        /**
         * Samples the great-circle arc a→b by interpolating linearly and scaling each sample back
         * to unit length. Each sample is projected to pixels as centre plus diameter times (x, y).
         * The end point b is not emitted; the next edge starts there.
         */
        protected int connect(double ax, double ay, double az, double bx,
                double by, double bz, int[] xp, int[] yp, int[] xp2, int[] yp2, int count,
                int interate) {
            double cx, cy, cz;
            for (double d = 0; d < 1; d += delta) {
                cx = (1 - d) * ax + d * bx;
                cy = (1 - d) * ay + d * by;
                cz = (1 - d) * az + d * bz;
                double n = Math.sqrt(cx * cx + cy * cy + cz * cz);
                xp[count] = (int) (cx / n * dia + tx);
                yp[count] = (int) (cy / n * dia + ty);

                // Antipodal projection of the same sample, which is the point reflected through
                // the disk centre.
                xp2[count] = (int) (-cx / n * dia + tx);
                yp2[count] = (int) (-cy / n * dia + ty);
                count++;
            }
            return count;
        }

        private void connect1PS(double ax, double ay, double az, double bx,
                double by, double bz, int sign, int sig2) {
            double n = 0;


            if (sign*az < 0 && sign*bz < 0) {
                return;
            } else if (sign*az >= 0 && sign*bz >= 0) {
                connectPS(ax, ay, az, bx, by, bz, sig2);
            } else if (sign*az >= 0 && sign*bz < 0) {
                ox = sign*(-bz * ax + az * bx);
                oy = sign*(-bz * ay + az * by);
                oz = 0;
                n = Math.sqrt(ox * ox + oy * oy);
                ox /= n;
                oy /= n;
                connectPS(ax, ay, az, ox, oy, oz, sig2);
            } else if (sign*az < 0 && sign*bz >= 0) {
                ux = sign*(bz * ax - az * bx);
                uy = sign*(bz * ay - az * by);
                uz = 0;
                n = Math.sqrt(ux * ux + uy * uy);
                ux /= n;
                uy /= n;
                connectPS(ox, oy, oz, ux, uy, uz, sig2);
                connectPS(ux, uy, uz, bx, by, bz, sig2);
            }
        }

        private void connectPS(double ax, double ay, double az, double bx,
                double by, double bz, int sig) {
            double cx, cy, cz;
            for (double d = 0; d < 1; d += 0.002) {
                cx = (1 - d) * ax + d * bx;
                cy = (1 - d) * ay + d * by;
                cz = (1 - d) * az + d * bz;
                double n = Math.sqrt(cx * cx + cy * cy + cz * cz);
            }
        }

        /**
         * Rebuilds both outlines from the current polygon and port state. Both hit testing and
         * draw depend on it having run.
         */
        @Override
        public void recalc() {
            PGPolygon pgpolygonidea = (PGPolygon) idea;
            SphericalPort myPort = (SphericalPort) viewport;
            dia = myPort.strans.diameter;
            tx = myPort.strans.translation.x;
            ty = myPort.strans.translation.y;
            // The element is shown only if the polygon is valid and either real or the port allows
            // complex elements.
            valid = pgpolygonidea.valid
                    && ((pgpolygonidea.real) || myPort.complex);

            count = 0;
            int started = -1;
            // The bound grows once started is set. With len = 4 and the first front vertex at
            // index 1, the loop runs i = 0..5, visiting 0,1,2,3,0,1 and closing back at vertex 1.
            // If no vertex has z > 0, the loop runs len times and no edge is added.
            for (int i = 0; i < len+started+1; i++) {
                tmpv.assign(pgpolygonidea.poly.elementAt(i%len).coord);
                // Vertices whose zr is zero are skipped, so the edge joins the neighbouring
                // vertices instead.
                if (tmpv.zr != 0) {
                    tmpv.normalizeZ();
                    tmpv.xr *= myPort.strans.scalinv;
                    tmpv.yr *= myPort.strans.scalinv;
                    tmpv.xi *= myPort.strans.scalinv;
                    tmpv.yi *= myPort.strans.scalinv;
                    tmpv.normalizeAbs();
                    // tmp receives the vertex in sphere coordinates, after the inverse of the
                    // port's map transform.
                    myPort.strans.map.inversetfm(tmpv, tmp);
                    // No edge is emitted until a starting vertex on the front side is found;
                    // earlier vertices only seed tmp1.
                    if (started != -1) {
                        count = connect1(tmp1.xr, tmp1.yr, tmp1.zr, tmp.xr,
                                tmp.yr, tmp.zr, xp, yp, xp2, yp2, count, 1);
                    }else if (tmp.zr > 0) started = i;
                    tmp1.assign(tmp);
                }
            }
            // Second pass, the same as the first, with sign -1: it keeps the part with z at or
            // below zero and starts at the first vertex with z < 0.
            countb = 0;
            started = -1;
            for (int i = 0; i < len+started+1; i++) {
                tmpv.assign(pgpolygonidea.poly.elementAt(i%len).coord);
                if (tmpv.zr != 0) {
                    tmpv.normalizeZ();
                    tmpv.xr *= myPort.strans.scalinv;
                    tmpv.yr *= myPort.strans.scalinv;
                    tmpv.xi *= myPort.strans.scalinv;
                    tmpv.yi *= myPort.strans.scalinv;
                    tmpv.normalizeAbs();
                    myPort.strans.map.inversetfm(tmpv, tmp);
                    if (started != -1) {
                        countb = connect1(tmp1.xr, tmp1.yr, tmp1.zr, tmp.xr,
                                tmp.yr, tmp.zr, xpb, ypb, xpb2, ypb2, countb, -1);
                    } else if (tmp.zr < 0) started = i;
                    tmp1.assign(tmp);
                }
            }
            // poly and polyb take the new outlines by reference, without copying them;
            // getBounds() refreshes the box that contains() tests first.
            poly.xpoints = xp; poly.ypoints = yp; poly.npoints = count;
            // The back outline uses the antipodal arrays, so it appears reflected through the disk
            // centre.
            polyb.xpoints = xpb2; polyb.ypoints = ypb2; polyb.npoints = countb;
            poly.getBounds();
            polyb.getBounds();
        }

        /**
         * Walks the edges like recalc, keeping the side selected by sig1 and passing sig through
         * to connect1PS.
         */
        public void printPS(int sig, int sig1) {
            PGPolygon idea = (PGPolygon) this.idea;
            SphericalPort myPort = (SphericalPort) viewport;
            dia = myPort.strans.diameter;
            tx = myPort.strans.translation.x;
            ty = myPort.strans.translation.y;
            valid = idea.valid
                    && ((idea.real) || myPort.complex);

            int started = -1;
            for (int i = 0; i < len+started+1; i++) {
                tmpv.assign(idea.poly.elementAt(i%len).coord);
                if (tmpv.zr != 0) {
                    tmpv.normalizeZ();
                    tmpv.xr *= myPort.strans.scalinv;
                    tmpv.yr *= myPort.strans.scalinv;
                    tmpv.xi *= myPort.strans.scalinv;
                    tmpv.yi *= myPort.strans.scalinv;
                    tmpv.normalizeAbs();
                    myPort.strans.map.inversetfm(tmpv, tmp);
                    if (started != -1) {
                        connect1PS(tmp1.xr, tmp1.yr, tmp1.zr, tmp.xr,
                                tmp.yr, tmp.zr, sig1, sig);
                    } else if (sig1 * tmp.zr > 0) started = i;
                    tmp1.assign(tmp);
                }
            }
        }

    /**
     * Fills the back outline first and the front one over it, then strokes both. When the element
     * is selected or highlighted, the selection colour is drawn at four one-pixel offsets before
     * the main-colour outline.
     */
    public void draw(Graphics2D g) {

        // Selected or highlighted elements are drawn even when not visible.
        if (valid && (ideaSelOrHigh() || isVisible())) {
            Color mainColor = proposedFillColor();
            Color highlightColor = viewport.colorSpace.getSelectionColor();
            Color blackColor = proposedMainColor();
            g.setColor(mainColor);


            if (countb > 0) {
                g.fillPolygon(xpb2, ypb2, countb);
            }
            if (count > 0) {
                g.fillPolygon(xp, yp, count);
            }
            if (ideaSelOrHigh()) {
                g.setColor(highlightColor);
                // The offsets visit (1,0), (0,1), (-1,0) and (0,-1); the translations sum to zero,
                // which leaves g as it was for later drawing.
                g.translate(1, 0);
                if (countb > 0) {
                    g.drawPolygon(xpb2, ypb2, countb);
                }
                if (count > 0) {
                    g.drawPolygon(xp, yp, count);
                }
                g.translate(-1, 1);
                if (countb > 0) {
                    g.drawPolygon(xpb2, ypb2, countb);
                }
                if (count > 0) {
                    g.drawPolygon(xp, yp, count);
                }

                g.translate(-1, -1);
                if (countb > 0) {
                    g.drawPolygon(xpb2, ypb2, countb);
                }
                if (count > 0) {
                    g.drawPolygon(xp, yp, count);
                }
                g.translate(1, -1);
                if (countb > 0) {
                    g.drawPolygon(xpb2, ypb2, countb);
                }
                if (count > 0) {
                    g.drawPolygon(xp, yp, count);
                }
                g.translate(0, 1);
                g.setColor(blackColor);
                if (countb > 0) {
                    g.drawPolygon(xpb2, ypb2, countb);
                }
                if (count > 0) {
                    g.drawPolygon(xp, yp, count);
                }
            } else {
                g.setColor(blackColor);
                if (countb > 0) {
                    g.drawPolygon(xpb2, ypb2, countb);
                }
                if (count > 0) {
                    g.drawPolygon(xp, yp, count);
                }
            }
        }
    }

    /**
     * A point is hot when the element is selectable and the point lies inside either the front
     * outline or the reflected back outline, the same shapes draw fills.
     */
    public boolean isHot(int x, int y) {

        // recalc has set poly and polyb to the current outlines and their bounds.
        return isSelectable() && (poly.contains(x, y) || polyb.contains(x, y));

    }

}
