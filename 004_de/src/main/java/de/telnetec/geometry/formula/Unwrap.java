/*
 * Returns push() of its argument when that argument has count() 5 8 and is cast to Variable, and
 * BlankFormula otherwise; the argument itself is not evaluated.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

public class Unwrap extends FormulaOperator {

   public Unwrap(CindyScriptCompiler c) {
      super(c);
   }

   @Override
   public final Expression evaluate() {
      if (this.args[0].isNull()) return BlankFormula.INSTANCE;
      else {
         Expression result = BlankFormula.INSTANCE;
         if (this.args[0].count() == 8) {
            result = ((Variable)this.args[0]).push();
         }

         return result;
      }
   }

   /**
    * Renders as the fixed text "....." whatever the argument is.
    */
   @Override
   public final String toExpression() {
      return ".....";
   }
}
