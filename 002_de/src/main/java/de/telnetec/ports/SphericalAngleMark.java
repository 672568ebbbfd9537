/*
 * Builds and fills the wedge of an angle mark on the sphere view. recalc maps the mark's center,
 * start and end onto the unit sphere in the port's frame and measures the signed opening angle. It
 * then sweeps two wedge outlines around the center, the second wider by the rim thickness. Each
 * outline point goes to the inherited connect1, once for buffers that begin at a point with
 * positive z and once for those beginning at negative z. draw fills the outer wedge in the main or
 * selection colour and the inner wedge over it in a highlight colour, so recalc must run first.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGAngleMark;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Draws an angle mark on the spherical view.
 *
 */
public class SphericalAngleMark extends SphericalPolygon {
  int[] bxp;
  int[] byp;
  int[] bxpb;
  int[] bypb;
  int[] bxp2;
  int[] byp2;
  int[] bxpb2;
  int[] bypb2;
  int bcount;  // number of visited points in SphericalPolygon
  int bcountb; // number of visited points in SphericalPolygon
  int started;  // -1 until the polygon has started
  int startedb; // -1 until the polygon has started
  int bstarted;  // -1 until the polygon has started
  int bstartedb; // -1 until the polygon has started

  public SphericalAngleMark(PGElement e,ViewPort c) {
    super(e,c);
    res=2;
    delta=1/res;
    // With res at 2 each buffer has (int)(20*2*2) = 80 entries; a sweep of up to about 3π in 0.2
    // steps appends at most 48 rim points plus center and end.
    int l=(int)(20*2*res);
    xp=new int[l];
    yp=new int[l];
    xpb=new int[l];
    ypb=new int[l];

    xp2=new int[l];
    yp2=new int[l];
    xpb2=new int[l];
    ypb2=new int[l];

    bxp=new int[l];
    byp=new int[l];
    bxpb=new int[l];
    bypb=new int[l];

    bxp2=new int[l];
    byp2=new int[l];
    bxpb2=new int[l];
    bypb2=new int[l];

    // Cached from the port here and refreshed at the start of every recalc.
    dia=((SphericalPort)c).strans.diameter;
    tx=((SphericalPort)c).strans.translation.x;
    ty=((SphericalPort)c).strans.translation.y;
  }

  Vec tmpp=new Vec(0,0,0);
  Vec tmpb=new Vec(0,0,0);
  Vec tmp1b=new Vec(0,0,0);
  /**
   * Both sides stay idle until a point with z > 0, or z < 0 for the second set, has been seen;
   * from then on each new point is joined to the previous one. tmp1 and tmp1b always hold that
   * previous point.
   */
  private void appendPoint(de.telnetec.math.Vec p) {
    tmp.assign(p);
    tmp.normalizeAbs();
    tmpb.assign(tmp);

    if (started != -1) {
      count=connect1(tmp1.xr,tmp1.yr,tmp1.zr,tmp.xr,tmp.yr,tmp.zr,xp,yp,xp2,yp2,count,1);
    }else {
      if (tmp.zr > 0) started=0;
    }
    if (startedb != -1) {
      countb=connect1(tmp1b.xr,tmp1b.yr,tmp1b.zr,tmpb.xr,tmpb.yr,tmpb.zr,xpb,ypb,xpb2,ypb2,countb,-1);

    }else {
      if (tmpb.zr < 0) startedb=0;
    }

    tmp1.assign(tmp);
    tmp1b.assign(tmpb);
  }
  /**
   * Same steps for the secondary rim's b-prefixed buffers and counters; it shares tmp1 and tmp1b
   * with appendPoint, so one rim's sweep must finish before the other starts.
   */
  private void bappendPoint(de.telnetec.math.Vec p) {
    tmp.assign(p);
    tmp.normalizeAbs();
    tmpb.assign(tmp);

    if (bstarted != -1) {
      bcount=connect1(tmp1.xr,tmp1.yr,tmp1.zr,tmp.xr,tmp.yr,tmp.zr,bxp,byp,bxp2,byp2,bcount,1);
    }else {
      if (tmp.zr > 0) bstarted=0;
    }
    if (bstartedb != -1) {
      bcountb=connect1(tmp1b.xr,tmp1b.yr,tmp1b.zr,tmpb.xr,tmpb.yr,tmpb.zr,bxpb,bypb,bxpb2,bypb2,bcountb,-1);

    }else {
      if (tmpb.zr < 0) bstartedb=0;
    }

    tmp1.assign(tmp);
    tmp1b.assign(tmpb);
  }

