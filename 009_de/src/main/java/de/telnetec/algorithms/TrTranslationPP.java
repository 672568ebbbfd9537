/*
 * Builds a translation that carries a start point to an end point and stores it, with its inverse,
 * in a transform element. setElements takes the two point positions, createOutput makes the
 * transform whose matrices updateResult overwrites in place, and the selection methods require
 * exactly two points. Both paint methods draw an arrow between the two point handles, pointing
 * right in paint2 and left in paint.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.TransformElement;
import de.telnetec.geometry.AbstractTransform;
import de.telnetec.geometry.ElementList;
import de.telnetec.math.Circle;
import de.telnetec.math.Vec;
import de.telnetec.controls.Fonts;
import de.telnetec.ports.ViewPort;

import java.awt.Font;
import java.awt.Graphics;

public class TrTranslationPP extends AbstractAlgorithm  
implements Definable,Paintable,OverlayPaintable {

	Vec start,end,scaledStart=new Vec(),difference=new Vec();
	Circle matrix,	inverse,offset=new Circle();
	
	
	/**
	 * Works in homogeneous coordinates, without dividing by z. With start (1, 2, 1) and end (4, 6,
	 * 1), difference is (3, 4, 0). Taking Circle.IDENTITY as the unit matrix, the transposed sum
	 * has (3, 4, 1) as its last column, which maps (1, 2, 1) to (4, 6, 1).
	 */
	public void updateResult() {
		
		scaledStart.assign(start).scale(end.zRe, end.zIm);
		// Its third component is end.z·start.z − start.z·end.z = 0, so adding offset leaves the
		// homogeneous diagonal entry at end.z·start.z.
		difference.assign(end).scale(start.zRe, start.zIm).subtract(scaledStart);
		matrix.assign(Circle.IDENTITY).scale(end.zRe,end.zIm).scale(start.zRe,start.zIm);
		offset.setRows(Vec.ZERO,Vec.ZERO,difference);
		matrix.add(offset).normalize().transpose();
		inverse.adjoint(matrix).normalize();
	}

	public void setElements(PGElement[] elem) {
		input=elem.clone();  
		try {
			start=((PointElement)input[0]).position;
			end=((PointElement)input[1]).position;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public PGElement[] createOutput() {
		output=new PGElement[] {new TransformElement()};
		// These references point into the output transform, so updateResult has to run after
		// createOutput.
		matrix=((AbstractTransform)output[0]).getMatrix();
		inverse=((AbstractTransform)output[0]).getInverse();
		output[0].algorithm=this;		
		((AbstractTransform)output[0]).fixed2 = true;
		return output;
	}

	/**
	 * With 0 points this returns 1, with 1 point it returns 2, and with two or more it returns 0.
	 */
	public int classify(ElementList selection) {
		if (selection.countPoints()<2) {
			return selection.countPoints()+1;
		}
		return 0;
	}

	public void setSelection(ElementList selection) {
		setElements(new PGElement[] { selection.getPoint(0), selection.getPoint(1) });		
	}

	public boolean acceptsSelection(ElementList selection) {
		return selection.countPoints()==2;
	}

	/**
	 * The dot radius is capped at 5 pixels. The border alpha is kept at 0.1 or more, and the
	 * caller's font is restored at the end.
	 */
	private void drawPointHandle(int x, int y, PointElement elem, ViewPort vp, Graphics g) {
		Font f=g.getFont();
		int rad=(elem.appearance.dotSize);
		if (rad>5) rad=5;
		int radius2=rad;
		int left=x-radius2;
		int top=y-radius2;
		int diameter=2*radius2;
		if (elem.appearance.decoration==0) {
			int decor=1;
		}
		g.setColor(elem.getColor(vp.getColorMode()));
		g.fillOval(left, top, diameter, diameter);    		
		g.setColor(vp.colors.borderColor(Math.max(elem.appearance.getAlpha(),0.1)));
		g.drawOval(left,top,diameter,diameter);
		g.setFont(Fonts.tinyFont); 
		g.setColor(vp.colors.textColor());    		
		g.drawString(elem.name, x-6, y+14);   
		g.setFont(f);
	}
	public void paint2(Graphics g, int x, int y, ViewPort vp) {    	
		g.setColor(vp.colors.lineColor(0.8));
    	g.drawLine(x+17, y+10, x+33, y+10);
		g.drawLine(x+17, y+11, x+32, y+11);
		g.drawLine(x+17, y+9, x+32, y+9);
		// These lines meet at x+33, which puts the arrowhead on the right, toward the second
		// handle.
		g.drawLine(x+27, y+6, x+33, y+10);
    	g.drawLine(x+27, y+14, x+33, y+10);
		g.drawLine(x+27, y+7, x+33, y+10);
		g.drawLine(x+27, y+13, x+33, y+10);    	
		g.drawLine(x+27, y+8, x+33, y+10);
		g.drawLine(x+27, y+12, x+33, y+10);
		drawPointHandle( x+8,y+10,(PointElement)input[0],vp,g);
		drawPointHandle( x+42,y+10,(PointElement)input[1],vp,g);
	}
	public void paint(Graphics g, int x, int y, ViewPort vp) {
		g.setColor(vp.colors.lineColor(0.8));
		g.drawLine(x+17, y+10, x+33, y+10);
		g.drawLine(x+18, y+11, x+33, y+11);
		g.drawLine(x+18, y+9, x+33, y+9);
		// Here the lines meet at x+17, so the arrowhead points left, toward the first handle.
		g.drawLine(x+23, y+6, x+17, y+10);
    	g.drawLine(x+23, y+14, x+17, y+10);
		g.drawLine(x+23, y+7, x+17, y+10);
		g.drawLine(x+23, y+13, x+17, y+10);    	
		g.drawLine(x+23, y+8, x+17, y+10);
		g.drawLine(x+23, y+12, x+17, y+10);
		drawPointHandle( x+8,y+10,(PointElement)input[0],vp,g);
		drawPointHandle( x+42,y+10,(PointElement)input[1],vp,g);
	}


}
