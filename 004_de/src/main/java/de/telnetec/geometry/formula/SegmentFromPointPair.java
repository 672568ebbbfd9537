/*
 * Builds a segment between the two points of a two-entry list, hides its label, passes it to
 * CreateEdges.apply and returns it. The first argument must be a string for this to happen.
 */
package de.telnetec.geometry.formula;

import de.telnetec.algorithms.Segment;
import de.telnetec.api.actions.CreateEdges;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec2;

public class SegmentFromPointPair extends FormulaOperator {

   public SegmentFromPointPair(CindyScriptCompiler c) {
      super(c);
      new Vec2();
   }

   @Override
   public final Expression evaluate() {
      if (!this.args[0].isNull() && !this.args[1].isNull()) {
         Expression result;
         PGElement s;
         Expression pto = this.args[0].evaluate();
         Expression unit = this.args[1].evaluate();
         TupleList challengeStack;
         // The second argument must turn into a list of exactly two entries, each with count() 11,
         // which are cast to PGElement.
         if (pto.count() == 13 && unit.count() == 14 && (challengeStack = unit.asMatrix()).size() == 2) {
            Expression startPoint = (Expression)challengeStack.get(0);
            Expression endPoint = (Expression)challengeStack.get(1);
            if (startPoint.count() == 11 && endPoint.count() == 11) {
               // The label is hidden before CreateEdges.apply receives the new segment.
               s = this.context.getPorts().addElement(new Segment(), new PGElement[]{(PGElement)startPoint, (PGElement)endPoint}, true);
               s.style.setLabelVisible(false);
               CreateEdges.apply(s, this.context.getPorts());
               result = s;
               return result;
            }
         }

         // Any other shape of arguments stores the result and yields BlankFormula, such as a list
         // of three points or a first argument that is not a string.
         this.storeResult();
         result = BlankFormula.INSTANCE;
         return result;
      } else {
         return BlankFormula.INSTANCE;
      }
   }
}
