/*
 * Draws a conic on a spherical viewport as two screen polylines. recalc loads the conic matrix
 * (its adjugate on a polar viewport). When the determinant is almost zero it treats the conic as a
 * line pair and traces each real line as half a great circle. Otherwise it builds the eigen-frame,
 * lets generateAngles find the angles where the conic meets the line mapped from a slightly tilted
 * e3, and fills the A and B point arrays for the two stretches between them by recursive
 * subdivision in connect. draw only renders what recalc stored, so recalc must run first.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Mat;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;
import de.telnetec.toolkit.CGraphics;

import java.awt.Color;
import java.awt.Graphics2D;

/** A class capable of drawing a Conic
 */
public final class SphericalConic extends GenericConic {

    /**
     * Scratch point that is overwritten by every createPointAtAngle call.
     */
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
    /**
     * Absolute ratios |v2/v1| and |v3/v1| set by recalc; createPointAtAngle uses them to weight
     * the ev2 and ev3 directions.
     */
    private double a, b;
    /**
     * Crossing angles sorted so angle1 ≤ angle2, or 0 and π when the conic has no real crossing.
     */
    private double angle1, angle2;
    private static final double PI = Math.PI;
    private Vec inf1 = new Vec(0,0,0);
    private Vec inf2 = new Vec(0,0,0);
    private Vec infline = new Vec(0,0,0);
    private Complex d1 = new Complex();
    private Complex d2 = new Complex();
    private Complex d3 = new Complex();
    private Mat deg = new Mat();
    private boolean lines = false;
    private boolean circular = false;
    /**
     * Write position into the array being filled; createPartOfConic resets it and connect advances
     * it through its recursion.
     */
    private int count = 0;

