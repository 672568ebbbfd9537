/*
 * Computes and draws the on-screen shape of a conic in a Euclidean view port. recalc reads the
 * conic matrix from the model, or its adjoint in a polar view. It then keeps a circle's center and
 * radius for direct drawing, splits an oversized circle into two lines, or samples the conic row
 * by row (column by column when x and y are swapped, or along diagonals) by solving a quadratic at
 * each step. Samples go into up to four polylines: "a" arrays hold both branches before the first
 * gap in real solutions and "b" arrays hold the rest. drawImpl and fill read those arrays, their
 * lengths and the circular and swapped flags, so recalc has to run before drawing; a set renderer
 * takes over both steps.
 */
package de.telnetec.ports;

import de.telnetec.controls.Preferences;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.Mat;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;
import de.telnetec.toolkit.CGraphics;
import de.telnetec.toolkit.MixColor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;

/**
 * The EuclideanConic class is the type of GenericConic implemented in
 * geometries where metric information (i.e. perpendicularity) is available.
 */
public final class EuclideanConic extends GenericConic implements Renderable {
    /**
     * Results of the latest quad call: linear is -Re(p)/2, the midpoint of the two roots, and disc
     * is Re(p²/4 - q), whose square root is half their distance.
     */
    private double linear;
    private double disc;
    // matrix with factors swapped (in order to avoid horizontal asymptotes)
    private Mat cc = new Mat();
    // matrix with coordinates from initialisation
    private Mat ccoord0 = new Mat();
    /**
     * Scratch homogeneous vector shared by quad, isInside, isHyp and drawDiagonal; each call
     * overwrites it.
     */
    private Vec pp = new Vec(0,0,0);
    /**
     * Reused by drawImpl for the screen position of each incident point when clipping around
     * incidences.
     */
    private Point clipPoint = new Point();

    /**
     * Anchor 1 is the screen center midp and anchor 2 is radp, which holds the unscaled radius as
     * (rad, 0); any other n falls back to the center.
     */
    @Override
    public Point2D getAnchor(int n) {
        switch (n) {
            case 1: return midp;
            case 2: return radp;
            default: return midp;
        }
    }
    
    @Override
	public int renderType() {
		return 5;
	}
    
    /**
     * When non-null and the appearance has rendering enabled, drawImpl, isHot and recalc hand
     * their work to it instead of using the sampled arrays.
     */
    public EuclideanShape renderer;
    
    @Override
	public EuclideanShape getRenderer() {
    	return renderer;
    }
    
    @Override
	public void setRenderer(EuclideanShape renderer) {
    	this.renderer = renderer;
    }
    
    /**
     * Creates a new conic in the given port.
     * @param pe the conic we want to represent
     * @param po the supporting view port
     */
    public EuclideanConic(PGElement pe, ViewPort po) {
        super(pe, po);
        // Allocates length-2 caches before any recalc, so recalcLines can write slots 0 and 1 at
        // once, and generateArrays sees a length below 3 and rebuilds.
        portSizeHasChanged();
    }

    /**
     * Integer copies of the sampled polylines: "1" and "2" are the two roots of each row, "a"
     * holds samples before the first row with no real root and "b" holds those after it; fillix
     * and filliy collect polygon vertices for fill.
     */
    private int pl1xa[];
    private int pl1ya[];
    private int pl2xa[];
    private int pl2ya[];
    private int pl1xb[];
    private int pl1yb[];
    private int pl2xb[];
    private int pl2yb[];
    private int fillix[];
    private int filliy[];

    /**
     * Double-precision twins of the integer arrays, filled with the same points and passed to
     * CGraphics.draw; fill uses only the integer ones.
     */
    private double pdl1xa[];
    private double pdl1ya[];
    private double pdl2xa[];
    private double pdl2ya[];
    private double pdl1xb[];
    private double pdl1yb[];
    private double pdl2xb[];
    private double pdl2yb[];
    /**
     * Number of valid points in each of the four polylines; a length of 0 makes that polyline
     * empty.
     */
    private int len1a, len1b, len2a, len2b;

    /**
     * midp is the circle center in screen pixels, radp the radius in world units, dpoi scratch for
     * line endpoints, mid the world-space center.
     */
    private Point2D midp = new Point2D();
    private Point2D radp = new Point2D();
    private Point2D dpoi = new Point2D();
    private Vec mid = new Vec(0,0,0);
    /**
     * Circle radius; recalc multiplies it by the view scale, so after recalc it is in screen
     * pixels.
     */
    private double rad = 60;

    /**
     * Scratch complex values used only by quad, so each call allocates nothing.
     */
    Complex yy0 = new Complex();
    Complex c1 = new Complex();
    Complex c2 = new Complex();
    Complex p = new Complex();
    Complex q = new Complex();

    Complex ax = new Complex();
    Complex ay = new Complex();
    Complex az = new Complex();
    Complex cz = new Complex();
    Complex by = new Complex();
    Complex bx = new Complex();
    Complex cx = new Complex();
    Complex cy = new Complex();
    Complex bz = new Complex();
    Complex tmp = new Complex();

    /**
     * Indicates wether factors a and b have been swapped in order to
     * avoid horizontal asymptotes
     */
    boolean swapped = false;


