/*
 * Draws a projective line or segment in the hyperbolic viewport, either as the circle orthogonal
 * to the unit boundary circle or, when that circle is huge or the line passes through the origin,
 * as a polyline of sampled points. recalc and recalcHQ turn the homogeneous coordinates (a, b, c)
 * into a parameter range in which l = -1 and l = 1 are the line's two boundary points, and fill
 * screen arrays through the port's htrans; only recalc also places the label. draw and drawHQ read
 * the arrays filled by the matching recalc, and count, set by whichever ran last, says how many
 * entries are used. Hit testing and label dragging map screen points back through viewport.toVec
 * and reuse a, b, c, z, dis, lstart and lend from the last recalc; updateLabelOffset reads the
 * offsign that setLabelMouseOffset records.
 */
package de.telnetec.ports;

import de.telnetec.controls.FontData;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGSegment;
import de.telnetec.math.Complex;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;
import de.telnetec.toolkit.CGraphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;

public class HyperbolicLine extends GenericLine {

  /* internal variables  */
  // convenience parameters
  private double mxS, myS, radiusSqS;
  // tmp vector
  private Vec tmp = new Vec(0, 0, 0);
  // drawing part
  private int px[], py[];
  /**
   * Float screen points, filled only by recalcHQ with up to 101 entries and drawn by dPl in
   * high-quality mode; px/py hold the int points from recalc.
   */
  private float dpx[], dpy[];
  // indicates if we draw a polyline instead of a circle
  private boolean isLine = false;
  // points to draw (at the the most)
  private int count = 0;
  // segment parameters 
  private double lstart, lend;
  /**
   * Segment end points dehomogenized in drawSegment, later scaled by z so that their coordinates
   * fit the chord parametrisation.
   */
  private Vec starth = new Vec(0, 0, 0), endh = new Vec(0, 0, 0);
  // indicates if the object is situatet inside the circle
  private boolean visible;
  // lablel positioning variables
  private double lmx, lmy, lrad;
  /**
   * 1 when the label ratio is counted back from lend, -1 when it is counted from lstart;
   * labelRatio uses it to invert the mapping.
   */
  private int labelSign;
  // temporary coordinates
  private double a, b, c, z, dis;

  /**
   * 21 slots match the largest count recalc produces, since n is capped at 20.
   */
  public HyperbolicLine(PGElement pe, ViewPort po) {
    super(pe, po);
    px = new int[21];
    py = new int[21];
    this.labelPosRefPoint = new Point2D();
    this.tmpPoint = new Point2D();
    this.labelPosition = ((PGFlat)idea).labelPos;
  }

  // do temporary things    
  Vec ex1 = new Vec(0, 0, 0), ex2 = new Vec(0, 0, 0);
  Complex tmpc = new Complex();

  Point pp = new Point();
  Point2D dpp = new Point2D();

  // --- recalculating coordinates ---------------------------------------

  // also remember the dehomogenized end points of the segment
  protected void drawSegment(Vec a, Vec b, Vec via, boolean flipped) {
    super.drawSegment(a, b, via, flipped);
    starth.assign(a).normalizeZ();
    endh.assign(b).normalizeZ();
  }

  /**
   * Stored at the end of each recalc, so the drawSegment calls in recalc and recalcHQ pass the
   * value from the previous pass.
   */
  boolean flipped;

