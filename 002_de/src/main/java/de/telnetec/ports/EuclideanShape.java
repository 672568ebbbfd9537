/*
 * Base shape renderer with render-type constants and no-op hooks for subclasses to override; alias
 * links back to the element being rendered.
 */
package de.telnetec.ports;

import java.awt.Graphics2D;

public class EuclideanShape {
	public static final int LINE=1;
	public static final int NLINE=2;
	public static final int SLINE=3;
	public static final int POINT=4;
	public static final int SCIRCLE=5;
	public int renderType=0;
        public Renderable alias;
	
	public void init(){}
	public void recalc(){}
	public void draw(Graphics2D g){}
	public int getRenderType(){return renderType;}
	public void setAlias(Renderable v) {alias=v;}
	public void setRenderType(int v){
		renderType=v;
	}
	/**
	 * By default a shape is never hot.
	 */
	public boolean isHot(int x, int y){return false;}
	public boolean isHotAll(int x, int y){return false;}
}
