/*
 * Turns a list into the list of its neighbouring pairs, so [a, b, c] becomes [[a, b], [b, c]]. A
 * non-list argument stores the result and yields BlankFormula, and so does a missing argument.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

public class ConsecutivePairs extends FormulaOperator {

   public ConsecutivePairs(CindyScriptCompiler c) {
      super(c);
   }

   @Override
   public final Expression evaluate() {
      Expression result;
      if (this.args[0].isNull()) result = BlankFormula.INSTANCE;
      else {
         result = this.args[0].evaluate().asMatrix();
         if (result.count() != 14) {
            this.storeResult();
            result = BlankFormula.INSTANCE;
         } else {
            TupleList inputList = (TupleList)result;
            result = this.asList();

            // Stopping at size - 1 means a list of zero or one entries yields an empty list; if
            // the run is aborted, the pairs built so far are returned.
            for(int i = 0; i < inputList.size() - 1 && !this.isAborted(); i++) {
               Expression e1 = (Expression)inputList.get(i);
               Expression e2 = (Expression)inputList.get(i + 1);
               TupleList newTuple = new TupleList();
               newTuple.add(e1);
               newTuple.add(e2);
               ((TupleList)result).add(newTuple);
            }
         }
      }

      return result;
   }
}
