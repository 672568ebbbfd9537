/*
 * Script wrapper for lines: setSize sets the line width and setClip the clipping mode, each
 * bumping the algorithm's serial number before redrawing.
 */
package de.telnetec.toolkit.shell;

import de.telnetec.api.Main;
import de.telnetec.geometry.PGElement;

public class Line extends APIObject {

  public Line(PGElement pg, Main main) {
    super(pg, main);
  }

  
  public void setSize(int s){
    pg.appearance.setLineSize(s);
    pg.algorithm.increaseSerialNumber();
    main.redraw();
  }

  public void setClip(int b){
    pg.appearance.setClipping(b);
    pg.algorithm.increaseSerialNumber();
    main.redraw();
  }
  
}
