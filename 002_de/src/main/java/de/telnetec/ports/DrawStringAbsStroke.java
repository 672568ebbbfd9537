/*
 * Pooled drawing command that renders one string at a fixed pair of doubles through
 * Renderer.drawText. getOne reuses a cached instance and sets the coordinates and text, while
 * getCopy and assign duplicate all three values.
 */
package de.telnetec.ports;

import java.awt.Graphics2D;

public class DrawStringAbsStroke extends AbstractStroke {

    public static final int TYPE = 33;
    public int getType() {
        return TYPE;
    }

    /**
     * This cache is built with the factory alone, without the two size arguments the other stroke
     * caches pass.
     */
    private static StrokeCache cache = new StrokeCache(new StrokeFactory() {
                    public AbstractStroke create() {
                        return new DrawStringAbsStroke();
                    }
                });
    
    private double x, y;
    private String text;

    /**
     * The text stays in the pooled object after return; getOne overwrites it on reuse.
     */
    public void returnToCache() {
        cache.add(this);
    }

    public static DrawStringAbsStroke getOne(double x, double y, String text) {
        DrawStringAbsStroke sos = (DrawStringAbsStroke)cache.getOne();
        sos.setCoord(x, y);
        sos.setString(text);
        return sos;
    }

    public void setCoord(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public void setString(String text) {
        this.text = text;
    }

    public void stroke(Graphics2D myGraphics, Renderer myRenderer) {
        myRenderer.drawText(x,y,text,myGraphics);
    }

    public AbstractStroke getCopy() {
        return getOne(x, y, text);
    }

    public void assign(AbstractStroke other) {
        x = ((DrawStringAbsStroke)other).x;
        y = ((DrawStringAbsStroke)other).y;
        text = ((DrawStringAbsStroke)other).text;
    }
    
}