    /**
     * Is set true whenever the conic can be displayed as a circle
     */
    boolean circular = false;


    /**
     * Receive the two intersection points computed in isInside and isHyp.
     */
    private Vec p2 = new Vec(0,0,0);
    private Vec p1 = new Vec(0,0,0);

    /** size the cached arrays were last created for */
    int oldSize = 0;

    /** indicates, wether arrays are present (maybe due to deserialization) */
    boolean arraysPresent = false;

	/**
	 * Shrinks every sample cache to length 2; the next generateArrays then rebuilds them at the
	 * new size even when that size equals oldSize.
	 */
	@Override
	public void portSizeHasChanged() {
        pl1xa = new int[2];
        pdl1xa = new double[2];
        pl1ya = new int[2];
        pdl1ya = new double[2];
        pl2xa = new int[2];
        pdl2xa = new double[2];
        pl2ya = new int[2];
        pdl2ya = new double[2];

        pl1xb = new int[2];
        pdl1xb = new double[2];
        pl1yb = new int[2];
        pdl1yb = new double[2];
        pl2xb = new int[2];
        pdl2xb = new double[2];
        pl2yb = new int[2];
        pdl2yb = new double[2];
	}

    /** creates the arrays for caching on demand */
    private void generateArrays(boolean hq) {
        // Example: an 800x600 port gives 2*800+15 = 1615 slots, or 20*800+15 = 16015 when hq,
        // since hq sampling takes ten steps per pixel.
        int size = (hq ? 20 : 2) * Math.max(viewport.getHeight(),
                                        viewport.getWidth()) + 15;
        // The length test catches arrays left at length 2 by portSizeHasChanged.
        if (size != oldSize || ! arraysPresent || pl1xa.length < 3) {
            arraysPresent = true;
            oldSize = size;
            pl1xa = new int[size];
            pdl1xa = new double[size];
            pl1ya = new int[size];
            pdl1ya = new double[size];
            pl2xa = new int[size];
            pdl2xa = new double[size];
            pl2ya = new int[size];
            pdl2ya = new double[size];

            pl1xb = new int[size];
            pdl1xb = new double[size];
            pl1yb = new int[size];
            pdl1yb = new double[size];
            pl2xb = new int[size];
            pdl2xb = new double[size];
            pl2yb = new int[size];
            pdl2yb = new double[size];

            // fill puts both branches of one half into a polygon, up to 2*size points, plus a few
            // corner points in the hyperbola case.
            fillix = new int[2 * size + 10];
            filliy = new int[2 * size + 10];
        }
    }

    @Override
    public void draw(Graphics2D g) {
    	drawImpl(g, false);
    }
    
    @Override
    public void drawHQ(Graphics2D g) {
    	drawImpl(g, true);
    }
    
    /**
     * Draws either the circle or the four sampled polylines, once with g, or once per incident
     * point when clipping is 2.
     */
    public void drawImpl(Graphics2D g, boolean highquality) {
        Appearance app = idea.getAppearance();
        if (renderer != null && app.rendering) {
        	renderer.draw(g);
        	return;
        }

        // A circle with negative squared radius has no real points, so nothing is drawn.
        if (imaginary)
            return;
        if (selectionMasterSelOrHigh() || isVisible()) {
            Color col = proposedMainColor();
            Color highlightColor = viewport.colorSpace.getSelectionColor();
            // Thick outlines take the pure color computed against the background.
            if (app.polarSize > 1)
            	col = MixColor.convertToPure(col, viewport.colorSpace.getBackground());
            int startInc, nofInc;
            // startInc -1 with nofInc 0 gives a single pass with incNumber -1, drawing everything
            // unclipped.
            if (app.clipping == 2) {
                startInc = 0;
                nofInc = idea.incidences.size();
            } else {
                startInc = -1;
                nofInc = 0;
            }
            for (int incNumber = startInc; incNumber < nofInc; incNumber++) {
                Graphics2D ggg;
                if (incNumber > -1) {
                    PGPoint incPoint = (PGPoint) idea.incidences.elementAt(incNumber);
                    viewport.toPoint(incPoint.coord, clipPoint);
                    int incSize = incPoint.appearance.overlap;
                    clipPoint.x = clipPoint.x - incSize;
                    clipPoint.y = clipPoint.y - incSize;
                    // A copy is clipped so that g's clip stays unchanged; the copy is disposed at
                    // the end of the pass. Example: overlap 4 at (100,50) clips to the 9x9 square
                    // at (96,46).
                    ggg = (Graphics2D) g.create();
                    ggg.clipRect(clipPoint.x, clipPoint.y, incSize * 2 + 1, incSize * 2 + 1);
                } else {
                    ggg = g;
                }
                // Set only when recalc kept the circle for direct drawing; the sample arrays may
                // then be stale or of length 2.
                if (circular) {
                    if (app.getFillAlpha() > 0.0) {
                        ggg.setColor(proposedFillColor());
                        CGraphics.fillCircle(ggg, rad, midp.getX(), midp.getY());
                    }
                    float siz = app.polarSize;
                    CGraphics.drawCirc(ggg, highlightColor, col, rad, midp.getX(), midp.getY(),
                    		siz > 0.0f ? siz : 0.0f, 5f, app.dashType, drawSelected());
                } else {
                    if (app.getFillAlpha() > 0.0) {
                        ggg.setColor(proposedFillColor());
                        // After swap the "x" arrays hold sample rows of the transposed conic, so x
                        // and y arrays are exchanged to get screen coordinates back.
                        if (!swapped)
                            fill(ggg, viewport, pl1xa, pl1ya, pl2xa, pl2ya, len1a, len2a, pl1xb, pl1yb, pl2xb, pl2yb, len1b, len2b);
                        else
                            fill(ggg, viewport, pl1ya, pl1xa, pl2ya, pl2xa, len1a, len2a, pl1yb, pl1xb, pl2yb, pl2xb, len1b, len2b);
                    }
                    // All four polylines are drawn each time; the b pair has length 0 when no gap
                    // split the samples.
                    if (!swapped) {
                        CGraphics.draw(ggg, highlightColor, col, pdl1xa, pdl1ya, len1a, app.polarSize, 5f, app.dashType, drawSelected());
                        CGraphics.draw(ggg, highlightColor, col, pdl2xa, pdl2ya, len2a, app.polarSize, 5f, app.dashType, drawSelected());
                        CGraphics.draw(ggg, highlightColor, col, pdl1xb, pdl1yb, len1b, app.polarSize, 5f, app.dashType, drawSelected());
                        CGraphics.draw(ggg, highlightColor, col, pdl2xb, pdl2yb, len2b, app.polarSize, 5f, app.dashType, drawSelected());
                    } else {
                        CGraphics.draw(ggg, highlightColor, col, pdl1ya, pdl1xa, len1a, app.polarSize, 5f, app.dashType, drawSelected());
                        CGraphics.draw(ggg, highlightColor, col, pdl2ya, pdl2xa, len2a, app.polarSize, 5f, app.dashType, drawSelected());
                        CGraphics.draw(ggg, highlightColor, col, pdl1yb, pdl1xb, len1b, app.polarSize, 5f, app.dashType, drawSelected());
                        CGraphics.draw(ggg, highlightColor, col, pdl2yb, pdl2xb, len2b, app.polarSize, 5f, app.dashType, drawSelected());
                    }
                }
                if (incNumber > -1) {
                    ggg.dispose();
                }
            }
        }
    }