  // compute some values -- includes some crazy label placement things
  public void recalc() {
    HyperbolicPort myPort = (HyperbolicPort)viewport;
    // Cleared before clipping; the branches below may clip through getExtremes or drawSegment, and
    // the code further down reads isSegment to pick a clipped parameter range or the full line.
    isSegment = false;
    Appearance app = idea.getAppearance();
    if (app.clipping == 2 && idea.incidences.size() > 1
        && !(idea instanceof PGSegment)) {
      // clip to the extreme incident points
      getExtremes();
    } else if (idea instanceof PGSegment) {
      drawSegment(((PGSegment)idea).a, ((PGSegment)idea).b, null, flipped);
    } else if (app.clipping == 1) {
      PGElement in[] = idea.algorithm.getInput();
      drawSegment(((PGFlat)in[0]).coord, ((PGFlat)in[1]).coord, null, flipped);
    }
    PGFlat flatIdea = (PGFlat)idea;
    // A line with non-real coordinates counts as valid only when the port shows complex elements.
    valid = flatIdea.valid && (flatIdea.real || myPort.complex);

    /* make use of the fact, that the
      starting point and the ending point of a segment are lying on
      the sphere */
    a = flatIdea.coord.xr;
    b = flatIdea.coord.yr;
    c = flatIdea.coord.zr;
    z = a * a + b * b;
    // With the unit circle as boundary, the line ax + by + c = 0 meets it only when c² ≤ a² + b²,
    // so visible is that test and dis is NaN otherwise.
    visible = (z - c * c) >= 0;
    dis = Math.sqrt(z - c * c);

    // count = 0 leaves no polyline points; the label and flipped keep their previous values.
    if (Double.isNaN(dis)) {
      count = 0;
    } else {

      if (isSegment) {

        // first, we calculate the segment parameter 
        isLine = true;
        starth.mul(z);
        endh.mul(z);
        // Inverts Y = -bc - l·a·dis (or X = -ac + l·b·dis) to get each end point's l, dividing by
        // the larger of |a| and |b| so the divisor stays away from zero.
        if (a * a > b * b) {
          lstart = ((starth.yr) + b * c) / (-a * dis);
          lend = ((endh.yr) + b * c) / (-a * dis);
        } else {
          lstart = ((starth.xr) + a * c) / (b * dis);
          lend = ((endh.xr) + a * c) / (b * dis);
        }
        if (lend < lstart) {
          double swap = lstart;
          lstart = lend;
          lend = swap;
        }
        // Stretches the range about its midpoint by factor; e.g. [0, 0.2] with overlap 50 gives
        // factor 1.5 and [-0.05, 0.25], a length of 0.3.
        if (app.overlap > 0) {
          double factor = (app.overlap / 100.0) + 1;
          double ee = (lend * (1 + factor) + lstart * (1 - factor)) / 2.0;
          double ss = (lstart * (1 + factor) + lend * (1 - factor)) / 2.0;
          lstart = ss;
          lend = ee;
        }
        // Parameters beyond ±1 give points outside the boundary circle, so the range is clamped
        // there.
        if (lstart < -1)
          lstart = -1;
        if (lend > 1)
          lend = 1;

        // now draw something - find out how much points we want to compute
        // depending on the length of the segment
        ex1.assign(-a * c + lstart * b * dis, -b * c - lstart * a * dis, z);
        myPort.htrans.toPoint(ex1, dpp);
        double xx = dpp.getX();
        double yy = dpp.getY();
        ex1.assign(-a * c + lend * b * dis, -b * c - lend * a * dis, z);
        myPort.htrans.toPoint(ex1, dpp);
        xx -= dpp.getX();
        yy -= dpp.getY();
        double diff = Math.sqrt(xx * xx + yy * yy);
        // About one segment per 4 screen pixels, limited to 4..20; e.g. a 50-pixel segment gives n
        // = 12 and 13 points.
        int n = Math.min((int)Math.max(diff / 4, 4), 20);

        // fill most of the things which can be done now
        double ldelta = (lend - lstart) / (double)n;
        double l = lstart;
        // Each sample (X, Y, Z) satisfies aX + bY + cZ = 0, so all of them lie on the line between
        // the clipped end points.
        for (int i = 0; i <= n; i++) {
          ex1.assign(-a * c + l * b * dis, -b * c - l * a * dis, z);
          myPort.htrans.toPoint(ex1, dpp);
          px[i] = (int)dpp.getX();
          py[i] = (int)dpp.getY();
          l += ldelta;
        }
        count = n + 1;

        // circle parameters in screen coordinates
        double mx = -flatIdea.coord.xr / flatIdea.coord.zr;
        double my = -flatIdea.coord.yr / flatIdea.coord.zr;
        // radius² = |m|² - 1 is the condition for this circle to be orthogonal to the unit circle.
        double radiusSq = mx * mx + my * my - 1;
        mxS = mx * myPort.htrans.scale + myPort.htrans.translation.x;
        myS = my * myPort.htrans.scale + myPort.htrans.translation.y;
        radiusSqS = radiusSq * myPort.htrans.scale * myPort.htrans.scale;
      } else {

        // An unclipped line spans the whole parameter range between its two boundary points.
        lstart = -1;
        lend = 1;
        if (flatIdea.coord.zr != 0) {
          isLine = false;
          double mx = -flatIdea.coord.xr / flatIdea.coord.zr;
          double my = -flatIdea.coord.yr / flatIdea.coord.zr;
          double radiusSq = mx * mx + my * my - 1;
          mxS = mx * myPort.htrans.scale + myPort.htrans.translation.x;
          myS = my * myPort.htrans.scale + myPort.htrans.translation.y;
          radiusSqS = radiusSq * myPort.htrans.scale * myPort.htrans.scale;
        }
        // find out, if we should draw a cloud of points
        if (flatIdea.coord.zr == 0 || radiusSqS > 6000000) {
          // Used for a line through the origin (zr 0) or a screen radius above about 2449 pixels
          // (radiusSqS over 6000000): 21 samples over l = -1..1.
          isLine = true;
          double ldelta = 2d / 20;
          double l = -1;
          for (int i = 0; i <= 20; i++) {
            ex1.assign(-a * c + l * b * dis, -b * c - l * a * dis, z);
            myPort.htrans.toPoint(ex1, dpp);
            px[i] = (int)dpp.getX();
            py[i] = (int)dpp.getY();
            l += ldelta;
          }
          count = 21;
        }

      } // end of line/segment stuff
      // start of label stuff
      if (app.labeled) {

        doCrazyLabelThings(flatIdea, app, myPort);

      } // end if labeled

      flipped = false;
      if (flatIdea instanceof PGSegment) {
        flipped = flatIdea.isFlipped();
      }
    } // end else !NaN

  } // end of recalc

