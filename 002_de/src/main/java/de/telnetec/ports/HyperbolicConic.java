/*
 * Turns a PGConic's coordinate matrix into screen geometry for a HyperbolicPort and paints it.
 * recalc fills integer polylines (fronts A and B) or circle centres and radii. recalcHQ fills
 * 1000-slot double arrays instead, and finishPS sets them to null again. draw and drawHQ paint
 * whichever form the last recalc selected. Conics flagged isHCircle become one or two screen
 * circles; degenerate conics (determinant near zero) split into two lines, each shown as a circle
 * meeting the unit circle at right angles or as a chord; all others are parametrised through their
 * eigenvectors and traced between the angles where they meet infcircle. All paths share mutable
 * scratch fields and the count cursor, so calls on one instance must not overlap.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Mat;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;
import de.telnetec.toolkit.CGraphics;
import de.telnetec.toolkit.Util;

import java.awt.Color;
import java.awt.Graphics2D;

/** HyperbolicConic.java

    Port for PGConics.
*/
final public class HyperbolicConic extends GenericConic {

    /**
     * Calls portSizeHasChanged once the superclass has bound the element and the viewport, before
     * any recalc runs.
     */
    public HyperbolicConic(PGElement foo, ViewPort parent) {
        super(foo,parent);
        portSizeHasChanged();
    }

    /**
     * High-quality painting reuses draw and its integer polylines; the double arrays filled by
     * recalcHQ are not read here.
     */
    public void drawHQ(Graphics2D g) {
        draw(g);
    }

    /**
     * Conic matrix taken by reference from the PGConic's ccoord at each recalc; generateAngles,
     * recalcLines and the circular test all read it, so it must be set before they run.
     */
    private Mat cc; // conic coordinates

    /**
     * Picks one of three paint modes from the flags left by the last recalc: a line pair
     * (twoLines) where each line is a circle or a polyline, an h-circle (circleDrawing) painted as
     * one circle or, when outside is set, two, or a general conic painted as front A plus front B
     * when twoBranches or circular holds; nothing is painted when invalid, or when neither visible
     * nor selected or highlighted.
     */
    public void draw(Graphics2D g) {
        if(!valid || (!selectionMasterSelOrHigh() && !isVisible())) return;

        Appearance app=idea.getAppearance();
        Color mainColor =proposedMainColor();
        Color highlightColor = viewport.colorSpace.getSelectionColor();
        if(valid) {
            if(twoLines) {
                // firstCircle survives only for a real line whose circle has a screen radius
                // squared of at most 6,000,000; otherwise the line's chord polyline in front A is
                // painted.
                if(firstCircle) {
                    CGraphics.drawCirc(g, highlightColor, mainColor, 
                            rad, 
                            midp.getX(), midp.getY(), 
                            app.polarSize, 5, 
                            app.dashType,drawSelected());
                } else {
                    CGraphics.draw(g,  highlightColor, mainColor,
                            getFrontAX(),getFrontAY(),countA,app.polarSize,drawSelected());
                }
                if(secondCircle) {
                    CGraphics.drawCirc(g,  highlightColor, mainColor,
                            rad2,
                            midp2.getX(), midp2.getY(),
                            app.polarSize, 5, 
                            app.dashType,drawSelected());
                } else {
                    CGraphics.draw(g,  highlightColor, mainColor,
                            getFrontBX(),getFrontBY(),countB,app.polarSize,drawSelected());
                }
            } else if(circleDrawing) {
                // The fill is painted before the outline so the outline stays on top; it is
                // skipped when the fill alpha is zero.
                if(app.getFillAlpha()>0.) {
                    g.setColor(proposedFillColor());
                    CGraphics.fillCircle(g,rad,midp.getX(),midp.getY());
                }
                CGraphics.drawCirc(g,  highlightColor, mainColor,
                        rad,
                        midp.getX(), midp.getY(), 
                        app.polarSize, 5, 
                        app.dashType,drawSelected());
                // outside adds the second circle (midp2, rad2) that recalc built from the
                // reflected first point and the second point.
                if(outside) {
                    CGraphics.drawCirc(g,  highlightColor, mainColor,
                            rad2,
                            midp2.getX(), midp2.getY(), 
                            app.polarSize, 5, 
                            app.dashType,drawSelected());
                }
            } else {
                // noBranch is set when the conic meets the border in one or three points, or when
                // the circular test rejects it; nothing is painted then.
                if(!noBranch) {
                    CGraphics.draw(g, highlightColor, mainColor,  
                            getFrontAX(),getFrontAY(),countA,app.polarSize,drawSelected());
                    // Front B is only computed for four border points or for a closed curve
                    // (circular).
                    if(twoBranches || circular)
                        CGraphics.draw(g, highlightColor, mainColor,
                                getFrontBX(),getFrontBY(),countB,app.polarSize,drawSelected());
                }
            }
        }
    }

    /**
     * Screen images of the two points where the h-circle's conic meets the line through its
     * centre.
     */
    private Point2D dp1 = new Point2D();
    private Point2D dp2 = new Point2D();
    /**
     * Those two points reflected in the unit circle and mapped back to the screen; only used when
     * outside is set.
     */
    private Point2D dp1r = new Point2D();
    private Point2D dp2r = new Point2D();
    /**
     * Screen point written by recalcLinesPS for each chord sample.
     */
    private Point2D dpp = new Point2D();

    /**
     * Screen centre and radius of the first circle: an h-circle, or the circle standing for the
     * first line of a line pair.
     */
    private Point2D midp = new Point2D();
    private double rad=0;

    /**
     * Screen centre and radius of the second circle: the outside h-circle's partner, or the second
     * line's circle.
     */
    private Point2D midp2 = new Point2D();
    private double rad2=0;

    /**
     * Set by a sign test on cc entries; true makes the h-circle paint as two circles built from
     * reflected points.
     */
    private boolean outside = false;

