/*
 * Base wrapper that pairs a construction element with the Main it was bound through. toString
 * prints the label, the runtime class name and the element's algorithm description, e.g. "A:
 * Point[...]", and setColor changes the appearance and then redraws.
 */
package de.telnetec.toolkit.shell;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.api.Main;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Appearance;

import java.awt.Color;

public class APIObject {
  
  PGElement pg;
  
  Main main;

  public APIObject(PGElement pg, Main main) {
    this.pg = pg;
    this.main = main;
  }

  void describeConstruction(StringBuffer sb) {
    // pg.algorithm is dereferenced directly, so it must be set.
    Algorithm algo = pg.algorithm;
    sb.append(algo.toPrintString(main.getDispatcher().formatter));
  }

  public String toString() {
    StringBuffer sb = new StringBuffer(pg.label); 
    sb.append(": ").append(getObjectType()).append("[");
    describeConstruction(sb);
    sb.append("]");
    return sb.toString();
  }
  
  
  /**
   * Drops the package, e.g. "de.telnetec.toolkit.shell.Point" becomes "Point".
   */
  String getObjectType() {
    String s = this.getClass().getName();
    return s.substring(s.lastIndexOf('.')+1);
  }
  
  
  public void setColor(Color c){
    pg.appearance.setAWTColor(c);
    main.redraw();
  }
  
  public Appearance getLooks(){
    return pg.appearance;
  }
  

}
