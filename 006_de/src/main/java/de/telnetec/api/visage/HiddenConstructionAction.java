/*
 * Script task that builds a curved connection between two points through the dispatcher. It runs
 * Mid on w1 and w2, then a Join of the same points, and a CircleByFixedRadius around the Mid
 * element. Next come an Orthogonal of the join through the Mid element and an
 * IntersectionConicLine of the circle with that line. Finally it creates an Arc through w1, the
 * intersection and w2. The helper elements get counter-based names and hidden labels, and the arc
 * is returned as result with the intersection's name attached.
 */
package de.telnetec.api.visage;

import de.telnetec.algorithms.Arc;
import de.telnetec.algorithms.CircleByFixedRadius;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.Orthogonal;
import de.telnetec.api.ScriptTask;
import de.telnetec.geometry.AbstractGeometry;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

final class HiddenConstructionAction extends ScriptTask {
    private Dispatcher dispatcher;
    private PGElement w1;
    private PGElement w2;
    private java.awt.Color color;
    
    HiddenConstructionAction(Dispatcher dispatcher, PGElement w1, PGElement w2, java.awt.Color color) {
        super();
        this.dispatcher = dispatcher;
        this.w1 = w1;
        this.w2 = w2;
        this.color = color;
    }
    
    @Override
    public final void execute() {
        PGElement arc;
        PGElement orth;
        PGElement h_int;
        PGElement mp = dispatcher.runAlgorithm(new Mid(), new PGElement[] {
            w1, w2 }, false);
        // AnimatedAlgorithm.counter is shared and incremented for each helper name, so repeated
        // runs give distinct names such as hidden_mp0 and then hidden_int1.
        mp
                .setName("hidden_mp"
                        + AnimatedAlgorithm.counter++);
        { mp.style.labelVisible = false; }
        orth = dispatcher.runAlgorithm(new Join(), new PGElement[] {
            w1, w2 }, false);
        
        {
            // Both inputs must be PGPoint instances, otherwise this cast throws ClassCastException
            // before any circle is built.
            Vec v1 = ((PGPoint) w1).coordinates;
            Vec v2 = ((PGPoint) w2).coordinates;
            
            Complex delta = new Complex(1.0);
            // The distance is written into delta, square-rooted and divided by 8 to give the
            // circle radius. For example, a value of 16 becomes 4 after the root, so the radius is
            // 0.5.
            AbstractGeometry.standard.distance(v1, v2, delta);
            delta.sqrt();
            CircleByFixedRadius curv = new CircleByFixedRadius();
            // A new Complex is assigned the result, so the circle gets its own radius object
            // rather than delta itself.
            curv.setRadius(new Complex().assign(delta.divide(8.0)));

            PGElement circle = dispatcher.runAlgorithm(curv, 
            new PGElement[] {
                mp
            }, false);
            
            circle.algorithm.update();
            
            // orth is reused here: the Join element is still needed only as an input to
            // Orthogonal, and from now on the variable holds the Orthogonal result.
            orth = dispatcher
                    .runAlgorithm(
                            new Orthogonal(),
                            new PGElement[] {
                                orth,
                                mp },
                            false);
            
            h_int = dispatcher.runAlgorithm(new IntersectionConicLine(),
            new PGElement[] {
                circle,
                orth }, true);
            // Size 0, a black colour and a hidden label keep this helper intersection point from
            // showing, while the arc can still pass through it.
            h_int.style.size = 0.0;
            h_int.style.setColor(java.awt.Color.black);
            { h_int.style.labelVisible = false; }
            h_int.setName("hidden_int"
                            + AnimatedAlgorithm.counter++);
            h_int.algorithm.update();
            arc = dispatcher
                    .runAlgorithm(new Arc(), new PGElement[] { w1,
                h_int,
                w2 }, true);
        }
        arc.style.setColor(color);
        { arc.style.labelVisible = false; }
        
        arc.algorithm.update();
        
        // h_int's name carries a counter value, so storing it under attach links this arc to its
        // own helper point.
        arc.setUserAttribute("attach", h_int.name);
        
        result = arc;
    }
    
}