  /**
   * Puts labelPosRefPoint on the line at ratio lr of the parameter range, then moves tmpPoint
   * along the circle's normal so that the label box keeps distance off from the circle, inside it
   * or outside depending on flipped; lmx, lmy, lrad and labelSign are kept for labelRatio.
   */
  private void doCrazyLabelThings(PGFlat flatIdea, Appearance app, HyperbolicPort myPort) {

    // fetch midpoint
    labelPosition.update(flatIdea.coord);
    off = labelPosition.loff + app.polarSize;

    // grab label position
    double lr = labelPosition.getLratio(isSegment);

    // position of midpoint
    double zz = flatIdea.coord.zr;
    // A tiny divisor keeps a line through the origin from dividing by zero; its centre then lies
    // very far away.
    if (zz == 0)
      zz = 0.0000000001;

    lmx = -flatIdea.coord.xr / zz;
    lmy = -flatIdea.coord.yr / zz;
    double lradiusSq = lmx * lmx + lmy * lmy - 1;
    double lmxS = lmx * myPort.htrans.scale + myPort.htrans.translation.x;
    double lmyS = lmy * myPort.htrans.scale + myPort.htrans.translation.y;
    lmx = lmxS;
    lmy = lmyS;
    double lradiusSqS = lradiusSq * myPort.htrans.scale * myPort.htrans.scale;
    double radiusS = Math.sqrt(lradiusSqS);
    lrad = radiusS;

    // find out position depending on i = lstart ... lend
    ex1.assign(-a * c + lstart * b * dis, -b * c - lstart * a * dis, z);
    ex2.assign(-a * c + lend * b * dis, -b * c - lend * a * dis, z);
    // The sign of det(start, end, oCoord) picks which end lr counts from; e.g. range [-1, 1] with
    // lr 0.25 gives l = -0.5 when negative and 0.5 otherwise.
    tmpc.det(ex1, ex2, labelPosition.oCoord);
    double l;
    if (tmpc.real < 0) {
      l = (lend - lstart) * lr + lstart;
      labelSign = -1;
    } else {
      l = (lstart - lend) * lr + lend;
      labelSign = 1;
    }

    // compute that point
    ex1.assign(-a * c + l * b * dis, -b * c - l * a * dis, z);
    myPort.htrans.toPoint(ex1, tmpPoint);
    labelPosRefPoint.setLocation(tmpPoint);

    // seee, whether the point is in the "area around the boundary circle"
    // notice that these area isn't really big at all!
    double dx = tmpPoint.getX() - myPort.htrans.translation.x;
    double dy = tmpPoint.getY() - myPort.htrans.translation.y;
    // True only very near the rim: with scale 200 the threshold is 39900, about 199.75 pixels from
    // the centre.
    boolean rand = dx * dx + dy * dy > myPort.htrans.scale * myPort.htrans.scale - 100;
    if (rand) {
      // adjust midpoint and radius values, accordingly!
      lmxS = myPort.htrans.translation.x;
      lmyS = myPort.htrans.translation.y;
      radiusS = myPort.htrans.scale;
    }

    // this it the normal to the segment to the midpoint, and vice versa
    double normx = tmpPoint.getX() - lmxS;
    // Direction from the chosen centre to the reference point, normalised below; the label is
    // pushed along it by lambda.
    double normy = tmpPoint.getY() - lmyS;
    double nn = Math.sqrt(normx * normx + normy * normy);
    normx /= nn;
    normy /= nn;

    if (flatIdea != null && flatIdea.getLabel() != null) {
      off = labelPosition.loff + app.polarSize;
      int lh = FontData.labelA + FontData.labelD;
      int lw = FontData.labelFM.stringWidth(flatIdea.getLabel());

      // get right corner from scratch
      double lambda = 0;
      // tmpPoint + lambda·normal becomes the box centre, which the final setLocation turns into
      // the text's baseline start by subtracting lw/2 and adding lh/2 - labelD.
      if (labelPosition.flipped == (labelPosition.oCoord.zr > 0) && !rand) {
        // default case --- label lies inside the circle!
        radiusS -= off;
        // A normal with a zero component matches none of the four tests and leaves lambda at 0.
        if (normx > 0 && normy > 0)
          lambda = cornerPos(lw / 2, lh / 2, lmxS, lmyS, normx, normy, radiusS);
        if (normx < 0 && normy < 0)
          lambda = cornerPos(-lw / 2, -lh / 2, lmxS, lmyS, normx, normy, radiusS);
        if (normx > 0 && normy < 0)
          lambda = cornerPos(lw / 2, -lh / 2, lmxS, lmyS, normx, normy, radiusS);
        if (normx < 0 && normy > 0)
          lambda = cornerPos(-lw / 2, lh / 2, lmxS, lmyS, normx, normy, radiusS);
      } else {
        // flipped case
        radiusS += off;
        lambda = 0;
        double t1 = (radiusS + lh / 2) * normx;
        double t2 = normy * (lw / 2.0);
        double t3 = (radiusS + lw / 2) * normy;
        double t4 = normx * (lh / 2.0);
        // Each bit records one comparison of the normal against the label's half extents; codes 0,
        // 3, 12 and 15 bring a corner onto the circle, 2, 7, 8 and 13 put the box half a width or
        // height beyond the circle's side, and any other code leaves lambda 0.
        int sw = 0;
        if (t1 > t2)
          sw += 8;
        if (t1 > -t2)
          sw += 4;
        if (t3 > t4)
          sw += 2;
        if (t3 > -t4)
          sw++;
        switch (sw) {
          case 0 : // SW
            lambda = cornerPos(lw / 2, lh / 2, lmxS, lmyS, normx, normy, radiusS);
            break;
          case 15 : // NW
            lambda = cornerPos(-lw / 2, -lh / 2, lmxS, lmyS, normx, normy, radiusS);
            break;
          case 3 : // SE
            lambda = cornerPos(lw / 2, -lh / 2, lmxS, lmyS, normx, normy, radiusS);
            break;
          case 12 : // NE
            lambda = cornerPos(-lw / 2, lh / 2, lmxS, lmyS, normx, normy, radiusS);
            break;
          case 2 : // W
            // Solves tmpPoint.x + lambda·normx = lmxS - radiusS - lw/2; the other three side cases
            // follow the same pattern.
            lambda = ((lmxS) - radiusS - tmpPoint.getX() - lw / 2) / normx;
            break;
          case 13 : // E
            lambda = ((lmxS) + radiusS - tmpPoint.getX() + lw / 2) / normx;
            break;
          case 7 : // N
            lambda = ((lmyS) + radiusS - tmpPoint.getY() + lh / 2) / normy;
            break;
          case 8 : // S
            lambda = ((lmyS) - radiusS - tmpPoint.getY() - lh / 2) / normy;
            break;
        }
      }

      // and finally set point
      tmpPoint.setLocation(
        tmpPoint.getX() - lw / 2 + lambda * normx,
        tmpPoint.getY() + lh / 2 - FontData.labelD + lambda * normy);
    }
  }

