/*
 * Chooses the spherical viewport element for each kind of geometric element and gives every new
 * element this mapper's port. Lines and segments share SphericalLine, loci and locus intervals
 * share SphericalLocus, and text uses GenericText. Java chooses among these overloads by the
 * argument's declared type at compile time.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGAngleMark;
import de.telnetec.geometry.PGArc;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGIFS;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGLocusInterval;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.PGSegment;
import de.telnetec.geometry.PGText;

class SphericalPGVPMapper extends PGVPMapper  {
 
 /**
  * Kept as a SphericalPort so constructors that need the narrower type receive it.
  */
 private SphericalPort port;
	
 public SphericalPGVPMapper(SphericalPort sphericalPort){
 	super(sphericalPort);
	port = sphericalPort;
 }
	

  public ViewPortElement fittingVPElement(PGPoint pge)
  {
    return new SphericalPoint(pge,port);
  }

  public ViewPortElement fittingVPElement(PGLine pge)
  {
    return new SphericalLine(pge,port);
  }

  /**
   * Segments reuse SphericalLine, which checks isSegment itself to limit hits and labels to the
   * drawn range.
   */
  public ViewPortElement fittingVPElement(PGSegment pge)
  {
    return new SphericalLine(pge,port);
  }
  public ViewPortElement fittingVPElement(PGArc pge)
  {
    return new SphericalConicArc(pge,port);
  }
  public ViewPortElement fittingVPElement(PGConic pge)
  {
    return new SphericalConic(pge,port);
  }  
  public ViewPortElement fittingVPElement(PGLocus pge)
  {
    return new SphericalLocus(pge,port);
  }
  public ViewPortElement fittingVPElement(PGLocusInterval pge)
  {
    return new SphericalLocus(pge,port);
  }
  public ViewPortElement fittingVPElement(PGText pge)
  {
    // Text needs no spherical handling and uses the generic element.
    return new GenericText(pge,port);
  }
  public ViewPortElement fittingVPElement(PGAngleMark pge)
  {
    return new SphericalAngleMark(pge,port);
  }
  public ViewPortElement fittingVPElement(PGPolygon pge)
  {
    return new SphericalPolygon(pge,port);
  }
	public ViewPortElement fittingVPElement(PGMElement pge){
		return new SphericalMElement(pge,port);
	}
    public ViewPortElement fittingVPElement(PGIFS pge){
        return new SphericalIFS(pge,port);
    }
  
}
