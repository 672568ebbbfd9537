/*
 * Draws a projective line of the spherical view and places, hit-tests and drags its label. recalc
 * puts the element's coordinates into coord, in the frame before map is applied. isHot,
 * updateLabelOffset and setLabelMouseOffset compare pixels lifted by toVec against coord through a
 * scalar product. setSphericalInfo supplies the angle range wstart..wend and the s, c, b values
 * used by doCrazyLabelThings and inAngleRange, so it has to run before labels or segment hits are
 * computed. drawLabel refreshes tmpPoint, which isLabelHot later reads.
 */
package de.telnetec.ports;

import de.telnetec.api.LineStorage;
import de.telnetec.controls.FontData;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.math.Complex;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/**
 * A SphericalLine is the viewports counterpart of a real Line
 */
public class SphericalLine
  extends GenericLine
  implements LineStorage {
	
  private boolean twoBranches; //Polarlinie besitzt 2 Aeste
  private Vec proj = new Vec(0.0, 0.0, 0.0); //Elliptischer Lotfußpunkt
  private Vec tmp = new Vec(0.0, 0.0, 0.0);
  private Vec coord = new Vec(0.0, 0.0, 0.0);
  private Vec coord0 = new Vec(0.0, 0.0, 0.0);
  private Complex dist = new Complex();
  private Point2D labelPosEps;
  /**
   * Side of the line recorded by setLabelMouseOffset. It stays 0 until then, which keeps
   * updateLabelOffset from flipping.
   */
  private double offsign;
  private static final double PI = Math.PI;

  boolean flipped;
  private SphericalPort sphericalport;

  public SphericalLine(PGElement pp, SphericalPort po) {

    super(pp, po);

    sphericalport = po;
    labelPosEps = new Point2D();
    tmpPoint = new Point2D();
    labelPosRefPoint = new Point2D();

    labelPosition = ((PGFlat)idea).labelPos;

  }
  
  public ViewPortElement getCopy() {
	return new SphericalLine(idea,(SphericalPort)viewport);
  }

  
  /**
   * Places the label anchor tmpPoint. It picks an angle w between wstart and wend from the label
   * ratio and maps the point at that angle plus one 0.0001 further on, which gives the line's
   * direction and its unit normal. It then chooses a quadrant and shifts the anchor by the label
   * size so the text sits beside the line.
   */
  private void doCrazyLabelThings(Appearance app) {

    double dia = sphericalport.strans.diameter;
    double tx = sphericalport.strans.translation.x;
    double ty = sphericalport.strans.translation.y;

    labelPosition.update(((PGFlat)idea).coord);

    off = labelPosition.loff + app.polarSize;
    double lr = labelPosition.getLratio(isSegment);

    double w;
    if (labelPosition.sign == 1) {
      if (!twoBranches) {
        w = (wend - wstart) * lr + wstart;
      }else {
        // With two branches, the visible range runs from wend - PI up to wstart, wrapping past
        // zero. Example: wstart 2.5, wend 0.5 and ratio 0.5 give w ≈ -0.071, which the PI shift
        // turns into ≈ 3.071.
        w = (wstart - wend + PI) * lr + wend - PI;
		if(w < 0){
			w = w + PI;
		}
      }
    }else {
      if (!twoBranches) {
        w = (wstart - wend) * lr + wend;
      }else {
        w = (wstart - wend + PI) * (1 - lr) + wend - PI;
		if(w < 0){
			w = w + PI;
		}
      }
    }

    double x1 = dia * Math.sin(w);
    double y1 = dia * Math.cos(w);
	
	
    tmpPoint.setLocation(
      (c * x1 * b - s * y1) + tx, (s * x1 * b + c * y1) + ty);
    x1 = dia * Math.sin(w + 0.0001);
    y1 = dia * Math.cos(w + 0.0001);

    labelPosEps.setLocation(
      (c * x1 * b - s * y1) + tx, (s * x1 * b + c * y1) + ty);

    labelPosRefPoint.setLocation(tmpPoint);

    // Turning the small step between the two points by a quarter turn gives the normal, which is
    // scaled to unit length next.
    normy = tmpPoint.getX() - labelPosEps.getX();
    normx = labelPosEps.getY() - tmpPoint.getY();
    nn = Math.sqrt(normx * normx + normy * normy);

    normx = normx / nn;
    normy = normy / nn;
    off = labelPosition.loff + app.polarSize;

    double dx = tmpPoint.getX() - sphericalport.strans.translation.x;
    double dy = tmpPoint.getY() - sphericalport.strans.translation.y; 
	
	// An anchor counts as on the rim when its squared distance from the centre comes within 100 of
	// diameter². It is then pushed onto the rim and placed by quadrant: dx > 0 gives 0 above or 1
	// below, otherwise 3 above or 2 below, since screen y grows downward.
	boolean rand = ((dx * dx + dy * dy) > sphericalport.strans.diameter*sphericalport.strans.diameter-100);
    if (
      rand) {

      double nr = Math.sqrt(dx * dx + dy * dy);

      tmpPoint.setLocation(
        (dx / nr) * dia + tx,
        (dy / nr) * dia + ty);
      where = dx > 0 ? dy < 0 ? 0 : 1 : dy < 0 ? 3 : 2;
     
    } else {
      where = normx * normy < 0 ? 0 : 1;
      // Off the rim, the normal's orientation picks 0 or 1. Adding 2 moves the text to the left
      // side whenever labelPosition.flipped matches the normal's side test.
      if (
        labelPosition.flipped
          == ((normx * labelPosition.sign > 0)
            || ((normx * normx < 0.000001) && ((normy * labelPosition.sign > 0)))))
        where += 2;
    }

    // jetzt noch die Ausgabeposition dem label entsprechend angepasst
    // erstmal nicht eingeschraenkt
    // als erstes muss die Pixellaenge des Labels bekannt sein

    int lw;
    // lw covers the text width plus an off gap on each side; the left-side cases shift by it so
    // the text ends near the anchor.
    if (idea.getLabel() != null)
      lw = FontData.labelFM.stringWidth(idea.getLabel()) + 2 * off;
    else
      lw = 0;

    int xoff = 0;
    int yoff = 0;

    // 0 is right and above, 1 right and below, 2 left and below, 3 left and above; ascent and
    // descent keep the text clear of the anchor.
    switch (where) {
      case 0 :
        xoff = off;
        yoff = -FontData.labelD - off;
        break;
      case 1 :
        xoff = off;
        yoff = FontData.labelA + off;
        break;
      case 2 :
        xoff = -lw + off;
        yoff = FontData.labelA + off;
        break;
      case 3 :
        xoff = -lw + off;
        yoff = -FontData.labelD - off;
        break;
    }

    //pixellabels at offset!

    tmpPoint.translate(xoff, yoff);

  }

  /**
   * Multiplies the four x and y parts by scal as toVec does, then applies map's inverse, so coord
   * shares a frame with the pixels lifted in isHot and the label methods.
   */
  public void recalc() {
    super.recalc();

    coord0.assign(((PGFlat)idea).coord);
    double sc = sphericalport.strans.scal;
    coord0.xr *= sc;
    coord0.yr *= sc;
    coord0.xi *= sc;
    coord0.yi *= sc;
    sphericalport.strans.map.inversetfm(coord0, coord);
    coord.normalizeAbs();

  }

  public void drawLabel(Graphics2D g) {
    Appearance app = idea.getAppearance();
    if (app.labeled) {
      doCrazyLabelThings(app);
    }
    super.drawLabel(g);

  }

  /**
   * Recovers a pixel's angle along the line as the acos of its offset combined with s and c over
   * diameter. With two branches, the valid part lies outside wstart..wend. Values outside [-1, 1]
   * make acos return NaN, and the test then fails.
   */
  private boolean inAngleRange(int x, int y){
  	double dia = sphericalport.strans.diameter;
  	double tx = sphericalport.strans.translation.x;
  	double ty = sphericalport.strans.translation.y;
    double l = ((-(x - tx) * s + (y - ty) * c) / dia); 	
	double wtest = Math.acos(l);
	if(twoBranches){
		return (wtest < wstart || wtest > wend);
	}else{
		return (wtest > wstart && wtest < wend);
	}
  }

  /**
   * Rejects segment clicks outside the drawn angle range. It then lifts the pixel and undoes scal
   * and map as recalc did for coord. The pixel is hot when |proj·coord| is below 0.03; an exact
   * hit gives 0.
   */
  public boolean isHot(int x, int y) {

  	if((isSegment && !inAngleRange(x,y)) || !isSelectable()){
        return false;
    }
	
    viewport.toVec(x, y, tmp);
    double sc = sphericalport.strans.scal;
    tmp.xr /= sc;
    tmp.yr /= sc;
    tmp.xi /= sc;
    tmp.yi /= sc;

    sphericalport.strans.map.inversetfm(tmp, proj);

    dist.scalarProduct(proj, coord);
    double dd = Math.sqrt(dist.abs2());
   	return valid && ((dd > 0) ? dd : -dd) < 0.03;
	
  }
  
  /**
   * Uses the tmpPoint from the last drawLabel. The box reaches 5 pixels past the label on each
   * side, with width from labelWidth and height from font ascent and descent.
   */
  public boolean isLabelHot(int x, int y) {

    int lx= (int)tmpPoint.getX();
    int ly= (int)tmpPoint.getY();
    int lwidth = labelWidth();
    return (
      idea.getAppearance().labeled
      && ((lx - x) < 5)
      && ((x - lx) < (lwidth + 5))
      && ((y - ly) < (FontData.labelD + 5))
      && ((ly - y) < (FontData.labelA + 5)));
  }

  /**
   * Turns a pixel into a position along the line: the clamped di becomes (PI/2 - asin(di))/PI in
   * 0..1, so di 0 gives 0.5 and di 1 gives 0. Sign -1 mirrors the result.
   */
  private double labelRatio(double x, double y) {

    double dia = sphericalport.strans.diameter;
    double tx = sphericalport.strans.translation.x;
    double ty = sphericalport.strans.translation.y;

    double nx = (x - tx) / dia;
    double ny = (y - ty) / dia;
    double di = -nx * s + ny * c;
    //Achtung, nichteukl. Grenzprozesse liefern ab und an winzig werdende
    // Fehler, die asin behandeln will
    di = di > 1 ? 1 : (di < -1) ? -1 : di;
    double r = (-Math.asin(di) + 0.5 * PI) / PI;
    if (labelPosition.sign == -1)
      r = 1 - r;
    if (r < 0)
      r += 1.0;

    return r;
  }

  /**
   * While dragging, flips the label to the other side when the current scalar product's sign is
   * opposite to offsign, then stores the clamped ratio for the new position.
   */
  public void updateLabelOffset(int xx, int yy) {

    viewport.toVec(xx, yy, tmp);
    double sc = sphericalport.strans.scal;
    tmp.xr /= sc;
    tmp.yr /= sc;
    tmp.xi /= sc;
    tmp.yi /= sc;

    sphericalport.strans.map.inversetfm(tmp, proj);
    dist.scalarProduct(proj, coord);

    labelPosition.flipped = (offsign * dist.real < 0);

    double r = labelRatio(xx, yy);

    r = (r > 1) ? 1 : ((r < 0) ? (0) : r);

    labelPosition.setLratio(r, isSegment);

  }
  /**
   * Records which side of the line the drag started on. Negating when flipped keeps the sign
   * comparable with the unflipped side in updateLabelOffset.
   */
  public void setLabelMouseOffset(int xx, int yy) {
    viewport.toVec(xx, yy, tmp);
    double sc = sphericalport.strans.scal;
    tmp.xr /= sc;
    tmp.yr /= sc;
    tmp.xi /= sc;
    tmp.yi /= sc;

    sphericalport.strans.map.inversetfm(tmp, proj);
    dist.scalarProduct(proj, coord);
    offsign = dist.real;

    if (labelPosition.flipped)
      offsign = -offsign;
  }

  /**
   * Stores the branch layout, the angle range and the s, c, b values read by the label and
   * hit-test code; nothing is recomputed here.
   */
  public void setSphericalInfo(
    boolean twopart,
    double ss,
    double cc,
    double ww1,
    double ww2,
    double rrad) {
    twoBranches = twopart;
    s = ss;
    c = cc;
    b = rrad;
    wstart = ww1;
    wend = ww2;
  }
}
