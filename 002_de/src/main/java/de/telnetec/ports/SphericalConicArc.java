/*
 * Draws only the piece of a conic for which testDrawing finds a positive cross ratio of the arc's
 * points a, c, b and the screen point on the current conic, on a spherical viewport. recalc takes
 * the same path as the full spherical conic: the matrix, or its adjugate on a polar viewport, is
 * either split into two lines traced as half great circles, or parametrized in its eigen-frame
 * between the crossing angles set by generateAngles. Every sampled screen point goes through
 * addpt, which stores it when the test accepts it and otherwise stores a break marker. drawWrapped
 * then draws each unbroken run through the fillix and filliy buffers, and isHot applies the same
 * test so that hidden parts cannot be picked.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGArc;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Mat;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;
import de.telnetec.toolkit.CGraphics;

import java.awt.Color;
import java.awt.Graphics2D;

/** A class capable of drawing spherical conic sections
 */
public final class SphericalConicArc extends GenericConic {

    private Vec tmp = new Vec(0,0,0);
    private Mat cc = new Mat();
    private Vec ev1 = new Vec(0,0,0);
    private Vec ev2 = new Vec(0,0,0);
    private Vec ev3 = new Vec(0,0,0);
    private Vec va = new Vec(0,0,0);
    private Vec vb = new Vec(0,0,0);
    private Complex v1 = new Complex();
    private Complex v2 = new Complex();
    private Complex v3 = new Complex();
    private double a, b;
    private double front1, front2, back1, back2;
    private static final double pi = Math.PI;
    private Vec inf1 = new Vec(0,0,0);
    private Vec inf2 = new Vec(0,0,0);
    private Vec infline = new Vec(0,0,0);
    private Complex d1 = new Complex();
    private Complex d2 = new Complex();
    private Complex d3 = new Complex();
    private Mat deg = new Mat();
    private boolean circular = false;
    private boolean circularFront = false;

    @Override
    public void portSizeHasChanged () {
        // The buffers are rebuilt only when the height changes; each run that drawWrapped copies
        // must fit into height + 15 entries, and the inherited clearArrays is called before the
        // new arrays are made.
        int height = viewport.getHeight() + 15;
        if (height != currentHeight) {
            currentHeight = height;
            clearArrays ();
            fillix = new int[currentHeight];
            filliy = new int[currentHeight];
        }
    }

    private boolean sameSide (Vec a, Vec b, Vec t1, Vec t2) {
        // Only the sign of the real part of the cross ratio on actualConic is used; callers read a
        // positive value as lying on the drawn arc.
        cr1.crossratio(actualConic, a, b, t1, t2);
        return cr1.real>0.0;
    }

    private boolean testDrawing (double x, double y) {
        // The screen point is turned back into a vector and tested against the arc's a and c with
        // b as reference, so b decides which of the two pieces between a and c is kept.
        viewport.toVec (x,y,tmpv);
        return sameSide ((((PGArc)idea).a),(((PGArc)idea).c),(((PGArc)idea).b),tmpv);
    }

    private int [] fillix, filliy;
    private Vec tmpv = new Vec(0,0,0);
    private Complex cr1 = new Complex();

    /**
     * Copies points into fillix/filliy until it meets a marker with Integer.MAX_VALUE in both
     * coordinates, then draws the run so far and starts a new one; the marker itself is not drawn.
     * For example, P, P, marker, P draws runs of 2 and 1, and the last run, which has no marker
     * after it, is drawn by the final check.
     */
    private void drawWrapped (Graphics2D ggg, Color highlight, Color color, int [] plx, int [] ply, int len, int thickness) {
        int count = 0;
        int i = 0;
        boolean flag = false;

        while (i<=len-1) {
            int dx = plx[i];
            int dy = ply[i];

            if (dx==Integer.MAX_VALUE && dy==Integer.MAX_VALUE) {
                CGraphics.draw(ggg,highlight,color,fillix,filliy,count,thickness,drawSelected());
                i++;
                count = 0;
                flag = false;
            } else {
                fillix[count] = dx;
                filliy[count] = dy;

                i++;
                count++;
                flag = true;
            }
        }
        if (flag) {
            // draw the dangling part
            CGraphics.draw(ggg,highlight,color,fillix,filliy,count,thickness,drawSelected());       
        }
    }

    /**
     * Always takes one slot: either the point truncated to int, or a marker when testDrawing
     * rejects it. It returns the new length, and the markers become the break points for
     * drawWrapped.
     */
    private int addpt (double x, double y, int xs[], int [] ys, int len) {
        if (testDrawing (x,y)) {
            xs[len]=(int)x;
            ys[len]=(int)y;
            len++;
        } else {
            xs[len]=Integer.MAX_VALUE;
            ys[len]=Integer.MAX_VALUE;
            len++;
        }
        return len;
    }

