/*
 * Evaluates three arguments: a list of output names, an algorithm name and a parameter list. It
 * looks up each name in the geometry, and if at least one is free it builds the algorithm through
 * ObjectWriter.createAlgorithm and feeds it the converted parameters. It then creates and attaches
 * the output elements and registers copies under the requested names. The returned list lines up
 * index by index with the names list and holds existing elements, new copies or BlankFormula
 * placeholders.
 */
package de.telnetec.geometry.formula;

import app.export.ObjectWriter;
import de.telnetec.algorithms.Algorithm;
import de.telnetec.geometry.AnimatedElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

import java.util.Iterator;
import java.util.Vector;

public class ApplyAlgorithm extends FormulaOperator {

   public ApplyAlgorithm(CindyScriptCompiler c) {
      super(c);
      new Vec2();
   }

   @Override
   public final Expression evaluate() {
      if (!this.args[0].isNull() && !this.args[1].isNull() && !this.args[2].isNull()) {
         Expression result;
         Expression in = this.args[0].evaluate();
         Expression an = this.args[1].evaluate();
         Expression pa = this.args[2].evaluate();
         // Only a first argument whose count() is 14, read through asMatrix as a TupleList, goes
         // on; any other value stores the result and yields BlankFormula.
         if (in.count() == 14) {
            TupleList input = in.asMatrix();
            TupleList prev = new TupleList();
            boolean first = false;
            Iterator it = input.iterator();

            // the algorithm only runs if at least one of the requested names is not yet taken
            while(it.hasNext()) {
               Expression o = (Expression)it.next();
               if (o.count() == 13) {
                  PGElement old = this.context.getGeometry().getElementByName(((StringValue)o).value);
                  if (old == null) {
                     first = true;
                     // A placeholder still fills the slot, so prev keeps one entry per input entry
                     // and prev.set(i, ...) later replaces the matching slot.
                     prev.add(BlankFormula.INSTANCE);
                  } else {
                     prev.add(old);
                  }
               } else {
                  // Entries that are not strings get a placeholder and can never set first, so a
                  // list of only numbers builds nothing.
                  prev.add(BlankFormula.INSTANCE);
               }
            }

            // When every name is already taken, nothing is built and prev, holding the existing
            // elements, is returned as is.
            if (first) {
               if (an.count() != 13) {
                  this.warnTypeMismatch("should be algorithm name (string)", this.getLabel());
                  return BlankFormula.INSTANCE;
               }

               Algorithm algo = ObjectWriter.createAlgorithm(an.toText(), this.context.getPorts());
               if (algo == null) {
                  this.warnTypeMismatch("not a valid algorithm", this.getLabel());
                  return BlankFormula.INSTANCE;
               }

               // A parameter argument that is not a list skips the algorithm entirely and falls
               // through to return prev, with placeholders for the free names.
               if (pa.count() == 14) {
                  TupleList parameters = (TupleList)pa;
                  Vector p = new Vector();

                  for(int i = 0; i < parameters.size(); ++i) {
                     Expression o2;
                     // Elements are passed through unchanged; other values go through toGeometry,
                     // and a Vec result is normalized before it is handed to the algorithm.
                     if ((o2 = (Expression)parameters.get(i)) instanceof PGElement) {
                        p.add(o2);
                     } else {
                        Expression m2;
                        if ((m2 = o2.toGeometry()) instanceof Vec) p.add(((Vec)m2).normalize());
                        else p.add(m2);
                     }
                  }

                  // Any exception thrown by these calls is printed, logged with the algorithm name
                  // and turns the result into BlankFormula.
                  try {
                     algo.updateFrom(p);
                     PGElement[] output = algo.createElements(this.context.getPorts());
                     algo.update();
                     algo.onDeselect();
                     algo.getMinOutputs();

                     for(int i = 0; i < output.length; ++i) {
                        PGElement e = output[i];
                        e.setPort(this.context.getPorts());
                        e.attach(this.context.getPorts());
                        if (e instanceof AnimatedElement) {
                           this.context.getPorts().animations.addAnimation((AnimatedElement)e);
                        }

                        // Outputs beyond the end of the names list, or whose name entry is not a
                        // string, are attached but not named or stored. Example: names ["A", 5]
                        // with two outputs gives a copy named A in slot 0, while slot 1 keeps its
                        // placeholder.
                        if (input.size() > i && ((Expression)input.get(i)).count() == 13) {
                           e.proposedName = ((Expression)input.get(i)).toText();
                           // The copy made by the port, not e itself, receives the name and is
                           // stored in prev.
                           PGElement old = this.context.getPorts().copyElement(e);
                           prev.set(i, old);
                           old.setName(((Expression)input.get(i)).toText());
                        }
                     }
                  } catch (Exception ex) {
                     System.err.println(ex);
                     this.log("Wrong parameters for algorithm " + an.toText());
                     return BlankFormula.INSTANCE;
                  }

                  result = prev;
                  return result;
               }
            }

            result = prev;
         } else {
            this.storeResult();
            result = BlankFormula.INSTANCE;
         }

         return result;
      } else {
         return BlankFormula.INSTANCE;
      }
   }
}