    /** Create a new SphericalConic.
     * @param pe the element to draw for
     * @param po the viewport to draw to
     */
    public SphericalConic (PGElement pe, ViewPort po) {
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

    private void recalcLines (){
        lines = true;

        SphericalPort myPort = (SphericalPort)viewport;
        // Forcing rank one on a copy of the degenerate matrix lets it be split into the two line
        // vectors, while cc itself stays unchanged.
        tmpM.assign(cc).makeRank1();
        tmpM.assignVecsFromRank1Matrix (coord1, coord2);
        coord1.normalizeMax();
        coord2.normalizeMax();
        countA = createLine (myPort, coord1, getFrontAX (), getFrontAY ());
        countB = createLine (myPort, coord2, getFrontBX (), getFrontBY());
    }

    /**
     * Returns 41 after writing a half great circle into frontX/frontY when the line is almost
     * real, and 0 for a complex line so that nothing is drawn; the arrays must hold at least 41
     * entries.
     */
    private int createLine (SphericalPort myPort, Vec coord1, int [] frontX, int [] frontY){

        if (coord1.isAlmostReal()) {
            valid = (idea).valid;
            double sc = myPort.strans.scal;
            // Only the x and y parts are scaled before the inverse map, matching the division by
            // scal in generateAngles.
            coord1.xr*=sc;
            coord1.yr*=sc;
            coord1.xi*=sc;
            coord1.yi*=sc;
            myPort.strans.map.inversetfm (coord1, coord);
            coord.normalizeAbs();
            // (c, s) is the unit direction opposite the projected line vector and bb its z part;
            // the circle of radius dia is squeezed by bb along one axis and then rotated, e.g. bb
            // = 0.5, c = 1, s = 0 gives x offsets up to dia/2 and y offsets up to dia.
            nn = Math.sqrt(coord.xr*coord.xr+coord.yr*coord.yr);
            s = -coord.yr/nn;
            c = -coord.xr/nn;
            bb = coord.zr;
            dia = myPort.strans.diameter;
            tx = myPort.strans.translation.x;
            ty = myPort.strans.translation.y;

            int counter=0;
            double x1,y1;
            // Takes 41 samples at angles 0 up to and including π, so half of the great circle
            // is traced from rim to rim.
            for (double i=0;i<=dlen;i++) {
                x1 = dia*Math.sin(i*PI/dlen);
                y1 = dia*Math.cos(i*PI/dlen);

                frontX[counter] = (int)(c*x1*bb-s*y1)+tx;
                frontY[counter] = (int)(s*x1*bb+c*y1)+ty;
                counter++;
            }
            return counter;
        } else {
            return 0;
        }
    }

    @Override
    public void recalc () {
        lines = false;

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
        // already held in cc and actualConic.
        protectCoord = isATrace;

        determ.det (cc);
        // An almost zero determinant means a degenerate conic, which is drawn as its two lines
        // instead of through the eigen-frame.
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

        // A near-zero eigenvalue in v1 would make a and b divide by almost zero, so such a conic
        // is not drawn.
        valid = valid && v1.real*v1.real > 1e-23;

        if (valid) {
            // Each eigenvector is solved from cc minus its eigenvalue on the diagonal, while ev3
            // is taken as the cross product of the first two.
            deg.assign(cc).subDiag(v1);
            ev1.solveLinearEquation(deg).normalizeMax().normalizeAbs();
            deg.assign(cc).subDiag(v2);
            ev2.solveLinearEquation(deg).normalizeMax().normalizeAbs();
            ev3.cross (ev1,ev2).normalizeMax().normalizeAbs();

            a = v2.real/v1.real;
            b = v3.real/v1.real;

            a = a>0?a:-a;
            b = b>0?b:-b;

            generateAngles();
            // The 0.0001 insets keep both stretches just inside the crossing angles; the second
            // runs from angle2 round to angle1 + 2π, so together they cover the whole parameter
            // circle.
            countA = createPartOfConic(myPort, angle1+0.0001, angle2-0.0001,getFrontAX(),getFrontAY());
            countB = createPartOfConic(myPort, angle2+0.0001, angle1+2*Math.PI-0.0001,getFrontBX(),getFrontBY());
        }
    }

    /**
     * Stores the start point, then the subdivision points from connect in angle order, then the
     * end point, and returns that total, which is at least 2.
     */
    private int createPartOfConic (SphericalPort myPort, double angle1, double angle2, int [] frontAX, int [] frontAY){

        Point2D dp1 = new Point2D();
        Point2D dp2 = new Point2D();

        createPointAtAngle (angle1, tmp);    
        myPort.strans.toPoint (tmp, dp1);

        createPointAtAngle (angle2, tmp);    
        myPort.strans.toPoint (tmp, dp2);

        count = 0;
        frontAX[0] = (int)dp1.getX();
        frontAY[0] = (int)dp1.getY();
        count++;
        connect (angle1, angle2, dp1.getX(), dp1.getY(), dp2.getX(), dp2.getY(), frontAX, frontAY);
        frontAX[count] = (int)dp2.getX();
        frontAY[count] = (int)dp2.getY ();
        count++;
        return count;
    }

    private Vec e3Perturbed = new Vec (1e-7,1e-7,1);

    public void generateAngles () {
        double winf1=0, winf2=0;

        // transform  e3' back
        ((SphericalPort)viewport).strans.map.transform (e3Perturbed, infline);
        double sc = ((SphericalPort)viewport).strans.scal;
        // Dividing x and y by scal undoes the scaling applied before the inverse map in
        // createLine.
        infline.xr/=sc;
        infline.yr/=sc;

        cc.intersectConicWithLine (infline,inf1,inf2);
        inf1.normalizeMax().normalizeAbs();
        inf2.normalizeMax().normalizeAbs();

        d1.scalarProduct (inf2,ev1);
        // The sign flips put both intersection points on the ev1 side, so their angles are
        // measured in the same frame that createPointAtAngle uses.
        if (d1.real<0.0) inf2.mul(-1.0);

        d1.scalarProduct (inf1,ev1);
        if (d1.real<0.0) inf1.mul(-1.0);

        d2.scalarProduct(inf1,ev2);
        d3.scalarProduct(inf1,ev3);

        // A complex intersection means the conic does not meet that line, so a fixed half range is
        // used instead.
        circular = !inf1.isAlmostReal();

        if (!circular) {
            // atan alone gives (-π/2, π/2); adding π when the ev2 part is negative yields the full
            // angle, e.g. d2 = -1, d3 = 1 gives -π/4 + π = 3π/4.
            winf1 = Math.atan(d3.real/d2.real);
            if (d2.real<0.0) winf1+=PI;

            d2.scalarProduct(inf2,ev2);
            d3.scalarProduct(inf2,ev3);

            winf2 = Math.atan(d3.real/d2.real);
            if (d2.real<0.0) winf2+=PI;
            if (winf1>winf2) {
                double swapd = winf1;
                winf1=winf2;
                winf2=swapd;
            }

            angle1 = winf1;
            angle2 = winf2;
        } else {
            // take an arbitrary range
            angle1 =0;
            angle2 =PI;
        }
    }

    @Override
    public void draw (Graphics2D g) {
        if (valid && (selectionMasterSelOrHigh() || isVisible())) {
            Color mainColor = proposedMainColor ();
            Color highlightColor = viewport.colorSpace.getSelectionColor(); 
            
            CGraphics.draw(g,highlightColor,mainColor,getFrontAX(),getFrontAY(),countA,idea.appearance.polarSize, drawSelected());
            CGraphics.draw(g,highlightColor,mainColor,getFrontBX(),getFrontBY(),countB,idea.appearance.polarSize, drawSelected());
        }
    }

    // pp := ev1 + (cos(w)*ev2 + sin(w)*ev3)/r, normalized
    private void createPointAtAngle (double w, Vec pp){
        // With r² = a·cos²w + b·sin²w, the weights satisfy a·(cos w/r)² + b·(sin w/r)² = 1, so
        // when v2 and v3 have the sign opposite to v1 the point solves v1 + v2·y² + v3·z² = 0 in
        // the eigen-frame; at w = 0 it is ev1 + ev2/√a.
        double u = Math.sin(w);
        double v = Math.cos(w);
        double r = Math.sqrt(u*u*b+v*v*a);
        va.assign(ev2).mul(v/r);
        vb.assign(ev3).mul(u/r);
        pp.assign(ev1).add(va).add(vb).normalizeAbs();
    }

    private Point2D dpm = new Point2D();
    
    private static final double RANDABSTAND=0.0001;
    
    // subdivide recursively until the midpoint lies close enough to the chord
    private void connect (double t1, double t2, double dp1x, double dp1y, double dp2x, double dp2y, int [] xArray, int []yArray) {
        double tm= (t1+t2)/2.0;
        createPointAtAngle (tm, tmp);     
        viewport.toPoint (tmp, dpm);
        double dpmx = dpm.getX();
        double dpmy = dpm.getY();
        // t is twice the signed area of the triangle formed by the two ends and the midpoint; ends
        // (0,0) and (10,0) with midpoint (5,1) give t = 10, so the span is split again, and
        // recursion ends once |t| ≤ 1.
        double t = dp1x*dp2y+dp2x*dpmy+dpmx*dp1y-dp1y*dp2x-dp2y*dpmx-dpmy*dp1x;
        
        if ((t*t)>1) {
            connect (t1, tm, dp1x, dp1y, dpmx, dpmy, xArray, yArray);
            // The midpoint is written between the two recursive halves so that the array stays in
            // angle order.
            xArray[count] = (int)dpmx;
            yArray[count] = (int)dpmy;
            count++;
            connect (tm, t2, dpmx, dpmy, dp2x, dp2y, xArray, yArray);
        }
    }
}