    /** Create a new SphericalConicArc.
     * @param pe the element to draw for
     * @param po the viewport to draw to
     */
    public SphericalConicArc (PGElement pe, ViewPort po) {
        super (pe, po); 
        portSizeHasChanged ();
    }

    private Complex determ = new Complex();
    private Vec coord1 = new Vec(0,0,0);
    private Vec coord2 = new Vec(0,0,0);
    private Vec coord = new Vec(0,0,0);
    private Mat tmpM = new Mat();

    private double s, c, bb, nn, dia;
    private int tx, ty;

    private double dlen=40;
    /**
     * Write position shared by recalc and connect while one stretch is filled; recalc resets it
     * before each stretch.
     */
    private int count1 = 0;

    private void recalcLines (){
        SphericalPort myPort = (SphericalPort)viewport;
        // A rank-one copy of the degenerate matrix is split into the two line vectors; a complex
        // line gets a count of 0.
        tmpM.assign(cc).makeRank1();
        tmpM.assignVecsFromRank1Matrix (coord1, coord2);
        coord1.normalizeMax();
        coord2.normalizeMax();

        // The mapping and rotation match the first line's construction, but x and y stay doubles
        // until addpt truncates them.
        if (coord1.isAlmostReal()) {
            valid = (idea).valid;
            double sc = myPort.strans.scal;
            coord1.xr*=sc;
            coord1.yr*=sc;
            coord1.xi*=sc;
            coord1.yi*=sc;
            myPort.strans.map.inversetfm (coord1, coord);
            coord.normalizeAbs();
            nn = Math.sqrt(coord.xr*coord.xr+coord.yr*coord.yr);
            s = -coord.yr/nn;
            c = -coord.xr/nn;
            bb = coord.zr;
            dia = myPort.strans.diameter;
            tx = myPort.strans.translation.x;
            ty = myPort.strans.translation.y;

            // Local counter, separate from the count1 field that connect advances.
            int count1=0;
            double x1,y1,xx1,yy1;
            for (double i=0;i<=dlen;i++) {
                x1 = dia*Math.sin(i*pi/dlen);
                y1 = dia*Math.cos(i*pi/dlen);

                xx1=c*x1*bb-s*y1+tx;
                yy1=s*x1*bb+c*y1+ty;
                
                // Each of the 41 half-circle samples, 0 up to and including π, passes the arc
                // test, and hidden ones become break markers.
                count1=addpt(xx1,yy1,getFrontAX(),getFrontAY(),count1);
            }
            countA = count1;
        } else {
            countA = 0;
        }

        // The second line repeats the construction and fills the B arrays.
        if (coord2.isAlmostReal()) {
            valid = (idea).valid;
            double sc = myPort.strans.scal;
            coord2.xr*=sc;
            coord2.yr*=sc;
            coord2.xi*=sc;
            coord2.yi*=sc;

            myPort.strans.map.inversetfm (coord2, coord);
            coord.normalizeAbs();
            nn = Math.sqrt(coord.xr*coord.xr+coord.yr*coord.yr);
            s = -coord.yr/nn;
            c = -coord.xr/nn;
            bb = coord.zr;
            dia = myPort.strans.diameter;
            tx = myPort.strans.translation.x;
            ty = myPort.strans.translation.y;
            
            int count1=0;
            double x1,y1,xx1,yy1;
            for (double i=0;i<=dlen;i++) {
                x1 = dia*Math.sin(i*pi/dlen);
                y1 = dia*Math.cos(i*pi/dlen);

                xx1=c*x1*bb-s*y1+tx;
                yy1=s*x1*bb+c*y1+ty;
                
                count1=addpt(xx1,yy1,getFrontBX(),getFrontBY(),count1);
            }
            countB = count1;
        } else {
            countB = 0;
        }

    }

