/*
 * Creates or moves a point from a name and a coordinate list. An existing point under that name is
 * updated in place. If the name is free, a FreePoint output is copied into the port, registered
 * when the name is a string, and then given the coordinates. Both paths then call onPointUpdated.
 */
package de.telnetec.geometry.formula;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.geometry.GeometricObject;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.ElementStyle;
import de.telnetec.ports.Port;

public class PointFromVector extends FormulaOperator {

   public PointFromVector(CindyScriptCompiler c) {
      super(c);
      new Vec2();
   }

   /**
    * Does nothing here; it is called with the point's port and the point after every create or
    * update, so subclasses can react to the change.
    */
   protected void onPointUpdated(Port p, GeometricObject el) {
   }

   @Override
   public final Expression evaluate() {
      if (!this.args[0].isNull() && !this.args[1].isNull()) {
         Expression name = this.args[0].evaluate();
         Expression b;
         // A second argument that is not a list stores the result and yields BlankFormula.
         if ((b = this.args[1].evaluate()).count() != 14) {
            this.storeResult();
            return BlankFormula.INSTANCE;
         } else {
            Expression m;
            if ((m = b.toGeometry()) == null) return BlankFormula.INSTANCE;
            else {
               PGElement p = null;
               // A name that is not a string skips the lookup, so every such call creates a new,
               // unregistered point.
               p = name.count() == 13 ? this.context.getGeometry().getElementByName(((StringValue)name).value) : null;
               if (p == null) {
                  Vec p2 = new Vec(0.0, 0.0, 0.0);
                  // Both Vec and Vec2 are normalized into the start position, and any other
                  // geometry starts at (0, 0, 0); setFromList then sets the final coordinates.
                  if (m instanceof Vec) p2.set((Vec)m).normalize();
                  if (m instanceof Vec2) p2.set((Vec2)m).normalize();
                  FreePoint n;
                  (n = new FreePoint()).createElements(this.context.getPorts());
                  n.setView(this.context.getGeometry().getDefaultView());
                  n.describe(n.getOutputs()[0], p2);
                  n.prepare();
                  n.compute();
                  n.update();
                  n.onDeselect();
                  n.getMinOutputs();
                  PGElement p3;
                  (p3 = n.getOutputs()[0]).style = ElementStyle.defaultStyle;
                  p = this.context.getPorts().copyElement(p3);
                  if (name.count() == 13) {
                     this.context.getGeometry().register(p, ((StringValue)name).value);
                     // The point is fetched again by name so that the element later updated and
                     // returned is the registered one.
                     p = this.context.getGeometry().getElementByName(((StringValue)name).value);
                  }

                  p.setFromList((TupleList)b, this.context.getGeometry());
                  this.onPointUpdated(p.port, (GeometricObject)p);
                  return p;
               } else if (p instanceof GeometricObject) {
                  p.setFromList((TupleList)b, this.context.getGeometry());
                  this.onPointUpdated(p.port, (GeometricObject)p);
                  return p;
               } else {
                  return BlankFormula.INSTANCE;
               }
            }
         }
      } else {
         return BlankFormula.INSTANCE;
      }
   }
}
