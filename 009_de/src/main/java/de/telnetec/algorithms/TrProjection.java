/*
 * Builds a projective transformation from one to four pairs of input points and writes it, with
 * its inverse, into a single transform output. checkPointCount turns the pool size into
 * pointCount, buildElements then calls setElements, which links the pair fields to the inputs'
 * coordinate vectors, and createOutput links resultA and resultB to the output's two matrices.
 * updateResult fills in the pair members that were not given, builds one projective frame from the
 * first members and one from the second, and combines them. All matrix steps share one set of
 * scratch vectors and matrices, so the methods must not run concurrently on one instance. The
 * paint methods draw a small arrow symbol with the inputs' markers or names.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.BasisElement;
import de.telnetec.geometry.Elliptic;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.AbstractTransform;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.TransformElement;
import de.telnetec.controls.Fonts;
import de.telnetec.math.Circle;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;

import java.awt.Font;
import java.awt.Graphics;

public class TrProjection extends AbstractAlgorithm
	implements Definable, Paintable, OverlayPaintable {
    private Complex complex = new Complex();
    private Vec tmpVec = new Vec();
    private Vec workA = new Vec();
    private Vec workB = new Vec();
    private Vec workC = new Vec();
    /**
     * Scratch vectors shared by updateResult and projectPoints; projectPoints only touches workA,
     * workB, workC, workH and workK, and only when pointCount is 3.
     */
    private Vec workE = new Vec(), workF = new Vec(),
	workG = new Vec(), workH = new Vec(), workI = new Vec(),
	workJ = new Vec(), workK = new Vec();
    /**
     * Scratch matrix: updateResult briefly holds parent.circle's result here, and projectPoints
     * then overwrites it.
     */
    private Circle mat = new Circle();
    /**
     * Number of input pairs, 1 to 4, set by checkPointCount and again by setElements as half the
     * element count (3 elements also give 1).
     */
    public int pointCount;
    public boolean inSpecialPlane;
    /**
     * The first member of each pair; inputs that are given share their coordinate vectors with the
     * input points rather than copying them.
     */
    Vec pointA, pointB, pointC, pointD;
    /**
     * The second member of each pair, taken from the odd input slots.
     */
    Vec lineA, lineB, lineC, lineD;
    /**
     * Only set with one pair outside a BasisElement parent, where the third input decides how the
     * absolute's points are paired.
     */
    Vec thirdPoint;
    /**
     * References to the output's matrices, so they stay null until createOutput has run.
     */
    Circle resultA, resultB;
    Circle tmpA = new Circle();
    Circle tmpB = new Circle();

    /**
     * Writes into resultA the inverse of the frame matrix for pointA, pointB, pointC with pointD as
     * unit point, normalized. It also uses mat and tmpVec as scratch, and may overwrite pointC and
     * pointD as described below.
     */
    protected void projectPoints(Vec pointA, Vec pointB,
	    Vec pointC, Vec pointD, Circle resultA){

	// With one or two pairs in a BasisElement plane, the two fixed points complete the frame; this
	// writes into the caller's vectors, so both calls from updateResult see the same fixed points.
	if(inSpecialPlane && (pointCount == 2 || pointCount == 1)){
	    pointC.assign(((BasisElement)parent).getFirstFixedPoint());
	    pointD.assign(((BasisElement)parent).getSecondFixedPoint());
	}
	// With three pairs the fourth point is derived: each of two lines is the polarity image of a
	// join crossed with the remaining point, and pointD becomes their intersection.
	if(pointCount == 3){
	    workA.assign(pointA).normalize();
	    workB.assign(pointB).normalize();
	    workC.assign(pointC).normalize();
	    workH.cross(workA, workB).multiply(((BasisElement)parent).getPolarity()).crossWith(workC);
	    workK.cross(workA, workC).multiply(((BasisElement)parent).getPolarity()).crossWith(workB);
	    pointD.assign(workH).crossWith(workK);
	}

	// projective frame spanned by pointA, pointB, pointC with pointD as unit point
	mat.setColumns(pointA, pointB, pointC);
	resultA.assignInverse(mat);
	// Coordinates of pointD with respect to the three columns.
	tmpVec.assign(pointD).multiply(resultA);
	// After scaling, the columns add up to pointD up to a factor, so inverting carries pointA,
	// pointB, pointC and pointD to the standard reference frame.
	mat.scaleColumns(tmpVec);
	resultA.assignInverse(mat);
	resultA.normalize();
    }

    /**
     * Recomputes both matrices whenever the inputs change; requires that setElements and
     * createOutput have run.
     */
    public void updateResult() {
	if(pointCount == 1){
	    // With one pair, pointB is a fresh vector from setElements, so this copy leaves the inputs
	    // unchanged.
	    pointB.assign(lineA);
	    parent.circle(pointB, pointA, mat);
	    workA.cross(pointA, pointB);
	    mat.intersectLine(workA, workB, workC);
	    // Of the two intersections of the joining line with the conic, lineB gets the one farther
	    // from pointA.
	    if(pointA.distance(workB) < pointA.distance(workC)){
		lineB.assign(workC);
	    }else{
		lineB.assign(workB);
	    }
	    // Outside a BasisElement plane, the frames are completed with points of the absolute lying
	    // on the perpendiculars through each point of the pair.
	    if(!inSpecialPlane){
		parent.perpendicular(workA, pointA, workE);
		parent.perpendicular(workA, lineA, workF);
		parent.getAbsolute().intersectLine(workE, workG, workI);
		parent.getAbsolute().intersectLine(workF, workH, workJ);

		workA.cross(workE, workF);
		workG.standardize();
		workI.standardize();
		workH.standardize();
		workJ.standardize();

		// orientation relative to thirdPoint decides how the points are paired
		complex.assignDeterminant(thirdPoint, workG, workJ);
		// The sign decides whether workH or workJ is paired with workG; swapping the pairing gives
		// the mirror-image transformation.
		if(complex.isPositive()){
		    pointC.assign(workG);
		    lineC.assign(workH);
		    pointD.assign(workI);
		    lineD.assign(workJ);
		}else{
		    pointC.assign(workG);
		    lineC.assign(workJ);
		    pointD.assign(workI);
		    lineD.assign(workH);
		}
		// workI and workJ are reused for the absolute's points on the join of the pair; this is
		// only possible because pointC, lineC, pointD and lineD already hold copies.
		workA.cross(pointA, lineA);
		parent.getAbsolute().intersectLine(workA, workI, workJ);
		projectPoints(workI, workJ, pointC, pointD, tmpA);
		projectPoints(workI, workJ, lineC, lineD, tmpB);
		// tmpB is replaced by its inverse transpose before it is combined with tmpA.
		tmpB.assignInverse(tmpB).transpose();
		resultA.assign(tmpA);
		resultA.normalize();
		resultA.multiply(tmpB);
		resultA.normalize();
		// resultB always holds the inverse of resultA, so the output carries both directions.
		resultB.assignInverse(resultA).normalize();
		return;
	    }
	}

	projectPoints(pointA, pointB, pointC, pointD, tmpA);
	projectPoints(lineA, lineB, lineC, lineD, tmpB);
	tmpB.assignInverse(tmpB).transpose();
	resultA.assign(tmpA);
	resultA.normalize();
	resultA.multiply(tmpB);
	resultA.normalize();
	resultB.assignInverse(resultA).normalize();
    }

    /**
     * Inputs alternate: even slots hold first members and odd slots hold second members, e.g.
     * eight elements give pointCount 4, with pointD = input[6] and lineD = input[7].
     */
    public void setElements(PGElement elements[]) {
	super.setElements(elements);

	pointCount = elements.length/2;
	inSpecialPlane = (parent instanceof BasisElement);

	// Fresh vectors stand in for every member that is not given, so projectPoints can write the
	// derived points without changing any input.
	pointA=new Vec(); pointB=new Vec(); pointC=new Vec(); pointD=new Vec();
	lineA=new Vec(); lineB=new Vec(); lineC=new Vec(); lineD=new Vec();

	try{
	    if(pointCount > 0) pointA = ((PointElement)input[0]).coordinates;
	    if(pointCount > 1) pointB = ((PointElement)input[2]).coordinates;
	    if(pointCount > 2) pointC = ((PointElement)input[4]).coordinates;
	    if(pointCount > 3) pointD = ((PointElement)input[6]).coordinates;
	    if(pointCount > 0) lineA = ((PointElement)input[1]).coordinates;
	    if(pointCount > 1) lineB = ((PointElement)input[3]).coordinates;
	    if(pointCount > 2) lineC = ((PointElement)input[5]).coordinates;
	    if(pointCount > 3) lineD = ((PointElement)input[7]).coordinates;
	    if(pointCount == 1 && !inSpecialPlane)
		thirdPoint = ((PointElement)input[2]).coordinates;
	}catch(Exception e){e.printStackTrace();}
    }

    /**
     * Binding resultA and resultB to the matrices of the new element is how updateResult delivers
     * its result.
     */
    public PGElement[] createOutput() {
	output = new PGElement[1];

	output[0] = new TransformElement();
	resultA = ((AbstractTransform)output[0]).getFirstMatrix();
	resultB = ((AbstractTransform)output[0]).getSecondMatrix();
	output[0].owningAlgorithm = this;
	((AbstractTransform)output[0]).fixed2 =
		(parent instanceof BasisElement &&
		((BasisElement)parent).isFixed()) && (pointCount == 1 || pointCount == 2);
	((AbstractTransform)output[0]).hidden2 =
		(parent instanceof Hyperbolic) && pointCount == 1;
	((AbstractTransform)output[0]).selected2 =
		(parent instanceof Elliptic) && pointCount == 1;
	return output;
    }

    /**
     * Relies on pointCount having been set by checkPointCount; any other value leaves the elements
     * unset.
     */
    public void buildElements(ElementList pool) {
	switch(pointCount){
	    case 4:
	setElements(new PGElement[]{
		pool.getPoint(0), pool.getPoint(1),
		pool.getPoint(2), pool.getPoint(3),
		pool.getPoint(4), pool.getPoint(5),
		pool.getPoint(6), pool.getPoint(7)});
		break;
	    case 3:
	setElements(new PGElement[]{
		pool.getPoint(0), pool.getPoint(1),
		pool.getPoint(2), pool.getPoint(3),
		pool.getPoint(4), pool.getPoint(5)});
		break;
	    case 2:
	setElements(new PGElement[]{
		pool.getPoint(0), pool.getPoint(1),
		pool.getPoint(2), pool.getPoint(3)});
		break;
	    case 1:
	if(parent instanceof BasisElement){
	    setElements( new PGElement[]{
		pool.getPoint(0), pool.getPoint(1) });
	}else{
	    setElements( new PGElement[]{
		pool.getPoint(0), pool.getPoint(1), pool.getPoint(2) });
	}
		break;
	}
    }

    /**
     * Pool sizes map to pair counts: 2 (BasisElement parent only) or 3 (any other parent) give 1,
     * 4 gives 2, 6 gives 3, 8 gives 4; any other size is rejected.
     */
    public boolean checkPointCount(ElementList pool) {
	if(pool.countPoints() == 2 && parent instanceof BasisElement){
	    pointCount = 1;
	    return true;
	}
	if(pool.countPoints() == 3 && !(parent instanceof BasisElement)){
	    pointCount = 1; // exactly 3
	    return true;
	}
	if(pool.countPoints() == 4){
	    pointCount = 2;
	    return true;
	}
	if(pool.countPoints() == 6){
	    pointCount = 3;
	    return true;
	}
	if(pool.countPoints() == 8){
	    pointCount = 4;
	    return true;
	}
	return false;
    }

    public int getPointIndex(ElementList pool) {
	// Returns 1 for an empty pool, 2 for a pool with one point, and 0 otherwise.
	if(pool.countPoints() < 2 ) return pool.countPoints()+1;
	return 0;
    }

    /**
     * Thick shaft from x+17 to x+33, with its arrowhead meeting at (x+33, y+10), so it points
     * right.
     */
    public void drawSymbolPlain(java.awt.Graphics g, int xpos, int ypos, ViewPort vp){
	g.setColor(vp.renderer.getSymbolColor(0.8));
	g.drawLine(xpos+17, ypos+10, xpos+33, ypos+10);
	g.drawLine(xpos+17, ypos+11, xpos+32, ypos+11);
	g.drawLine(xpos+17, ypos+9, xpos+32, ypos+9);
	g.drawLine(xpos+27, ypos+ 6, xpos+33, ypos+10);
	g.drawLine(xpos+27, ypos+14, xpos+33, ypos+10);
	g.drawLine(xpos+27, ypos+ 7, xpos+33, ypos+10);
	g.drawLine(xpos+27, ypos+13, xpos+33, ypos+10);
	g.drawLine(xpos+27, ypos+ 8, xpos+33, ypos+10);
	g.drawLine(xpos+27, ypos+12, xpos+33, ypos+10);
    }

    /**
     * Same shaft as drawSymbolPlain, but the arrowhead meets at (x+17, y+10), so it points left.
     */
    public void drawSymbolFlipped(java.awt.Graphics g, int xpos, int ypos, ViewPort vp){
	g.setColor(vp.renderer.getSymbolColor(0.8));
	g.drawLine(xpos+17, ypos+10, xpos+33, ypos+10);
	g.drawLine(xpos+18, ypos+11, xpos+33, ypos+11);
	g.drawLine(xpos+18, ypos+9, xpos+33, ypos+9);
	g.drawLine(xpos+23, ypos+ 6, xpos+17, ypos+10);
	g.drawLine(xpos+23, ypos+14, xpos+17, ypos+10);
	g.drawLine(xpos+23, ypos+ 7, xpos+17, ypos+10);
	g.drawLine(xpos+23, ypos+13, xpos+17, ypos+10);
	g.drawLine(xpos+23, ypos+ 8, xpos+17, ypos+10);
	g.drawLine(xpos+23, ypos+12, xpos+17, ypos+10);
    }

    /**
     * Only the first pair (input[0], input[1]) is shown, as markers on both sides of the arrow.
     */
    public void drawTwoPoints(java.awt.Graphics g, int xpos, int ypos, ViewPort vp) {
	drawSymbolPlain(g, xpos, ypos, vp);

	drawPointMarker(xpos+8,  ypos+10,
	    (PointElement)input[0], vp, g);
	drawPointMarker(xpos+42, ypos+10,
	    (PointElement)input[1], vp, g);
    }

    public void drawTwoPointsFlipped(java.awt.Graphics g, int xpos, int ypos, ViewPort vp) {
	drawSymbolFlipped(g, xpos, ypos, vp);

	drawPointMarker(xpos+8,  ypos+10,
	    (PointElement)input[0], vp, g);
	drawPointMarker(xpos+42, ypos+10,
	    (PointElement)input[1], vp, g);
    }

    /**
     * Shows the names of the first two pairs in two rows, with first members on the left and
     * second members on the right.
     */
    public void drawFourPoints(java.awt.Graphics g, int xpos, int ypos, ViewPort vp) {
	drawSymbolPlain(g, xpos, ypos+5, vp);

	drawLabel(xpos+8,  ypos+8,  input[0], vp, g);
	drawLabel(xpos+42, ypos+8,  input[1], vp, g);
	drawLabel(xpos+8,  ypos+20, input[2], vp, g);
	drawLabel(xpos+42, ypos+20, input[3], vp, g);
    }

    public void drawFourPointsFlipped(java.awt.Graphics g, int xpos, int ypos, ViewPort vp) {
	drawSymbolFlipped(g, xpos, ypos+5, vp);

	drawLabel(xpos+8,  ypos+8,  input[0], vp, g);
	drawLabel(xpos+42, ypos+8,  input[1], vp, g);
	drawLabel(xpos+8,  ypos+20, input[2], vp, g);
	drawLabel(xpos+42, ypos+20, input[3], vp, g);
    }

    public void drawSixPoints(java.awt.Graphics g, int xpos, int ypos, ViewPort vp) {
	drawSymbolPlain(g, xpos, ypos+5, vp);

	drawLabel(xpos+8,  ypos+5,  input[0], vp, g);
	drawLabel(xpos+42, ypos+5,  input[1], vp, g);
	drawLabel(xpos+8,  ypos+14, input[2], vp, g);
	drawLabel(xpos+42, ypos+14, input[3], vp, g);
	drawLabel(xpos+8,  ypos+23, input[4], vp, g);
	drawLabel(xpos+42, ypos+23, input[5], vp, g);
    }

    public void drawSixPointsFlipped(java.awt.Graphics g, int xpos, int ypos, ViewPort vp) {
	drawSymbolFlipped(g, xpos, ypos+5, vp);

	drawLabel(xpos+8,  ypos+5,  input[0], vp, g);
	drawLabel(xpos+42, ypos+5,  input[1], vp, g);
	drawLabel(xpos+8,  ypos+14, input[2], vp, g);
	drawLabel(xpos+42, ypos+14, input[3], vp, g);
	drawLabel(xpos+8,  ypos+23, input[4], vp, g);
	drawLabel(xpos+42, ypos+23, input[5], vp, g);
    }

    /**
     * Rows are spaced 7 pixels apart so that four pairs fit in the same height as two.
     */
    public void drawEightPoints(java.awt.Graphics g, int xpos, int ypos, ViewPort vp) {
	drawSymbolPlain(g, xpos, ypos+5, vp);

	drawLabel(xpos+8,  ypos+4,  input[0], vp, g);
	drawLabel(xpos+42, ypos+4,  input[1], vp, g);
	drawLabel(xpos+8,  ypos+11, input[2], vp, g);
	drawLabel(xpos+42, ypos+11, input[3], vp, g);
	drawLabel(xpos+8,  ypos+18, input[4], vp, g);
	drawLabel(xpos+42, ypos+18, input[5], vp, g);
	drawLabel(xpos+8,  ypos+25, input[6], vp, g);
	drawLabel(xpos+42, ypos+25, input[7], vp, g);
    }

    public void drawEightPointsFlipped(java.awt.Graphics g, int xpos, int ypos, ViewPort vp) {
	drawSymbolFlipped(g, xpos, ypos+5, vp);

	drawLabel(xpos+8,  ypos+4,  input[0], vp, g);
	drawLabel(xpos+42, ypos+4,  input[1], vp, g);
	drawLabel(xpos+8,  ypos+11, input[2], vp, g);
	drawLabel(xpos+42, ypos+11, input[3], vp, g);
	drawLabel(xpos+8,  ypos+18, input[4], vp, g);
	drawLabel(xpos+42, ypos+18, input[5], vp, g);
	drawLabel(xpos+8,  ypos+25, input[6], vp, g);
	drawLabel(xpos+42, ypos+25, input[7], vp, g);
    }

    private void drawPointMarker(int xpos, int ypos,
	    PointElement e, ViewPort vp, java.awt.Graphics g){
	// Marker radius is limited to 5 pixels.
	drawPointWithLabel(xpos, ypos, e, vp, g, 5);
    }

    private void drawPointWithLabel(int xpos, int ypos,
	    PointElement e, ViewPort vp, java.awt.Graphics g, int maxSize){
	drawCircleMarker(xpos, ypos, e, vp, g, maxSize);
	drawLabel(xpos+3, ypos+12, e, vp, g);
    }

    protected void drawCircleMarker(int xpos, int ypos,
	    PointElement e, ViewPort vp, java.awt.Graphics g, int maxSize){
	Font f = g.getFont();
	boolean skeleton = (e.appearance.style == 0);

	int s = e.appearance.size;
	// The element's size is used as the radius but capped at maxSize, so the oval is at most
	// 2*maxSize wide.
	if(s > maxSize) s = maxSize;
	int pX = xpos-s, pY = ypos-s;
	int DIAM = s*2;
	g.setColor(e.getColor(vp.getDrawer()));
	
	g.fillOval(pX, pY, DIAM, DIAM);
	// The border shade is at least 0.1.
	g.setColor(vp.renderer.getBorderColor(Math.max(e.appearance.getShade(), 0.1)));

	g.drawOval(pX, pY, DIAM, DIAM);
    }

    protected void drawPointLines(int xpos, int ypos,
	    PGElement e, ViewPort vp, java.awt.Graphics g){
	Font f = g.getFont();
	boolean skeleton = (e.appearance.style == 0);

	int width = e.appearance.width;
	int pX = xpos, pY = ypos;
	g.setColor(e.getColor(vp.getDrawer()));

	g.drawLine(pX, pY, pX, pY+17);
	// Width 2 adds a line to the right and width 3 adds one to the left, each 17 pixels tall.
	if(width > 1) g.drawLine(pX+1, pY, pX+1, pY+17);
	if(width > 2) g.drawLine(pX-1, pY, pX-1, pY+17);
    }

    protected void drawLabel(int x, int y, PGElement e, ViewPort vp, java.awt.Graphics g) {
	Font f = g.getFont();
	int size = e.appearance.size;

	g.setFont(Fonts.tinyFont);
	g.setColor(vp.renderer.getTextColor());

	g.drawString(e.name, x-6, y+4);

	// Restoring the caller's font keeps the tiny label font from leaking into later drawing.
	g.setFont(f);
    }

    /**
     * Same layout as paint, but with the right-pointing arrow.
     */
    public void paint2(Graphics g, int xpos, int ypos, ViewPort vp) {
	if(pointCount == 1) drawTwoPoints(g, xpos, ypos, vp);
	if(pointCount == 2) drawFourPoints(g, xpos, ypos, vp);
	if(pointCount == 3) drawSixPoints(g, xpos, ypos, vp);
	if(pointCount == 4) drawEightPoints(g, xpos, ypos, vp);
    }

    public void paint(Graphics g, int xpos, int ypos, ViewPort vp) {
	if(pointCount == 1) drawTwoPointsFlipped(g, xpos, ypos, vp);
	if(pointCount == 2) drawFourPointsFlipped(g, xpos, ypos, vp);
	if(pointCount == 3) drawSixPointsFlipped(g, xpos, ypos, vp);
	if(pointCount == 4) drawEightPointsFlipped(g, xpos, ypos, vp);
    }
}