    @Override
    public void recalc () {
        // A conic that is not real is drawn only on a viewport that shows complex elements.
        valid = (idea).valid && ((idea).real || viewport.complex);

        SphericalPort myPort = (SphericalPort)viewport;

        if (!protectCoord){
            if (myPort.isPolar()) {
                // take adjugate of ccoord if viewport is a polar viewport
                cc.adjoint ((((PGConic)idea).ccoord)).normalizeMax();
            } else {
                // take ccoord of conic directly
                cc.assign ((((PGConic)idea).ccoord));
            }
            actualConic.assign (cc);
        }
        // Set after loading, so when this element is a trace the next call keeps the matrix
        // already in cc and actualConic.
        protectCoord = isATrace;

        determ.det (cc);
        // An almost zero determinant marks a degenerate conic, which is drawn as two lines.
        if (determ.isAlmostZero()) {
            recalcLines ();
            return;
        }

        cc.eigenValues(v1,v2,v3);

        // sort EVs descending
        Complex swapc;
        if (v1.real<v2.real) {
            swapc = v1; v1 = v2; v2 = swapc;            
        } 
        if (v2.real<v3.real) {
            swapc = v2; v2 = v3; v3 = swapc;            
        } 
        if (v1.real<v2.real) {
            swapc = v1; v1 = v2; v2 = swapc;            
        } 
        // move the eigenvalue with the odd sign to v1
        if (v1.real*v2.real>1e-22) {
            swapc = v1; v1 = v3; v3 = swapc;       
        }

        // A near-zero eigenvalue in v1 would make the ratios a and b divide by almost zero, so
        // such a conic is not drawn.
        valid = valid && v1.real*v1.real > 1e-23;

        if (valid) {
            deg.assign(cc).subDiag(v1);
            ev1.solveLinearEquation(deg).normalizeMax().normalizeAbs();
            deg.assign(cc).subDiag(v2);
            ev2.solveLinearEquation(deg).normalizeMax().normalizeAbs();
            ev3.cross (ev1,ev2).normalizeMax().normalizeAbs();

            a = v2.real/v1.real;
            b = v3.real/v1.real;

            a = a>0? a : -a;
            b = b>0? b : -b;

            generateAngles();

            // The front endpoints are taken at the exact crossing angles with no inset, and each
            // one still passes the arc test through addpt.
            Point2D dp1 = new Point2D();
            plotPoint (front1, tmp);    
            myPort.strans.toPoint (tmp, dp1);

            Point2D dp2 = new Point2D();
            plotPoint (front2, tmp);    
            myPort.strans.toPoint (tmp, dp2);

            count1 = 0;
            // Both branches fill the A arrays the same way: start point, then the subdivision
            // points from connect, then the end point.
            if (circular) {
                if (circularFront) {
                    count1 = addpt (dp1.getX(), dp1.getY(),getFrontAX(),getFrontAY(),count1);
                    connect (front1, front2, dp1.getX(), dp1.getY(), dp2.getX(), dp2.getY(),getFrontAX(),getFrontAY());
                    count1 = addpt (dp2.getX(), dp2.getY(),getFrontAX(),getFrontAY(),count1);
                } else {
                }
            }
            if (!circular) {
                count1 = addpt (dp1.getX(), dp1.getY(),getFrontAX(),getFrontAY(),count1);
                connect (front1, front2, dp1.getX(), dp1.getY(), dp2.getX(), dp2.getY(),getFrontAX(),getFrontAY());
                count1 = addpt (dp2.getX(), dp2.getY(),getFrontAX(),getFrontAY(),count1);
            }
            countA = count1;

            // The back stretch runs from winf2 round to winf1 + 2π, so the front and back
            // stretches together cover the full parameter circle.
            plotPoint (back1, tmp);    
            myPort.strans.toPoint (tmp, dp1);

            plotPoint (back2, tmp);    
            myPort.strans.toPoint (tmp, dp2);

            count1 = 0;
            if (circular) {
                if (circularFront) {
                    count1 = addpt (dp1.getX(), dp1.getY(),getFrontBX(),getFrontBY(),count1);
                    connect (back1, back2, dp1.getX(), dp1.getY(), dp2.getX(), dp2.getY(),getFrontBX(),getFrontBY());
                    count1 = addpt (dp2.getX(), dp2.getY(),getFrontBX(),getFrontBY(),count1);
                } else {
                }
            }
            if (!circular) {
                count1 = addpt (dp1.getX(), dp1.getY(),getFrontBX(),getFrontBY(),count1);
                connect (back1, back2, dp1.getX(), dp1.getY(), dp2.getX(), dp2.getY(),getFrontBX(),getFrontBY());
                count1 = addpt (dp2.getX(), dp2.getY(),getFrontBX(),getFrontBY(),count1);
            }
            countB = count1;
        }
    }

    private Vec e3Perturbed = new Vec (1e-7,1e-7,1);

