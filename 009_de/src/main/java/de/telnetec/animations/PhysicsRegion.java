/*
 * Applies a velocity-dependent force to every mass lying inside a polygon. The force has a
 * strength term perpendicular to the mass's velocity and scaled by its charge, plus a friction
 * term opposing the velocity. setParams must run first: it creates one Location per vertex and
 * takes the simulation's mass list. Each updateViews call copies the current vertex coordinates
 * into those Locations, tests every mass with the even-odd ray test in isInside, and adds to the
 * mass's fx and fy. Inspector ids 114/115 and formula ids 105/121 both map to strength and
 * friction.
 */
package de.telnetec.animations;

import de.telnetec.geometry.Construction;
import de.telnetec.geometry.Point2;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.PolygonElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.geometry.formula.BaseFormula;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeException2;
import de.telnetec.inspector.PropertyValue;
import de.telnetec.inspector.RangeProperty;
import de.telnetec.math.Location;
import de.telnetec.math.Complex;
import de.telnetec.math.Value;

import java.io.PrintWriter;
import java.util.Vector;

public class PhysicsRegion extends AnimationBehavior {

    public PolygonElement polygon;
    public double strength=1.0;
    public double friction=0;
    public Vector masses;
    private Location regionSegments[] = null;

    public static final Attribute strengthAttribute =
        new RangeProperty(3,6,1,114,-3,3,true);
    public static final Attribute frictionAttribute =
        new RangeProperty(3,6,1,115,0,3,true);
    private static final Vector attributes = new Vector(2);
    static {
        attributes.add(strengthAttribute);
        attributes.add(frictionAttribute);
    }
    public Vector getChildren() {
        return attributes;
    }

    public Object evaluate(Attribute attr, de.telnetec.geometry.Attribute gatt)
                    throws AttributeException {
        switch (attr.getId()) {
        case 114 :
            return new Double(strength);
        case 115 :
            return new Double(friction);
        }
        return super.evaluate(attr, gatt);
    }

    public void visit(Attribute attr, PropertyValue value)
            throws AttributeException2, AttributeException {
        switch (attr.getId()) {
        case 114 :
            strength = value.doubleValue();
            break;
        case 115 :
            friction = value.doubleValue();
            break;
        default :
            super.visit(attr, value);
        }
    }

    public void setPolygon(PolygonElement p) {
        polygon = p;
        // one location per polygon vertex
        regionSegments = new Location[p.vertices.size()];
        for(int i=0;i<regionSegments.length;i++) {
            regionSegments[i] = new Location();
        }
    }

    public double getStrength() {
        return strength;
    }
    public void setStrength(double strength) {
        this.strength = strength;
    }

    public double getFriction() {
        return friction;
    }
    public void setFrcition(double friction) {
        this.friction = friction;
    }

    public void updateViews() {
        for(int i=0;i<regionSegments.length;i++) {
            Location l = regionSegments[i];
            Point2 p = (PointElement)polygon.vertices.get(i);
            // Vertex positions are homogeneous, so x and y are divided by z to get plane
            // coordinates.
            l.setX(p.coordinates.x/p.coordinates.z);
            l.setY(p.coordinates.y/p.coordinates.z);
        }
        for(int i=0;i<masses.size();i++) {
            Mass mass = (Mass)masses.elementAt(i);
            if (this.isInside(mass.x,mass.y)) {
                // The strength part (vy, -vx) is perpendicular to velocity, since vx*vy - vy*vx =
                // 0, so it turns the mass without speeding it up. Example: strength 1, charge 1, v
                // = (0,2) and friction 0.5 give fx += 2 and fy += -1.
                mass.fx += strength*mass.vy*mass.charge - friction * mass.vx;
                mass.fy += -strength*mass.vx*mass.charge - friction * mass.vy;
            }
        }
    }

