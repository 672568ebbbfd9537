/*
 * Marks one point, set through the static setCoords on the shared instance, with a white 4-pixel
 * dot.
 */
package de.telnetec.strokes.hinter;

import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Stroke;

import java.awt.Color;
import java.awt.Graphics2D;

public class PaintPointH extends AbstractScribbleHinter{
    static PaintPointH uniqueInstance = new PaintPointH();
    public static PaintPointH getUniqueInstance(){
	return uniqueInstance;
    }
    private int x,y;
    public static void setCoords(int x, int y){
	uniqueInstance.x=x;
	uniqueInstance.y=y;
    }
    
    void drawPostHint(Graphics2D g, ViewPort p, Stroke s){
	g.setColor(Color.white);
	// Drawn once per stroke, each time at the same position.
	g.fillOval(x-2,y-2,4,4);
    }
}
