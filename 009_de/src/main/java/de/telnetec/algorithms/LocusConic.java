/*
 * Fits a conic to the locus from five sampled points and stores it in the output Circle's matrix.
 * updateResult recomputes the curve, then samples one point at paramPosition 0 and four more at
 * steps of 0.01, leaves trace mode, and interpolates. createOutput must run before updateResult,
 * because it points conicMatrix at the output's matrix.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Circle;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public class LocusConic extends Locus implements Definable  {


   Vec pointA = new Vec(), pointB = new Vec(), pointC = new Vec(), pointD = new Vec(), pointE = new Vec(), slopeVec = new Vec(), offsetVec = new Vec();

   de.telnetec.math.Matrix conicMatrix;
   Complex complexRoot1 = new Complex(), complexRoot2= new Complex();
   de.telnetec.math.Matrix secondMatrix = new de.telnetec.math.Matrix();
   Vec chordLeft = new Vec();
   Vec chordRight = new Vec();

   de.telnetec.math.Matrix firstMatrix = new de.telnetec.math.Matrix();
   Vec firstDiff = new Vec(), secondDiff = new Vec();

   public LocusConic() {
   }

   public void updateResult() {
      if (!Construction.committing) {
         computeParameters();

         // sample five points of the locus
         Construction.committing = true;
         // The samples fall at paramPosition 0 and then 0.01 to 0.04, each step adding 0.01·π of
         // angle.
         traceToPoint(pointA);
         stepLinear(0.01, pointB);
         stepLinear(0.01, pointC);
         stepLinear(0.01, pointD);
         stepLinear(0.01, pointE);
         endTraceMode();
         Construction.committing = false;

         // conic through the five sampled points
         secondDiff.cross(pointB, pointC);
         firstDiff.cross(pointA, pointD);
         firstMatrix.outer(secondDiff, firstDiff).normalize().scale(4.0);

         chordLeft.cross(pointA, pointB);
         chordRight.cross(pointC, pointD);
         secondMatrix.outer(chordLeft, chordRight).normalize().scale(4.0);

         offsetVec.assign(pointE);
         offsetVec.multiply(secondMatrix);
         complexRoot1.dot(pointE, offsetVec);
         complexRoot1.negate();

         slopeVec.assign(pointE);
         slopeVec.multiply(firstMatrix);
         complexRoot2.dot(pointE, slopeVec);

         firstMatrix.multiply(complexRoot1);
         secondMatrix.multiply(complexRoot2);
         firstMatrix.add(secondMatrix);
         // Symmetrizing keeps the quadratic form unchanged and gives the symmetric matrix that a
         // conic needs.
         firstMatrix.symmetrize();

		
      conicMatrix.assign(firstMatrix);

       // When the traced element is a line, the adjoint gives the conic described by its tangent
       // lines.
       if (tracedPoint instanceof LineElement) {
       		 conicMatrix.adjoint(firstMatrix);
       }


conicMatrix.normalize();

   }
   }

   public PGElement[] createOutput() {
      output = new PGElement[] { new Circle() };
      output[0].algorithm = this;
      output[0].flipped = true;
      conicMatrix = ((Circle) output[0]).transform;
      return output;
   }

}