    Polygon poly = new Polygon();
    /**
     * Number of vertices currently held in fillix and filliy.
     */
    int count = 0;

    /**
     * Silently skipped until generateArrays has created the vertex buffers.
     */
    private void addPt(int x, int y) {
        if (fillix != null && filliy != null) {
            fillix[count] = x;
            filliy[count] = y;
            count++;
        }
    }

    private void clearPts() {
        count = 0;
    }

    /**
     * Fills the inside of the sampled conic with the fill color; a hyperbola whose branch covers
     * every sample row gets each branch closed against a far edge, and every other shape gets each
     * half closed by joining its two branches.
     */
    private void fill(Graphics ggg,
                      ViewPort myPort,
                      int pl1x[],
                      int pl1y[],
                      int pl2x[],
                      int pl2y[],
                      int l1, int l2,
                      int pl1xb[],
                      int pl1yb[],
                      int pl2xb[],
                      int pl2yb[],
                      int l1b, int l2b
                     ) {
        Color colo = proposedSecondaryColor();
        ggg.setColor(colo);
        double sat = 1.0;
        double deg = 1.0e-5 / determ.abs2();

        boolean hyp = isHyp();


        // With a step of 1 the loop from -5 to height+3 yields height+9 samples, so l1 equal to
        // that count means branch 1 found real roots on every row; width+9 plays the same role for
        // the swapped case.
        if (hyp && (l1 == myPort.getWidth() + 9
                    || l1 == myPort.getHeight() + 9)) {
            if (l1 == myPort.getHeight() + 9 && l1 > 1) {
                clearPts();
                // Corner far to the right at the first row's height, so the polygon spans from
                // branch 1 to x = 5000.
                addPt(5000, pl1y[0]);
                for (int i = 0; i < l1; i++) {
                    addPt(pl1x[i], pl1y[i]);
                }
                addPt(5000, pl1y[l1 - 1]);
                addPt(5000, pl1y[0]);
                ggg.setColor(proposedFillColor());
                // count - 1 vertices are passed, so the last point added, which repeats the first
                // corner here, is left out; fillPolygon closes the outline itself.
                ggg.fillPolygon(fillix, filliy, count - 1);
                clearPts();

                // Branch 2 is walked backwards and closed against x = -5000 on the left side.
                addPt(-5000, pl2y[l2 - 1]);
                for (int i = l2 - 1; i >= 0; i--) {
                    addPt(pl2x[i], pl2y[i]);
                }
                addPt(-5000, pl2y[0]);
                addPt(-5000, pl2y[l2 - 1 ]);
                ggg.fillPolygon(fillix, filliy, count - 1);

            }
            // Same as above with columns: branch 1 closes against y = 5000, branch 2 against y =
            // -5000.
            if (l1 == myPort.getWidth() + 9 && l1 > 1) {
                clearPts();
                addPt(pl1x[0], 5000);
                for (int i = 0; i < l1; i++) {
                    addPt(pl1x[i], pl1y[i]);
                }
                addPt(pl1x[l1 - 1], 5000);
                addPt(pl1x[0], 5000);
                ggg.setColor(proposedFillColor());
                ggg.fillPolygon(fillix, filliy, count - 1);
                clearPts();

                addPt(pl2x[l2 - 1], -5000);
                for (int i = l2 - 1; i >= 0; i--) {
                    addPt(pl2x[i], pl2y[i]);
                }
                addPt(pl2x[0], - 5000);
                addPt(pl2x[l2 - 1], - 5000);
                ggg.fillPolygon(fillix, filliy, count - 1);

            }
        } else {
            clearPts();

            // Branch 1 forward then branch 2 backward makes one closed outline between the two
            // roots of each row.
            if (l1 > 1) {
                for (int i = 0; i < l1; i++) {
                    addPt(pl1x[i], pl1y[i]);
                }
                for (int i = l2 - 1; i >= 0; i--) {
                    addPt(pl2x[i], pl2y[i]);
                }
                if (count > 1) {
                    ggg.setColor(proposedFillColor());
                    ggg.fillPolygon(fillix, filliy, count - 1);
                }
            }
            clearPts();

            // The b half gets its own polygon, since the gap separates it from the a half.
            if (l1b > 1) {

                for (int i = 0; i < l1b; i++) {
                    addPt(pl1xb[i], pl1yb[i]);
                }
                for (int i = l2b - 1; i >= 0; i--) {
                    addPt(pl2xb[i], pl2yb[i]);
                }
                if (count > 1) {
                    ggg.setColor(proposedFillColor());
                    ggg.fillPolygon(fillix, filliy, count - 1);
                }
            }
        }

    }

