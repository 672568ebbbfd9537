/*
 * Creates a named free point with a mass, and optionally a velocity handle, from a name, a
 * position list and an optional velocity list. This runs only while port.creating is true. If the
 * name already exists, that element is returned and nothing is created. createMovablePoint runs a
 * FreePoint algorithm at the position, copies its output into the port and registers the copy
 * under the name.
 */
package de.telnetec.geometry.formula;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Segment;
import de.telnetec.geometry.GeometricObject;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.SegmentElement;
import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.modes.AddMassMode;
import de.telnetec.modes.AddVelocityMode;
import de.telnetec.ports.ElementStyle;
import de.telnetec.ports.Port;

public class PointCreator extends FormulaOperator {

   public PointCreator(CindyScriptCompiler c) {
      super(c);
      new Vec2();
   }

   /**
    * A value whose geometry is not a Vec2 leaves the point at (0, 0, 0); a Vec2 is normalized
    * before use.
    */
   private GeometricObject createMovablePoint(String name, Expression a) {
      Vec p = new Vec(0.0, 0.0, 0.0);
      Expression m;
      if ((m = a.toGeometry()) instanceof Vec2) p.set((Vec2)m).normalize();
      FreePoint n;
      (n = new FreePoint()).createElements(this.context.getPorts());
      n.setView(this.context.getGeometry().getDefaultView());
      n.describe(n.getOutputs()[0], p);
      n.prepare();
      n.compute();
      n.update();
      n.onDeselect();
      n.getMinOutputs();
      GeometricObject p2;
      (p2 = (GeometricObject)n.getOutputs()[0]).style = ElementStyle.defaultStyle;
      // The copy is what gets registered, and it is fetched again by name, so the method returns
      // whatever the geometry holds under that name.
      GeometricObject p3 = (GeometricObject)this.context.getPorts().copyElement(p2);
      this.context.getGeometry().register(p3, name);
      GeometricObject pt = (GeometricObject)this.context.getGeometry().getElementByName(name);
      pt.initialize(p, this.context.getGeometry());
      return pt;
   }

   @Override
   public final Expression evaluate() {
      Port port = this.context.getPorts();
      // While creating is false, BlankFormula is returned without storing the result.
      if (!this.args[0].isNull() && !this.args[1].isNull() && port.creating) {
         PGElement p;
         Expression a = this.args[0].evaluate();
         Expression b = this.args[1].evaluate();
         Expression c = null;
         if (this.args.length == 3) c = this.args[2].evaluate();
         // The name must be a string and the position and velocity must be lists; a mismatch
         // stores the result and yields BlankFormula.
         if (a.count() == 13 && b.count() == 14 && (c == null || c.count() == 14)) {
            Expression m = ((TupleList)b).toVec2();
            Vec2 velocity = c != null ? ((TupleList)c).toVec2() : new Vec2(0.0, 0.0);
            // A position or velocity that does not convert to a 2-vector stops creation before
            // anything is built.
            if (m.isNull() || velocity.isNull()) return BlankFormula.INSTANCE;
            Expression output;
            if ((p = this.context.getGeometry().getElementByName(((StringValue)a).value)) == null) {
               // block re-entrant creation while the mass is being set up
               port.creating = false;
               GeometricObject point;
               AddMassMode.apply(point = this.createMovablePoint(((StringValue)a).value, b), port);
               if (c != null) {
                  // The velocity handle is a second free point named with the suffix "_Vel",
                  // placed at the list that TupleList.subtractElementwise builds from the position
                  // and velocity lists.
                  PGElement vp = this.createMovablePoint(((StringValue)a).value + "_Vel", TupleList.subtractElementwise((TupleList)b, (TupleList)c));
                  SegmentElement s;
                  s = (SegmentElement)this.context.getPorts().addElement(new Segment(), new PGElement[]{point, vp}, true);
                  // The handle point gets size 0 and the segment gets no label before
                  // AddVelocityMode.apply links them to the point.
                  vp.style.setSize(0.0);
                  s.style.setLabelVisible(false);
                  AddVelocityMode.apply(s, port, point, vp);
               }

               // One simulation step runs before creating is switched back on.
               port.simulation.step();
               port.creating = true;
               output = point;
            } else output = p;

            return output;
         }

         this.storeResult();
         return BlankFormula.INSTANCE;
      } else {
         return BlankFormula.INSTANCE;
      }
   }
}
