/*
 * Numeric element displayed as a distance. printCoord formats the inherited value with
 * formatDistance, default labels start with "dist", and the mapper picks the view by this type.
 */
package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PGVPMapper;
import de.telnetec.ports.ViewPortElement;

public class PGDistance extends PGNumber {

  public PGDistance(Dispatcher dis) {
    super(dis);
  }

  @Override
public String printCoord(CindyFormatter formatter) {
    StringBuffer sb=new StringBuffer(30);
    formatter.formatDistance(sb, val);

    return sb.toString();
  }

  @Override
public String prefixForDefaultLabel() {
    return "dist";
  }

  @Override
  public ViewPortElement fittingVPElement(PGVPMapper mapper) {
    return mapper.fittingVPElement(this);
  }
}
