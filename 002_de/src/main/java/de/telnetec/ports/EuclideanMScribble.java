/*
 * Renderer for a scribbled shape. recalc adds one EuclideanScribble for each stroke beyond the
 * parts it already has, giving it the render type and alias, then recalculates every part.
 */
package de.telnetec.ports;

import de.telnetec.animations.ScribbledShape;

import java.util.Vector;

public class EuclideanMScribble extends EuclideanMShape {
    public ScribbledShape idea;
    
    @Override
    public void init(){
        for (int i=0; i<shapes.size();i++){
            ((EuclideanShape)shapes.elementAt(i)).init();
        }
    }
    
    @Override
    public void recalc () {
        // Starting at shapes.size() reuses existing renderers and adds only those for newly added
        // strokes.
        for (int i = shapes.size(); i < idea.strokes.size(); i++) {
            EuclideanScribble renderer = new EuclideanScribble();
            renderer.setRenderType(renderType);
            renderer.setAlias(alias);
            renderer.shape = (Vector) idea.strokes.elementAt(i);
            shapes.addElement(renderer);
        }
        for (int i=0; i<shapes.size();i++){
            ((EuclideanShape)shapes.elementAt(i)).recalc();
        }
    }
}
