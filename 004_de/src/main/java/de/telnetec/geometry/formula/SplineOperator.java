/*
 * Interpolates a spline through a list of complex numbers: each element's real and imaginary parts
 * become a Point2, SplineSolver interpolates them, and the resulting points return as a new list
 * of Complex values. A null argument gives BlankFormula.INSTANCE, as does a value failing the list
 * and isAllPoints checks, after storeResult.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

public class SplineOperator extends CompoundFormula {
   public SplineOperator(CindyScriptCompiler compiler) {
      super(compiler);
   }

   @Override
   public final Expression evaluate() {
      FormulaNode a;
      LongVec points;
      if ((a = this.args[0]).isNull()) {
         return BlankFormula.INSTANCE;
      } else if ((points = a.evaluate().asList()).type() == 14 && points.isAllPoints()) {
         LongVec result = this.createList();
         Point2[] controlPoints = new Point2[points.size()];

         for (int i = 0; i < points.size(); ++i) {
            Point2 point = new Point2();
            point.setX(((Complex) points.get(i)).re);
            point.setY(((Complex) points.get(i)).im);
            controlPoints[i] = point;
         }

         SplineSolver solver = new SplineSolver(controlPoints);
         // The spline points are read back in solver order, keeping x in the real and y in the
         // imaginary part.
         Point2[] spline = solver.interpolate(true, new Point2(0.0D, 0.0D));

         for (int i = 0; i < spline.length; ++i) {
            Point2 point = spline[i];
            result.add(new Complex(point.getX(), point.getY()));
         }

         return result;
      } else {
         this.storeResult();
         return BlankFormula.INSTANCE;
      }
   }
}
