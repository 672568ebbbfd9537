/*
 * Script wrapper that moves a point through Main by its label and adjusts its point size or
 * visibility, redrawing after each change.
 */
package de.telnetec.toolkit.shell;

import de.telnetec.api.Main;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public class Point extends APIObject {
  
  public Point(PGElement pg, Main main) {
    super(pg, main);
  }

  public void setPosition(double x, double y){
    main.moveElementTo(pg.label, x, y);
    main.redraw();
  }
  
  public void setPosition(double x, double y, double z){
    main.moveElementTo(pg.label, new Vec(x,y,z));
    main.redraw();
  }

  /**
   * Keeps the current y, the real part of the second coordinate divided by that of the third.
   */
  public void setX(double x){
    // Example: coordinates (4, 6, 2) give y = 3, so setX(5) moves the point to (5, 3); a zero
    // third real part divides to infinity or NaN.
    Complex[] c = main.getCoordOf(pg.label);
    double y = c[1].real() / c[2].real();
    main.moveElementTo(pg.label, x, y);
    main.redraw();
  }
  
  public void setY(double y){
    Complex[] c = main.getCoordOf(pg.label);
    double x = c[0].real() / c[2].real();
    main.moveElementTo(pg.label, x, y);
    main.redraw();
  }
  
  
  public void setZ(double z){
    // Here the raw real parts are reused without dividing by the third coordinate: (4, 6, 2) with
    // setZ(1) becomes (4, 6, 1).
    double x = main.getCoordOf(pg.label)[0].real();
    double y = main.getCoordOf(pg.label)[1].real();
    main.moveElementTo(pg.label, new Vec(x,y,z));
    main.redraw();
  }
  
  
  public void setSize(int s){
    pg.appearance.setPointSize(s);
    pg.algorithm.increaseSerialNumber();
    main.redraw();
  }

  
  
  public void setVisibility(int s){
    pg.appearance.setVisibility(s);
    main.redraw();
  }

}