    /**
     * True when the h-circle path produced circles with screen radius below 1000; false sends the
     * conic to the eigenvector or line path.
     */
    private boolean circleDrawing = false;

    /**
     * m is the conic centre, line the line joining m and Vec.e3, p1 and p2 the conic's two points
     * on that line.
     */
    private Vec m = new Vec(0,0,0);
    private Vec line = new Vec(0,0,0);
    private Vec p1 = new Vec(0,0,0);
    private Vec p2 = new Vec(0,0,0);

    /**
     * Eigenvalues of cc; recalc reorders them by swapping references so that v1 ends up as the one
     * whose sign differs from the other two.
     */
    private Complex v1 = new Complex();
    private Complex v2 = new Complex();
    private Complex v3 = new Complex();

    /**
     * Eigenvector basis for plotPoint: ev1 belongs to v1, ev2 to v2, and ev3 is their cross
     * product.
     */
    private Vec ev1 = new Vec(0,0,0);
    private Vec ev2 = new Vec(0,0,0);
    private Vec ev3 = new Vec(0,0,0);
    /**
     * Determinant of cc; near zero marks a degenerate conic that is handled as a line pair.
     */
    private Complex determ = new Complex();
    /**
     * Scratch values for the circular-case test in recalc and recalcHQ.
     */
    private Complex ax = new Complex();
    private Complex ay = new Complex();
    private Complex bx = new Complex();
    private Complex by = new Complex();
    private Complex det = new Complex();
    private Complex det3= new Complex();
    /**
     * cc with an eigenvalue subtracted from the diagonal; its null vector is that eigenvalue's
     * eigenvector.
     */
    private Mat deg = new Mat();

    /**
     * |v2/v1| and |v3/v1|, the weights plotPoint uses to keep its points on the conic.
     */
    private double a,b;
    private static final double pi=Math.PI;

    /**
     * twoLines marks a degenerate conic; firstCircle and secondCircle tell draw whether each line
     * is painted as a circle or as a polyline.
     */
    private boolean twoLines = false;
    private boolean firstCircle = false;
    private boolean secondCircle = false;

    /**
     * Branch layout from generateAngles: circular for no border points, twoBranches for four,
     * noBranch for one or three or a rejected closed curve.
     */
    private boolean circular = false;
    private boolean twoBranches = false;
    private boolean noBranch = true;
    /**
     * Write cursor into the front array being filled; connect and connectPS advance it during
     * recursion.
     */
    private int count = 0;

    /**
     * Intersections of cc with infcircle, i.e. the conic's border points.
     */
    private Vec inf1 = new Vec(0,0,0);
    private Vec inf2 = new Vec(0,0,0);
    private Vec inf3 = new Vec(0,0,0);
    private Vec inf4 = new Vec(0,0,0);
    /**
     * Fixed matrix intersected with cc to find border points; sort2 and sort4 test inside against
     * x²+y² ≤ 1 in the same model coordinates.
     */
    private Mat infcircle = new Mat(1,1,-1,0,0,0);

    /**
     * coord1 and coord2 are the two line vectors split from the rank-1 form of cc; ex1 is a
     * homogeneous chord point before it is mapped to the screen.
     */
    private Vec coord1 = new Vec(0,0,0);
    private Vec coord2 = new Vec(0,0,0);
    private Mat tmpM = new Mat();
    private Vec ex1 = new Vec(0,0,0);

    /**
     * Border angles of the eigen-parametrisation; after sorting, (winf1, winf2) and (winf3, winf4)
     * bound the arcs that lie inside the disc.
     */
    double winf1 = 0;
    double winf2 = 0;
    double winf3 = 0;
    double winf4 = 0;

    /**
     * Scratch vectors for plotPoint and for screen mapping.
     */
    private Vec tmp = new Vec(0,0,0);
    private Vec va = new Vec(0,0,0);
    private Vec vb = new Vec(0,0,0);
    private Point2D pp = new Point2D();