    /**
     * Handles conics without x² and y² terms by rotating the matrix by 45 degrees and sampling
     * along diagonals; returns false, leaving cc untouched, when the xy term is near zero too.
     */
    private boolean drawDiagonal() {
        // The rotated x² coefficient becomes (ax+by)/2 - ay, so the xy term checked here has to
        // supply the coefficient quad divides by.
        if (cc.ayr * cc.ayr + cc.ayi * cc.ayi < 1.0e-5)
            return false;

        double sq = Math.sqrt(0.5);
        double sq2 = 1.0 / sq;

        // x-matrix with rotated coords

        double tmpaxr = (cc.axr + cc.byr) / 2.0 - cc.ayr;
        double tmpaxi = (cc.axi + cc.byi) / 2.0 - cc.ayi;

        double tmpayr = (cc.axr - cc.byr) / 2.0;
        double tmpayi = (cc.axi - cc.byi) / 2.0;

        double tmpbyr = (cc.axr + cc.byr) / 2.0 + cc.ayr;
        double tmpbyi = (cc.axi + cc.byi) / 2.0 + cc.ayi;

        double tmpazr = (cc.azr - cc.bzr) * sq;
        double tmpazi = (cc.azi - cc.bzi) * sq;

        double tmpbzr = (cc.azr + cc.bzr) * sq;
        double tmpbzi = (cc.azi + cc.bzi) * sq;

        // The rotated matrix is written back symmetrically, with bx mirroring ay, cx mirroring az
        // and cy mirroring bz, because quad reads both halves.
        cc.axr = tmpaxr;
        cc.axi = tmpaxi;
        cc.ayr = tmpayr;
        cc.ayi = tmpayi;
        cc.bxr = tmpayr;
        cc.bxi = tmpayi;
        cc.byr = tmpbyr;
        cc.byi = tmpbyi;
        cc.azr = tmpazr;
        cc.azi = tmpazi;
        cc.cxr = tmpazr;
        cc.cxi = tmpazi;
        cc.bzr = tmpbzr;
        cc.bzi = tmpbzi;
        cc.cyr = tmpbzr;
        cc.cyi = tmpbzi;

        double ox = ((EuclideanCoordinateTransformation) (viewport.trans)).origin.x;
        double oy = ((EuclideanCoordinateTransformation) (viewport.trans)).origin.y;
        double s = ((EuclideanCoordinateTransformation) (viewport.trans)).scale;
        // Screen offsets of the rotated frame, taken from the origin and from the world position
        // of pixel (0,0).
        double tx = -oy * 0.5 + ox * 0.5;
        viewport.toVec(0, 0, pp);
        double offset = -sq * (pp.xr + pp.yr) * s - oy;

        int max = Math.max(viewport.getSize().width + 3,
                           viewport.getSize().height + 3);

        // Three samples one diagonal step apart are enough, because linear is linear and disc
        // quadratic in the sample position, so the loop advances both by forward differences.
        quad( -5.0 * sq2 - offset, cc);
        double lv0 = linear;
        double dv0 = disc;

        quad( -4.0 * sq2 - offset, cc);
        double lv1 = linear;
        double dv1 = disc;

        quad( -3.0 * sq2 - offset, cc);
        double dv2 = disc;

        int pl1x[] = pl1xa;
        double pdl1x[] = pdl1xa;
        int pl1y[] = pl1ya;
        double pdl1y[] = pdl1ya;
        int pl2x[] = pl2xa;
        double pdl2x[] = pdl2xa;
        int pl2y[] = pl2ya;
        double pdl2y[] = pdl2ya;
        int len1 = 0, len2 = 0;
        boolean set = false;

        double l0 = lv0;
        double l1 = lv1 - lv0;

        double d0 = dv0;
        double d1 = dv1 - dv0;
        double d2 = dv2 - dv1 - (dv1 - dv0);

        // Runs up to 2*max so diagonals cover the whole port; at most 2*max(w,h)+12 samples, which
        // the +15 in generateArrays still holds with the reserved slot and the joining point.
        for (int i = -5; i <= 2 * max; i += 1) {
            if (d0 > 0.0) {
                double b = Math.sqrt(d0);
                double dpa = s * sq * (l0 + b) + tx;
                double dpb = s * sq * (l0 - b) + tx;

                double pa = (dpa < -10000.0 ? -10000.0 : (dpa > 10000.0 ? 10000.0 : dpa));
                double pb = (dpb < -10000.0 ? -10000.0 : (dpb > 10000.0 ? 10000.0 : dpb));
                // Sample i moves along the diagonal and the root pa moves across it, giving screen
                // point (i+pa, i-pa).
                pl1x[len1] = (int) (pdl1x[len1] = i + pa);
                pl1y[len1] = (int) (pdl1y[len1] = i - pa);
                ++len1;
                pl2x[len2] = (int) (pdl2x[len2] = i + pb);
                pl2y[len2] = (int) (pdl2y[len2] = i - pb);
                ++len2;
            } else if (!set) {
                pl1x = pl1xb;
                pdl1x = pdl1xb;
                pl1y = pl1yb;
                pdl1y = pdl1yb;
                pl2x = pl2xb;
                pdl2x = pdl2xb;
                pl2y = pl2yb;
                pdl2y = pdl2yb;
                len1a = len1;
                len2a = len2;
                len1 = 1;
                len2 = 0;
                set = true;
            }

            l0 += l1;
            d0 += d1;
            d1 += d2;
        }

        // Joins the branches: slot 0 of 1b takes 2b's first point, and the open end of the a pair,
        // or of the b pair when a is empty, gets branch 1's last point appended to branch 2.
        if (set) {
            pl1xb[0] = pl2xb[0];
            pdl1xb[0] = pdl2xb[0];
            pl1yb[0] = pl2yb[0];
            pdl1yb[0] = pdl2yb[0];
            len1b = len1;
            len2b = len2;
            if (len1a == 0) {
                pl2xb[len2b] = pl1xb[len1b - 1];
                pdl2xb[len2b] = pdl1xb[len1b - 1];
                pl2yb[len2b] = pl1yb[len1b - 1];
                pdl2yb[len2b] = pdl1yb[len1b - 1];
                ++len2b;
            } else {
                pl2xa[len2a] = pl1xa[len1a - 1];
                pdl2xa[len2a] = pdl1xa[len1a - 1];
                pl2ya[len2a] = pl1ya[len1a - 1];
                pdl2ya[len2a] = pdl1ya[len1a - 1];
                ++len2a;
            }

        } else {
            len1a = len1;
            len2a = len2;
            len1b = 0;
            len2b = 0;
        }

        return true;
    }

