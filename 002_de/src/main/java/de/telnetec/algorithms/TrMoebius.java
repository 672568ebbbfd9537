/*
 * Builds the Möbius transformation that takes three chosen points to three other chosen points,
 * from six points given in interleaved order: input[0]→input[1], input[2]→input[3],
 * input[4]→input[5]. createOutput has to run before recalc, because it makes the
 * PGMoebiusTransformation and keeps references to that object's real and imaginary matrices, which
 * recalc then overwrites in place. recalc reads the point coordinates held by setInput and solves
 * for a 2×2 coefficient block. The drawing methods render a compact icon of an arrow between the
 * source and target point labels.
 */
package de.telnetec.algorithms;

import de.telnetec.controls.FontData;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGMoebiusTransformation;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Complex;
import de.telnetec.math.Mat;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Font;
import java.awt.Graphics;

public class TrMoebius extends AbstractAlgorithm implements Definable, DisplayableAlgorithm,DisplayableInv{

Font tinyFont=new Font("sansserif",Font.PLAIN,8);
  public boolean euclideanLike;

  /**
   * Live coordinate vectors of the six input points, held by setInput; the sources are a1, b1 and
   * c1 (even inputs) and their targets are a2, b2 and c2.
   */
  Vec a2,b2,c2,a1,b1,c1;
  /**
   * Real and imaginary parts of the output's matrix, shared with the output object, so writing
   * here changes that object directly.
   */
  Mat trR,trI;

  /**
   * Working copies, so that normalizing and reframing never change the inputs' own coordinates.
   */
  Vec aa1=new Vec(0.0,0.0,0.0);
  Vec bb1=new Vec(0.0,0.0,0.0);
  Vec cc1=new Vec(0.0,0.0,0.0);

  Vec aa2=new Vec(0.0,0.0,0.0);
  Vec bb2=new Vec(0.0,0.0,0.0);
  Vec cc2=new Vec(0.0,0.0,0.0);

  /**
   * The names are crossed: a2r and the other "2" values take the source points (aa1 and so on),
   * and the "1" values take the targets.
   */
  Complex a1r=new Complex();Complex a1i=new Complex();
  Complex b1r=new Complex();Complex b1i=new Complex();
  Complex c1r=new Complex();Complex c1i=new Complex();
  Complex a2r=new Complex();Complex a2i=new Complex();
  Complex b2r=new Complex();Complex b2i=new Complex();
  Complex c2r=new Complex();Complex c2i=new Complex();

  /**
   * Scratch values reused within recalc, so each call allocates nothing new.
   */
  Complex tmp1r=new Complex();Complex tmp1i=new Complex();
  Complex tmp2r=new Complex();Complex tmp2i=new Complex();
  Complex tmp3r=new Complex();Complex tmp3i=new Complex();
  Complex l1r=new Complex();Complex l1i=new Complex();
  Complex l2r=new Complex();Complex l2i=new Complex();
  Complex mar=new Complex();Complex mai=new Complex();
  Complex mbr=new Complex();Complex mbi=new Complex();
  Complex mcr=new Complex();Complex mci=new Complex();
  Complex mdr=new Complex();Complex mdi=new Complex();


