/*
 * Computes the intersection point of two lines as the cross product of their coordinate vectors.
 * setInput and createOutput alias x, y and z to the lines' and the point's coordinate vectors, so
 * recalc writes straight into the output point from the current lines.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.geometry.PGSet;
import de.telnetec.geometry.XMLArgCapable;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Stack;
import java.util.Vector;

public class Meet extends AbstractAlgorithm
  implements Definable
{

  Vec x, y, z;
  private boolean visiboolEnabled = true;

  public void recalc()
  {
	// The result is normalized with an invalid flag whenever either input is invalid.
	z.cross( x, y ).normalizeMaxValid(x.invalid | y.invalid);
  }

  public void setInput( PGElement[] p )
  {
    super.setInput( p );
    try
      {
		// These are references to the lines' coord vectors, so later recalculations see the lines'
		// current values.
		x = ( (PGLine) input[0] ).coord;
		y = ( (PGLine) input[1] ).coord;
      }
    catch ( Exception exc )
      {
		exc.printStackTrace();
      }
  }

  public PGElement[] createOutput( Dispatcher d )
  {
    output = new PGElement[] {new PGPoint( d )};
    z = ( (PGPoint) output[0] ).coord;
    output[0].algorithm = this;
    return output;
  }

  public void createInput( PGSet p )
  {
    setInput( new PGElement[] {p.line( 0 ), p.line( 1 ) } );
  }

  public int message( PGSet p )
  {
    // More than two lines gives 0, exactly one gives 1, and none or two give 2.
    if ( p.numLines() > 2)
		return 0;
    if ( p.numLines() == 1)
		return 1;

    return 2;
  }

  public boolean valid( PGSet p )
  {
    return ( p.numLines() == 2);
  }

  public void appendConjectures(Vector<Conjecture> x, PGElement p)
  {
    // Adds two incidence conjectures, one for each line, and each is computed at once.
    Conjecture k = new ConjectureIncident();     // intersection lies on the first line
    k.setInput( new PGElement[] {input[0], output[0]} );
    k.createOutput( p.dispatcher );
    k.recalc();
    x.addElement( k );

    k = new ConjectureIncident();                      // intersection lies on the second line
    k.setInput( new PGElement[] {input[1], output[0]} );
    k.createOutput( p.dispatcher );
    k.recalc();
    x.addElement( k );
  }

  /**
   * With the check enabled, the point must lie within every input that is a segment. Plain lines
   * add no limit, and when disabled the method always returns true.
   */
  public boolean visiBool( Vec p ) {
      boolean b = true;

      if (visiboolEnabled) {
          if (input[0] instanceof PGSegment)
              b &= (( PGSegment ) input[0] ).contains( p );
          if (input[1] instanceof PGSegment)
              b &= (( PGSegment ) input[1] ).contains( p );
      }

      return b;
  }

  public void disableVisiBool() {
      visiboolEnabled = false;
  }

    public String reduceInputFor(de.telnetec.geometry.PGElement desiredOutput, Geometry geo) {
        return reduceInputUsingHotlist(desiredOutput,geo);
    }

    public void extendBackMarksInInput() {
    }

    public String getTag() {
        return "point_intersection_of_two_lines";
    }


    public void setXMLArguments(Stack<XMLArgCapable> argumentStack) {

        System.out.println("argumentStack.size() = " + argumentStack.size());
        // The stack is popped as second line, first line, then output point, so it must have been
        // pushed in the reverse order. z is rebound to the popped point's coordinates.
        PGLine p2=(PGLine)argumentStack.pop();
        PGLine p1=(PGLine)argumentStack.pop();
        PGPoint outp=(PGPoint)argumentStack.pop();
        setInput(new PGElement[] {p1,p2} );
        output=new PGElement[] {outp};
        z = outp.coord;
        outp.algorithm=this;
    }

}
