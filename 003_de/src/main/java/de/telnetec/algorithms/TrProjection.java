/*
 * Builds a projective transformation from one to four point pairs, each pair's first point to be
 * carried onto its second, and stores it with its inverse in the matrices of a single
 * MatrixElement. acceptsSource or assembleElements fixes the pair count, setElements binds the
 * source and target coordinate vectors, createElements makes the output element and takes its two
 * matrices, and updateProjection fills them. Each side's four points are turned into a frame
 * matrix by computeProjection, and points that no input supplies are filled in from the owner's
 * geometry: its fixed points, a conic, or its absolute. The remaining methods paint small preview
 * icons of the pairs with an arrow between them.
 */
package de.telnetec.algorithms;

import cinderella.files.Fonts;

import de.telnetec.geometry.ConicElement;
import de.telnetec.geometry.ConstructionElement2;
import de.telnetec.geometry.Elliptic;
import de.telnetec.geometry.ElementBase;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.geometry.MatrixElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Matrix;
import de.telnetec.math.Vec;
import de.telnetec.ports.ConstructionPort;
import de.telnetec.ports.PortView;

import java.awt.Font;
import java.awt.Graphics;

/** Algorithm which computes a projectivity mapping the first points 
 *  to the second points respectively. It may be one up to four point pairs
 *  at a time.
 */