	/**
	 * Writing z for a source coordinate, with l1=(b1−c1)(a2−c2) and l2=(a1−c1)(b2−c2), the block
	 * [[ma,mb],[mc,md]] gives (ma·z+mb)/(mc·z+md). At z=a2 this reduces to
	 * a1·l1(b2−a2)/(l1(b2−a2))=a1, and b2 and c2 work out the same way. For example, 0,1,2 → 1,2,3
	 * gives l1=l2=2 and the matrix [[2,2],[0,2]], so z ↦ z+1.
	 */
	public void recalc(){

		trR.assign	(Mat.id);
		trI.assign	(Mat.id);

		aa1.assign(a1).normalizeZ();
		bb1.assign(b1).normalizeZ();
		cc1.assign(c1).normalizeZ();

		aa2.assign(a2).normalizeZ();
		bb2.assign(b2).normalizeZ();
		cc2.assign(c2).normalizeZ();

		// When a basis is set, every point is moved into its frame and normalized again before its
		// coordinates are read.
		if (basis != null) {
			basis.pointToFrame(aa1).normalizeZ();
			basis.pointToFrame(aa2).normalizeZ();
			basis.pointToFrame(bb1).normalizeZ();
			basis.pointToFrame(bb2).normalizeZ();
			basis.pointToFrame(cc1).normalizeZ();
			basis.pointToFrame(cc2).normalizeZ();
		}

		// x and y coordinates of the point pairs as complex numbers
		a2r.assign(aa1.xr,aa1.xi);
		a2i.assign(aa1.yr,aa1.yi);
		b2r.assign(bb1.xr,bb1.xi);
		b2i.assign(bb1.yr,bb1.yi);
		c2r.assign(cc1.xr,cc1.xi);
		c2i.assign(cc1.yr,cc1.yi);
		a1r.assign(aa2.xr,aa2.xi);
		a1i.assign(aa2.yr,aa2.yi);
		b1r.assign(bb2.xr,bb2.xi);
		b1i.assign(bb2.yr,bb2.yi);
		c1r.assign(cc2.xr,cc2.xi);
		c1i.assign(cc2.yr,cc2.yi);

		Complex.splitSub(b1r,b1i,c1r,c1i,tmp1r,tmp1i);
		Complex.splitSub(a2r,a2i,c2r,c2i,tmp2r,tmp2i);
		Complex.splitMult(tmp1r,tmp1i,tmp2r,tmp2i,l1r,l1i);
		
		Complex.splitSub(a1r,a1i,c1r,c1i,tmp1r,tmp1i);
		Complex.splitSub(b2r,b2i,c2r,c2i,tmp2r,tmp2i);
		Complex.splitMult(tmp1r,tmp1i,tmp2r,tmp2i,l2r,l2i);

		Complex.splitMult(a1r,a1i,l1r,l1i,tmp1r,tmp1i);
		Complex.splitMult(b1r,b1i,l2r,l2i,tmp2r,tmp2i);
		Complex.splitSub(tmp2r,tmp2i,tmp1r,tmp1i,mar,mai);
		
		Complex.splitMult(a1r,a1i,b2r,b2i,tmp1r,tmp1i);
		Complex.splitMult(tmp1r,tmp1i,l1r,l1i,tmp2r,tmp2i);
		Complex.splitMult(b1r,b1i,a2r,a2i,tmp1r,tmp1i);
		Complex.splitMult(tmp1r,tmp1i,l2r,l2i,tmp3r,tmp3i);
		Complex.splitSub(tmp2r,tmp2i,tmp3r,tmp3i,mbr,mbi);

		Complex.splitSub(l2r,l2i,l1r,l1i,mcr,mci);

		Complex.splitMult(b2r,b2i,l1r,l1i,tmp1r,tmp1i);
		Complex.splitMult(a2r,a2i,l2r,l2i,tmp2r,tmp2i);
		Complex.splitSub(tmp1r,tmp1i,tmp2r,tmp2i,mdr,mdi);

		// Only the upper-left 2×2 block holds the result, and the third row and third column are
		// zero.
		trR.assign(mar,mbr,      Complex.ZERO,
			       mcr,mdr,      Complex.ZERO,
			       Complex.ZERO,        Complex.ZERO, Complex.ZERO);
		trI.assign(mai,mbi,      Complex.ZERO,
			       mci,mdi,      Complex.ZERO,
			       Complex.ZERO,        Complex.ZERO, Complex.ZERO);

	  ((PGMoebiusTransformation)output[0]).makeMatrices();
	}
	
	/**
	 * Source and target points alternate in the input. If a cast fails, the stack trace is printed
	 * and the fields assigned before the failure keep their new values.
	 */
	public void setInput(PGElement[] p) { super.setInput(p);
        try {
            a1=((PGPoint)input[0]).coord;
            b1=((PGPoint)input[2]).coord;
            c1=((PGPoint)input[4]).coord;
            a2=((PGPoint)input[1]).coord;
            b2=((PGPoint)input[3]).coord;
            c2=((PGPoint)input[5]).coord;
        } catch (Exception exc) {
            exc.printStackTrace();
        }
	}

	public PGElement[] createOutput(Dispatcher n){
		output=new PGElement[1];
		output[0]=new PGMoebiusTransformation(n);
        trR=((PGMoebiusTransformation)output[0]).getTrR();
        trI=((PGMoebiusTransformation)output[0]).getTrI();
        ((PGMoebiusTransformation)output[0]).isMoebiusTrans=true;
		output[0].algorithm=this;
		return output;
	}

	public void createInput(PGSet set){
			 setInput(new PGElement[] {	set.point(0),
			 							set.point(1),
										set.point(2),
										set.point(3),
                                        set.point(4),
                                        set.point(5) });
	}

