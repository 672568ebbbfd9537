/*
 * Finds where two circles meet, other than at a known reference point. It forms a combination of
 * the two circle conics and builds a matrix from it. It then combines this with the first circle
 * into a degenerate conic and splits that into two points. Of the two, it writes the one farther
 * from the reference point into the single output point. If the complex check fails, both
 * candidates are cleared and the output keeps its old value.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Attribute;
import de.telnetec.geometry.Circle;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Complex;
import de.telnetec.math.ConicMatrix;
import de.telnetec.math.Vec;

import java.util.Vector;

/**
 * Computes the intersection of two circles other than a given
 * reference point.
 */
public class OtherIntersectionCC extends AbstractAlgorithm {
   // Pointers to the circles and the output vector,
   // so we don't have to wade through abstractions.
   protected ConicMatrix circleA, circleB;
   /**
    * Taken from input[2], after the two circles.
    */
   protected Vec referencePoint;

   protected Vec firstIntersection = new Vec();
   protected Vec secondIntersection = new Vec();
   protected ConicMatrix centerCircle = new ConicMatrix();
   protected ConicMatrix radicalCircle = new ConicMatrix();

   private Complex scratchComplex2 = new Complex();
   private Vec scratchVector1 = new Vec();
   private Vec veckl = new Vec();

   public void updateResult() {
       // Each circle's vector from setFromConic is scaled by the other circle's setFromConic
       // number, and the second product is subtracted from the first.
       scratchComplex2.setFromConic(circleB);
       veckl.setFromConic(circleA).scale(scratchComplex2);
       scratchComplex2.setFromConic(circleA);
       scratchVector1.setFromConic(circleB).scale(scratchComplex2);
       veckl.subtract(scratchVector1);
       // Only the e and f components are halved before the vector is turned into a matrix.
       veckl.e *= 0.5;
       veckl.f *= 0.5;

       // The rest runs only when setComplex returns true for the combined flag of both circles.
       if (veckl.setComplex(circleA.complex | circleB.complex)) {
           radicalCircle.setFromVector(veckl);
           // The matrix's adjoint, times circleA, times the matrix again, gives a degenerate conic
           // that is reduced and then split.
           centerCircle.assign(radicalCircle).adjoint().multiply(circleA).multiply(radicalCircle);

           centerCircle.reduceBy(radicalCircle);

           // splits the degenerate conic into the two intersection points
           centerCircle.split(firstIntersection, secondIntersection);
           firstIntersection.setComplex(circleA.complex | circleB.complex);
           secondIntersection.setComplex(circleA.complex | circleB.complex);

           // The farther point is chosen: when the first candidate is closer it takes the second,
           // and a tie takes the first.
           if (
               referencePoint.distance(firstIntersection)
                <
               referencePoint.distance(secondIntersection)) {
              ((PointElement)output[0]).coords.assign(secondIntersection);
           } else {
              ((PointElement)output[0]).coords.assign(firstIntersection);
           }
       } else {
           firstIntersection.clear();
           secondIntersection.clear();
       }
   }

   public void setElements(PGElement[] ptrs) {
       super.setElements(ptrs);
       // Unlike Meet and Mid, these casts are not wrapped in try, so wrong input types throw to
       // the caller.
       circleA = ((Circle)input[0]).transform;
       circleB = ((Circle)input[1]).transform;
       referencePoint = ((PointElement)input[2]).coords;
   }

   // We create one point as result.
   public PGElement[] createOutput() {
       output = new PGElement[1];
       output[0] = new PointElement();
       output[0].algorithm = this;
       return output;
   }

   public void addConnectors(Vector v, PGElement p) {
       AbstractAlgorithm connector;
       connector = new ComponentBase();
       connector.setElements(new PGElement[] {input[0], output[0]});
       connector.createOutput();
       connector.updateResult();
       v.addElement(connector);
       connector = new ComponentBase();
       connector.setElements(new PGElement[] {input[1], output[0]});
       connector.createOutput();
       connector.updateResult();
       v.addElement(connector);
   }

   /**
    * Joins the names of the visible inputs with ';' and skips hidden ones. A fixed marker
    * character goes before the last input if it is visible. For example, visible c1, c2 and P give
    * "c1;c2;" plus the marker plus "P". The local flag named output hides the field and only
    * records whether a separator is due.
    */
   public String describe(Attribute a) {
       StringBuffer pipe = new StringBuffer();
       boolean output = false;
       for (int i = 0; i < input.length; i++) {
           if (!((PGElement)input[i]).hidden) {
               if (output) {
                   pipe.append(";");
               }
               output = true;
               if (i == input.length-1) {
                   pipe.append("\u00c2");
               }
               pipe.append(input[i].getNameOrPlaceholder());
           }
       }
       return pipe.toString();
   }
}
