/*
 * Deletes a geometric element from a script, together with its descendants. Nothing happens unless
 * the dispatcher's allowAddingfromscript flag is set.
 */
package de.telnetec.geometry.formula;

import de.telnetec.animations.Mass;
import de.telnetec.animations.Velocity;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.util.ArrayList;

public class OpDelete extends Term {
      public OpDelete(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }
    
      @Override
      public FormulaValue evaluate() {
            if (argus[0].isNull()) return Nada.INSTANCE;
            if (csc.getDispatcher().allowAddingfromscript == false)
                  return Nada.INSTANCE;

            FormulaValue v1 = argus[0].evaluate();
            if (v1.getType() == PGELEMENT) {
                  ArrayList<PGElement> pv = new ArrayList<>(1);
                  pv.add((PGElement) v1);
                  PGElement el = (PGElement) v1;
                  // If the element has Mass behavior with a velocity, the velocity's s and p2
                  // elements are deleted along with it.
                  if (el.getBehavior() instanceof Mass) {
                        Velocity vel = ((Mass) el.getBehavior()).vel;
                        if (vel != null) {
                              pv.add(vel.s);
                              pv.add(vel.p2);
                        }
                  }
                  // The flag is cleared during the deletion and then set to true. It was true on
                  // entry, since the check above passed.
                  csc.getDispatcher().allowAddingfromscript = false;
                  csc.getDispatcher().deleteElementsAndDescendents(pv);
                  csc.getDispatcher().allowAddingfromscript = true;
            }
            return Nada.INSTANCE;
      }
}