    /**
     * Exchanges the x and y roles in the matrix so a conic without an x² term can still be solved
     * for x; ay, bx and cz stay in place because transposing leaves them where they are.
     */
    private void swap(Mat c) {
        double tmp = c.axr;
        c.axr = c.byr;
        c.byr = tmp;

        tmp = c.axi;
        c.axi = c.byi;
        c.byi = tmp;

        tmp = c.azr;
        c.azr = c.bzr;
        c.bzr = tmp;

        tmp = c.azi;
        c.azi = c.bzi;
        c.bzi = tmp;

        tmp = c.cxr;
        c.cxr = c.cyr;
        c.cyr = tmp;

        tmp = c.cxi;
        c.cxi = c.cyi;
        c.cyi = tmp;
        // Tells drawImpl and recalc to read the sample arrays with x and y exchanged.
        swapped = true;
    }

    /** caches for recalculation purposes */
    private Complex determ = new Complex();
    private Vec coord1 = new Vec(0,0,0);
    private Vec coord2 = new Vec(0,0,0);
    private Vec tmpV = new Vec(0,0,0);
    private Mat tmpM = new Mat();


	/**
	 * Draws the conic as two straight lines with two endpoints each; it writes only slots 0 and 1,
	 * so it works on the length-2 caches from portSizeHasChanged.
	 */
	private void recalcLines() {
		if (((PGConic) idea).isCircle && !viewport.isPolar()) {
			double x =                   -cc.cxr / cc.axr;
			double y =                              -cc.cyr / cc.byr;

			double r2 = (cc.axr*(x*x + y*y) + 2.0*cc.cxr*x + 2.0*cc.cyr*y + 		cc.czr) / 		cc.axr;
			rad = Math.sqrt(r2>0 ? r2 : -r2);
			
			if (rad < 1e-4 || Double.isNaN(rad)) {
				pl1xa[0] = -1000;
				pl1ya[0] = -1000;
				pl1xa[1] = -1000;
				pl1ya[1] = -1000;
    
				pl2xa[0] = -1000;
				pl2ya[0] = -1000;
				pl2xa[1] = -1000;
				pl2ya[1] = -1000;
				len1a = 2;
				len2a = 2;
				len1b = 0;
				len2b = 0;
			}
		}
		
		// make sure bounds are ok to draw lines
		
		EuclideanPort myPort = (EuclideanPort)viewport;
		swapped = false;

		// Reduces a copy of cc to rank 1 and splits it into two line vectors, each scaled so its
		// largest entry is 1.
		tmpM.assign(cc).makeRank1();
		// split the degenerate conic into its two lines
		tmpM.assignVecsFromRank1Matrix(coord1, coord2);
		coord1.normalizeMax();
		coord2.normalizeMax();
		// Only an almost real line gets endpoints; otherwise the polyline is parked at
		// (-1000,-1000), outside the port.
		if (coord1.isAlmostReal()) {
			valid = idea.valid;
			// isSteep lines are cut with the port's left and right border lines, others with its
			// top and bottom border lines, and the intersections are mapped to screen points.
			if (coord1.isSteep()) {
				tmpV.cross(myPort.leftline, coord1);
				myPort.etrans.toPoint(tmpV, dpoi);
				pdl1xa[0] = dpoi.getX();
				pl1xa[0] = (int) pdl1xa[0];
				pdl1ya[0] = dpoi.getY();
				pl1ya[0] = (int) pdl1ya[0];
				tmpV.cross(myPort.rightline, coord1);
				myPort.etrans.toPoint(tmpV, dpoi);
				pdl1xa[1] = dpoi.getX();
				pl1xa[1] = (int) pdl1xa[1];
				pdl1ya[1] = dpoi.getY();
				pl1ya[1] = (int) pdl1ya[1];
			} else {
				tmpV.cross(myPort.topline, coord1);
				myPort.etrans.toPoint(tmpV, dpoi);
				pdl1xa[0] = dpoi.getX();
				pl1xa[0] = (int) pdl1xa[0];
				pdl1ya[0] = dpoi.getY();
				pl1ya[0] = (int) pdl1ya[0];
				tmpV.cross(myPort.bottomline, coord1);
				myPort.etrans.toPoint(tmpV, dpoi);
				pdl1xa[1] = dpoi.getX();
				pl1xa[1] = (int) pdl1xa[1];
				pdl1ya[1] = dpoi.getY();
				pl1ya[1] = (int) pdl1ya[1];
			}
		} else {
			pl1xa[0] = -1000;
			pl1ya[0] = -1000;
			pl1xa[1] = -1000;
			pl1ya[1] = -1000;
			pdl1xa[0] = -1000;
			pdl1ya[0] = -1000;
			pdl1xa[1] = -1000;
			pdl1ya[1] = -1000;
		}
		if (coord2.isAlmostReal()) {
			valid = idea.valid;
			if (coord2.isSteep()) {
				tmpV.cross(myPort.leftline, coord2);
				myPort.etrans.toPoint(tmpV, dpoi);
				pdl2xa[0] = dpoi.getX();
				pl2xa[0] = (int) pdl2xa[0];
				pdl2ya[0] = dpoi.getY();
				pl2ya[0] = (int) pdl2ya[0];
				tmpV.cross(myPort.rightline, coord2);
				myPort.etrans.toPoint(tmpV, dpoi);
				pdl2xa[1] = dpoi.getX();
				pl2xa[1] = (int) pdl2xa[1];
				pdl2ya[1] = dpoi.getY();
				pl2ya[1] = (int) pdl2ya[1];
			} else {
				tmpV.cross(myPort.topline, coord2);
				myPort.etrans.toPoint(tmpV, dpoi);
				pdl2xa[0] = dpoi.getX();
				pl2xa[0] = (int) pdl2xa[0];
				pdl2ya[0] = dpoi.getY();
				pl2ya[0] = (int) pdl2ya[0];
				tmpV.cross(myPort.bottomline, coord2);
				myPort.etrans.toPoint(tmpV, dpoi);
				pdl2xa[1] = dpoi.getX();
				pl2xa[1] = (int) pdl2xa[1];
				pdl2ya[1] = dpoi.getY();
				pl2ya[1] = (int) pdl2ya[1];
			}
		} else {
			pl2xa[0] = -1000;
			pl2ya[0] = -1000;
			pl2xa[1] = -1000;
			pl2ya[1] = -1000;
			pdl2xa[0] = -1000;
			pdl2ya[0] = -1000;
			pdl2xa[1] = -1000;
			pdl2ya[1] = -1000;
		}
		// Both lines live in the a arrays as two-point polylines, so the b pair is emptied.
		len1a = 2;
		len2a = 2;
		len1b = 0;
		len2b = 0;
	}

