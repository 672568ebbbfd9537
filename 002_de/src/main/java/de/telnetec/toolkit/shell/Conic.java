/*
 * Script wrapper for conics whose setSize changes the line width, bumps the algorithm's serial
 * number and redraws.
 */
package de.telnetec.toolkit.shell;

import de.telnetec.api.Main;
import de.telnetec.geometry.PGElement;

public class Conic extends APIObject {
  
  public Conic( PGElement pg, Main main) {
    super(pg, main);
  }

  public void setSize(int s){
    pg.appearance.setLineSize(s);
    pg.algorithm.increaseSerialNumber();
    main.redraw();
  }

}
