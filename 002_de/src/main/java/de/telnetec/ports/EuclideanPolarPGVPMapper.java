/*
 * Chooses the viewport element for each geometry kind, swapping points and lines: a point becomes
 * a EuclideanLine, while lines and segments become EuclideanPoint objects. Conics stay conics.
 * Text, arcs, polygons, angle marks, animations and IFS elements get the nullElement result, so
 * they are not drawn in this port.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGAngleMark;
import de.telnetec.geometry.PGAnimation;
import de.telnetec.geometry.PGArc;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGIFS;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.PGSegment;
import de.telnetec.geometry.PGText;

class EuclideanPolarPGVPMapper extends EuclideanPGVPMapper{
 /**
  * Kept as EuclideanPort so the new elements receive the concrete port type.
  */
 private EuclideanPort port;
 public EuclideanPolarPGVPMapper(EuclideanPort po){super(po); port=po;}

 /**
  * The element classes are crossed on purpose: a point is drawn as a line.
  */
 public ViewPortElement fittingVPElement(PGPoint pge){return new EuclideanLine (pge,port);}
 public ViewPortElement fittingVPElement(PGLine pge){return new EuclideanPoint  (pge,port);}
 public ViewPortElement fittingVPElement(PGSegment pge){return new EuclideanPoint  (pge,port);}
 /**
  * Kinds with no counterpart here go through nullElement.
  */
 public ViewPortElement fittingVPElement(PGText pge){return nullElement(pge);}
 public ViewPortElement fittingVPElement(PGArc pge){	return nullElement(pge);}
 public ViewPortElement fittingVPElement(PGConic pge){return new EuclideanConic  (pge,port);}
 public ViewPortElement fittingVPElement(PGPolygon pge){	return nullElement(pge);}
 public ViewPortElement fittingVPElement(PGAngleMark pge){return nullElement(pge);}
 public ViewPortElement fittingVPElement(PGAnimation pge){return nullElement(pge);}
 public ViewPortElement fittingVPElement(PGIFS pge){return nullElement(pge);}
}
