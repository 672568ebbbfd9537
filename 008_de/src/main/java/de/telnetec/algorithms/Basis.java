/*
 * Builds a projective transformation from up to four frame points, optionally combined with a
 * pivot transformation given as the last input. setInput links the frame vectors to the input
 * points, and the recalculate methods fill in missing corners. update then turns the frame and
 * four reference points into matrices and writes the point matrix and the derived line matrix
 * straight into the output TransformationElement.
 */
package de.telnetec.algorithms;

import de.telnetec.controls.Fonts;
import de.telnetec.geometry.ElementQuery;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.TransformationElement;
import de.telnetec.math.ComplexMatrix;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.View;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

public class Basis extends AlgorithmBase implements IconPainter  {

	/**
	 * These alias the output's pointMatrix and lineMatrix, which createOutput assigns, so update
	 * needs createOutput to have run first.
	 */
	ComplexMatrix transformA;
	ComplexMatrix transformB;
	/**
	 * Given corners share the input points' coordinate objects, and update fills in the others.
	 */
	Vec p0,p1,p2,p3;
	
	public void update() {
		if (!hasPivot)
			recalculateUnrotated();
		else 
			recalculateRotated();
		
		// Argument order matters: the first three vectors become matrix columns and the fourth
		// acts as the unit point.
		computePreMatrix(p0,p1,p2,p3,S);	
		computePreMatrix(AlgorithmBase.referencePoint0(),AlgorithmBase.referencePoint1(),AlgorithmBase.referencePoint2(),AlgorithmBase.referencePoint3(),T); 
		
		// T is replaced by the transpose of its own inverse before it is multiplied in.
		T.setInverse(T).transpose();
		transformA.assign(S);
		transformA.normalize();
		transformA.multiply(T).normalize();
		// With a pivot, its transformMatrix is applied to the combined matrix, which is then
		// normalized again.
		if (hasPivot) {
			pivot.transformMatrix(transformA);
			transformA.normalize();
		}
		// The line matrix is the normalized inverse transpose of the point matrix.
		transformB.setInverse(transformA).transpose().normalize();
		((TransformationElement)output[0]).refresh();
	}
	
	ComplexMatrix S   = new ComplexMatrix();
	ComplexMatrix T   = new ComplexMatrix();

	private Vec rotated0 = new Vec(0,0,0);
	private Vec rotated1 = new Vec(0,0,0);
	private Vec rotated2 = new Vec(0,0,0);
	private Vec rotated3 = new Vec(0,0,0);
	private Vec scaled = new Vec(0,0,0);
	private Vec normalized0 = new Vec(0,0,0);
	private Vec normalized1 = new Vec(0,0,0);
	private Vec normalized3 = new Vec(0,0,0);
	private ComplexMatrix G = new ComplexMatrix();
	
	// projective frame matrix of the four given points
	protected void computePreMatrix(Vec p1,Vec p2,Vec p3,Vec p0,ComplexMatrix S) {
		// G holds the first three points as columns and S becomes its inverse. The fourth point,
		// mapped through S, gives one weight per column.
		G.setColumns(p1,p2,p3);
		S.setInverse(G);
		scaled.assign(p0).multiply(S);
		// S is multiplied by the inverse of the diagonal weight matrix and normalized. The
		// parameter named p0 is the fourth argument, not the first.
		G.setDiagonal(scaled);
		G.setInverse(G);
		S.multiply(G);
		S.normalize();
	}
		