  // compute that right corner
  public double cornerPos(double dx, double dy, double mx, double my, double nx, double ny, double r) {
    // Solves |corner + λ·n - m| = r for the larger root of λ² + 2pλ + q = 0, where corner is
    // tmpPoint offset by (dx, dy) and n is the unit normal; a negative discriminant gives NaN.
    double xx = (tmpPoint.getX() + dx) - mx;
    double yy = (tmpPoint.getY() + dy) - my;
    double pp = xx * nx + yy * ny;
    double qq = xx * xx + yy * yy - r * r;
    return -pp + Math.sqrt(pp * pp - qq);
  }

  /**
   * High-quality counterpart of recalc: a segment always gets 101 samples, and an oversized circle
   * or a line through the origin gets 21; it sets neither visible nor the label, and reallocates
   * dpx/dpy on each call.
   */
  public void recalcHQ() {

    dpx = new float[101];
    dpy = new float[101];

    HyperbolicPort myPort = (HyperbolicPort)viewport;
    isSegment = false;
    Appearance app = idea.getAppearance();
    // Clipping mode 1 is tested before the segment case here, so a segment with clipping 1 is
    // clipped to its first two algorithm inputs.
    if (app.clipping == 2 && idea.incidences.size() > 1
        && !(idea instanceof PGSegment)) {
      // clip to the extreme incident points
      getExtremes();
    } else if (app.clipping == 1) {
      PGElement in[] = idea.algorithm.getInput();
      drawSegment(((PGFlat)in[0]).coord, ((PGFlat)in[1]).coord, null, flipped);
    } else if (idea instanceof PGSegment) {
      drawSegment(((PGSegment)idea).a, ((PGSegment)idea).b, null, flipped);
    }

    PGFlat ideaFlat = (PGFlat)idea;

    valid = ideaFlat.valid && (ideaFlat.real || myPort.complex);

    if (isSegment) {
      isLine = true;

      a = ideaFlat.coord.xr;
      b = ideaFlat.coord.yr;
      c = ideaFlat.coord.zr;

      z = a * a + b * b;

      dis = Math.sqrt(z - c * c);

      starth.mul(z);
      endh.mul(z);

      if (a * a > b * b) {
        lstart = ((starth.yr + 0) + b * c) / (-a * dis);
        lend = ((endh.yr + 0) + b * c) / (-a * dis);
      } else {
        lstart = ((starth.xr) + a * c) / (b * dis);
        lend = ((endh.xr) + a * c) / (b * dis);
      }

      if (lend < lstart) {
        double swap = lstart;
        lstart = lend;
        lend = swap;
      }

      if (app.overlap > 0) {
        double factor = (app.overlap / 100.0) + 1;
        double ee = (lend * (1 + factor) + lstart * (1 - factor)) / 2.0;
        double ss = (lstart * (1 + factor) + lend * (1 - factor)) / 2.0;

        lstart = ss;
        lend = ee;
      }

      if (lstart < -1)
        lstart = -1;
      if (lend > 1)
        lend = 1;
      double ldelta = (lend - lstart) / 100;

      double l = lstart;
      for (int i = 0; i <= 100; i++) {
        ex1.assign(-a * c + l * b * dis, -b * c - l * a * dis, z);
        myPort.htrans.toPoint(ex1, dpp);

        dpx[i] = (float)dpp.getX();
        dpy[i] = (float)dpp.getY();

        l += ldelta;
      }
      count = 101;

    } else {
      if (ideaFlat.coord.zr != 0) {
        isLine = false;

        double mx = -ideaFlat.coord.xr / ideaFlat.coord.zr;
        double my = -ideaFlat.coord.yr / ideaFlat.coord.zr;

        double radiusSq = mx * mx + my * my - 1;

        mxS = mx * myPort.htrans.scale + myPort.htrans.translation.x;
        myS = my * myPort.htrans.scale + myPort.htrans.translation.y;
        radiusSqS = radiusSq * myPort.htrans.scale * myPort.htrans.scale;
      }

      if (ideaFlat.coord.zr == 0 || radiusSqS > 6000000) {
        isLine = true;
        // Outside the segment branch, a, b, c, z and dis are refreshed only here; inAngleRange and
        // labelRatio read them.
        a = ideaFlat.coord.xr;
        b = ideaFlat.coord.yr;
        c = ideaFlat.coord.zr;

        z = a * a + b * b;

        dis = Math.sqrt(z - c * c);
        double ldelta = 2d / 20;
        double l = -1;
        for (int i = 0; i <= 20; i++) {
          ex1.assign(-a * c + l * b * dis, -b * c - l * a * dis, z);
          myPort.htrans.toPoint(ex1, dpp);

          dpx[i] = (float)dpp.getX();
          dpy[i] = (float)dpp.getY();

          l += ldelta;
        }
        count = 21;
      }

    }
  }