    /**
     * Handles a degenerate conic as two lines. Each real line becomes either a circle (centre and
     * radius) or a nine-point chord polyline in front A or front B, and a non-real line paints
     * nothing.
     */
    public void recalcLines() {
        double r2 = 0;

        // The cast requires this port to sit in a HyperbolicPort, whose htrans supplies the scale
        // and translation used below.
        final HyperbolicPort myPort = (HyperbolicPort) viewport;


        // Forcing rank 1 lets assignVecsFromRank1Matrix split the degenerate conic into two line
        // vectors.
        tmpM.assign(cc).makeRank1();
        tmpM.assignVecsFromRank1Matrix(coord1,coord2);

        coord1.normalizeMax();
        coord2.normalizeMax();

        // Both lines start as circles; each block below may switch its line to a polyline or to
        // nothing.
        twoLines = true;
        firstCircle = true;
        secondCircle = true;

        if (coord1.isAlmostReal()) {
            valid = idea.valid;
            double mx=0;
            double my=0;
            // For a line (a,b,c) with c≠0 the circle has centre (−a/c, −b/c) and radius squared
            // |centre|²−1, so it meets the unit circle at right angles; e.g. line (1,0,−0.5) gives
            // centre (2,0) and radius √3, then both are scaled into screen units.
            if (coord1.zr!=0.) {
                mx = (-coord1.xr/coord1.zr);
                my = (-coord1.yr/coord1.zr);
                double r2real = (mx*mx+my*my-1.);
                midp.setLocation(mx*myPort.htrans.scale+myPort.htrans.translation.x,
                        my*myPort.htrans.scale+myPort.htrans.translation.y);
                r2=r2real*myPort.htrans.scale*myPort.htrans.scale;
                rad = Math.sqrt(r2);
            }
            // A line with c = 0, or one whose circle would exceed 6,000,000 squared pixels (radius
            // about 2449), is drawn as nine chord points instead.
            if (coord1.zr==0. || r2>6000000.) {
                firstCircle = false;

                double a  = coord1.xr;
                double b =  coord1.yr;
                double c = coord1.zr;


                // With z = a²+b², (−ac, −bc, z) is the foot of the perpendicular from the origin
                // to ax+by+c=0. Stepping ±disc·(b,−a)/z from it reaches the unit circle, since
                // c²/z + (z−c²)/z = 1.
                double z = a*a+b*b;
                double disc = Math.sqrt(z-c*c);


                // The samples run from one border end (+1) through 0.95, 0.7 and 0.4 of the
                // half-chord to the foot (0), then mirror to the other end (−1).
                ex1.assign(-a*c+b*disc,-b*c-a*disc,z);

                myPort.htrans.toPoint(ex1,pp);
                getFrontAX()[0]=(int)pp.getX();
                getFrontAY()[0]=(int)pp.getY();


                ex1.assign(-a*c+0.95*b*disc,-b*c-0.95*a*disc,z);
                myPort.htrans.toPoint(ex1,pp);
                getFrontAX()[1]=(int)pp.getX();
                getFrontAY()[1]=(int)pp.getY();

                ex1.assign(-a*c+0.7*b*disc,-b*c-0.7*a*disc,z);
                myPort.htrans.toPoint(ex1,pp);
                getFrontAX()[2]=(int)pp.getX();
                getFrontAY()[2]=(int)pp.getY();


                ex1.assign(-a*c+0.4*b*disc,-b*c-0.4*a*disc,z);
                myPort.htrans.toPoint(ex1,pp);
                getFrontAX()[3]=(int)pp.getX();
                getFrontAY()[3]=(int)pp.getY();

                ex1.assign(-a*c,-b*c,z);
                myPort.htrans.toPoint(ex1,pp);
                getFrontAX()[4]=(int)pp.getX();
                getFrontAY()[4]=(int)pp.getY();

                ex1.assign(-a*c-0.4*b*disc,-b*c+0.4*a*disc,z);
                myPort.htrans.toPoint(ex1,pp);
                getFrontAX()[5]=(int)pp.getX();
                getFrontAY()[5]=(int)pp.getY();

                ex1.assign(-a*c-0.7*b*disc,-b*c+0.7*a*disc,z);
                myPort.htrans.toPoint(ex1,pp);
                getFrontAX()[6]=(int)pp.getX();
                getFrontAY()[6]=(int)pp.getY();

                ex1.assign(-a*c-0.95*b*disc,-b*c+0.95*a*disc,z);
                myPort.htrans.toPoint(ex1,pp);
                getFrontAX()[7]=(int)pp.getX();
                getFrontAY()[7]=(int)pp.getY();

                ex1.assign(-a*c-b*disc,-b*c+a*disc,z);
                myPort.htrans.toPoint(ex1,pp);
                getFrontAX()[8]=(int)pp.getX();
                getFrontAY()[8]=(int)pp.getY();

                // Tells draw how many entries of front A to use.
                countA=9;

            }
        } else {
            // A non-real line paints nothing: firstCircle is false and front A is empty.
            firstCircle = false;
            countA = 0;
        }

        // Same procedure for the second line, writing midp2 and rad2 or front B.
        if (coord2.isAlmostReal()) {
            valid = idea.valid;
            double mx=0;
            double my=0;
            if (coord2.zr!=0.) {

                mx = (-coord2.xr/coord2.zr);
                my = (-coord2.yr/coord2.zr);
                double r2real = (mx*mx+my*my-1.);
                midp2.setLocation(mx*myPort.htrans.scale+myPort.htrans.translation.x,
                        my*myPort.htrans.scale+myPort.htrans.translation.y);
                r2=r2real*myPort.htrans.scale*myPort.htrans.scale;
                rad2 = Math.sqrt(r2);
            }
            if (coord2.zr==0. || r2>6000000.) {
                secondCircle = false;

                double a  = coord2.xr;
                double b =  coord2.yr;
                double c = coord2.zr;

                double z = a*a+b*b;
                double disc = Math.sqrt(z-c*c);

                ex1.assign(-a*c+b*disc,-b*c-a*disc,z);
                myPort.htrans.toPoint(ex1,pp);
                getFrontBX()[0]=(int)pp.getX();
                getFrontBY()[0]=(int)pp.getY();

                ex1.assign(-a*c+0.95*b*disc,-b*c-0.95*a*disc,z);
                myPort.htrans.toPoint(ex1,pp);
                getFrontBX()[1]=(int)pp.getX();
                getFrontBY()[1]=(int)pp.getY();


                ex1.assign(-a*c+0.7*b*disc,-b*c-0.7*a*disc,z);
                myPort.htrans.toPoint(ex1,pp);
                getFrontBX()[2]=(int)pp.getX();
                getFrontBY()[2]=(int)pp.getY();

                ex1.assign(-a*c+0.4*b*disc,-b*c-0.4*a*disc,z);
                myPort.htrans.toPoint(ex1,pp);
                getFrontBX()[3]=(int)pp.getX();
                getFrontBY()[3]=(int)pp.getY();

                ex1.assign(-a*c,-b*c,z);
                myPort.htrans.toPoint(ex1,pp);
                getFrontBX()[4]=(int)pp.getX();
                getFrontBY()[4]=(int)pp.getY();


                ex1.assign(-a*c-0.4*b*disc,-b*c+0.4*a*disc,z);
                myPort.htrans.toPoint(ex1,pp);
                getFrontBX()[5]=(int)pp.getX();
                getFrontBY()[5]=(int)pp.getY();


                ex1.assign(-a*c-0.7*b*disc,-b*c+0.7*a*disc,z);
                myPort.htrans.toPoint(ex1,pp);
                getFrontBX()[6]=(int)pp.getX();
                getFrontBY()[6]=(int)pp.getY();


                ex1.assign(-a*c-0.95*b*disc,-b*c+0.95*a*disc,z);
                myPort.htrans.toPoint(ex1,pp);
                getFrontBX()[7]=(int)pp.getX();
                getFrontBY()[7]=(int)pp.getY();


                ex1.assign(-a*c-b*disc,-b*c+a*disc,z);
                myPort.htrans.toPoint(ex1,pp);
                getFrontBX()[8]=(int)pp.getX();
                getFrontBY()[8]=(int)pp.getY();


                countB=9;

            }
        } else {
            secondCircle = false;
            countB=0;
        }




    }