  /**
   * Points with nonzero z are normalised with normalizeZ and their x and y parts scaled by
   * scalinv; points with z = 0 skip that step. After normalizeAbs, the inverse of the port's map
   * writes the result into rs.
   */
  private void onSphere(Vec p, Vec rs){
    SphericalPort myPort;
    myPort=((SphericalPort)viewport);
    // restrict the start point to the sphere by normalizing
    tmpp.assign(p);
    if (tmpp.zr!=0){
      tmpp.normalizeZ();
      tmpp.xr*=myPort.strans.scalinv;
      tmpp.yr*=myPort.strans.scalinv;
      tmpp.xi*=myPort.strans.scalinv;
      tmpp.yi*=myPort.strans.scalinv;
    }
    tmpp.normalizeAbs();
    myPort.strans.map.inversetfm(tmpp,rs);
  }


  private Vec testm=new Vec(0,0,0),testx=new Vec(0,0,0),testx1=new Vec(0,0,0);
  private Vec testy=new Vec(0,0,0);
  private Vec mid=new Vec(0,0,0),startx=new Vec(0,0,0),starty=new Vec(0,0,0),rot=new Vec(0,0,0);
  private Complex scal=new Complex(),scal1=new Complex();
  public void recalc() {
    PGAngleMark idea=(PGAngleMark) this.idea;
    SphericalPort myPort;
    myPort=((SphericalPort)viewport);
    // frequently used variables
    dia=myPort.strans.diameter;
    tx=myPort.strans.translation.x;
    ty=myPort.strans.translation.y;

    valid = idea.valid &&(idea.real || myPort.complex);
    // get angle start region
    onSphere(idea.center, testm);
    onSphere(idea.start, testx);
    onSphere(idea.end, testy);
    // Crossing with the center gives the normals of the arcs toward start and end; testx1 is the
    // start normal turned a quarter around the center, so atan2 gives the signed angle wd in (-π,
    // π].
    testx.cross(testm);
    testy.cross(testm);
    testx.normalizeAbs();
    testy.normalizeAbs();
    testx1.assign(testx);
    testx1.cross(testm);
    scal.scalarProduct(testx,testy);
    scal1.scalarProduct(testx1,testy);
    double d=scal.real;
    double e=scal1.real;
    double wd=Math.atan2(e,d);

    // get rotation plane
    onSphere(idea.center, mid);
    onSphere(idea.start, startx);
    {
      // startx = mid × (mid × start) points away from the start side; the negative s below turns
      // the sweep back toward it.
      starty.cross(mid , startx);
      startx.cross(mid , starty);
    }
    mid.normalizeAbs();
    startx.normalizeAbs();
    starty.normalizeAbs();
    double wactual;
    // rad is the radius of the mark, thick the thickness of the primary (first) rim
    final double pi2 = 2*Math.PI;
    final double pi = Math.PI;

    // A null angle counts as π; the loop brings the value into [-2π, 2π], e.g. 7.0 becomes 0.717.
    if (idea.angle == null) wactual = pi; else  wactual = idea.angle.real;
    while(wactual>pi2||wactual<-pi2){
      if(wactual>pi2)wactual -= pi2;
      if(wactual<-pi2)wactual += pi2;
    }

    // For a reflex angle wd is shifted a full turn, e.g. wd = -1.0 with angle 5.28 becomes 5.283.
    if(wactual>pi)wd+=pi2;
    if(wactual<-pi)wd-=pi2;
    // Radii are arc lengths on the unit sphere: primalSize 13 gives 13/130 + 0.07 = 0.17.
    double rad = idea.appearance.primalSize/130+0.07;
    double thick = idea.appearance.polarSize/130;


    double rad1 = rad;
    double rad2 = rad+thick;


    double s= -Math.sin(rad1);
    double c = Math.cos(rad1);
    // For wd = 0 sig is -1 and the loop never runs, leaving center, end point and center.
    int sig = wd>0?1:-1;

    // primary rim
    count=0;countb=0;started=-1;startedb=-1;
    appendPoint(mid);
    double w = 0;
    while((sig*w) < (sig* wd)){
      rot.xr =c*mid.xr+s*starty.xr*Math.sin(w)+s*startx.xr*Math.cos(w);
      rot.yr =c*mid.yr+s*starty.yr*Math.sin(w)+s*startx.yr*Math.cos(w);
      rot.zr =c*mid.zr+s*starty.zr*Math.sin(w)+s*startx.zr*Math.cos(w);
      appendPoint(rot);
      w += sig*0.2;

    }
    rot.xr =c*mid.xr+s*starty.xr*Math.sin(wd)+s*startx.xr*Math.cos(wd);
    rot.yr =c*mid.yr+s*starty.yr*Math.sin(wd)+s*startx.yr*Math.cos(wd);
    rot.zr =c*mid.zr+s*starty.zr*Math.sin(wd)+s*startx.zr*Math.cos(wd);
    appendPoint(rot);

    appendPoint(mid);
    // secondary rim
    s= -Math.sin(rad2);
    c = Math.cos(rad2);
    bcount=0;bcountb=0;bstarted=-1;bstartedb=-1;
    bappendPoint(mid);
    w = 0;
    while((sig*w) < (sig* wd)){
      rot.xr =c*mid.xr+s*starty.xr*Math.sin(w)+s*startx.xr*Math.cos(w);
      rot.yr =c*mid.yr+s*starty.yr*Math.sin(w)+s*startx.yr*Math.cos(w);
      rot.zr =c*mid.zr+s*starty.zr*Math.sin(w)+s*startx.zr*Math.cos(w);
      bappendPoint(rot);
      w += sig*0.2;
    }
    rot.xr =c*mid.xr+s*starty.xr*Math.sin(wd)+s*startx.xr*Math.cos(wd);
    rot.yr =c*mid.yr+s*starty.yr*Math.sin(wd)+s*startx.yr*Math.cos(wd);
    rot.zr =c*mid.zr+s*starty.zr*Math.sin(wd)+s*startx.zr*Math.cos(wd);
    bappendPoint(rot);

    bappendPoint(mid);
  }
  public void draw(Graphics2D g) {
    if (!valid) return;
    // Selected or highlighted marks are drawn even when isVisible is false.
    if ((!ideaSelOrHigh() && !isVisible())) return;

    Color seithe=proposedMainColor();
    Color selectedd=viewport.colorSpace.getSelectionColor();

    g.setColor(seithe);
    if (ideaSelOrHigh()) g.setColor(selectedd);

    // The larger secondary wedge is filled first so the primary one stays visible on top.
    if (bcountb>0) {
      g.fillPolygon(bxpb2,bypb2,bcountb);
    }
    if (bcount>0) {
      g.fillPolygon(bxp,byp,bcount);
    }

    g.setColor(viewport.colorSpace.getHighlight(0.2));
    if (countb>0) {
      g.fillPolygon(xpb2,ypb2,countb);
    }
    if (count>0) {
      g.fillPolygon(xp,yp,count);
    }
  }
  public boolean isHot(int x,int y) {
    return false;
  }
}