  // ---------------------------------------------------------------------------
  // --- Drawing ---------------------------------------------------------------
  // ---------------------------------------------------------------------------

  // draw in thin line style
  private void drawThin(Graphics2D g, boolean highquality) {
    if (isLine) {
      dPl(g, highquality);
    } else {
      // A negative squared radius skips the circle.
      if (radiusSqS >= 0) {
        int r = (int)Math.sqrt(radiusSqS);
        g.drawOval((int)(mxS - r), (int)(myS - r), 2 * r, 2 * r);
      }
    }
  }

  // draw in thick line style, offset by i pixels
  private void drawThick(Graphics2D g, int i, boolean hq) {
    if (isLine) {
      // The translations shift the polyline left, up, right and down by i, and the last one
      // returns the origin to its start.
      g.translate(-i, 0);
      dPl(g, hq);
      g.translate(i, -i);
      dPl(g, hq);
      g.translate(i, i);
      dPl(g, hq);
      g.translate(-i, i);
      dPl(g, hq);
      g.translate(0, -i);
    } else {
      if (radiusSqS >= 0) {
        int r = (int)Math.sqrt(radiusSqS);
        g.drawOval((int)(mxS - r), (int)(myS - r), 2 * r, 2 * r);
        g.drawOval((int)(mxS - r) - i, (int)(myS - r), 2 * r, 2 * r);
        g.drawOval((int)(mxS - r) + i, (int)(myS - r), 2 * r, 2 * r);
        g.drawOval((int)(mxS - r), (int)(myS - r) - i, 2 * r, 2 * r);
        g.drawOval((int)(mxS - r), (int)(myS - r) + i, 2 * r, 2 * r);
      }
    }
  }