    /**
     * Double-precision variant of recalcLines used by recalcHQ. The circle test is the same, but a
     * chord is sampled at 101 parameters l = −1, −0.98, …, 1 into the double front arrays, which
     * must already be allocated.
     */
    public void recalcLinesPS() {
        double r2 = 0;

        final HyperbolicPort myPort = (HyperbolicPort) viewport;


        tmpM.assign(cc).makeRank1();
        tmpM.assignVecsFromRank1Matrix(coord1,coord2);

        coord1.normalizeMax();
        coord2.normalizeMax();

        twoLines = true;
        firstCircle = true;
        secondCircle = true;

        if (coord1.isAlmostReal()) {
            valid = idea.valid;
            double mx=0;
            double my=0;
            if (coord1.zr!=0.) {
                mx = (-coord1.xr/coord1.zr);
                my = (-coord1.yr/coord1.zr);
                double r2real = (mx*mx+my*my-1.);
                midp.setLocation(mx*myPort.htrans.scale+myPort.htrans.translation.x,
                        my*myPort.htrans.scale+myPort.htrans.translation.y);
                r2=r2real*myPort.htrans.scale*myPort.htrans.scale;
                rad = Math.sqrt(r2);
            }
            if (coord1.zr==0. || r2>6000000.) {
                firstCircle = false;

                double a  = coord1.xr;
                double b =  coord1.yr;
                double c = coord1.zr;


                double z = a*a+b*b;
                double disc = Math.sqrt(z-c*c);

                double ldelta = 0.02;
                double l = -1;
                // l advances by 0.02 over k = 0..100, so k = 50 is the foot point and k = 0 and k
                // = 100 are the border ends, up to rounding in the running sum.
                for(int k=0; k<=100; k++) {
                    ex1.assign(-a*c+l*b*disc,-b*c-l*a*disc,z);
                    myPort.htrans.toPoint(ex1,dpp);
                    dfrontAX[k]=dpp.getX();
                    dfrontAY[k]=dpp.getY();
                    l+=ldelta;
                }
                countA=101;
            }
        } else {
            firstCircle = false;
            countA = 0;
        }

        if (coord2.isAlmostReal()) {
            valid = idea.valid;
            double mx=0;
            double my=0;
            if (coord2.zr!=0.) {
                mx = (-coord2.xr/coord2.zr);
                my = (-coord2.yr/coord2.zr);
                double r2real = (mx*mx+my*my-1.);
                midp2.setLocation(mx*myPort.htrans.scale+myPort.htrans.translation.x,
                        my*myPort.htrans.scale+myPort.htrans.translation.y);
                r2=r2real*myPort.htrans.scale*myPort.htrans.scale;
                rad2 = Math.sqrt(r2);
            }
            if (coord2.zr==0. || r2>6000000.) {
                secondCircle = false;

                double a  = coord2.xr;
                double b =  coord2.yr;
                double c = coord2.zr;

                double z = a*a+b*b;
                double disc = Math.sqrt(z-c*c);

                double ldelta = 0.02;
                double l = -1;
                for(int k=0; k<=100; k++) {
                    ex1.assign(-a*c+l*b*disc,-b*c-l*a*disc,z);
                    myPort.htrans.toPoint(ex1,dpp);
                    dfrontBX[k]=dpp.getX();
                    dfrontBY[k]=dpp.getY();
                    l+=ldelta;
                }
                countB=101;
            }
        } else {
            secondCircle = false;
            countB=0;
        }
    }

