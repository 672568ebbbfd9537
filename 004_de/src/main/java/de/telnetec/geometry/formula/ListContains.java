/*
 * Reports as a boolean whether a list holds an entry equal to a given value, comparing each entry
 * with FormulaUtils.valuesEqual.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.BoolValue;
import de.telnetec.math.Expression;

public class ListContains extends FormulaOperator {
   public ListContains(CindyScriptCompiler c) {
      super(c);
   }

   @Override
   public final Expression evaluate() {
      Expression result;
      if (!this.args[0].isNull() && !this.args[1].isNull()) {
         Expression list = this.args[0].evaluate().asMatrix();
         Expression value = this.args[1].evaluate();
         // A non-list first argument or a null value stores the result and yields BlankFormula
         // rather than false.
         if (list.count() == 14 && !value.isNull()) {
            BoolValue result1;
            (result1 = this.asBoolean()).value = false;
            TupleList l = (TupleList)list;

            // Because the loop also tests result1.value, the search stops at the first match; an
            // empty list gives false.
            for(int i = 0; i < l.size() && !result1.value && !this.isAborted(); i++) {
               Expression o = (Expression)l.get(i);
               result1.value = FormulaUtils.valuesEqual(o, value);
            }

            result = result1;
         } else {
            this.storeResult();
            result = BlankFormula.INSTANCE;
         }
      } else {
         result = BlankFormula.INSTANCE;
      }

      return result;
   }
}