  private void dPl(Graphics2D g, boolean hq) {
    if (hq) {
      // High quality draws the float arrays from recalcHQ, otherwise the int arrays from recalc.
      CGraphics.drawPolygon(g, dpx, dpy, count);
    } else {
      g.drawPolyline(px, py, count);
    }
  }

  public void draw(Graphics2D g) {
    draw(g, false);
  }

  public void drawHQ(Graphics2D g) {
    draw(g, true);
  }

  // draw the guy

  public void draw(Graphics2D g, boolean hq) {
    // A line that is not visible itself is still drawn while selected or highlighted, as long as
    // it meets the boundary circle.
    if (isVisible() || (selectionMasterSelOrHigh() && visible)) {

      Appearance app = idea.getAppearance();
      int size = app.polarSize;
      // Widths above 3 draw as 3; a width of 0 or less matches no case, so only a segment's arrow
      // is drawn.
      if (size > 3)
        size = 3;
      Color mainColor = proposedMainColor();
      Color highlightColor = viewport.colorSpace.getSelectionColor();

      // Width w draws the highlight at offset w, then the main colour at offsets w - 1 down to 0;
      // e.g. width 3 uses offsets 3, then 2, 1 and the thin line.
      switch (size) {
        case 1 :
          if (selectionMasterSelOrHigh()) {
            g.setColor(highlightColor);
            drawThick(g, 1, hq);
          }
          g.setColor(mainColor);

          drawThin(g, hq);

          break;
        case 2 :
          if (selectionMasterSelOrHigh()) {
            g.setColor(highlightColor);
            drawThick(g, 2, hq);
          }
          g.setColor(mainColor);
          drawThick(g, 1, hq);

          drawThin(g, hq);

          break;
        case 3 :
          if (selectionMasterSelOrHigh()) {
            g.setColor(highlightColor);
            drawThick(g, 3, hq);
          }
          g.setColor(mainColor);
          drawThick(g, 2, hq);
          drawThick(g, 1, hq);

          drawThin(g, hq);

          break;
      }

      if (idea instanceof PGSegment) {
        drawArrow(g, mainColor);
      }

    }
  }