    /**
     * Recomputes screen geometry from the element's current conic. h-circles are tried as screen
     * circles first. Degenerate conics go to recalcLines, and the rest are traced through the
     * eigenvector parametrisation into fronts A and B.
     */
    public void recalc() {

        HyperbolicPort myPort = (HyperbolicPort) viewport;
        // A non-real element stays valid only when the port shows complex elements.
        valid = idea.valid && (idea.real || myPort.complex);

        cc = ((PGConic)idea).ccoord;
        // Keeps a copy of the matrix in actualConic; recalcHQ does not update it.
        actualConic.assign(cc);
        determ.det(cc);

        twoLines = false;
        if(((PGConic)idea).isHCircle) {
            circleDrawing = true;
            m.center(cc).normalizeZ();
            double tab = cc.bxr;
            double tac = cc.cxr;
            double tbc = cc.cyr;

            double ab2 = tab*tab;
            double bc2 = tbc*tbc;
            double ac2 = tac*tac;

            // A sign test on the squares of cc.bxr, cc.cxr and cc.cyr decides outside.
            outside = (ab2*ac2+ab2*bc2-bc2*ac2)>0;

            // When ab2 and ac2 are both below 1e-14, the product test collapses to 0 > 0 and is
            // always false, so a sign test on other entries decides; the next check does the same
            // when ab2 and bc2 vanish.
            if(ab2<0.00000000000001 && ac2<0.00000000000001) { 
                outside = (-2*cc.axr+cc.byr-cc.czr)>0;
            }
            if(ab2<0.00000000000001 && bc2<0.00000000000001) { 
                outside = (-2*cc.byr+cc.axr-cc.czr)>0;
            }

            line.cross(m,Vec.e3);

            // A y component within 1e-5 of zero is replaced by the fixed line (1,0,0) before
            // intersecting.
            if (line.yr<0.00001 && line.yr>-0.00001) {
                line.assign(1,0,0);
            }
            cc.intersectConicWithLine(line,p1,p2);

            p1.normalizeMax();
            myPort.htrans.toPoint(p1,dp1);
            myPort.htrans.toPoint(p2,dp2);
            // The non-short-circuit | makes both toPoint calls run, so dp1 and dp2 are both
            // refreshed; validity needs at least one point that maps and is real.
            valid = valid && ((myPort.htrans.toPoint(p1,dp1) && p1.isAlmostReal()) |
                    (myPort.htrans.toPoint(p2,dp2)&& p2.isAlmostReal()));
            if(valid) {
                // Inside case: one circle from dp1 and dp2 via Util.mid and Util.rad; a radius of
                // 1000 or more gives up circle drawing.
                if(!outside){
                    Util.mid(midp,dp1,dp2);
                    rad = Util.rad(dp1,dp2);
                    circleDrawing = circleDrawing && rad<1000.;
                } else {
                    // Undo the screen transform, reflect in the unit circle by dividing by x²+y²,
                    // and map back; e.g. model point (2,0) becomes (0.5,0).
                    double x = (dp1.getX()-myPort.htrans.translation.x)/myPort.htrans.scale;
                    double y = (dp1.getY()-myPort.htrans.translation.y)/myPort.htrans.scale;
                    double n = x*x+y*y;
                    x=x/n;
                    y=y/n;
                    dp1r.setLocation(x*myPort.htrans.scale+myPort.htrans.translation.x,
                            y*myPort.htrans.scale+myPort.htrans.translation.y);

                    x = (dp2.getX()-myPort.htrans.translation.x)/myPort.htrans.scale;
                    y = (dp2.getY()-myPort.htrans.translation.y)/myPort.htrans.scale;
                    n = x*x+y*y;
                    x=x/n;
                    y=y/n;
                    dp2r.setLocation(x*myPort.htrans.scale+myPort.htrans.translation.x,
                            y*myPort.htrans.scale+myPort.htrans.translation.y);

                    // Each circle pairs one original point with the reflection of the other: dp1
                    // with dp2r, and dp1r with dp2.
                    Util.mid(midp,dp1,dp2r);
                    rad = Util.rad(dp1,dp2r);

                    Util.mid(midp2,dp1r,dp2);
                    rad2 = Util.rad(dp1r,dp2);

                    circleDrawing = circleDrawing && rad<1000. && rad2<1000.;
                }
            }
        }
        // General path: every non-h-circle, plus h-circles rejected above.
        if(!circleDrawing) {
            // Degenerate conics leave here through recalcLines and skip the eigen path.
            if(determ.isAlmostZero()) {
                recalcLines();return;
            }



            // The three compare-swaps that follow sort the eigenvalues by real part, largest
            // first, by swapping field references.
            cc.eigenValues(v1,v2,v3);

            if(v1.real<v2.real) {
                Complex swapc=v1;
                v1=v2;
                v2=swapc; 
            }
            if(v2.real<v3.real) {
                Complex swapc=v2;
                v2=v3;
                v3=swapc; 
            }
            if(v1.real<v2.real) {
                Complex swapc=v1;
                v1=v2;
                v2=swapc; 
            }

            // If the two largest share a sign, the smallest moves to v1, so v1 is the eigenvalue
            // whose sign differs from the others; e.g. 3, 1, −2 becomes v1 = −2, v3 = 3, while 2,
            // −1, −3 stays as it is.
            if(v1.real*v2.real>0.0000000000000001) {
                Complex swapc=v1;
                v1=v3;
                v3=swapc; 
            }

            // v1 divides a and b below, so an eigenvalue whose square is at most 1e-16 invalidates
            // the port.
            valid &= (v1.real*v1.real>0.0000000000000001);

            if(valid) {
                // Subtracting the eigenvalue makes deg singular; solveLinearEquation yields its
                // null vector as the eigenvector.
                deg.assign(cc).subDiag(v1);
                ev1.solveLinearEquation(deg).normalizeMax().normalizeAbs();

                deg.assign(cc).subDiag(v2);
                ev2.solveLinearEquation(deg).normalizeMax().normalizeAbs();

                ev3.cross(ev1,ev2).normalizeMax().normalizeAbs();

                // Example: v1 = −2, v2 = 1, v3 = 3 gives a = 0.5 and b = 1.5.
                a=(v2.real)/v1.real;
                b=(v3.real)/v1.real;

                a=a>0?a:-a;
                b=b>0?b:-b;

                // The flags are cleared here; the h-circle branch or generateAngles sets the
                // relevant ones again.
                noBranch = false;
                twoBranches = false;
                circular=false;


                // An h-circle that reaches this path is traced as two half-turns, 0..π and π..2π.
                if(((PGConic)idea).isHCircle) {


                    winf1=0;
                    winf2=Math.PI;
                    winf3=Math.PI;
                    winf4=2*Math.PI;
                    twoBranches = true;
                } else {
                    generateAngles();
                }

                // For a closed curve, (ax·by − bx·ay)³ divided twice by det(cc) decides: below 1
                // with a real determinant, noBranch is set and no fronts are built.
                if (circular) {        
                    ax.ax(cc);
                    bx.bx(cc);
                    ay.ay(cc);
                    by.by(cc);
                    ax.mul(by);
                    bx.mul(ay);
                    det.assign(ax).sub(bx);
                    det3.assign(det).mul(det).mul(det);
                    det.det(cc);
                    det3.div(det).div(det);
                    noBranch = (det.isAlmostReal()&&det3.real<1);
                    if(noBranch) return;
                }
                // Front A holds the start point at winf1, the points connect inserts, then the end
                // point at winf2; with no inserted points countA is 2.
                Point2D p = new Point2D();
                plotPoint(winf1,tmp);
                myPort.htrans.toPoint(tmp,p);

                Point2D pe = new Point2D();
                plotPoint(winf2,tmp);
                myPort.htrans.toPoint(tmp,pe);

                count=0;
                getFrontAX()[0]=(int)p.getX();
                getFrontAY()[0]=(int)p.getY();
                count++;
                connect(winf1,winf2,p.getX(),p.getY(),pe.getX(),pe.getY(),getFrontAX(),getFrontAY());
                getFrontAX()[count]=(int)pe.getX();
                getFrontAY()[count]=(int)pe.getY();
                count++;
                countA=count;

                // Front B covers winf3..winf4 in the same way.
                if(twoBranches||circular) {
                    p = new Point2D();
                    plotPoint(winf3,tmp);
                    myPort.htrans.toPoint(tmp,p);

                    pe = new Point2D();
                    plotPoint(winf4,tmp);
                    myPort.htrans.toPoint(tmp,pe);

                    count=0;
                    getFrontBX()[0]=(int)p.getX();
                    getFrontBY()[0]=(int)p.getY();
                    count++;
                    connect(winf3,winf4,p.getX(),p.getY(),pe.getX(),pe.getY(),getFrontBX(),getFrontBY());
                    getFrontBX()[count]=(int)pe.getX();
                    getFrontBY()[count]=(int)pe.getY();
                    count++;
                    countB=count;

                }
            }
        }
    }


