/*
 * Script task that draws an arrow in the given colour between the elements of two vertices, queues
 * it in the owner's pendingElements so ClearElementsTask can delete it later, applies a fixed
 * arrow style, and returns it wrapped in a CindyObject as its result.
 */
package de.telnetec.api.visage;

import de.telnetec.api.CindyObject;
import de.telnetec.api.ScriptTask;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.ArrowStyle;

final class ConnectVerticesAction extends ScriptTask {
    private Vertex v1;
    private Vertex v2;
    private java.awt.Color color;
    private AnimatedAlgorithm owner;
    
    ConnectVerticesAction(AnimatedAlgorithm owner, Vertex v1, Vertex v2, java.awt.Color color) {
        super();
        this.owner = owner;
        this.v1 = v1;
        this.v2 = v2;
        this.color = color;
    }
    
    @Override
    public final void execute() {
        PGElement par = AnimatedAlgorithm.createArrow(v1.getCindyObject().getElement(), v2.getCindyObject().getElement(), color, owner.kernel);
        // Queued before styling, so the arrow is tracked for cleanup even if a later step throws.
        owner.pendingElements.add(par);
        
        ArrowStyle po = par.getArrowStyle();
        po.setStyle(1);
        po.setWidth(3);
        po.setScale(100);
        po.setSize(5);
        par.algorithm.update();
        result = new CindyObject(owner.kernel, par);
    }
    
}