  // check whether the parameter of a point lies within the segment range
  private boolean inAngleRange(int x, int y) {
    // The screen point is scaled by z like starth and endh, so the same formula yields its
    // parameter.
    viewport.toVec(x, y, tmp);
    tmp.mul(z);
    double ltest;
    if (a * a > b * b) {
      ltest = ((tmp.yr) + b * c) / (-a * dis);
    } else {
      ltest = ((tmp.xr) + a * c) / (b * dis);
    }
    // Both bounds are exclusive, so a point exactly at an end does not count.
    return (ltest > lstart && ltest < lend);
  }

  // reused temporaries for hit testing
  private final Vec t1 = new Vec(0, 0, 0);
  private final Vec t2 = new Vec(0, 0, 0);

  private final Complex dist1 = new Complex();
  private final Complex dist2 = new Complex();

  /** Is the element <code>hot</code>, i.e. is the cursor over the element
      or a part of the element? Returns <code>true</code> when
	  coordinates lie within a 6 range of the object. */

  public boolean isHot(int x, int y) {

    if (!isSelectable())
      return false;

    // A segment is hot only where the cursor lies within its parameter range.
    if (isSegment) {
      if (!inAngleRange(x, y))
        return false;
    }

    // Two points 6 pixels left and right of the cursor; a negative real part of the ratio of their
    // products with the line means they lie on opposite sides, so the line passes between them.
    viewport.toVec(x - 6, y, t1);
    viewport.toVec(x + 6, y, t2);

    // should be: realpart(dist1/dist2)
    dist1.scalarProduct(((PGLine)idea).coord, t1);
    dist2.scalarProduct(((PGLine)idea).coord, t2);
    dist1.div(dist2);
    if (dist1.real < 0 && valid) {
      return true;
    } else {
      // Otherwise the same test is run on a vertical pair.
      viewport.toVec(x, y + 6, t1);
      viewport.toVec(x, y - 6, t2);
      dist1.scalarProduct(((PGLine)idea).coord, t1);
      dist2.scalarProduct(((PGLine)idea).coord, t2);
      dist1.div(dist2);
      return (dist1.real < 0 && valid);
    }
  }