    //POSTSCRIPT RECALC
    public void recalcHQ() {


        // Double-precision variant of recalc: allocates 1000-slot double arrays, tests degeneracy
        // before the h-circle code, uses 1e-8 instead of 1e-16 in the eigenvalue tests, and fills
        // the arrays through connectPS; finishPS releases them after use.
        dfrontAX = new double [1000];
        dfrontAY = new double [1000];
        dfrontBX = new double [1000];
        dfrontBY = new double [1000];


        HyperbolicPort myPort = (HyperbolicPort) viewport;
        valid = idea.valid && (idea.real || myPort.complex);

        cc = ((PGConic)idea).ccoord;
        determ.det(cc);


        twoLines = false;
        // Unlike recalc, degenerate conics are routed here before any h-circle handling.
        if(determ.isAlmostZero()) {
            recalcLinesPS();
            return;
        }

        if(((PGConic)idea).isHCircle) {
            circleDrawing = true;
            m.center(cc).normalizeZ();
            double tab = cc.bxr;
            double tac = cc.cxr;
            double tbc = cc.cyr;

            double ab2 = tab*tab;
            double bc2 = tbc*tbc;
            double ac2 = tac*tac;

            outside = (ab2*ac2+ab2*bc2-bc2*ac2)>0;

            if(ab2<0.00000000000001 && ac2<0.00000000000001) { 
                outside = (-2*cc.axr+cc.byr-cc.czr)>0;
            }
            if(ab2<0.00000000000001 && bc2<0.00000000000001) { 
                outside = (-2*cc.byr+cc.axr-cc.czr)>0;
            }
            line.cross(m,Vec.e3);
            if (line.yr<0.00001 && line.yr>-0.00001) {
                line.assign(1,0,0);
            }
            cc.intersectConicWithLine(line,p1,p2);
            p1.normalizeMax();
            myPort.htrans.toPoint(p1,dp1);
            myPort.htrans.toPoint(p2,dp2);

            valid = valid && ((myPort.htrans.toPoint(p1,dp1) && p1.isAlmostReal()) |
                    (myPort.htrans.toPoint(p2,dp2)&& p2.isAlmostReal()));
            if(valid) {
                if(!outside){
                    Util.mid(midp,dp1,dp2);
                    rad = Util.rad(dp1,dp2);
                    circleDrawing = circleDrawing && rad<1000.;
                } else {
                    double x = (dp1.getX()-myPort.htrans.translation.x)/myPort.htrans.scale;
                    double y = (dp1.getY()-myPort.htrans.translation.y)/myPort.htrans.scale;
                    double n = x*x+y*y;
                    x=x/n;
                    y=y/n;
                    dp1r.setLocation(x*myPort.htrans.scale+myPort.htrans.translation.x,
                            y*myPort.htrans.scale+myPort.htrans.translation.y);

                    x = (dp2.getX()-myPort.htrans.translation.x)/myPort.htrans.scale;
                    y = (dp2.getY()-myPort.htrans.translation.y)/myPort.htrans.scale;
                    n = x*x+y*y;
                    x=x/n;
                    y=y/n;
                    dp2r.setLocation(x*myPort.htrans.scale+myPort.htrans.translation.x,
                            y*myPort.htrans.scale+myPort.htrans.translation.y);

                    Util.mid(midp,dp1,dp2r);
                    rad = Util.rad(dp1,dp2r);

                    Util.mid(midp2,dp1r,dp2);
                    rad2 = Util.rad(dp1r,dp2);

                    circleDrawing = circleDrawing && rad<1000. && rad2<1000.;
                }
            }
        }
        if(!circleDrawing) {
            cc.eigenValues(v1,v2,v3);

            if(v1.real<v2.real) {
                Complex swapc=v1;
                v1=v2;
                v2=swapc; 
            }
            if(v2.real<v3.real) {
                Complex swapc=v2;
                v2=v3;
                v3=swapc; 
            }
            if(v1.real<v2.real) {
                Complex swapc=v1;
                v1=v2;
                v2=swapc; 
            }

            // Same reordering as recalc, with the looser 1e-8 threshold.
            if(v1.real*v2.real>0.00000001) {
                Complex swapc=v1;
                v1=v3;
                v3=swapc; 
            }

            valid &= (v1.real*v1.real>0.00000001);


            if(valid) {
                deg.assign(cc).subDiag(v1);
                ev1.solveLinearEquation(deg).normalizeMax().normalizeAbs();

                deg.assign(cc).subDiag(v2);
                ev2.solveLinearEquation(deg).normalizeMax().normalizeAbs();

                ev3.cross(ev1,ev2).normalizeMax().normalizeAbs();

                a=(v2.real)/v1.real;
                b=(v3.real)/v1.real;

                a=a>0?a:-a;
                b=b>0?b:-b;

                noBranch = false;
                twoBranches = false;
                circular=false;

                if(((PGConic)idea).isHCircle) {


                    winf1=0;
                    winf2=Math.PI;
                    winf3=Math.PI;
                    winf4=2*Math.PI;
                    twoBranches = true;
                } else {
                    generateAngles();        
                }
                if (circular) {        
                    ax.ax(cc);
                    bx.bx(cc);
                    ay.ay(cc);
                    by.by(cc);
                    ax.mul(by);
                    bx.mul(ay);
                    det.assign(ax).sub(bx);
                    det3.assign(det).mul(det).mul(det);
                    det.det(cc);
                    det3.div(det).div(det);
                    noBranch = (det.isAlmostReal()&&det3.real<1);
                    if(noBranch) return;
                }

                // Same front construction as recalc, but coordinates stay doubles.
                Point2D p = new Point2D();
                plotPoint(winf1,tmp);
                myPort.htrans.toPoint(tmp,p);

                Point2D pe = new Point2D();
                plotPoint(winf2,tmp);
                myPort.htrans.toPoint(tmp,pe);



                count=0;
                dfrontAX[0]=p.getX();
                dfrontAY[0]=p.getY();
                count++;
                connectPS(winf1,winf2,p.getX(),p.getY(),pe.getX(),pe.getY(),dfrontAX,dfrontAY);
                dfrontAX[count]=pe.getX();
                dfrontAY[count]=pe.getY();
                count++;
                countA=count;




                if(twoBranches || circular) {
                    p = new Point2D();
                    plotPoint(winf3,tmp);
                    myPort.htrans.toPoint(tmp,p);

                    pe = new Point2D();
                    plotPoint(winf4,tmp);
                    myPort.htrans.toPoint(tmp,pe);

                    count=0;
                    dfrontBX[0]=p.getX();
                    dfrontBY[0]=p.getY();
                    count++;
                    connectPS(winf3,winf4,p.getX(),p.getY(),pe.getX(),pe.getY(),dfrontBX,dfrontBY);
                    dfrontBX[count]=pe.getX();
                    dfrontBY[count]=pe.getY();
                    count++;
                    countB=count;

                }
            }
        }
    }

