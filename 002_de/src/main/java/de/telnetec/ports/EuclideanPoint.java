/*
 * Wraps a point element for a viewport and, when a shape renderer is attached and the element's
 * appearance enables rendering, hands drawing and hit testing to that renderer; otherwise it falls
 * back to the inherited point behavior. recalc takes the size from the appearance, settles
 * validity, updates render info and the renderer, then draws.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.math.Point2D;

import java.awt.Graphics2D;

public class EuclideanPoint extends GenericPoint implements Renderable {
public EuclideanShape renderer;
/**
 * loffS is not used; the anchor is the element's coordinate mapped into the viewport and written
 * into the shared dp1, so every call returns the same object.
 */
public Point2D getAnchor(int loffS){
 viewport.toPoint(((PGFlat)idea).coord,dp1);
 return dp1;
}
public EuclideanShape getRenderer(){return renderer;}
public void setRenderer(EuclideanShape n){renderer=n;}
public int renderType(){return 4;}
public EuclideanPoint(PGElement pge, ViewPort po){
 super(pge,po);
}

public void recalc(){
 PGFlat p=(PGFlat)idea;
 if(!protectCoord) ((PGFlat)idea).coord.assign(p.coord);
 // protectCoord is reset to isATrace for the next recalc.
 protectCoord=isATrace;
 Appearance app=idea.getAppearance();
 size=app.primalSize; 
 super.recalc(); 
 // A point that maps close to infinity is invalid even if the inherited check passed.
 valid = valid && ! p.coord.isAlmostInfinity();
 updateRenderInfo();
 // The renderer is recalculated only when it will show: rendering on and alpha above zero.
 if(renderer!=null && app.rendering && app.getAlpha() > 0) renderer.recalc();
 if(isVisible()) drawThePoint();
}

public void draw(Graphics2D f) {
 Appearance app=idea.getAppearance();
 // A transparent rendered point is still drawn by the renderer while selected or highlighted, but
 // a zero primalSize always falls back.
 if(renderer!=null && app.rendering && app.primalSize != 0 && (app.getAlpha() > 0 || ideaSelOrHigh())) renderer.draw(f);
 else super.draw(f);
}

public boolean isHot(int x, int y) {
 // With rendering on, a hit needs both the renderer's hit and selectability.
 if(renderer!=null && idea.appearance.rendering) return renderer.isHot(x,y) && isSelectable();
 return super.isHot(x,y);
}

public boolean isHotAll(int x, int y) {
 if(renderer!=null && idea.appearance.rendering) return renderer.isHotAll(x,y) && isSelectable();
 return super.isHotAll(x,y);
}

}