public class TrProjection extends AbstractAlgorithm 
                          implements Definable, Parametric, Constructable {

    /**
     * Target points, the second of each pair, read from inputs 1, 3, 5 and 7; those not supplied
     * remain scratch vectors that updateProjection or computeProjection fill.
     */
    Vec pointE;
    Vec pointF;
    Vec pointG;
    Vec pointH;

    /**
     * Source points, the first of each pair, read from inputs 0, 2, 4 and 6 in the same way.
     */
    Vec pointA;
    Vec pointB;
    Vec pointC;
    Vec pointD;
    
    /**
     * Third input in the single-pair case without a conic owner; the sign of its determinant with
     * two absolute points decides how those points are paired.
     */
    Vec extraPoint;
    

    /**
     * Scratch objects written by both computeProjection and updateProjection; each call overwrites
     * them, so a value one method holds must not sit in a temp the other writes.
     */
    private Complex tempComplex = new Complex();
    private Vec tempB = new Vec(0,0,0);
    private Vec tempC = new Vec(0,0,0);
    private Vec tempD = new Vec(0,0,0);
    private Vec tempE = new Vec(0,0,0);
    private Vec tempF = new Vec(0,0,0);
    private Vec tempG = new Vec(0,0,0);
    private Vec tempH = new Vec(0,0,0);
    private Vec tempI = new Vec(0,0,0);
    private Vec tempJ = new Vec(0,0,0);
    private Vec tempK = new Vec(0,0,0);
    private Vec tempL = new Vec(0,0,0);
    private Matrix tempMatrix = new Matrix();
    
    /** number of point pairs used for the computation */
    public int pointPairCount;
    
    /** flag indicating whether the owner is a ConicElement */
    public boolean conicBased;

    /**
     * Output matrices obtained in createElements; updateProjection writes into them, so it cannot
     * run before createElements has set them.
     */
    Matrix transformMatrix;
    Matrix secondaryMatrix;

    /**
     * Frame matrices for the source side and the target side, reused on every update.
     */
    Matrix matrixA = new Matrix();
    Matrix matrixB = new Matrix();

    /** computes a projectivity mapping four points to other four points */
    protected void computeProjection(Vec a, Vec b, Vec c, Vec d, Matrix m) {
        // With one or two pairs on a conic owner, the last two frame points become the owner's two
        // fixed points; c and d are then scratch vectors, not input coordinates, so the overwrite
        // leaves the inputs untouched.
        if (conicBased && (pointPairCount==2 || pointPairCount==1)) {
            c.assign(((ConicElement)owner).firstFixedPoint());
            d.assign(((ConicElement)owner).secondFixedPoint());
        }

        // With three pairs the fourth point is constructed: the line through a and b is multiplied
        // by the owner's conic matrix and crossed with c, likewise the line through a and c with
        // b, and d is the cross of the two results. The cast means the owner must be a
        // ConicElement here.
        if (pointPairCount==3) {
            // Normalised copies are used so that a, b and c themselves stay unchanged; only d is
            // written.
            tempC.assign(a).normalize();
            tempD.assign(b).normalize();
            tempE.assign(c).normalize();

            tempI.cross(tempC, tempD).multiplyBy(((ConicElement)owner).matrix()).crossWith(tempE);
            tempL.cross(tempC, tempE).multiplyBy(((ConicElement)owner).matrix()).crossWith(tempD);
            d.assign(tempI).crossWith(tempL);
        }

        // The columns a, b, c form a basis; m becomes its inverse, and m applied to d gives d's
        // coordinates in that basis, which needs a, b and c not collinear.
        tempMatrix.setColumns(a,b,c);
        m.setInverse(tempMatrix);
        tempB.assign(d).applyMatrix(m);
        // Dividing by those coordinates scales the frame so d goes to (1,1,1): with a, b, c the
        // unit vectors and d = (2,3,4), m becomes diag(1/2, 1/3, 1/4) and m·d = (1,1,1). A zero
        // coordinate, with d on a line through two of the others, leaves the diagonal without an
        // inverse.
        tempMatrix.setDiagonal(tempB);
        tempMatrix.setInverse(tempMatrix);
        m.multiply(tempMatrix);
        m.normalize();
    }

    /** recomputes the projectivity */
    public void updateProjection() {
        // A single pair: the target is copied into pointB as a second source point, and pointF
        // becomes the farther of the two points where line A-E meets tempMatrix as filled by
        // owner.conicMatrix.
        if (pointPairCount==1) {
            pointB.assign(pointE);
            owner.conicMatrix(pointB, pointA, tempMatrix);
            tempC.cross(pointA, pointB);
            tempMatrix.intersectLine(tempC, tempD, tempE);
            // Example: if pointA is 1 from tempD and 3 from tempE, the test holds and pointF takes
            // tempE, the farther point.
            if (pointA.distance(tempD) < pointA.distance(tempE))
                pointF.assign(tempE);
            else
                pointF.assign(tempD);

            // Without a conic, both frames start from the perpendiculars to line A-E at A and at
            // E, each cut with the owner's absolute in two points.
            if (!conicBased) {
                owner.perpendicular(tempC,pointA,tempF);
                owner.perpendicular(tempC,pointE,tempG);
                owner.absolute().intersectLine(tempF,tempH,tempJ);
                owner.absolute().intersectLine(tempG,tempI,tempK);

                tempC.cross(tempF, tempG);

                // Standardising puts the four cut points into one form before the determinant test
                // and before they are copied into the frames.
                tempH.standardize();
                tempJ.standardize();
                tempI.standardize();
                tempK.standardize();

                // The sign of the determinant of extraPoint, tempH and tempK chooses which cut at
                // E pairs with which cut at A, so swapping extraPoint's position can swap the
                // target frame's last two points.
                tempComplex.setDeterminant(extraPoint, tempH, tempK);

                if (tempComplex.isPositive()) {
                    pointC.assign(tempH);
                    pointG.assign(tempI);
                    pointD.assign(tempJ);
                    pointH.assign(tempK);
                } else {
                    pointC.assign(tempH);
                    pointG.assign(tempK);
                    pointD.assign(tempJ);
                    pointH.assign(tempI);
                }

                // Line A-E itself meets the absolute in tempJ and tempK, which become the first
                // two frame points on both sides.
                tempC.cross(pointA,pointE);
                owner.absolute().intersectLine(tempC, tempJ, tempK);

                // With one pair and no conic, computeProjection writes only tempMatrix and tempB,
                // so tempJ and tempK survive between these two calls; making it write them would
                // corrupt the second frame.
                computeProjection(tempJ, tempK, pointC, pointD, matrixA);
                computeProjection(tempJ, tempK, pointG, pointH, matrixB);
                matrixB.setInverse(matrixB).transpose();

                transformMatrix.assign(matrixA);
                transformMatrix.normalize();
                transformMatrix.multiply(matrixB).normalize();
                secondaryMatrix.setInverse(transformMatrix).normalize();
                // Returning skips the general step below, which would otherwise overwrite both
                // result matrices.
                return;
            }
        }

        // For two to four pairs, and for one pair on a conic, each side's four points give a frame
        // matrix; the target's frame is replaced by its inverse transpose before it is multiplied
        // onto the source's.
        computeProjection(pointA, pointB, pointC, pointD, matrixA);
        computeProjection(pointE, pointF, pointG, pointH, matrixB);
        matrixB.setInverse(matrixB).transpose();

        // The stored inverse is taken from the finished, normalised transform, so it has to be
        // computed last.
        transformMatrix.assign(matrixA);
        transformMatrix.normalize();
        transformMatrix.multiply(matrixB).normalize();
        secondaryMatrix.setInverse(transformMatrix).normalize();
    }

    /**
     * Binds the point vectors to the inputs' coordinate objects without copying, so
     * updateProjection sees moved points without another call here.
     */
    @Override
    public void setElements(PGElement[] elements) {
        super.setElements(elements);

        // Integer division: two points give one pair, three points (one pair plus extraPoint) also
        // give one, eight give four.
        pointPairCount = elements.length / 2;
        conicBased = owner instanceof ConicElement;

        // Every point first gets its own vector; those not replaced by an input's coordinates
        // below are filled later by computeProjection or updateProjection.
        pointA = new Vec(0,0,0);
        pointB = new Vec(0,0,0);
        pointC = new Vec(0,0,0);
        pointD = new Vec(0,0,0);
        pointE = new Vec(0,0,0);
        pointF = new Vec(0,0,0);
        pointG = new Vec(0,0,0);
        pointH = new Vec(0,0,0);
        try {
            // Inputs alternate: even indices hold first points of pairs, odd indices second
            // points.
            if (pointPairCount > 0)
               pointA = ((ConstructionElement2)inputs[0]).coordinates;
            if (pointPairCount > 1)
               pointB = ((ConstructionElement2)inputs[2]).coordinates;
            if (pointPairCount > 2)
               pointC = ((ConstructionElement2)inputs[4]).coordinates;
            if (pointPairCount > 3)
               pointD = ((ConstructionElement2)inputs[6]).coordinates;
            if (pointPairCount > 0)
               pointE = ((ConstructionElement2)inputs[1]).coordinates;
            if (pointPairCount > 1)
               pointF = ((ConstructionElement2)inputs[3]).coordinates;
            if (pointPairCount > 2)
               pointG = ((ConstructionElement2)inputs[5]).coordinates;
            if (pointPairCount > 3)
               pointH = ((ConstructionElement2)inputs[7]).coordinates;

            // With one pair and no conic owner, index 2 holds the extra point rather than a pair
            // member.
            if (pointPairCount==1 && !conicBased) {
                extraPoint = ((ConstructionElement2)inputs[2]).coordinates;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pointPairCount must already be set by acceptsSource or setElements, since the case flags
     * below read it.
     */
    public PGElement[] createElements(ConstructionPort c) {
        elements = new PGElement[1];

        elements[0]=new MatrixElement(c);

        // These are the matrices updateProjection writes, so this call must precede any update.
        transformMatrix = ((ElementBase)elements[0]).transform();
        secondaryMatrix = ((ElementBase)elements[0]).inverseTransform();
        // The flags set next record the special cases: conicCase only when a conic owner uses
        // fixed points with one or two pairs, hyperbolicCase and ellipticCase only with one pair.
        elements[0].algorithm = this;

        ((ElementBase)elements[0]).conicCase =
                                    (owner instanceof ConicElement)&&
                                  ((ConicElement)owner).usesFixedPoints() &&
                                  (pointPairCount==1 || pointPairCount==2);
        ((ElementBase)elements[0]).hyperbolicCase =
                         (owner instanceof Hyperbolic) && pointPairCount==1;
        ((ElementBase)elements[0]).ellipticCase =
                          (owner instanceof Elliptic) && pointPairCount==1;
        return elements;
    }

    /**
     * Passes the first 2, 3, 4, 6 or 8 list elements to setElements according to pointPairCount;
     * any other count leaves the elements unchanged.
     */
    public void assembleElements(ElementList list) {
        switch (pointPairCount){
            case 1:
                // A conic owner needs only the pair; otherwise the third element is the extra
                // point used for orientation.
                if (owner instanceof ConicElement) {
                    PGElement[] pge = {list.get(0), list.get(1) };
                    setElements(pge);
                } else {
                    PGElement[] pge = {list.get(0), list.get(1), list.get(2) };
                    setElements(pge);
                }
                break;
            case 2:
                PGElement[] pge2 = {list.get(0),list.get(1),list.get(2),list.get(3)};
                setElements(pge2);
                break;
            case 3:
                PGElement[] pge3 = {list.get(0),list.get(1),list.get(2),list.get(3),
                                   list.get(4), list.get(5)};
                setElements(pge3);
                break;
            case 4:
                PGElement[] pge4 = {list.get(0),list.get(1),list.get(2),list.get(3),
                                 list.get(4), list.get(5), list.get(6), list.get(7)};
                setElements(pge4);
                break;
        }
    }

    /** specifies whether this might be used as an algorithm for the 
     *  source elements contained in <code>sources</code> */
    public boolean acceptsSource(ElementList sources) {
        // Accepting sets pointPairCount as a side effect: 2 sources (conic owner) or 3 (other
        // owner) give one pair, 4 give two, 6 three and 8 four; any other size, such as 5, returns
        // false and leaves the count as it was.
        if (sources.size() == 2 && (owner instanceof ConicElement)) {
           pointPairCount = 1;

           return true;
        }
        if (sources.size() == 3 &&
              (!(owner instanceof ConicElement))) {
           pointPairCount = 1;

           return true;
        }
        if (sources.size() == 4) {
           pointPairCount = 2;

           return true;
        }
        if (sources.size() == 6) {
           pointPairCount = 3;

           return true;
        }
        if (sources.size() == 8) {
           pointPairCount = 4;

           return true;
        }
        return false;
    }

    /** returns the number of sources plus one while fewer than two
     *  sources are given, otherwise 0.
     */
    public int requiredInputs(ElementList sources) {
        // Example: no sources gives 1, one source gives 2, two or more give 0.
        if (sources.size() < 2)
            return sources.size() + 1;
        else
            return 0;
    }

    /** draws an arrow pointing to the right at x, y */
    public void drawArrowRight(Graphics g, int x, int y, PortView pv) {
        // The shaft is three one-pixel lines at y+9 to y+11 from x+17 to about x+33; the head is
        // three pairs of lines converging on the tip at (x+33, y+10).
        g.setColor(pv.palette.shade(0.8));
        g.drawLine(x + 17,y + 10,x + 33,y + 10);
        g.drawLine(x + 17, y + 11, x + 32, y + 11);
        g.drawLine(x + 17,y + 9,x + 32, y + 9);

        g.drawLine(x + 27, y + 6, x + 33, y + 10);
        g.drawLine(x + 27, y + 14, x + 33, y + 10);

        g.drawLine(x + 27, y + 7, x + 33, y + 10);
        g.drawLine(x + 27, y + 13, x + 33, y + 10);

        g.drawLine(x + 27, y + 8, x + 33, y + 10);
        g.drawLine(x + 27, y + 12, x + 33, y + 10);
    }

    /** draws an arrow pointing to the left at x, y */
    public void drawArrowLeft(Graphics g, int x, int y, PortView pv) {
        // Mirror of drawArrowRight: the same shaft, with the head converging on (x+17, y+10).
        g.setColor(pv.palette.shade(0.8));
        g.drawLine(x + 17,y + 10,x + 33,y + 10);
        g.drawLine(x + 18, y + 11, x + 33, y + 11);
        g.drawLine(x + 18,y + 9,x + 33, y + 9);

        g.drawLine(x + 23, y + 6, x + 17, y + 10);
        g.drawLine(x + 23, y + 14, x + 17, y + 10);

        g.drawLine(x + 23, y + 7, x + 17, y + 10);
        g.drawLine(x + 23, y + 13, x + 17, y + 10);

        g.drawLine(x + 23, y + 8, x + 17, y + 10);
        g.drawLine(x + 23, y + 12, x + 17, y + 10);
    }

    /** draws an icon showing a point pair */
    public void drawDirectIcon1(Graphics g, int x, int y, PortView pv) {
        // The two points sit at x+8 and x+42, either side of the arrow spanning x+17 to x+33.
        drawArrowRight(g, x, y, pv);

        drawPoint(x + 8, y + 10, (ConstructionElement2)inputs[0], pv, g);
        drawPoint(x + 42, y + 10, (ConstructionElement2)inputs[1], pv, g);
    }

    /** draws an icon showing a point pair with a reversed arrow */
    public void drawReversedIcon1(Graphics g, int x, int y, PortView pv) {
        drawArrowLeft(g, x, y, pv);

        drawPoint(x + 8, y + 10, (ConstructionElement2)inputs[0], pv, g);
        drawPoint(x + 42, y + 10, (ConstructionElement2)inputs[1], pv, g);
    }

    /** draws an icon showing two point pairs */
    public void drawDirectIcon2(Graphics g, int x, int y, PortView pv) {
        // The arrow moves down 5 to sit between the label rows at y+8 and y+20; multi-pair icons
        // draw labels only, no point circles.
        drawArrowRight(g, x, y + 5, pv);

        drawLabel(x + 8, y + 8, inputs[0], pv, g);
        drawLabel(x + 42, y + 8, inputs[1], pv, g);

        drawLabel(x + 8, y + 20, inputs[2], pv, g);
        drawLabel(x + 42, y + 20, inputs[3], pv, g);
    }

    /** draws an icon showing two point pairs with a reversed arrow */
    public void drawReversedIcon2(Graphics g, int x, int y, PortView pv) {
        drawArrowLeft(g, x, y + 5, pv);

        drawLabel(x + 8, y + 8, inputs[0], pv, g);
        drawLabel(x + 42, y + 8, inputs[1], pv, g);

        drawLabel(x + 8, y + 20, inputs[2], pv, g);
        drawLabel(x + 42, y + 20, inputs[3], pv, g);
    }

    /** draws an icon showing three point pairs */
    public void drawDirectIcon3(Graphics g, int x, int y, PortView pv) {
        // Three rows 9 pixels apart (y+5, y+14, y+23) fill the same height as two rows.
        drawArrowRight(g, x, y + 5, pv);

        drawLabel(x + 8, y + 5, inputs[0], pv, g);
        drawLabel(x + 42, y + 5, inputs[1], pv, g);

        drawLabel(x + 8, y + 14, inputs[2], pv, g);
        drawLabel(x + 42, y + 14, inputs[3], pv, g);

        drawLabel(x + 8, y + 23, inputs[4], pv, g);
        drawLabel(x + 42, y + 23, inputs[5], pv, g);
    }

    /** draws an icon showing three point pairs with a reversed arrow */
    public void drawReversedIcon3(Graphics g, int x, int y, PortView pv) {
        drawArrowLeft(g, x, y + 5, pv);

        drawLabel(x + 8, y + 5, inputs[0], pv, g);
        drawLabel(x + 42, y + 5, inputs[1], pv, g);

        drawLabel(x + 8, y + 14, inputs[2], pv, g);
        drawLabel(x + 42, y + 14, inputs[3], pv, g);

        drawLabel(x + 8, y + 23, inputs[4], pv, g);
        drawLabel(x + 42, y + 23, inputs[5], pv, g);
    }

    /** draws an icon showing four point pairs */
    public void drawDirectIcon4(Graphics g, int x, int y, PortView pv) {
        // Four rows 7 pixels apart, y+4 to y+25, first point of each pair on the left and second
        // on the right.
        drawArrowRight(g, x, y + 5, pv);

        drawLabel(x + 8, y + 4, inputs[0], pv, g);
        drawLabel(x + 42, y + 4, inputs[1], pv, g);

        drawLabel(x + 8, y + 11, inputs[2], pv, g);
        drawLabel(x + 42, y + 11, inputs[3], pv, g);

        drawLabel(x + 8, y + 18, inputs[4], pv, g);
        drawLabel(x + 42, y + 18, inputs[5], pv, g);

        drawLabel(x + 8, y + 25, inputs[6], pv, g);
        drawLabel(x + 42, y + 25, inputs[7], pv, g);
    }

    /** draws an icon showing four point pairs with a reversed arrow */
    public void drawReversedIcon4(Graphics g, int x, int y, PortView pv) {
        drawArrowLeft(g, x, y + 5, pv);

        drawLabel(x + 8, y + 4, inputs[0], pv, g);
        drawLabel(x + 42, y + 4, inputs[1], pv, g);

        drawLabel(x + 8, y + 11, inputs[2], pv, g);
        drawLabel(x + 42, y + 11, inputs[3], pv, g);

        drawLabel(x + 8, y + 18, inputs[4], pv, g);
        drawLabel(x + 42, y + 18, inputs[5], pv, g);

        drawLabel(x + 8, y + 25, inputs[6], pv, g);
        drawLabel(x + 42, y + 25, inputs[7], pv, g);
    }

    /** draws an icon representing a point at x, y */
    private void drawPoint(int x, int y, ConstructionElement2 p, 
                                               PortView pv, Graphics g) {
        // The circle is never larger than 5 pixels in radius, whatever the point size.
        drawPointWithLabel(x, y, p, pv, g, 5);
    }

    /** draws an icon representing a point at x, y with its radius bound to maxRadius, and its label */
    private void drawPointWithLabel(int x, int y, ConstructionElement2 p,
                                        PortView pv, Graphics g, int maxRadius) {
        // The label goes 3 right of and 12 below the centre, under the circle.
        drawCircle(x, y, p, pv, g, maxRadius);
        drawLabel(x + 3,y + 12, p, pv, g);
    }
    
    /** draws a filled, outlined circle for the point at x, y with its
      *  radius bound to maxRadius.
      */
    protected void drawCircle(int x, int y, ConstructionElement2 p,
                                                PortView pv, Graphics g, int maxRadius) {
    	Font f = g.getFont();
    	// Example: pointSize 8 is capped to 5, giving a 10-pixel oval whose box starts at (x-5,
    	// y-5).
    	int radius = p.style.pointSize;
    	if (radius > maxRadius) radius = maxRadius;
    
    	int cx = x - radius;
    	int cy = y - radius;
    	int dia = radius * 2;
    	g.setColor(p.color());
    	g.fillOval(cx, cy, dia, dia);
    	// The outline opacity is at least 0.1, so a fully transparent point still shows an
    	// outline.
    	g.setColor(pv.palette.outlineColor(Math.max(p.style.opacity(),0.1)));
    	g.drawOval(cx , cy, dia, dia);
    }
    
    /** paints lines modeled like the element
     */
    protected void drawParallelLines(int x, int y, PGElement p,
                                     PortView pv, Graphics g) {
        Font f = g.getFont();

        int n = p.style.lineWidth;
    
        int xpos = x;
        int ypos = y;
    
        g.setColor(p.color());
    
        g.drawLine(xpos, ypos, xpos, ypos + 17);
        if (n > 1) {
            g.drawLine(xpos + 1, ypos, xpos + 1, ypos + 17);
        }
        if (n > 2) {
            g.drawLine(xpos - 1, ypos, xpos - 1, ypos + 17);
        }
    }
    
    /** draws the label of the point at position x ,y */
    protected void drawLabel(int x, int y, PGElement p,
                                            PortView pv, Graphics g) {
        Font f = g.getFont();
        // The caller's font is restored at the end, so later drawing is not left in the label
        // font.
        g.setFont(Fonts.label);

        g.setColor(pv.palette.textColor());
        // The text is shifted 6 left and 4 down from the given position.
        g.drawString(p.label, x-6,y+4);

        g.setFont(f);
    }

    /** draws a preview of this algorithm at x, y */
    public void drawPreview(Graphics g, int x, int y, PortView pv) {
       // Counts outside 1 to 4 draw nothing.
       if (pointPairCount == 1)
          drawDirectIcon1(g, x, y, pv);
       if (pointPairCount == 2) 
          drawDirectIcon2(g, x, y, pv);
       if (pointPairCount == 3)
          drawDirectIcon3(g, x, y, pv);
       if (pointPairCount == 4)
          drawDirectIcon4(g, x, y, pv);
    }

    /**
     * Like drawPreview but with the reversed, left-pointing icons; counts outside 1 to 4 draw
     * nothing.
     */
    public void drawLabeledPreview(Graphics g, int x, int y, PortView pv) {
       if (pointPairCount == 1)
          drawReversedIcon1(g, x, y, pv);
       if (pointPairCount == 2) 
          drawReversedIcon2(g, x, y, pv);
       if (pointPairCount == 3)
          drawReversedIcon3(g, x, y, pv);
       if (pointPairCount == 4)
          drawReversedIcon4(g, x, y, pv);
    }
}
