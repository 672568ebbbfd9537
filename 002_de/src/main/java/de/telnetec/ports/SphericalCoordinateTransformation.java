/*
 * Maps between screen pixels and projective vectors through a disk of radius diameter pixels
 * centred at translation. toVec lifts a pixel onto the upper unit hemisphere, rotates it with
 * map.transform and multiplies its x and y parts by scal. The toPoint overloads reverse this with
 * scalinv or scal, map's inverse, a flip into the upper hemisphere and dropping z. The scratch
 * vectors tmp and tmp1 are shared by every call, so calls must not overlap. writeHTML and
 * initFromHTML use the same parameter names, while write stores only the scale pair.
 */
package de.telnetec.ports;

import de.telnetec.controls.ParameterProvider;
import de.telnetec.math.Matrix3D;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;
import de.telnetec.parser.ParserHelper;

import java.awt.Point;
import java.io.PrintWriter;

public class SphericalCoordinateTransformation
  extends CoordinateTranformation {

  /**
   * SphericalLine and SphericalLocus read this directly and apply its inversetfm themselves.
   */
  public Matrix3D map = new Matrix3D();
  /**
   * Scratch vectors reused on every call; toVec and the toPoint overloads both overwrite tmp.
   */
  private Vec tmp = new Vec(0.0, 0.0, 0.0);
  private Vec tmp1 = new Vec(0.0, 0.0, 0.0);
  
  /**
   * Only 1.0 lets toVec run; the two Vec toPoint overloads multiply projected x and y by it, so
   * -1.0 mirrors the image through the centre.
   */
  private double sig; //== -1, falls Background

  /**
   * Package-visible because SphericalLine and SphericalLocus read it directly.
   */
  Point translation = new Point();//liefert Mittelpunkt des 
  //abzubildenden Gebietes im realen Bildschirm
  public int diameter; //Radius des Abbildbereiches


  //-------Controlparameter ------------
  public double scal = 1.0;
  /**
   * The two Vec toPoint overloads multiply by this instead of dividing by scal; it is loaded and
   * saved separately from scal.
   */
  public double scalinv = 1.0;

  public SphericalCoordinateTransformation(double s){
    this.sig = s;
  }
  
  public void toVec(Point p, Vec pp) {
    toVec(p.x, p.y, pp);
  }

  /**
   * Needs sig == 1.0, otherwise throws UnsupportedOperationException. Example: translation
   * (200,200), diameter 100 and pixel (230,240) give xx 0.3, yy 0.4 and z = sqrt(0.75) ≈ 0.866
   * before map.transform. Pixels outside the disk get z 0 rather than a NaN from sqrt.
   */
  public void toVec(double x, double y, Vec pp) {
    if(sig == 1.0) {
        double xx = (x - (double) translation.x) / diameter;
        double yy = (y - (double) translation.y) / diameter;
        double zzs = 1.0 - (xx * xx) - (yy * yy);
        tmp.assign(xx, yy, zzs > 0 ? Math.sqrt(zzs) : 0.0);
        map.transform(tmp, pp);
        // Only xr, yr, xi and yi are scaled; the z parts stay as the transform produced them.
        pp.xr *= scal;
        pp.yr *= scal;
        pp.xi *= scal;
        pp.yi *= scal;
    }else{
        throw new UnsupportedOperationException("toVec auf Background... nicht gut");
    }
  }

  /**
   * Scales the x and y parts by scalinv, normalizes, applies map's inverse, then projects
   * orthographically by dropping z. The int casts truncate toward zero. Always returns true.
   */
  public boolean toPoint(Vec pp, Point p) {
    tmp1.assign(pp);
    tmp1.xr *= scalinv;
    tmp1.yr *= scalinv;
    tmp1.xi *= scalinv;
    tmp1.yi *= scalinv;
    tmp1.normalizeMax();
    tmp1.normalizeAbs();
    map.inversetfm(tmp1, tmp);
    // Vectors with negative z are negated, so every result lands on the upper hemisphere that the
    // disk shows.
    if(tmp.zr < 0.0)
    	tmp.mul(-1.0);
    p.move((int)(sig * tmp.xr * diameter + (double) translation.x),
           (int)(sig * tmp.yr * diameter + (double) translation.y));
    return true;
  }

  /**
   * Same steps as the Point overload, but keeps the fractional pixel position.
   */
  public boolean toPoint(Vec pp, Point2D p) {
    tmp1.assign(pp);
    tmp1.xr *= scalinv;
    tmp1.yr *= scalinv;
    tmp1.xi *= scalinv;
    tmp1.yi *= scalinv;
    tmp1.normalizeMax();
    tmp1.normalizeAbs();
    map.inversetfm(tmp1, tmp);
    if(tmp.zr < 0.0)
    	tmp.mul(-1.0);
    p.setLocation(sig * tmp.xr * diameter + (double) translation.x,
           sig * tmp.yr * diameter + (double) translation.y);
    return true;
  }

  /**
   * Coordinate version: divides only x and y by scal, scales to unit length, then maps each
   * component with map's inverse. sig is not applied here. The zz < 0 branch negates x and y,
   * which matches the hemisphere flip in the Vec overloads.
   */
  public boolean toPoint(double x, double y, double z, Point p) {
    x = x / scal;
    y = y / scal;
    double n = Math.sqrt(x * x + y * y + z * z);
    x = x / n;
    y = y / n;
    z = z / n;
    double xx = map.inversetfmX(x, y, z);
	double yy = map.inversetfmY(x, y, z);
	double zz = map.inversetfmZ(x, y, z);
	if(zz < 0){
		p.move(
			 (int)(-xx * diameter + (double) translation.x),
			 (int)(-yy * diameter + (double) translation.y));
	}else{
		p.move(
			 (int)(xx * diameter + (double) translation.x),
			 (int)(yy * diameter + (double) translation.y));
	}
    return true;
  }
    
  /**
   * Writes param tags for both scale factors and all eighteen matrix entries, forward entries
   * first and then inverse ones, under the names initFromHTML reads.
   */
  public void writeHTML(PrintWriter out) {
    out.println("<param  name=scal value=\"" + scal + "\">");
    out.println("<param  name=scalinv value=\"" + scalinv + "\">");

    out.println("<param  name=mapxx value=\"" + map.xx + "\">");
    out.println("<param  name=mapxy value=\"" + map.xy + "\">");
    out.println("<param  name=mapxz value=\"" + map.xz + "\">");
    out.println("<param  name=mapyx value=\"" + map.yx + "\">");
    out.println("<param  name=mapyy value=\"" + map.yy + "\">");
    out.println("<param  name=mapyz value=\"" + map.yz + "\">");
    out.println("<param  name=mapzx value=\"" + map.zx + "\">");
    out.println("<param  name=mapzy value=\"" + map.zy + "\">");
    out.println("<param  name=mapzz value=\"" + map.zz + "\">");
    out.println("<param  name=mapixx value=\"" + map.ixx + "\">");
    out.println("<param  name=mapixy value=\"" + map.ixy + "\">");
    out.println("<param  name=mapixz value=\"" + map.ixz + "\">");
    out.println("<param  name=mapiyx value=\"" + map.iyx + "\">");
    out.println("<param  name=mapiyy value=\"" + map.iyy + "\">");
    out.println("<param  name=mapiyz value=\"" + map.iyz + "\">");
    out.println("<param  name=mapizx value=\"" + map.izx + "\">");
    out.println("<param  name=mapizy value=\"" + map.izy + "\">");
    out.println("<param  name=mapizz value=\"" + map.izz + "\">");

  }

  /**
   * Each try block stops at its first missing or unparsable value (new Double throws on null or
   * bad text), prints a message and keeps what was set so far. After a map failure, the remaining
   * entries keep a fresh Matrix3D's values.
   */
  public void initFromHTML(ParameterProvider f) {
    try {
      scal = new Double(f.getParameter("scal")).doubleValue();
      scalinv = new Double(f.getParameter("scalinv")).doubleValue();
    } catch (Exception exc) {
      System.out.println("Error in HTML: check scal and scalinv");
    }
    map = new Matrix3D();
    try {
      map.xx = new Double(f.getParameter("mapxx")).doubleValue();
      map.xy = new Double(f.getParameter("mapxy")).doubleValue();
      map.xz = new Double(f.getParameter("mapxz")).doubleValue();
      map.yx = new Double(f.getParameter("mapyx")).doubleValue();
      map.yy = new Double(f.getParameter("mapyy")).doubleValue();
      map.yz = new Double(f.getParameter("mapyz")).doubleValue();
      map.zx = new Double(f.getParameter("mapzx")).doubleValue();
      map.zy = new Double(f.getParameter("mapzy")).doubleValue();
      map.zz = new Double(f.getParameter("mapzz")).doubleValue();
      map.ixx = new Double(f.getParameter("mapixx")).doubleValue();
      map.ixy = new Double(f.getParameter("mapixy")).doubleValue();
      map.ixz = new Double(f.getParameter("mapixz")).doubleValue();
      map.iyx = new Double(f.getParameter("mapiyx")).doubleValue();
      map.iyy = new Double(f.getParameter("mapiyy")).doubleValue();
      map.iyz = new Double(f.getParameter("mapiyz")).doubleValue();
      map.izx = new Double(f.getParameter("mapizx")).doubleValue();
      map.izy = new Double(f.getParameter("mapizy")).doubleValue();
      map.izz = new Double(f.getParameter("mapizz")).doubleValue();
    } catch (Exception exc) {
      System.out.println("Error in HTML: check map");
    }

  }

  /**
   * Saves only the two scale factors; map is not written here.
   */
  public void write(ParserHelper ph) {
    ph.writeDouble("Scale", scal);
    ph.writeDouble("InverseScal", scalinv);
  }
}