    private Complex d1 = new Complex();
    private Complex d2 = new Complex();
    private Complex d3 = new Complex();

    /**
     * Converts a border point into the angle plotPoint uses. The point is first flipped so its ev1
     * component is non-negative, which changes inf itself. Then w = atan(d3/d2) is shifted into
     * the right half-turn and into 0..2π. E.g. d2 = −1, d3 = 1 gives −π/4 + π = 3π/4, and d2 = 1,
     * d3 = −1 gives −π/4 + 2π = 7π/4.
     */
    public double transformBorderPoint(Vec inf) {
        d1.scalarProduct(inf,ev1);
        if(d1.real<0) {
            inf.mul(-1);
        }
        d2.scalarProduct(inf,ev2);
        d3.scalarProduct(inf,ev3);

        double w = Math.atan(d3.real/d2.real);
        if(d2.real<0) {
            w+=pi;
        }
        if(w<0) {
            w+=2*pi;
        }
        if(w>2*pi) {
            w-=2*pi;
        }

        return w;
    }

    /**
     * Orders the two angles, then checks the curve point at their mean. If that point lies outside
     * the unit disc, the inside arc is the other one, so winf1 gains 2π. E.g. 1 and 2 with an
     * outside point at 1.5 become 7.28 and 2, whose mean 4.64 lies on the opposite arc.
     */
    public void sort2() {

        if(winf1>winf2) {
            double w = winf1;
            winf1=winf2;
            winf2=w;
        } 

        double w = (winf1+winf2)/2.;
        plotPoint(w,tmp);
        tmp.normalizeZ();
        if((tmp.xr*tmp.xr+tmp.yr*tmp.yr)>1.) {
            winf1+=2*pi;
        }

    }

    /**
     * Six compare-swaps sort the four angles ascending. If the arc between the two smallest has
     * its midpoint outside the unit disc, the angles rotate by one, with the old winf1 moved to
     * the end plus 2π. Then (winf1, winf2) and (winf3, winf4) each bound an inside arc; e.g. 1, 2,
     * 4, 5 becomes 2, 4, 5, 1+2π.
     */
    public void sort4() {

        if(winf1>winf2) {
            double w = winf1;
            winf1=winf2;
            winf2=w;
        }

        if(winf1>winf3) {
            double w = winf1;
            winf1=winf3;
            winf3=w;
        } 
        if(winf1>winf4) {
            double w = winf1;
            winf1=winf4;
            winf4=w;
        } 

        if(winf2>winf3) {
            double w = winf2;
            winf2=winf3;
            winf3=w;
        } 

        if(winf2>winf4) {
            double w = winf2;
            winf2=winf4;
            winf4=w;
        } 

        if(winf3>winf4) {
            double w = winf3;
            winf3=winf4;
            winf4=w;
        } 

        double w = (winf1+winf2)/2.;
        plotPoint(w,tmp);
        tmp.normalizeZ();
        if((tmp.xr*tmp.xr+tmp.yr*tmp.yr)>1.) {
            w=winf1+2*pi;
            winf1=winf2;
            winf2=winf3;
            winf3=winf4;
            winf4=w;
        }

    }