	// like recalculateUnrotated, but works in the frame of the pivot transformation
	private void recalculateRotated() {
		// Uses the same corner rules as recalculateUnrotated, but the points are first mapped by
		// pivot.transformPoint into the rotated buffers and completed there. Only the derived
		// corners are mapped back with inverseTransformPoint, so given corners are never written.
		if (pointCount == 1) {
			rotated0.assign(p0);
			pivot.transformPoint(rotated0);
			
			rotated1.assign(rotated0).normalize();
			rotated1.xRe = rotated1.xRe + 1.0;

			rotated3.assign(rotated0).normalize();
			rotated3.yRe = rotated3.yRe - 1.0;
			
			normalized0.assign(rotated0).normalize();
			normalized1.assign(rotated1).normalize();
			normalized3.assign(rotated3).normalize();
			rotated2.assign(normalized1).add(normalized3).subtract(normalized0);
			p1.assign(rotated1);
			p2.assign(rotated2);
			p3.assign(rotated3);

			pivot.inverseTransformPoint(p1);
			pivot.inverseTransformPoint(p2);
			pivot.inverseTransformPoint(p3);

		}
		if (pointCount == 2) {
			rotated0.assign(p0);
			rotated1.assign(p1);
			pivot.transformPoint(rotated0);
			pivot.transformPoint(rotated1);
			
			normalized1.assign(rotated1).normalize();
			normalized0.assign(rotated0).normalize().subtract(normalized1).scale(-1.0);
			
			rotated3.xRe=normalized0.yRe;
			rotated3.xIm=normalized0.yIm;
			rotated3.yRe=-normalized0.xRe;
			rotated3.yIm=-normalized0.xIm;
			rotated3.zRe=0.0;
			rotated3.zIm=0.0;
			normalized0.assign(rotated0).normalize();
			rotated3.add(normalized0);
			
			normalized1.assign(rotated1).normalize();
			normalized3.assign(rotated3).normalize();
			
			rotated2.assign(normalized1).add(normalized3).subtract(normalized0);

			p2.assign(rotated2);
			p3.assign(rotated3);

			pivot.inverseTransformPoint(p2);
			pivot.inverseTransformPoint(p3);

		}
		if (pointCount == 3) {
			rotated0.assign(p0);
			rotated1.assign(p1);			
			rotated3.assign(p3);
			pivot.transformPoint(rotated0);
			pivot.transformPoint(rotated1);			
			pivot.transformPoint(rotated3);
			normalized0.assign(rotated0).normalize();
			normalized1.assign(rotated1).normalize();
			normalized3.assign(rotated3).normalize();
			rotated2.assign(normalized1).add(normalized3).subtract(normalized0);
			p2.assign(rotated2);
			pivot.inverseTransformPoint(p2);
		}
	}

	// completes the missing frame points; p2 is always p1 + p3 - p0
	private void recalculateUnrotated() {
		// With one point, p1 is normalized p0 plus 1 in the real x part and p3 is normalized p0
		// minus 1 in the real y part; for example, (a,b,c) gives (a+1,b,c) and (a,b−1,c).
		if (pointCount == 1) {
			p1.assign(p0).normalize();
			p1.xRe = p1.xRe + 1.0;
			p3.assign(p0).normalize();
			p3.yRe = p3.yRe - 1.0;
			normalized0.assign(p0).normalize();
			normalized1.assign(p1).normalize();
			normalized3.assign(p3).normalize();
			p2.assign(normalized1).add(normalized3).subtract(normalized0);
		}
		if (pointCount == 2) {
			normalized1.assign(p1).normalize();
			// normalized0 becomes n1 − n0, the direction from p0 to p1.
			normalized0.assign(p0).normalize().subtract(normalized1).scale(-1.0);
			
			// That direction is turned by (x,y) → (y,−x), complex parts included, with z set to 0,
			// and then offset by n0. For example, n0 = (0,0,1) and n1 = (1,0,1) give the direction
			// (1,0,0) and p3 = (0,−1,1).
			p3.xRe=normalized0.yRe;
			p3.xIm=normalized0.yIm;
			p3.yRe=-normalized0.xRe;
			p3.yIm=-normalized0.xIm;
			p3.zRe=0.0;
			p3.zIm=0.0;
						
			normalized0.assign(p0).normalize();
			p3.add(normalized0);

			normalized1.assign(p1).normalize();
			normalized3.assign(p3).normalize();

			p2.assign(normalized1).add(normalized3).subtract(normalized0);
		}
		// With three points, setInput puts the third input into p3, so only p2 is derived.
		if (pointCount == 3) {
			normalized0.assign(p0).normalize();
			normalized1.assign(p1).normalize();
			normalized3.assign(p3).normalize();
			p2.assign(normalized1).add(normalized3).subtract(normalized0);
		}
	}
	
	/**
	 * Counts the frame points without the pivot; 1 to 3 means some corners are derived, and 4
	 * means all are given.
	 */
	public int pointCount=0;
	
	@Override
	public void setInput(PGElement in[]) {
		for (int i = 0; i < in.length; i++) {
			PGElement m = in[i];
			System.out.println("element = "+m);
		}
		super.setInput(in);
		pointCount = in.length;
		// A trailing TransformationElement becomes the pivot and is not counted as a point.
		if (pointCount > 0 && (in[pointCount - 1] instanceof TransformationElement)) {
			hasPivot = true;
			pivot = (TransformationElement) input[--pointCount];
		}
		// Fresh vectors hold the corners to be derived. The assignments below replace given
		// corners with the points' own coordinate objects, by reference, so update always sees
		// current positions.
		p0 = new Vec(0,0,0);
		p1 = new Vec(0,0,0);
		p2 = new Vec(0,0,0);
		p3 = new Vec(0,0,0);

		if (pointCount > 0)
			p0 = ((PGPoint) input[0]).coordinates;
		if (pointCount > 1)
			p1 = ((PGPoint) input[1]).coordinates;
		if (pointCount == 3)
			p3 = ((PGPoint) input[2]).coordinates;
		if (pointCount > 3) {
			p2 = ((PGPoint) input[2]).coordinates;
			p3 = ((PGPoint) input[3]).coordinates;
		}
	}
	