  public boolean isLabelHot(int x, int y) {
    // tmpPoint is the label's baseline start; the box spans its width and the font's ascent and
    // descent, widened by 5 pixels on each side.
    int lx = (int)tmpPoint.getX();
    int ly = (int)tmpPoint.getY();
    int lwidth = labelWidth();
    return idea.getAppearance().labeled
      && lx - x < 5
      && (x - lx < lwidth + 5)
      && (y - ly < FontData.labelD + 5)
      && (ly - y < FontData.labelA + 5);
  }

  public double labelRatio(double x, double y) {

    // Projects the cursor radially onto the label circle stored by doCrazyLabelThings before
    // reading its parameter.
    double dx = x - lmx, dy = y - lmy;
    double ra = Math.sqrt(dx * dx + dy * dy);
    double xx = lmx + dx / ra * lrad, yy = lmy + dy / ra * lrad;

    viewport.toVec((int)xx, (int)yy, tmp);
    tmp.mul(z);

    double ltest;
    if (a * a > b * b) {
      ltest = ((tmp.yr) + b * c) / (-a * dis);
    } else {
      ltest = ((tmp.xr) + a * c) / (b * dis);
    }
    // Inverse of the placement in doCrazyLabelThings; e.g. range [-1, 1] with ltest 0.5 gives
    // 0.25, or 0.75 when labelSign is -1.
    double r = (lend - ltest) / (lend - lstart);
    if (labelSign == -1)
      r = 1 - r;

    // Near the rim the parameter is unreliable, so the ratio snaps to whichever end is closer.
    if (tmp.xr * tmp.xr + tmp.yr * tmp.yr > 0.9995 * z * z) {
      r = r < 0.5 ? 0 : 1;
    }

    return r;
  }

  double offdiff, offsign;

  public void updateLabelOffset(int xx, int yy) {
    // The ratio is clamped to [0, 1] before it is stored.
    double r = labelRatio(xx, yy) + offdiff;
    r = r > 1.0 ? 1.0 : (r < 0.0) ? 0.0 : r;
    labelPosition.setLratio(r, isSegment);

    viewport.toVec(xx, yy, tmp);
    tmpc.scalarProduct(tmp, labelPosition.oCoord);
    // The label stays as flipped as it was at drag start while the cursor remains on the same side
    // of oCoord, and toggles when it crosses.
    labelPosition.flipped = offsign * tmpc.real < 0;
  }

  public void setLabelMouseOffset(int xx, int yy) {
    // No grab offset: the ratio follows the cursor directly.
    offdiff = 0;

    viewport.toVec(xx, yy, tmp);
    tmpc.scalarProduct(tmp, labelPosition.oCoord);
    // Records the starting side of oCoord, negated when already flipped, so that updateLabelOffset
    // can compare against it.
    offsign = tmpc.real;
    if (labelPosition.flipped)
      offsign *= -1;
  }

}
