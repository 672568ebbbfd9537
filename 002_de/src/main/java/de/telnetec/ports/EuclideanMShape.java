/*
 * Composite renderer that forwards draw, init and recalc to each child shape in list order. Render
 * type and alias are stored and pushed only to the children present at that moment, so later
 * children must be given them directly. Hit tests stop at the first child that reports a hit and
 * give false for an empty list.
 */
package de.telnetec.ports;

import java.awt.Graphics2D;
import java.util.Vector;

public class EuclideanMShape extends EuclideanShape {
    /**
     * Raw Vector; each element is cast to EuclideanShape, so any other type throws
     * ClassCastException in these loops.
     */
    public Vector shapes=new Vector();
    
    @Override
    public void draw(Graphics2D g){
        for (int i=0; i<shapes.size();i++){
            ((EuclideanShape)shapes.elementAt(i)).draw(g);
        }
    }
    
    @Override
    public void setRenderType(int t){
        renderType=t;
        for (int i=0; i<shapes.size();i++){
            ((EuclideanShape)shapes.elementAt(i)).setRenderType(t);
        }
    }
    
    @Override
    public void setAlias(Renderable alias){
        this.alias=alias;
        for (int i=0; i<shapes.size();i++){
            ((EuclideanShape)shapes.elementAt(i)).setAlias(alias);
        }
    }
    
    @Override
    public void init(){
        for (int i=0; i<shapes.size();i++){
            ((EuclideanShape)shapes.elementAt(i)).init();
        }
    }
    
    @Override
    public void recalc(){
        for (int i=0; i<shapes.size();i++){
            ((EuclideanShape)shapes.elementAt(i)).recalc();
        }
    }
    
    @Override
    public boolean isHot(int x, int y){
        for (int i=0; i<shapes.size();i++){
            if (((EuclideanShape)shapes.elementAt(i)).isHot(x,y)) return true;
        }
        return false;
    }
    
    @Override
    public boolean isHotAll(int x, int y){
        for (int i=0; i<shapes.size();i++){
            if (((EuclideanShape)shapes.elementAt(i)).isHotAll(x,y)) return true;
        }
        return false;
    }
    
    
}