    /**
     * Intersects cc with infcircle and records each real, non-zero intersection in a bitmask, bit
     * k for inf(k+1). Masks with exactly two bits (3, 5, 6, 9, 10, 12) give one arc through sort2.
     * 15 gives two arcs through sort4 and sets twoBranches. 0 means no border point, so the curve
     * is traced whole as two half-turns with circular set. One or three bits set noBranch.
     */
    public void generateAngles() {

        cc.intersectConicWithConic(infcircle,inf1,inf2,inf3,inf4);
        inf1.normalizeMax().normalizeAbs();
        inf2.normalizeMax().normalizeAbs();
        inf3.normalizeMax().normalizeAbs();
        inf4.normalizeMax().normalizeAbs();

        int bitmask = 0;
        if(inf1.isAlmostReal()&&!inf1.isZero()) {bitmask++;}
        if(inf2.isAlmostReal()&&!inf2.isZero()) {bitmask+=2;}
        if(inf3.isAlmostReal()&&!inf3.isZero()) {bitmask+=4;}
        if(inf4.isAlmostReal()&&!inf4.isZero()) {bitmask+=8;}

        switch(bitmask) {
        case 3:
            winf1=transformBorderPoint(inf1);
            winf2=transformBorderPoint(inf2);
            sort2();
            return;
        case 5:
            winf1=transformBorderPoint(inf1);
            winf2=transformBorderPoint(inf3);
            sort2();
            return;
        case 6:
            winf1=transformBorderPoint(inf2);
            winf2=transformBorderPoint(inf3);
            sort2();
            return;
        case 9:
            winf1=transformBorderPoint(inf1);
            winf2=transformBorderPoint(inf4);
            sort2();
            return;
        case 10:
            winf1=transformBorderPoint(inf2);
            winf2=transformBorderPoint(inf4);
            sort2();
            return;
        case 12:
            winf1=transformBorderPoint(inf3);
            winf2=transformBorderPoint(inf4);
            sort2();
            return;
        case 15:
            winf1=transformBorderPoint(inf1);
            winf2=transformBorderPoint(inf2);
            winf3=transformBorderPoint(inf3);
            winf4=transformBorderPoint(inf4);
            sort4();
            twoBranches = true;
            return;
        case 0:
            winf1=0;
            winf2=Math.PI;
            winf3=Math.PI;
            winf4=2*Math.PI;
            circular = true;
            return;
        default:
            noBranch = true;
        return;
        }
    }


    /**
     * Returns ev1 + (cos w/r)·ev2 + (sin w/r)·ev3 with r = √(a·cos²w + b·sin²w). Along ev1, ev2
     * and ev3 the conic value is v1 + v2·cos²w/r² + v3·sin²w/r². When v2 and v3 have the opposite
     * sign to v1, this is v1·(1 − (a·cos²w + b·sin²w)/r²) = 0, so the point lies on the conic.
     */
    private void plotPoint(double w, Vec pp) {
        double u=Math.sin(w);
        double v=Math.cos(w);

        double r=Math.sqrt((u*u*b+v*v*a));

        va.assign(ev2).mul(v/r);
        vb.assign(ev3).mul(u/r);

        pp.assign(ev1).add(va).add(vb);
    }

    /**
     * Screen image of the midpoint sample in connect and connectPS.
     */
    private Point2D dpm = new Point2D();

    /**
     * Adaptive subdivision between parameters t1 and t2 with given screen endpoints. t is twice
     * the signed area of the triangle formed by the two endpoints and the midpoint. While t² > 1
     * the interval is halved: left half first, then the midpoint at xArray[count], then the right
     * half, so points stay in parameter order. Example: ends (0,0) and (10,0) with midpoint (5,1)
     * give t = 10 and split; midpoint (5,0.05) gives t = 0.5 and stops. The endpoints themselves
     * are written by the caller.
     */
    private void connect(double t1, double t2, double dp1x, double dp1y, double dp2x, double dp2y, int[] xArray, int[] yArray) {
        double tm=(t1+t2)/2;
        plotPoint(tm,tmp);
        viewport.toPoint(tmp,dpm);
        double dpmx = dpm.getX();
        double dpmy = dpm.getY();
        double t = dp1x*dp2y+dp2x*dpmy+dpmx*dp1y
        -dp1y*dp2x-dp2y*dpmx-dpmy*dp1x;

        if(t*t>1) {
            connect(t1,tm,dp1x,dp1y,dpmx,dpmy,xArray,yArray);
            xArray[count]=(int)dpm.getX();
            yArray[count]=(int)dpm.getY();
            count++;
            connect(tm,t2,dpmx,dpmy,dp2x,dp2y,xArray,yArray);	
        }
    }

    /**
     * Same subdivision as connect, storing double coordinates; called only from recalcHQ.
     */
    private void connectPS(double t1, double t2, double dp1x, double dp1y, double dp2x, double dp2y, double[] dxArray, double[] dyArray) {


        double tm=(t1+t2)/2;
        plotPoint(tm,tmp);
        viewport.toPoint(tmp,dpm);

        double dpmx = dpm.getX();
        double dpmy = dpm.getY();
        double t = dp1x*dp2y+dp2x*dpmy+dpmx*dp1y
        -dp1y*dp2x-dp2y*dpmx-dpmy*dp1x;
        if(t*t>1) {
            connectPS(t1,tm,dp1x,dp1y,dpmx,dpmy,dxArray,dyArray);
            dxArray[count]=dpm.getX();
            dyArray[count]=dpm.getY();
            count++;
            connectPS(tm,t2,dpmx,dpmy,dp2x,dp2y,dxArray,dyArray);	
        }
    }

    /**
     * Drops the double arrays allocated by recalcHQ; recalcLinesPS and connectPS need a new
     * recalcHQ before they can write again.
     */
    public void finishPS() {
        dfrontBY=null;
        dfrontBX=null;
        dfrontAY=null;
        dfrontAX=null;
    }


}
