/*
 * Builds a rotation about a chosen center point by an angle and keeps it, with its inverse, in a
 * transform element. setElements takes the center point and an angle value, and createOutput makes
 * the transform whose matrix and inverse updateResult then overwrites in place. updateResult
 * composes frameOut · rotation · frameIn, and picks the two frames by the exact class of the
 * parent geometry. acceptsSelection has to run before setSelection, because it records the angle
 * element that setSelection passes on. Both paint methods draw a small icon of the center handle
 * and, if there is one, the angle label.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Elliptic;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.TransformElement;
import de.telnetec.geometry.AlphaLabelElement;
import de.telnetec.geometry.AbstractTransform;
import de.telnetec.geometry.Distance;
import de.telnetec.geometry.BasisElement;
import de.telnetec.geometry.ElementList;
import de.telnetec.math.Circle;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.controls.Fonts;
import de.telnetec.ports.ViewPort;

import java.awt.Font;
import java.awt.Graphics;

public class TrRotationPNumb extends AbstractAlgorithm
implements Definable, Paintable, OverlayPaintable {

    /**
     * Belongs to the output transform and is only written through this reference, so createOutput
     * must run before updateResult.
     */
    Circle matrix;
    Circle inverse;
	
    Vec center;
    Complex angle;
    Distance angleElement;

    /**
     * Only references are kept, so each updateResult reads whatever the center position and angle
     * value hold at that time.
     */
    public void setElements(PGElement[] input) {
		this.input = input.clone();       	
		center = ((PointElement) this.input[0]).position;
		angle = ((Distance)(this.input[1])).value;
    }
    
    public PGElement[] createOutput() {
		output = new PGElement[] { new TransformElement()};
		matrix = ((AbstractTransform) output[0]).getMatrix();
		inverse = ((AbstractTransform) output[0]).getInverse();
		((AbstractTransform) output[0]).fixed2 = parent instanceof BasisElement && (
				(BasisElement)parent).isFixed();
		((AbstractTransform) output[0]).hidden2 = parent instanceof Hyperbolic ;
		((AbstractTransform) output[0]).selected2 = parent instanceof Elliptic ;
		output[0].algorithm = this;
		return output;
    }
    
    /**
     * Codes by point and vertex counts: 0/0 gives 0, 1/0 gives 1, 0/1 gives 2, more than one point
     * gives 3, more than one vertex with at most one point gives 4. A mix such as 1 point and 1
     * vertex matches no branch and ends at 0.
     */
    public int classify(ElementList selection) {
		if (selection.countPoints() == 0 && selection.countVertices() == 0)
			return 0;
		else if (selection.countPoints() == 1 && selection.countVertices() == 0)
			return 1;
		else if (selection.countPoints() == 0 && selection.countVertices() == 1)
			return 2;
		else if (selection.countPoints() > 1)
			return 3;
		else if (selection.countVertices() > 1)
			return 4;
		return 0;
    }
    
    public void setSelection(ElementList selection) {
		// Without an angle element from acceptsSelection, the first selected circle becomes the
		// second input.
		if( angleElement == null )
			setElements(new PGElement[] { selection.getPoint(0), selection.getCircle(0) });
		else 
		    setElements(new PGElement[] { selection.getPoint(0), angleElement });
    }
    
    public boolean acceptsSelection(ElementList selection) { 
    	// Cleared on every call so that an angle element from an earlier selection is not reused.
    	angleElement = null;
    	if( selection.countPoints() == 1  ){
    		angleElement = selection.getSingle();
        	if( angleElement  != null  )
        		return true;
        }
        // Fallback when no single angle element was found: exactly one point and one circle.
        return selection.countPoints() == 1 && selection.countCircles() == 1;
    }

    
	public void updateResult() {
		// The rotation entries are passed to set in the order cos, -sin, 0, sin, cos, 0, 0, 0, 1.
		sinA.sin(angle);
    	cosA.cos(angle);
    	negSinA.assign(sinA).multiply(-1);
    	rotation.set(cosA,negSinA,zero,sinA,cosA, zero, zero, zero, one);
    	// The class is looked up once and cached in a static field. The == test matches only that
    	// exact class, not its subclasses.
    	if( parent.getClass() == (euclideanClass == null ? (euclideanClass = classForName("de.telnetec.geometry.Euclidean")) : euclideanClass) ){
    		vecA.assign(Vec.I).scale(center.zRe, center.zIm);
    		vecB.assign(Vec.J).scale(center.zRe, center.zIm);
			frameIn.setRows(vecA,vecB,center).transpose();
			aux.set(-center.xRe, - center.xIm, - center.yRe, - center.yIm, center.zRe, center.zIm);
			vecA.assign(Vec.I).scale(aux.zRe, aux.zIm);
			vecB.assign(Vec.J).scale(aux.zRe, aux.zIm);
			frameOut.setRows(vecA,vecB,aux).transpose();

	   	}
    	else if( parent.getClass() == (basisClass == null ? (basisClass = classForName("de.telnetec.geometry.x")) : basisClass) ){
    		coords.assign(center);	  			
            // The center is first mapped by the owner, and owner.inverseMatrix is then multiplied
            // onto the frame built from the result.
            owner.transformPoint(coords);		    
    		vecA.assign(Vec.I).scale(coords.zRe, coords.zIm);
    		vecB.assign(Vec.J).scale(coords.zRe, coords.zIm);
			frameIn.setRows(vecA,vecB,coords).transpose();
			frameIn.multiply(owner.inverseMatrix);
			frameOut.adjoint(frameIn).transpose().normalize();
    	}
    	else {
    		// line through the center and the origin, and its perpendiculars there
    		aux.cross(center,Vec.ORIGIN);
    		parent.perpendicular(aux,Vec.ORIGIN,vecA);
    		parent.perpendicular(aux, center, vecB);
			conic.assign(parent.getMatrix());
			// Each line meets the conic in two points: p on the perpendicular at the origin, q on
			// the one at the center, r on the line joining them.
			conic.intersect(vecA,p1,p2);
			conic.intersect(vecB,q1,q2);
			conic.intersect(aux,r1,r2);
			// Both frames take r1 as the third base point and r2 as the unit point, so they differ
			// only in the first two points.
			computeRotation(p1,p2,r1,r2,frame1);
			computeRotation(q1,q2,r1,r2,frame2);
			frame2.adjoint(frame2).transpose();
			frameIn.assign(frame1);
			frameIn.normalize();
			frameIn.multiply(frame2).normalize();
			frameOut.adjoint(frameIn).transpose().normalize();
    	}    
    	
    	// The order matters: frameIn applies first, then the rotation, then frameOut.
    	matrix.assign(frameOut).multiply(rotation).multiply(frameIn);
    	matrix.normalize();
    	inverse.adjoint(matrix).normalize();
    }

	// frame matrix of p, q, r, rescaled by the coordinates of s
	protected void computeRotation(Vec p, Vec q, Vec r, Vec s, Circle c){
		work.setRows(p, q, r);
		// Sets c to the adjoint of the matrix whose rows are p, q and r. s is then expressed in
		// that basis.
		c.adjoint(work);
		coords.assign(s).transform(c);
		// If s has coordinates (2, 1, 1), the adjoint of diag(2, 1, 1) is diag(1, 2, 2), which
		// rescales each base vector so that s becomes the unit point. A zero coordinate, where s
		// lies on a line through two of p, q and r, gives a degenerate frame.
		work.setDiagonal(coords);
		work.adjoint(work);
		c.multiply(work); 
		c.normalize();
  }


    /**
     * Filled lazily by updateResult and shared by all instances.
     */
    static Class euclideanClass;   
    static Class basisClass;   
    Vec vecA = new Vec();
    Circle conic = new Circle();
    Vec p1 = new Vec();
    Vec p2 = new Vec();
    Vec q1 = new Vec();
    Vec q2 = new Vec();
    Vec r1 = new Vec();
    Vec r2 = new Vec();
    Vec vecB = new Vec();
    Circle frameIn = new Circle();
    Circle frameOut = new Circle();
    Circle rotation = new Circle();
    Vec aux = new Vec();
    Complex zero = Complex.ZERO;
    Complex one = Complex.ONE;
    Complex tmpComplex = new Complex();
    Complex tmpComplex2 = new Complex();
    Complex sinA = new Complex();
    Complex cosA = new Complex();
    Complex negSinA = new Complex();
 	/**
 	 * Used both by the basis branch of updateResult and by computeRotation. That branch does not
 	 * call computeRotation, so the two uses never overlap.
 	 */
 	private Vec coords = new Vec();
 	private Circle work = new Circle();
    Circle frame1  = new Circle();
    Circle frame2 = new Circle();

	Vec tmpVec = new Vec();

	


	private void drawRotationHandle(
	int x, int y, PointElement elem, ViewPort vp, Graphics g) { 
	Font f = g.getFont();
	int rad = (elem.appearance.dotSize);
	// The dot radius is capped at 5 pixels, so the drawn circle is at most 10 pixels across.
	if (rad > 5) rad=5;
	int radius2 = rad;
	int left = x - radius2;
	int top = y - radius2;
	int diameter = 2 * radius2;
	if (elem.appearance.decoration == 0) {
		int decor = 1;
	}
	g.setColor(elem.getColor(vp.getColorMode()));
	g.fillOval(left, top, diameter, diameter);
	g.setColor(vp.colors.borderColor(
	Math.max(elem.appearance.getAlpha(),0.1)));
	g.drawOval(left, top, diameter, diameter);
	g.setFont(Fonts.tinyFont);
	g.setColor(vp.colors.textColor());
	g.drawString(elem.name, x-6, y+14);
	g.setFont(Fonts.tiny2Font);
	g.setColor(vp.colors.lineColor(0.8));
	g.drawString("ROT", x+10, y+4);
	// Restores the font saved at the start so that callers see the Graphics unchanged.
	g.setFont(f);
}

	private void drawAngleLabel(
		int x, int y, Distance d, ViewPort vp, Graphics g, int sign) { 
		Font f = g.getFont();
		g.setFont(Fonts.tinyFont);
		g.setColor(vp.colors.textColor());
		g.drawString(d.getLabel(sign), x-6, y+14);
		g.setFont(f);
	}

	/**
	 * Differs from paint only in passing sign 1 to the angle label instead of -1.
	 */
	public void paint2(Graphics g, int x, int y, ViewPort vp) {    				
		g.setColor(vp.colors.lineColor(0.8));
		drawRotationHandle(x+8, y+10, (PointElement)input[0], vp, g);
		if (input[1] instanceof AlphaLabelElement ) {
			drawAngleLabel(x+20, y+10, (AlphaLabelElement)input[1], vp, g, 1);
		}
	}
    
	public void paint(Graphics g, int x, int y, ViewPort vp) {    	
		
		g.setColor(vp.colors.lineColor(0.8));
		drawRotationHandle(x+8, y+10, (PointElement)input[0], vp, g);
		if (input[1] instanceof AlphaLabelElement ) {
			drawAngleLabel(x+20, y+10, (AlphaLabelElement)input[1], vp, g, -1);
		}
	}



	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
	 * lookups in updateResult need no try block.
	 */
	static Class classForName(String s) {

        try {
            return Class.forName(s);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