    /**
     * The region reports no potential energy.
     */
    public double getEnergy() {
        return 0;
    }
    /**
     * Needs dispatcher.simulation to be set, because masses is taken from it; the behavior is also
     * registered on the polygon element.
     */
    public void setParams(StringPGPair poly, Complex str, Complex fric) {
        this.strength = str.re;
        this.friction = fric.re;
        poly.element.addBehavior(this);
        setPolygon((PolygonElement)poly.element);
        masses = dispatcher.simulation.masses;
    }
    public void writeScript(PrintWriter o,GlobalSimulation g) {
        o.println("behavior {PhysicsRegion();");
        o.println("          setParams("+polygon+","+strength+","+friction+");");
        writeLevels(o,this,g);
        o.println("         }");
    }
    /**
     * Counts the edges crossed by a ray from the point toward increasing x; an odd count means
     * inside. Needs at least one vertex, since the first edge starts at the last entry.
     */
    public boolean isInside(double x, double y) {
        // work on coordinates scaled by 1000 and truncated to int
        int bx = (int)(1000*x);
        int by = (int)(1000*y);
        int length = this.regionSegments.length;
        int xnew,ynew;
        int xold,yold;
        double x1,y1;
        int inside=0;

        // Each edge runs from the previous vertex (xold, yold) to the current one, beginning with
        // the closing edge from the last vertex to the first.
        xold = (int)(1000*this.regionSegments[length-1].getX());
        yold = (int)(1000*this.regionSegments[length-1].getY());

        for (int i=0 ; i < length; i++ ) {
            xnew = (int)(1000*this.regionSegments[i].getX());
            ynew = (int)(1000*this.regionSegments[i].getY());
        while (true) { // dummy loop for easy break
            // A horizontal ray never crosses a horizontal edge, so these edges are skipped.
            if (ynew == yold)
                break;
            else if (xnew < xold) {
                // A point at or right of the edge's larger x cannot send its rightward ray through
                // the edge; x1 keeps the edge's smaller x.
                if (bx >= xold)
                    break;
                x1 = xnew;
            } else {
                if (bx >= xnew)
                    break;
                x1 = xold;
            }
            if(ynew < yold) {
                // The y range is half-open, with the lower end included and the upper excluded. A
                // ray through a vertex where the boundary keeps rising or falling therefore
                // crosses only one of the two edges.
                if(by < ynew || by >= yold)
                    break;
                // The point is left of both endpoints, so the ray surely crosses the edge.
                if (bx < x1) {
                    inside++;
                    break;
                } else {
                    // Otherwise the point is taken relative to the lower endpoint for the line
                    // comparison below.
                    x1 = bx-xnew;
                    y1 = by-ynew;
                }
            } else {
                if(by < yold || by >= ynew)
                    break;
                if (bx < x1) {
                    inside++;
                    break;
                } else {
                    x1 = bx-xold;
                    y1 = by-yold;
                }
            }
            // Compares the point's x offset with the edge's x offset at height y1; a smaller value
            // means the point is left of the edge. Example: a unit square scaled to 0..1000 and
            // the point (500,500). Only the right edge (1000,0)-(1000,1000) counts, via bx < x1,
            // so inside = 1 and the result is true.
            if (x1 < y1/(yold-ynew)*(xold-xnew))
                inside++;
        break;
        }
        xold=xnew;
        yold=ynew;
        }

        return ((inside&1) != 0);
    }

    public int getIdForName(String s) {
        if (s.equals("strength")) return 105;
        if (s.equals("friction")) return 121;
        return super.getIdForName(s);
    }
    /**
     * evaluate a built-in property
     */
    public void evaluateProperty(int prop, BaseFormula bf) {
        Complex c = null;
        // Ids 101..130 get a fresh Complex result. Both ids handled here fall in that range, so c
        // is set whenever it is used.
        if (prop > 100 && prop <= 130) {
            bf.result = bf.newComplex();
            c = (Complex)bf.result;
        }
        switch(prop) {
        case 105: // strength
            c.set(strength,0); break;
        case 121: // friction
            c.set(friction,0); break;
        default:
            super.evaluateProperty(prop,bf);
        }
    }
    /**
     * assign a built-in property
     */
    public void assignProperty(int prop, Value arg, Construction rel) {
          switch(prop) {
          case 105: // strength
            // Only a Value of type 2 is taken, cast to Complex and read by its real part; null or
            // any other type leaves the field unchanged.
            if(arg != null && arg.getType() == 2) {
                this.strength = ((Complex)arg).re;
            }
            break;
          case 121: // friction
            if(arg != null && arg.getType() == 2) {
                this.friction = ((Complex)arg).re;
            }
            break;
          default:
            super.assignProperty(prop,arg,rel);
          }
    }

}
