/*
 * Exposes a point source of force: centre coordinates, strength and a kind code, with centre
 * setters.
 */
package de.telnetec.animations;

public interface Potential {
    
    public double getCenterX();
    
    public double getCenterY();
    
    public double getStrength();
    
    public int getKind();
    
    public void setCenterX(double cx);
    
    public void setCenterY(double cy);
}