	public TransformationElement pivot;
	
	public boolean hasPivot;
	
	public PGElement[] createOutput(Dispatcher dispatcher) {
		output = new PGElement[] {new TransformationElement(dispatcher) };
		transformA = ((TransformationElement)output[0]).pointMatrix;
		transformB = ((TransformationElement)output[0]).lineMatrix;
		output[0].algorithm = this;
		return output;
	}
	
	
	/**
	 * Rebuilds the input array from the query, appending transformation(0) last so setInput takes
	 * it as the pivot. Point counts outside 1 to 4 leave the input unchanged.
	 */
	public void loadFromQuery(ElementQuery query) {
		this.pointCount=query.pointCount();
		if (query.transformationCount()>0)
			hasPivot=true;
		if (!hasPivot) {
		switch (pointCount) {
		case 1: setInput(new PGElement[] { query.point(0) }); break;
		case 2: setInput(new PGElement[] { query.point(0), query.point(1) }); break;
		case 3: setInput(new PGElement[] { query.point(0), query.point(1), query.point(2) }); break;
		case 4: setInput(new PGElement[] { query.point(0), query.point(1), query.point(2), query.point(3)}); break;
		}
		} else {
		switch (pointCount) { 
		case 1: setInput(new PGElement[] { query.point(0), query.transformation(0)}); break;
		case 2: setInput(new PGElement[] { query.point(0), query.point(1), query.transformation(0)}); break;
		case 3: setInput(new PGElement[] { query.point(0), query.point(1), query.point(2), query.transformation(0)}); break;
		case 4: setInput(new PGElement[] { query.point(0), query.point(1), query.point(2), query.point(3), query.transformation(0)}); break;
		}
		}
	}
	
	/**
	 * Accepts up to four points; the number of transformations is not checked.
	 */
	public boolean acceptsQuery(ElementQuery query) {
		return query.pointCount()<5;
	}
	
	
	private void drawPoint(int x,int y,PGPoint P,View view,Graphics g) {
		if (P == null)
			 return;
		Font font = g.getFont();
		int d=2;
		// The dot radius is the appearance size, 2 by default and capped at 4. For example, size 7
		// gives a circle of diameter 8 whose box starts 4 px left of and above (x,y).
		if (P.appearance!=null)
			d=P.appearance.size;
		if (d>4)
			d=4;
		g.setColor(P.getColor());
		int shift=-d;
		int dd = 2*d;
		g.fillOval(x+shift,y+shift,dd,dd);
		// The border alpha follows the point's opacity but never goes below 0.1, and it is 0.1
		// when there is no appearance.
		g.setColor(view.palette.borderColor(P.appearance!=null ? Math.max(P.appearance.getOpacity(),0.1) : 0.1));
		g.drawOval(x + shift, y + shift, dd, dd);
		g.setFont(Fonts.labelFont);
		g.setColor(view.palette.textColor());
		g.drawString(P.name, x - 6, y + 14);
		g.setFont(font);
	}
	
	private void drawFrame(int x,int y,View view,Graphics g) {
		g.setColor(view.palette.textColorWithAlpha(.5));
	    g.setColor(Color.yellow);
	    g.drawRect(x+1,y+1,48,28);
	    g.drawRect(x,y,50,30);
	}
	
	public void paintIcon(Graphics g,int x,int y,View view) {
	    g.setColor(view.palette.textColorWithAlpha(.8));
		if (isHighlighted())
			drawFrame(x,y,view,g);
			
	
		// Draws up to four dots, 11 px apart from x+8 to x+41, all at y+10.
		if (pointCount >= 1) drawPoint(x + 8,  y + 10, (PGPoint) input[0], view, g);
		if (pointCount >= 2) drawPoint(x + 19, y + 10, (PGPoint) input[1], view, g);
	    if (pointCount >= 3) drawPoint(x + 30, y + 10, (PGPoint) input[2], view, g);
	    if (pointCount >= 4) drawPoint(x + 41, y + 10, (PGPoint) input[3], view, g);
	} 

	public boolean isHighlighted() {
		return highlighted;
	}
	
	public void setHighlighted(boolean highlighted) {
		this.highlighted=highlighted;
	}
	
	public boolean highlighted;
	
}