	@Override
	public void recalcHQ() {
		recalc(true);
	}

	@Override
	public void recalc() {
		recalc(false);
	}

	/** if true, the squared radius of the circle is negative */
    boolean imaginary = false;

    /** does the job */
    public void recalc(boolean hq) {
        circular = false;
        // Complex conics are valid only in a port that shows complex elements.
        valid = idea.valid && (idea.real || viewport.complex);

        // ccoord0 is refreshed from the model unless the previous call left protectCoord set; each
        // call sets it to isATrace for the next one.
        if (! protectCoord) {
            ccoord0.assign(((PGConic) idea).ccoord);
        }
        protectCoord = isATrace;

        // A polar port draws the adjoint, the dual conic, rather than the conic itself.
        if (viewport.isPolar())
            cc.adjoint(ccoord0).normalizeMax();
        else
            cc.assign(ccoord0).normalizeMax();

        // public conic assignments for hittesting, envelop, fetch fine.
        actualConic.assign(cc);
        actualConicDual.adjoint(cc);
        // The determinant feeds fill's degeneracy threshold.
        determ.det(cc);
        isInside(0, 0);

        if (determ.isAlmostZero() && !((PGConic) idea).isCircle) {
        }

        if (((PGConic) idea).isCircle && !viewport.isPolar()) {
            double x =                   -cc.cxr / cc.axr;
            double y =                              -cc.cyr / cc.byr;

            // r2 is the conic at the center divided by ax, which equals minus the squared radius.
            // Example: x²+y²-4 = 0 gives center (0,0), r2 = -4, rad = 2.
            double r2 = (cc.axr*(x*x + y*y) + 2.0*cc.cxr*x + 2.0*cc.cyr*y + 		cc.czr) / 		cc.axr;
            rad = Math.sqrt(r2>0 ? r2 : -r2);
            // Positive r2 means a negative squared radius, so the circle has no real points.
            imaginary = (r2>0);
            
            // radp keeps the world-unit radius before rad is scaled to pixels.
            radp.setLocation(rad, 0);
            rad *= ((EuclideanCoordinateTransformation) viewport.trans).scale;
            mid.assign(x, y, 1);
            viewport.toPoint(mid, midp);
            circular = true;
        }

        // small enough circles are drawn directly, everything else is sampled as a conic
        if (Preferences.getBoolean("cinderella.circles.asConics") || viewport.isPolar() || !((PGConic) idea).isCircle || !(rad <= 2000) || Double.isNaN(rad)) {

            // A circle reaches this branch when its pixel radius exceeds 2000 or is NaN, or when
            // the preference or a polar port forces sampling; past 100000 pixels it is drawn as
            // two lines.
            if (circular && (rad > 100000 || Double.isNaN(rad))) {
                circular = false;
                recalcLines();
                return;
            }

            // Sampling needs full-size caches; recalcLines above does not.
            generateArrays(hq);
            swapped = false;
            circular = false;
            // Squared magnitudes of the x² and y² coefficients; quad divides by ax, so a near-zero
            // ax needs a diagonal or swapped layout.
            double sax = cc.axr * cc.axr + cc.axi * cc.axi;
            double sby = cc.byr * cc.byr + cc.byi * cc.byi;
            if (sax < 1.0e-4 && sby < 1.0e-4
                    && drawDiagonal())
                return;
            // Reached with only ax small, or when drawDiagonal declined because the xy term is
            // small as well.
            if (sax < 1.0e-4)
                swap(cc);

            double s = ((EuclideanCoordinateTransformation) viewport.trans).scale;
            // With swapped roles samples run along screen columns, so the origin's y and the port
            // width take the place of x and height.
            double tx = swapped ?
                              ((EuclideanCoordinateTransformation) viewport.trans).origin.y
                              :
                              ((EuclideanCoordinateTransformation) viewport.trans).origin.x;

            int max = swapped ? viewport.getSize().width + 3
                              : viewport.getSize().height + 3;

            double offset = 0.0;
            // hq sampling takes ten steps per pixel; forward differences stay valid for any fixed
            // step.
            double step = hq ? 0.1 : 1;
            if (swapped) {
                offset = ((EuclideanCoordinateTransformation) viewport.trans).origin.x - ((EuclideanCoordinateTransformation) viewport.trans).origin.y;
            }
            // Three samples one step apart give the differences. Example: disc of 4, 9, 16 gives
            // d0 = 4, d1 = 5, d2 = 2; the loop then produces 9 and 16.
            quad( -5.0 - offset, cc);
            double lv0 = linear;
            double dv0 = disc;

            quad( -5.0 + step - offset, cc);
            double lv1 = linear;
            double dv1 = disc;

            quad( -5.0 + step * 2 - offset, cc);
            double dv2 = disc;

            int pl1x[] = pl1xa;
            double pdl1x[] = pdl1xa;
            int pl1y[] = pl1ya;
            double pdl1y[] = pdl1ya;
            int pl2x[] = pl2xa;
            double pdl2x[] = pdl2xa;
            int pl2y[] = pl2ya;
            double pdl2y[] = pdl2ya;

            int len1 = 0, len2 = 0;
            boolean set = false;

            double l0 = lv0;
            double l1 = lv1 - lv0;

            double d0 = dv0;
            double d1 = dv1 - dv0;
            double d2 = dv2 - dv1 - (dv1 - dv0);

            // linear is in world units; scaling it and the root term, plus adding tx, gives screen
            // coordinates.
            l0 *= s;
            l1 *= s;

            // i is the screen row (column when swapped), from 5 pixels above the port to 3 past
            // its far edge.
            for (double i = -5; i <= max; i += step) {
                if (d0 > 0.0) {
                    double b = Math.sqrt(d0) * s;
                    double dpa = l0 + b + tx;
                    double dpb = l0 - b + tx;

                    // Roots near an asymptote are clamped to ±10000 so the integer casts and
                    // polygon coordinates stay bounded.
                    double pa = (dpa < -10000.0 ? -10000.0 : (dpa > 10000.0 ? 10000.0 : dpa));
                    double pb = (dpb < -10000.0 ? -10000.0 : (dpb > 10000.0 ? 10000.0 : dpb));
                    pl1x[len1] = (int) pa;
                    pdl1x[len1] = pa;
                    pl1y[len1] = (int) i;
                    pdl1y[len1] = i;
                    ++len1;
                    pl2x[len2] = (int) pb;
                    pdl2x[len2] = pb;
                    pl2y[len2] = (int) i;
                    pdl2y[len2] = i;
                    ++len2;
                } else if (!set) {
                    pl1x = pl1xb;
                    pdl1x = pdl1xb;
                    pl1y = pl1yb;
                    pdl1y = pdl1yb;
                    pl2x = pl2xb;
                    pdl2x = pdl2xb;
                    pl2y = pl2yb;
                    pdl2y = pdl2yb;
                    len1a = len1;
                    len2a = len2;
                    len1 = 1;
                    len2 = 0;
                    set = true;
                }

                l0 += l1;
                d0 += d1;
                d1 += d2;
            }
            // Closes the ends: 1b starts at 2b's first point, and if a is empty (ellipse) 2b ends
            // at 1b's last point; otherwise 2a ends at 1a's last point, closing the upper part.
            if (set) {
                pl1xb[0] = pl2xb[0];
                pdl1xb[0] = pdl2xb[0];
                pl1yb[0] = pl2yb[0];
                pdl1yb[0] = pdl2yb[0];
                len1b = len1;
                len2b = len2;
                if (len1a == 0) {
                    pl2xb[len2b] = pl1xb[len1b - 1];
                    pdl2xb[len2b] = pdl1xb[len1b - 1];
                    pl2yb[len2b] = pl1yb[len1b - 1];
                    pdl2yb[len2b] = pdl1yb[len1b - 1];
                    ++len2b;
                } else {
                    pl2xa[len2a] = pl1xa[len1a - 1];
                    pdl2xa[len2a] = pdl1xa[len1a - 1];
                    pl2ya[len2a] = pl1ya[len1a - 1];
                    pdl2ya[len2a] = pdl1ya[len1a - 1];
                    ++len2a;
                }

            } else {
                // No gap means every sample had real roots, so everything sits in the a arrays.
                len1a = len1;
                len2a = len2;
                len1b = 0;
                len2b = 0;
            }
        }
        updateRenderInfo();
        if (renderer != null && idea.getAppearance().rendering) {
        	renderer.recalc();
        	renderer.recalc();
        }
    }

