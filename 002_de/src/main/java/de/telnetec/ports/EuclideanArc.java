/*
 * Draws a circular arc through three points a, b and c of a conic element, or a degenerate
 * straight form when the conic's determinant is almost zero. recalc must run before drawing and
 * hit-testing, because it fills the sample arrays, the centre, the end angles and the arrow
 * points. In the curved case it finds the circle's centre and radius from the coordinate matrix,
 * turns a and c into screen angles, and samples the arc from wa to wc. In the degenerate case
 * recalcLinear builds two two-point polylines instead. drawImpl strokes whichever form the linear
 * flag selects, and isHot limits the inherited hit test to the swept angle range.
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

public final class EuclideanArc extends GenericConic {
  /**
   * Working copy of the conic's coordinate matrix, refreshed by every recalc and read for the
   * determinant, centre and radius.
   */
  private Mat cc=new Mat();
  private PGArc theArc;
  
  /**
   * Sampled arc in screen pixels. plx/ply hold truncated values for the low-quality fill, and
   * pdx/pdy hold exact values for strokes and the high-quality fill. Only the first len entries
   * are valid.
   */
  private int[] plx,ply;
  private double[] pdx,pdy;
  
  /**
   * Two-point polylines, used only when linear is set: either two rays, or the segment a–c stored
   * in both.
   */
  private double[] l1px=new double[2],l1py=new double[2];
  private double[] l2px=new double[2],l2py=new double[2];

  private int len;
  private Point2D midp=new Point2D();
  private Vec mid=new Vec(0,0,0);
  private Point2D pa=new Point2D();
  private Point2D pb=new Point2D();
  private Point2D pc=new Point2D();
  private Point2D as1=new Point2D();
  private Point2D as2=new Point2D();
  private Point2D ae1=new Point2D();
  private Point2D ae2=new Point2D();
  /**
   * Screen angles of a and c around the centre, taken as atan2(dx,dy) so that sin gives x and cos
   * gives y. After recalc, wc may be shifted by 2π so that the sweep from wa to wc passes b.
   */
  private double wa,wc;
  private boolean linear;
  private boolean arr1,arr2;

  public EuclideanArc(PGElement pe, ViewPort po) {
    super(pe,po);
    theArc=(PGArc)pe;
    // With the two spare slots that resize adds, 1000 leaves room for the at most 1001 samples
    // recalc stores.
    resize(1000);
  }

  public void resize(int si) {
    // Two slots over si, because recalc stores res+1 samples with res capped at 1000.
    int size=si+2;
    plx=new int[size];
    ply=new int[size];
    pdx=new double[size];
    pdy=new double[size];
  }

  public void drawArrow(Graphics2D g,Point2D a,Point2D aeps,int sign,
			int t,int s,Color c) {
    Appearance ca=idea.getAppearance();
    int size=ca.polarSize;

    // An outline is painted first with drawArrowW: in the selection colour when the element is
    // selected or highlighted, otherwise in proposedBlack when the appearance asks for a border.
    // The arrow in c is then drawn over it.
    if (selectionMasterSelOrHigh() || ca.getBorderL()) {
      Color colb;
      if (selectionMasterSelOrHigh()) 
	colb=viewport.colorSpace.getSelectionColor();
      else
	colb=proposedBlack();	
      g.setColor(colb);
      CGraphics.drawArrowW(g,a,aeps,sign,t,s,size);
    }

    g.setColor(c);
    CGraphics.drawArrow(g,a,aeps,sign,t,s,size);
  }

  public void draw(Graphics2D g) {
    drawImpl(g,false);
  }

  public void drawHQ(Graphics2D g) {
    drawImpl(g,true);
  }

  public void drawImpl(Graphics2D g,boolean highquality) {
    
    if (ideaSelOrHigh() || isVisible()) {
      java.awt.Color mainColor=proposedMainColor();
      java.awt.Color highlightColor=viewport.colorSpace.getSelectionColor();
      // Only the curved case is filled, with the quality flag choosing double or int coordinates;
      // the stroke always uses the double arrays.
      if (!linear) {
        if (idea.appearance.getFillAlpha()>0) {
          if (highquality)
            CGraphics.fill(g,highlightColor,proposedFillColor(),pdx,pdy,len);
          else
            CGraphics.fill(g,highlightColor,proposedFillColor(),plx,ply,len);
        }
        CGraphics.draw(g,highlightColor,mainColor,pdx,pdy,len,
          idea.appearance.polarSize,5,
          idea.appearance.dashType,
          drawSelected());
      } else {
        CGraphics.draw(g,highlightColor,mainColor,
          l1px,l1py,2,
          idea.appearance.polarSize,5,
          idea.appearance.dashType,
          drawSelected());

        CGraphics.draw(g,highlightColor,mainColor,
          l2px,l2py,2,
          idea.appearance.polarSize,5,
          idea.appearance.dashType,
          drawSelected());
      }

      // The heads and tails come from the last recalc or recalcLinear; recalc clears both flags
      // before either branch runs.
      if (arr1) 
	drawArrow(g,ae1,as1,1,mainColor,this);
      if (arr2) 
	drawArrow(g,ae2,as2,1,mainColor,this);
    }
  }

  /**
   * Determinant of cc; when it is almost zero the conic is handled as a degenerate pair of lines.
   */
  private Complex determ=new Complex();

  public void recalcLinear() {
    viewport.toPoint(theArc.a,pa);
    viewport.toPoint(theArc.b,pb);
    viewport.toPoint(theArc.c,pc);
    // After normalising, (dx,dy) is the unit vector from c towards a.
    double dx=pa.getX()-pc.getX();
    double dy=pa.getY()-pc.getY();
    double n=Math.sqrt(dx*dx+dy*dy);dx/=n;dy/=n;
    // b lies outside the segment a-c: draw two rays leaving a and c
    if (!((pa.getX()-pb.getX())*(pb.getX()-pc.getX()) > 0) 
	&& !((pa.getY()-pb.getY())*(pb.getY()-pc.getY()) > 0)) {
      // Ray case: l1 runs from a to 1000 pixels beyond it, away from c, and l2 runs from 1000
      // pixels beyond c back to c. The gap between a and c stays undrawn.
      l1px[0]=(int)pa.getX();
      l1py[0]=(int)pa.getY();
      l1px[1]=(int)(pa.getX()+1000*dx);
      l1py[1]=(int)(pa.getY()+1000*dy);
      
      l2px[0]=(int)(pc.getX()-1000*dx);
      l2py[0]=(int)(pc.getY()-1000*dy);
      l2px[1]=(int)pc.getX();
      l2py[1]=(int)pc.getY();
      ArrowType at=idea.getArrow();
      if (at!=null && at.getMode()!=0) {
	double f=at.getFraction()/100.0;
	int m=at.getMode();
	// On rays an arrow appears only when the fraction is effectively 0 or 100 percent. Mode 2 or 3
	// enables the first arrow, mode 1 or 3 the second.
	arr1=(m==2 || m==3) && (f<0.001 || f > 0.999);
	if (arr1) {
	  ae1.setLocation((1-f)*pc.getX()+f*pa.getX(),(1-f)*pc.getY()+f*pa.getY());
	  // The tail is c reflected through a, that is 2a − c.
	  as1.setLocation(2*pa.getX()-pc.getX(),2*pa.getY()-pc.getY());
	}

	arr2=(m==1 || m==3) && (f<0.001 || f > 0.999);
	if (arr2) {
	  ae2.setLocation((1-f)*pa.getX()+f*pc.getX(),(1-f)*pa.getY()+f*pc.getY());
	  if (f<0.5) f=2.0;else f=2.0;
	  as2.setLocation((1-f)*pa.getX()+f*pc.getX(),(1-f)*pa.getY()+f*pc.getY());
	}
      }

      return;
    }

    // Segment case: b lies strictly between a and c in x or in y, so both polylines hold the plain
    // segment a–c.
    l1px[0]=pa.getX();
    l1py[0]=pa.getY();
    l1px[1]=pc.getX();
    l1py[1]=pc.getY();

    l2px[0]=pa.getX();
    l2py[0]=pa.getY();
    l2px[1]=pc.getX();
    l2py[1]=pc.getY();
    ArrowType at=idea.getArrow();
    if (at!=null && at.getMode()!=0) {
      double f=at.getFraction()/100.0;
      int m=at.getMode();
      // ae1 sits at fraction f of the way from c to a, and ae2 at fraction f from a to c. Their
      // tails are the reflections 2c − a and 2a − c.
      arr1=(m==2 || m==3);
      if (arr1) {
	ae1.setLocation((1-f)*pc.getX()+f*pa.getX(),(1-f)*pc.getY()+f*pa.getY());
	as1.setLocation(2*pc.getX()-pa.getX(),2*pc.getY()-pa.getY());
      }

      arr2=(m==1 || m==3);
      if (arr2) {
	ae2.setLocation((1-f)*pa.getX()+f*pc.getX(),(1-f)*pa.getY()+f*pc.getY());
	as2.setLocation(2*pa.getX()-pc.getX(),2*pa.getY()-pc.getY());
      }
    }
  }

  /**
   * Places the label at origin, pushed out by the offset (10,−10) scaled by 1+textSize/|offset|.
   * With textSize 12 the factor is 1+12/14.14≈1.85, giving about (18.5,−18.5).
   */
  private void drawLabel(Vec origin){
    if (idea.appearance.getLabeled()) {
      ldb.clear();
      ldb.setOrigin(origin);
      ldb.setAlpha(idea.appearance.getAlpha());
        
      double poffx=10;
      double poffy=-10;
        
      double dist=poffx*poffx+poffy*poffy;
        
      double faktor=1;
      if (dist>0.0)
        faktor=1+idea.appearance.getTextSize()/Math.sqrt(dist);
        
      ldb.setTextColor(this.proposedBlack());
      ldb.drawNobleString(idea.getLabel(),
                          faktor*poffx,faktor*poffy,
                          0,
                          idea.appearance.getTextSize(),
                          idea.appearance.getTextBold(),
                          idea.appearance.getTextItalics(),
                          idea.appearance.getFontFamily());
    }
  }

  Complex tmp1=new Complex();
  Complex tmp2=new Complex();
  public void recalc() {
    // The arc counts as valid only when the element is valid and is either real or shown in a
    // complex viewport.
    valid=idea.valid && (idea.real || viewport.complex);
    cc.assign(((PGConic)idea).ccoord);

    determ.det(cc);
    actualConic.assign(cc);

    tmp1.assign(cc.azr,cc.azi).mul(cc.azr,cc.azi);
    tmp2.assign(cc.bzr,cc.bzi).mul(cc.bzr,cc.bzi);
    tmp1.add(tmp2);
    tmp2.assign(cc.axr,cc.axi).mul(cc.czr,cc.czi);
    tmp1.sub(tmp2).div(cc.axr,cc.axi).div(cc.axr,cc.axi);

    drawLabel(theArc.b);

    // The arrow flags are reset here, so a branch that sets neither leaves no arrows to draw.
    linear=determ.isAlmostZero();
    arr1=false;
    arr2=false;
    if (linear) {
      recalcLinear();
      return;
    }

    
    // The centre is taken from the real matrix parts, with the x coefficient in axr and the y
    // coefficient in byr.
    double x=(-cc.cxr/cc.axr);
    double y=(-cc.cyr/cc.byr);
    // This evaluates the conic at its centre. For a circle that value divided by axr is minus the
    // squared radius, which is why the absolute value is taken below.
    double r2=(cc.axr*(x*x+y*y)+2*cc.cxr*x+2*cc.cyr*y+cc.czr)/cc.axr;
    // The radius is converted to pixels with the viewport scale, so viewport.trans must be a
    // EuclideanCoordinateTransformation.
    double rad= Math.sqrt(r2>0?r2:-r2)*((EuclideanCoordinateTransformation)(viewport.trans)).scale;

    mid.assign(x,y,1);
    viewport.toPoint(mid,midp);
    viewport.toPoint(theArc.a,pa);
    viewport.toPoint(theArc.b,pb);
    viewport.toPoint(theArc.c,pc);
    wa=Math.atan2(pa.getX()-midp.getX(),pa.getY()-midp.getY());
    double wb=Math.atan2(pb.getX()-midp.getX(),pb.getY()-midp.getY());
    wc=Math.atan2(pc.getX()-midp.getX(),pc.getY()-midp.getY());

    len=0;
    // s1 picks the sweep direction that passes b. For wa=0, wb=1, wc=2 the product is −2, so s1=1
    // and dw=2. For wa=0, wb=−1, wc=2 the product is 6, so s1=−1 and wc becomes 2−2π.
    int s1=(wc-wa)*(wa-wb)*(wc-wb)>0?-1:1;
    double w=wa;
    wc=(wc-wa)*s1>0?wc:wc+s1*2*Math.PI;
    double dw=wc-wa;
    // The sample count grows with √rad and the swept angle. For rad 100 and dw π/2, res is 47,
    // giving 48 points. The cap of 1000 keeps the samples inside the arrays, and the loop stores
    // res+1 points into len.
    double res=(int)(3*Math.sqrt(rad)*Math.abs(dw));
    if (res>1000)
      res=1000;
    double ddw=dw/res;
    for (int i=0;i<=res;i++) {
      double ax=midp.getX()+rad*Math.sin(w);
      double ay=midp.getY()+rad*Math.cos(w);
      w+=ddw;
      plx[len]=(int)ax;
      ply[len]=(int)ay;
      pdx[len]=ax;
      pdy[len]=ay;
      len++;
    }
    ArrowType at=idea.getArrow();
    if (at!=null && at.getMode()!=0) {
      int s=at.getSize();
      double f=at.getFraction()/100.0;
      int m=at.getMode();
      // Angular length of an arrow of size s, taken as s·π/2 pixels over rad. It is capped at one
      // radian and given the sign of dw, so the tail lies behind the head along the sweep.
      double wdiff=s*0.5*Math.PI/rad;
      if (wdiff > 1.0) wdiff=1.0;
      if (wdiff*dw < 0) wdiff=-wdiff;
      
      // In the curved case mode 1 or 3 puts the first head at fraction f from wa with its tail
      // wdiff back. Mode 2 or 3 puts the second head at fraction f from wc with its tail wdiff
      // forward.
      arr1=(m==1 || m==3);
      if (arr1) {
	double warr=(1-f)*wa+f*wc;
	as1.setLocation(midp.getX()+rad*Math.sin(warr-wdiff),midp.getY()+rad*Math.cos(warr-wdiff));
	ae1.setLocation(midp.getX()+rad*Math.sin(warr),midp.getY()+rad*Math.cos(warr));
      }

      arr2=(m==2 || m==3);
      if (arr2) {
	double warr=(f)*wa+(1-f)*wc;
	as2.setLocation(midp.getX()+rad*Math.sin(warr+wdiff),midp.getY()+rad*Math.cos(warr+wdiff));
	ae2.setLocation(midp.getX()+rad*Math.sin(warr),midp.getY()+rad*Math.cos(warr));
      }
    }
  }

  /**
   * Drops the double sample buffers; resize allocates them again.
   */
  public void finishPS() {
    pdy=null;
    pdx=null;
  }

  /**
   * After the inherited test, accepts only pointer angles strictly between wa and wc. Because wc
   * may be shifted by 2π, the angle is tried unchanged, minus 2π and plus 2π.
   */
  public boolean isHot(int x,int y) {
    if (!super.isHot(x,y)) return false;
    double wh=Math.atan2(x-midp.getX(),y-midp.getY());
    if ((wa-wh)*(wh-wc) > 0) return true;
    wh-=2*Math.PI;
    if ((wa-wh)*(wh-wc) > 0) return true;
    wh+=4*Math.PI;
    if ((wa-wh)*(wh-wc) > 0) return true;
    return false;
  }
  
  /**
   * Same layering as the instance version, but the arrow's size and shape come from the element's
   * appearance and arrow type instead of explicit arguments.
   */
  public static void 
    drawArrow(Graphics2D g,Point2D a,Point2D aeps,
              int sign,Color c,ViewPortElement el) {
    if (el.selectionMasterSelOrHigh() || el.idea.getAppearance().getBorderL()) {
      Color colb;
      if (el.selectionMasterSelOrHigh()) 
	colb=el.viewport.colorSpace.getSelectionColor();
      else
	colb=el.proposedBlack();	
      g.setColor(colb);
      CGraphics.drawArrowW(g,a,aeps,sign,el.idea.getAppearance(),el.idea.getArrowType());
    }

    g.setColor(c);
    CGraphics.drawArrow(g,a,aeps,sign,el.idea.getAppearance(),el.idea.getArrowType());
  }
}
