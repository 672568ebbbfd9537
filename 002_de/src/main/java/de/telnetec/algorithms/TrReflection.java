/*
 * Builds a reflection in a line, in a point or in a circle and keeps it current. valid or setInput
 * fixes the mode from the single input element. createOutput makes a projective transformation
 * (line, point) or a Möbius transformation (circle) and keeps its matrices, and recalc refills
 * them, so createOutput must run before recalc. For a line or point, recalc matches two four-point
 * frames that differ only by swapped points; for a circle it solves a Möbius map through three
 * random circle points.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGMoebiusTransformation;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGProjectiveTransformation;
import de.telnetec.geometry.PGSet;
import de.telnetec.geometry.PGTransformation;
import de.telnetec.math.Complex;
import de.telnetec.math.Mat;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Graphics;

public class TrReflection extends TrProjection {

	/**
	 * Mode codes held in the inherited type field; valid and setInput set it, and recalc,
	 * createOutput, createInput and drawMe branch on it.
	 */
	public static final int LINE				= 5;
	public static final int POINT 				= 6;
	public static final int CIRCLE 				= 7;

	Mat tr; //real Transformation
	Mat invtr;
	/**
	 * Real and imaginary part matrices of the Möbius output, fetched by createOutput only in
	 * CIRCLE mode, just as tr and invtr are fetched only in LINE and POINT mode.
	 */
	Mat trR;
	Mat trI;
	/**
	 * Coordinates of the mirror line or centre point, taken from the input element by setInput.
	 */
	Vec line;
	Vec point;

	/**
	 * Scratch values reused on each recalc; in CIRCLE mode setInput points circ at the input
	 * conic's ccoord instead.
	 */
	Vec orth	= new Vec (0,0,0);
	Vec orth1	= new Vec (0,0,0);
	Mat circ	= new Mat ();
	Vec rand1	= new Vec (0,0,0);
	Vec rand2	= new Vec (0,0,0);
	Vec rand3	= new Vec (0,0,0);
	Vec mid		= new Vec (0,0,0);

	/**
	 * Each ...r/...i pair is handled as one value by Complex.splitSub and Complex.splitMult; the
	 * pairs and tmp values are overwritten on every recalcMoebius call.
	 */
	Vec aa1		= new Vec (0,0,0);
	Vec bb1		= new Vec (0,0,0);
	Vec cc1		= new Vec (0,0,0);
	Complex a1r = new Complex ();
	Complex a1i = new Complex ();
	Complex b1r = new Complex ();
	Complex b1i = new Complex ();
	Complex c1r = new Complex ();
	Complex c1i = new Complex ();
	Complex a2r = new Complex ();
	Complex a2i = new Complex ();
	Complex b2r = new Complex ();
	Complex b2i = new Complex ();
	Complex c2r = new Complex ();
	Complex c2i = new Complex ();
	Complex tmp1r = new Complex (); 
	Complex tmp1i = new Complex (); 
	Complex tmp2r = new Complex (); 
	Complex tmp2i = new Complex (); 
	Complex tmp3r = new Complex (); 
	Complex tmp3i = new Complex (); 
	Complex l1r = new Complex ();
	Complex l1i = new Complex ();
	Complex l2r = new Complex ();
	Complex l2i = new Complex ();
	Complex mar = new Complex ();
	Complex mai = new Complex ();
	Complex mbr = new Complex ();
	Complex mbi = new Complex ();
	Complex mcr = new Complex ();
	Complex mci = new Complex ();
	Complex mdr = new Complex ();
	Complex mdi = new Complex ();
	Complex test = new Complex ();

	/**
	 * Fills the 2×2 Möbius block (ma mb; mc md) so that each random circle point's second pair is
	 * sent to its first pair. With l1 = (b1−c1)(a2−c2) and l2 = (a1−c1)(b2−c2), putting z = a2
	 * into (ma·z+mb)/(mc·z+md) leaves a1·l1·(b2−a2) over l1·(b2−a2), that is a1; b2 and c2 reduce
	 * to b1 and c1 the same way.
	 */
	private void recalcMoebius () {
		aa1.randomOnCirc (circ).normalizeZ ();
		bb1.randomOnCirc (circ).normalizeZ ();
		cc1.randomOnCirc (circ).normalizeZ ();
	  trI.assign (Mat.id);
		// The first pair of each point takes the negated y coordinate, the second keeps y
		// unchanged.
		a1r.assign (aa1.xr,aa1.xi);
		a1i.assign (-aa1.yr,-aa1.yi);
		b1r.assign (bb1.xr,bb1.xi);
		b1i.assign (-bb1.yr,-bb1.yi);
		c1r.assign (cc1.xr,cc1.xi);
		c1i.assign (-cc1.yr,-cc1.yi);
		a2r.assign (aa1.xr,aa1.xi);
		a2i.assign (aa1.yr,aa1.yi);
		b2r.assign (bb1.xr,bb1.xi);
		b2i.assign (bb1.yr,bb1.yi);
		c2r.assign (cc1.xr,cc1.xi);
		c2i.assign (cc1.yr,cc1.yi);
		// Each step reads tmp values written by the step before and later steps overwrite them, so
		// the order here must stay as it is.
		Complex.splitSub (b1r,b1i,c1r,c1i,tmp1r,tmp1i);
		Complex.splitSub (a2r,a2i,c2r,c2i,tmp2r,tmp2i);
		Complex.splitMult (tmp1r,tmp1i,tmp2r,tmp2i,l1r,l1i);
		Complex.splitSub (a1r,a1i,c1r,c1i,tmp1r,tmp1i);
		Complex.splitSub (b2r,b2i,c2r,c2i,tmp2r,tmp2i);
		Complex.splitMult (tmp1r,tmp1i,tmp2r,tmp2i,l2r,l2i);
		Complex.splitMult (a1r,a1i,l1r,l1i,tmp1r,tmp1i);
		Complex.splitMult (b1r,b1i,l2r,l2i,tmp2r,tmp2i);
		Complex.splitSub (tmp2r,tmp2i,tmp1r,tmp1i,mar,mai);
		Complex.splitMult (a1r,a1i,b2r,b2i,tmp1r,tmp1i);
		Complex.splitMult (tmp1r,tmp1i,l1r,l1i,tmp2r,tmp2i);
		Complex.splitMult (b1r,b1i,a2r,a2i,tmp1r,tmp1i);
		Complex.splitMult (tmp1r,tmp1i,l2r,l2i,tmp3r,tmp3i);		
		Complex.splitSub (tmp2r,tmp2i,tmp3r,tmp3i,mbr,mbi);
		Complex.splitSub (l2r,l2i,l1r,l1i,mcr,mci);
		Complex.splitMult (b2r,b2i,l1r,l1i,tmp1r,tmp1i);
		Complex.splitMult (a2r,a2i,l2r,l2i,tmp2r,tmp2i);
		Complex.splitSub (tmp1r,tmp1i,tmp2r,tmp2i,mdr,mdi);
		
		// Only the upper-left 2×2 block is filled; the ...r parts go to trR and the ...i parts to
		// trI.
		trR.assign (mar,mbr,Complex.ZERO,mcr,mdr,Complex.ZERO,Complex.ZERO,Complex.ZERO,Complex.ZERO);
		trI.assign (mai,mbi,Complex.ZERO,mci,mdi,Complex.ZERO,Complex.ZERO,Complex.ZERO,Complex.ZERO);

	  ((PGMoebiusTransformation)output[0]).makeMatrices ();
	  ((PGMoebiusTransformation)output[0]).setReflectionPost (-1);
	}

	/**
	 * Refills the output matrices for the current mode; CIRCLE returns early because tr and invtr
	 * are not fetched in that mode.
	 */
	public void recalc () {
		if (type == CIRCLE) {
			recalcMoebius ();
			return;
		}

		// a1 and b1 lie on the mirror line and stay fixed (a2 = a1, b2 = b1); c1 and c2 are where
		// the circle about their midpoint through b1 meets the perpendicular at mid, and the d
		// values swap them, so frame (a1, b1, c1, c2) is matched with (a1, b1, c2, c1).
		if (type==LINE) {
			rand1.random ();
			rand2.random ();
			a1.cross (line,rand1).normalizeZ ();
			b1.cross (line,rand2).normalizeZ ();
			mid.assign (a1).add (b1).normalizeMax ();
			b2.assign (b1);
			a2.assign (a1);
			geo.perp (line,mid,orth);
			geo.circleMP (mid,b1,circ);
			circ.normalizeMax ();
			circ.intersectConicWithLine (orth,c1,c2);
			c1.normalizeMax ();
			c2.normalizeMax ();
			d1.assign (c2);
			d2.assign (c1);
		}
		// rand1 and rand2 serve as lines that cut the circle about point through rand3 in a1, a2
		// and c1, c2; the second frame swaps each pair, so (a1, a2, c1, c2) is matched with (a2,
		// a1, c2, c1).
		if (type==POINT) {
			rand1.random ().cross (point);
			rand2.random ().cross (point);
			rand3.random ();
			geo.circleMP (point,rand3,circ);
			
			circ.intersectConicWithLine (rand1,a1,a2);
			circ.intersectConicWithLine (rand2,c1,c2);
			a1.normalizeMax ();
			a2.normalizeMax ();
			c1.normalizeMax ();
			c2.normalizeMax ();
			b1.assign (a2);
			b2.assign (a1);
			d1.assign (c2);
			d2.assign (c1);
		}
		// m1 and m2 come from the inherited toUnitBasis, one for each four-point frame.
		toUnitBasis (a1,b1,c1,d1,m1);
		toUnitBasis (a2,b2,c2,d2,m2);
		m2.adjoint (m2).transpose ();// M_2^{-1} = M_2^* (adjoint & transpose)
		tr.assign (m1);
		tr.normalizeMax ();
		tr.mul (m2).normalizeMax ();
		// invtr is built from tr's adjoint and normalized, so it is refreshed every time tr is.
		invtr.adjoint (tr).normalizeMax ();
	}

	/**
	 * The final if/else chain decides the mode: a PGLine gives LINE, a PGConic gives CIRCLE and
	 * anything else POINT. Cloning copies the array, not the elements, and fresh a1 to d2 vectors
	 * are made on each call.
	 */
	public void setInput (PGElement [] p) {
		if (p[0] instanceof PGPoint) type = POINT;
		if (p[0] instanceof PGLine) type = LINE;
		if (p[0] instanceof PGConic) type = CIRCLE;
    input = p.clone ();
		if (input[0] instanceof PGLine) type = LINE;
		else if (input[0] instanceof PGConic) type = CIRCLE;
		else type = POINT;
    a1 = new Vec (0,0,0);
    b1 = new Vec (0,0,0);
    c1 = new Vec (0,0,0);
    d1 = new Vec (0,0,0);
    a2 = new Vec (0,0,0);
    b2 = new Vec (0,0,0);
    c2 = new Vec (0,0,0);
    d2 = new Vec (0,0,0);
		try {
			// In CIRCLE mode recalcMoebius then samples its points on this conic.
			if (type == LINE) line = ((PGLine)input[0]).coord;
			if (type == POINT) point = ((PGPoint)input[0]).coord;
			if (type == CIRCLE) circ = ((PGConic)input[0]).ccoord;
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

  /**
   * Builds one output element matching the mode and keeps its matrices in tr/invtr or trR/trI for
   * recalc to write; the Euclidean, Hyperbolic and Elliptic flags record which geometry geo is.
   */
  public de.telnetec.geometry.PGElement [] createOutput (Dispatcher den) {
		if (type == POINT ||type == LINE) {
			output = new PGElement [] {
		    new PGProjectiveTransformation (den)
			};
			tr = ((PGTransformation)output[0]).getTransformation ();
			invtr = ((PGTransformation)output[0]).getInvtransformation ();
			output[0].algorithm = this;
		  ((PGTransformation)output[0]).isEucTrans = geo instanceof de.telnetec.geometry.Euclidean;
		  ((PGTransformation)output[0]).isHypTrans = geo instanceof de.telnetec.geometry.Hyperbolic;
		  ((PGTransformation)output[0]).isEllTrans = geo instanceof de.telnetec.geometry.Elliptic;
		}
		if (type == CIRCLE) {
			output = new PGElement [] {
		    new PGMoebiusTransformation (den)
			};
			trR = ((PGMoebiusTransformation)output[0]).getTrR ();
			trI = ((PGMoebiusTransformation)output[0]).getTrI ();
			output[0].algorithm = this;
		  ((PGTransformation)output[0]).isMoebiusTrans = true;
		}
		return output;
	}

  /**
   * Relies on type already being set, as valid does; the first element of that kind in p is taken.
   */
  public void createInput (PGSet p) {
	  if (type == LINE)		setInput (new PGElement [] {p.line (0)});
	  if (type == POINT) 	setInput (new PGElement [] {p.point (0)});
	  if (type == CIRCLE)	setInput (new PGElement [] {p.conic (0)});
	}

  /**
   * Accepts exactly one line, one point or one conic and nothing else, so one line plus one point
   * returns false; on success it also sets type.
   */
  public boolean valid (PGSet p) {
		if (p.numLines()==1 && p.numPoints()==0&& p.numConics()==0) {
			type = LINE; return true;
		} else if (p.numPoints()==1 && p.numLines()==0&& p.numConics()==0) {
			type = POINT; return true;
		} else if (p.numPoints()==0 && p.numLines()==0&& p.numConics()==1) {
			type = CIRCLE; return true;
		} 
		return false;
  }

	/**
	 * Icon outlines; each ...m array is its partner negated (ffxm = −ffx, ffym = −ffy), and the
	 * counts below match the lengths 11, 7 and 7.
	 */
	static final int[] ffx	= { 0,  0, 10, 10,  3,  3,  8,  8,  3,  3, 0};
	static final int[] ffxm	= { 0,  0,-10,-10, -3, -3, -8, -8, -3, -3, 0};
	static final int[] ffy	= { 1, 15, 15, 12, 12,  9,  9,  6,  6,  1, 1};
	static final int[] ffym	= {-1,-15,-15,-12,-12, -9, -9, -6, -6, -1,-1};
	static final int[] ff1x	= { 0,  8,  8,  3,  3,  0, 0};
	static final int[] ff1y	= { 9,  9,  6,  6,  1,  1, 9};
	static final int[] ff2x	= { 0, 10, 10,  3,  3,  0, 0};
	static final int[] ff2y	= {15, 15, 12, 12,  9,  9,15};
	static final int[] ff1xm= { 0, -8, -8, -3, -3,  0, 0};
	static final int[] ff1ym= {-9, -9, -6, -6, -1, -1,-9};
	static final int[] ff2xm= { 0,-10,-10, -3, -3,  0, 0};
	static final int[] ff2ym= {-15,-15,-12,-12, -9, -9,-15};
	int ffn = 11;
	int ff1n = 7;
	int ff2n = 7;


  /**
   * Draws the shape at x+8 and its left-right mirror at x+42, both at y+20, so a shape point (8+u,
   * 20−v) pairs with (42−u, 20−v) across the line drawn at x+25. Each translate is undone before
   * the next, leaving the Graphics origin where it began.
   */
  public void drawMeLine (Graphics g, int x, int y, ViewPort myPort) {
    g.setColor (myPort.colorSpace.getHighlight (0.5));
    g.translate (x+8,y+20);
    g.fillPolygon (ff1x,ff1ym,ff1n); 
    g.fillPolygon (ff2x,ff2ym,ff2n); 
    g.translate (-x-8,-y-20);
    g.translate (x+42,y+20);
    g.fillPolygon (ff1xm,ff1ym,ff1n); 
    g.fillPolygon (ff2xm,ff2ym,ff2n); 
    g.translate (-x-42,-y-20);
    g.setColor (myPort.colorSpace.getBlack (0.8));
    g.translate (x+8,y+20);
    g.drawPolygon (ffx,ffym,ffn); 
    g.translate (-x-8,-y-20);
    g.translate (x+42,y+20);
    g.drawPolygon (ffxm,ffym,ffn); 
    g.translate (-x-42,-y-20);
    drawLineNoLabel (x+25,y+4,input[0],myPort,g);
		drawLabel (x+8,y+23,input[0],myPort,g);
	}

  /**
   * The second copy flips x but keeps y positive and sits at (x+44, y+4): (6+u, 20−v) pairs with
   * (44−u, 4+v), a half-turn about (x+25, y+12), where the input point is drawn.
   */
  public void drawMePoint (Graphics g, int x, int y, ViewPort myPort) {
    g.setColor (myPort.colorSpace.getHighlight (0.5));
    g.translate (x+6,y+20);
    g.fillPolygon (ff1x,ff1ym,ff1n); 
    g.fillPolygon (ff2x,ff2ym,ff2n); 
    g.translate (-x-6,-y-20);
    g.translate (x+44,y+4);
    g.fillPolygon (ff1xm,ff1y,ff1n); 
    g.fillPolygon (ff2xm,ff2y,ff2n); 
    g.translate (-x-44,-y-4);
    g.setColor (myPort.colorSpace.getBlack (0.8));
    g.translate (x+6,y+20);
    g.drawPolygon (ffx,ffym,ffn); 
    g.translate (-x-6,-y-20);
    g.translate (x+44,y+4);
    g.drawPolygon (ffxm,ffy,ffn); 
    g.translate (-x-44,-y-4);
    drawPointNoLabel (x+25,y+12,(PGPoint)input[0],myPort,g,4);
		drawLabel (x+8,y+23,input[0],myPort,g);
	}

  /**
   * CIRCLE mode reuses the line icon.
   */
  public void drawMe (Graphics g, int x, int y, ViewPort myPort) {
  	if (type == LINE || type == CIRCLE) drawMeLine (g,x,y,myPort);
  	if (type == POINT) drawMePoint (g,x,y,myPort);
	}

  /**
   * A reflection applied twice is the identity, so its inverse shows the same icon.
   */
  public void drawMeInv (Graphics g, int x, int y, ViewPort myPort) {
		drawMe (g,x,y,myPort);
	}

}