    /** tests, using the dual conic, whether the line through the given
        screen position meets the conic in real points
    */
    private boolean isInside(int x, int y) {
        // Turns the screen position into a homogeneous vector, intersects the dual conic with it,
        // and reports whether the first result, divided by its z-part, is almost real.
        viewport.toVec(x, y, pp);
        actualConicDual.intersectConicWithLine(pp, p1, p2);
        p1.normalizeZ();
        return p1.isAlmostReal();
    }

    /** tests, wether a line far out intersects the conic;
        returns true if it has real intersection points
    */
    private boolean isHyp() {
        // The vector (1, 1, 10000) stands for the line x + y + 10000 = 0, far from the origin in
        // world units.
        pp.assign(1, 1, 1e4);
        cc.intersectConicWithLine(pp, p1, p2);
        p1.normalizeZ();
        return p1.isAlmostReal();
    }

    /**
     * Reduces the conic at sample row i to a monic quadratic in x, x² + p·x + q = 0, where y0 =
     * y/z of that row's point, and stores the roots' midpoint and squared half-distance.
     */
    private void quad(double i, Mat cc) {
        viewport.toVec(0, i, pp);
        c1.y(pp);
        c2.z(pp);
        yy0.quot(c1, c2);

        ay.ay(cc);
        bx.bx(cc);
        by.by(cc);
        bz.bz(cc);
        az.az(cc);
        cx.cx(cc);
        ax.ax(cc);
        cy.cy(cc);
        cz.cz(cc);

        // p collects the x·y and x·z terms and q the y², y·z and z² terms; both are divided by ax,
        // so ax has to be nonzero.
        p.sum(ay, bx).mul(yy0).add(az).add(cx).div(ax);
        q.prod(by, yy0).add(bz).add(cy).mul(yy0).add(cz).div(ax);
        // Roots are linear ± √disc; only real parts are kept, so disc ≤ 0 means no real root on
        // this row.
        linear = -p.real / 2.0;
        disc = p.mul(p).mul(0.25).sub(q).real;
    }
    
    @Override
    public boolean isHot(int x, int y) {
        // With rendering enabled the renderer decides hits, since it also does the drawing.
        if (renderer != null && idea.getAppearance().rendering) {
            return renderer.isHot(x, y);
        }
        return super.isHot(x, y);
    }

    @Override
    public Rectangle getBoundsOnScreenForFetch() {
        // A directly drawn circle reports its bounding square in pixels. Example: center
        // (200,150), rad 50 gives (150,100,100,100).
        if (circular && Preferences.getBoolean("cinderella.includeCirclesForFetch", true)) {
            return new Rectangle((int)(midp.getX() - rad), (int)(midp.getY() - rad), (int)(2*rad), (int)(2*rad));
        }
        return super.getBoundsOnScreenForFetch();
    }
}