	/**
	 * Exactly six points are needed, which gives three source→target pairs.
	 */
	public boolean valid(PGSet set){
        if (set.numPoints()==6)
            return(true);
        else
            return(false);
		
	}

	/**
	 * With fewer than two points, the result is the point count plus one (0 points→1, 1 point→2);
	 * otherwise it is 0.
	 */
	public int message(PGSet set){
	  	if (set.numPoints()<2)
	  		return(set.numPoints()+1);
	  	else
	  		return(0);
	}

    /**
     * A right-pointing arrow three pixels thick from x+17 to x+33 at y+10, with a head of
     * converging lines that meet at its tip.
     */
    public void drawMeArrow(Graphics g,int x,int y,ViewPort myPort){	
        g.setColor(myPort.colorSpace.getHighlight(0.8));
		g.drawLine(x+17,y+10,x+33,y+10);
		g.drawLine(x+17,y+11,x+32,y+11);
		g.drawLine(x+17,y+9,x+32,y+9);

		g.drawLine(x+27,y+6,x+33,y+10);
		g.drawLine(x+27,y+14,x+33,y+10);

		g.drawLine(x+27,y+7,x+33,y+10);	
		g.drawLine(x+27,y+13,x+33,y+10);	
		
		g.drawLine(x+27,y+8,x+33,y+10);	
		g.drawLine(x+27,y+12,x+33,y+10);	
    }

    /**
     * The mirror of drawMeArrow, with the head meeting at x+17.
     */
    public void drawMeInvArrow(Graphics g,int x,int y,ViewPort myPort){	
  		g.setColor(myPort.colorSpace.getHighlight(0.8));
		g.drawLine(x+17,y+10,x+33,y+10);
		g.drawLine(x+18,y+11,x+33,y+11);
		g.drawLine(x+18,y+9,x+33,y+9);

		g.drawLine(x+23,y+6,x+17,y+10);
		g.drawLine(x+23,y+14,x+17,y+10);

		g.drawLine(x+23,y+7,x+17,y+10);	
		g.drawLine(x+23,y+13,x+17,y+10);	

		g.drawLine(x+23,y+8,x+17,y+10);	
		g.drawLine(x+23,y+12,x+17,y+10);						
    }
    
	/**
	 * The sources go in the left column and their targets in the right column, in rows nine pixels
	 * apart.
	 */
	public void drawMeAff(Graphics g,int x,int y,ViewPort myPort){	
        drawMeArrow(g,x,y+5,myPort);
		drawLabel(	x+8,y+5, (PGPoint)input[0], myPort,g);
		drawLabel(	x+42,y+5, (PGPoint)input[1], myPort,g);
		drawLabel(	x+8,y+14, (PGPoint)input[2], myPort,g);
		drawLabel(	x+42,y+14, (PGPoint)input[3], myPort,g);		
       	drawLabel(	x+8,y+23, (PGPoint)input[4], myPort,g);
		drawLabel(	x+42,y+23, (PGPoint)input[5], myPort,g);
    }
    
	public void drawMeInvAff(Graphics g,int x,int y,ViewPort myPort){	
        drawMeInvArrow(g,x,y+5,myPort);
        drawLabel(  x+8,y+5, (PGPoint)input[0], myPort,g);
        drawLabel(  x+42,y+5, (PGPoint)input[1], myPort,g);
        drawLabel(  x+8,y+14, (PGPoint)input[2], myPort,g);
        drawLabel(  x+42,y+14, (PGPoint)input[3], myPort,g);		
        drawLabel(  x+8,y+23, (PGPoint)input[4], myPort,g);
        drawLabel(  x+42,y+23, (PGPoint)input[5], myPort,g);  
    }
    
    /**
     * Restores the caller's font after drawing, and shifts the text six pixels left and four
     * pixels down from (x, y).
     */
    protected void drawLabel(int x,int y,PGFlat f,ViewPort myPort,Graphics g){
       Font f1=g.getFont();
       int s=f.appearance.primalSize;
       g.setFont(FontData.tinyFont);       
       g.setColor(myPort.colorSpace.getLabelColor());
       g.drawString(f.label,x-6,y+4);
       g.setFont(f1);
    }

    public void drawMe(Graphics g,int x,int y,ViewPort myPort){  drawMeAff(g,x,y,myPort); }

    public void drawMeInv(Graphics g,int x,int y,ViewPort myPort){  drawMeInvAff(g,x,y,myPort); } 
}