    /**
     * Stores the front range winf1..winf2 and the back range winf2..winf1 + 2π from the crossing
     * angles; with no real crossing it uses the halves 0..π and π..2π and sets circularFront.
     */
    private void generateAngles () {
        double winf1=0, winf2=0;
        // transform  e3' back
        ((SphericalPort)viewport).strans.map.transform (e3Perturbed, infline);
        double sc = ((SphericalPort)viewport).strans.scal;
        infline.xr/=sc;
        infline.yr/=sc;

        cc.intersectConicWithLine (infline,inf1,inf2);
        inf1.normalizeMax().normalizeAbs();
        inf2.normalizeMax().normalizeAbs();

        // Flipping both intersection points to the ev1 side keeps their angles in the frame that
        // plotPoint uses.
        d1.scalarProduct (inf2,ev1);
        if (d1.real<0.0) inf2.mul(-1.0);

        d1.scalarProduct (inf1,ev1);
        if (d1.real<0.0) inf1.mul(-1.0);

        d2.scalarProduct(inf1,ev2);
        d3.scalarProduct(inf1,ev3);

        circular = !inf1.isAlmostReal();

        if (!circular) {
            // Adding π when d2 is negative moves the angle into (-π/2, 3π/2), so the two crossings
            // can be ordered directly.
            winf1 = Math.atan(d3.real/d2.real);
            if (d2.real<0.0) winf1+=pi;

            d2.scalarProduct(inf2,ev2);
            d3.scalarProduct(inf2,ev3);

            winf2 = Math.atan(d3.real/d2.real);
            if (d2.real<0.0) winf2+=pi;
            if (winf1>winf2) {
                double swapd = winf1;
                winf1=winf2;
                winf2=swapd;
            }

            plotPoint ((winf1+winf2)/2.0, tmp);

            front1 = winf1;
            front2 = winf2;
            back1 = winf2;
            back2 = winf1+2*Math.PI;
        } else {
            // take an arbitrary range
            front1 =0;
            front2 =pi;
            back1 = pi;
            back2 = 2*pi;

            plotPoint ((winf1+winf2)/2.0, tmp);
            circularFront = true;
        }
    }

    @Override
    public void draw (Graphics2D g) {
        // Each stored list is drawn as runs split at the markers that addpt left; the A list takes
        // its thickness from idea.appearance and the B list from the result of getAppearance.
        if (valid && (selectionMasterSelOrHigh() || isVisible())) {
            Color mainColor = proposedMainColor ();
            Color highlightColor = viewport.colorSpace.getSelectionColor(); 

            Appearance app = (idea).getAppearance();

            drawWrapped(g,highlightColor,mainColor,getFrontAX(),getFrontAY(),countA,idea.appearance.polarSize);
            drawWrapped(g,highlightColor,mainColor,getFrontBX(),getFrontBY(),countB,app.polarSize);
        }
    }

    // pp := ev1 + (cos(w)*ev2 + sin(w)*ev3)/r, normalized
    private void plotPoint (double w, Vec pp){
        // With a and b as set by recalc, every angle gives a point on the conic in its eigen-frame
        // when v2 and v3 carry the sign opposite to v1; for example w = π/2 gives ev1 + ev3/√b.
        double u = Math.sin(w);
        double v = Math.cos(w);
        double r = Math.sqrt(u*u*b+v*v*a);
        va.assign(ev2).mul(v/r);
        vb.assign(ev3).mul(u/r);
        pp.assign(ev1).add(va).add(vb).normalizeAbs();
    }

    private Point2D dpm = new Point2D();
    
    // subdivide recursively until the midpoint lies close enough to the chord
    private void connect (double t1, double t2, double dp1x, double dp1y, double dp2x, double dp2y, int [] xArray, int []yArray) {
        double tm= (t1+t2)/2.0;
        plotPoint (tm, tmp);     
        viewport.toPoint (tmp, dpm);
        double dpmx = dpm.getX();
        double dpmy = dpm.getY();
        // Twice the signed triangle area of the two ends and the midpoint; while |t| > 1 the span
        // is halved again.
        double t = dp1x*dp2y+dp2x*dpmy+dpmx*dp1y-dp1y*dp2x-dp2y*dpmx-dpmy*dp1x;
        if ((t*t)>1) {
            connect (t1, tm, dp1x, dp1y, dpmx, dpmy,xArray,yArray);
            // The midpoint goes through addpt, so it becomes a break marker when it lies off the
            // arc, and the list stays in angle order.
            count1 = addpt(dpmx,dpmy,xArray,yArray,count1);
            connect (tm, t2, dpmx, dpmy, dp2x, dp2y,xArray,yArray);
        }
    }

    @Override
    public boolean isHot(int x, int y) {
        // A point that fails the arc test is never hot, so only the drawn piece can be picked;
        // otherwise the inherited hit test decides.
        if (!testDrawing (x,y)) return false;
        return super.isHot(x,y);
    }
}
