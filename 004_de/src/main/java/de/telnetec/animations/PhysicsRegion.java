/*
 * Adds a velocity-dependent force to each mass whose position lies inside a polygon. setParams
 * attaches the behavior to the polygon and takes the simulation's mass list. Each computeForces
 * call first copies the polygon's vertices into a reused cell array, dividing x and y by z. It
 * then runs an even-odd crossing test per mass on coordinates scaled by 1000 and truncated to
 * ints. Masses found inside get a push perpendicular to their velocity plus a friction term.
 * Strength and friction are also editable options and formula parameters.
 */
package de.telnetec.animations;

import app.export.BooleanValue;
import app.export.OptionException;
import app.export.OptionKey;
import app.export.PropertyException;
import options.RangedOptionKey;

import de.telnetec.geometry.AttributeValue;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.GeometricObject;
import de.telnetec.geometry.GeometryFormatter;
import de.telnetec.geometry.Polygon2;
import de.telnetec.geometry.formula.FormulaNode;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Point2D2;

import java.io.PrintWriter;
import java.util.Vector;

// Region Behavior: acts on the masses inside a polygon. 

public class PhysicsRegion extends BehaviorAdaptor {
    private Polygon2 region;
    private double strength=1;
    private double friction=0;
    /**
     * computeForces reads every entry as a Mass.
     */
    public Vector masses;

    private static OptionKey strengthDescriptor=
	new RangedOptionKey
	(3, 26, 1,
	 114, -3.0, 3.0, true);
    
    private static OptionKey frictionDescriptor=
	new RangedOptionKey
	(3, 26, 1,
	 115, 0.0, 3.0, true);
    
    private static final Vector properties;
    static {
	properties = new Vector(2);
	properties.add(strengthDescriptor);
	properties.add(frictionDescriptor);
    }

    @Override
    public final Vector getProperties() {
	return properties;
    }
    @Override
    public final Object getValue(OptionKey key, GeometryFormatter fmt)
	throws OptionException {
	switch (key.getId()) {
	case 114:
	    return new Double(strength);
	case 115:
	    return new Double(friction);
	default:
	    return super.getValue(key, fmt);
	}
    }

    @Override
    public final void setValue(OptionKey key, BooleanValue val) 
	throws PropertyException, OptionException {
	switch (key.getId()) {
	case 114:
	    strength=val.doubleValue();
	    break;
	case 115:
	    friction=val.doubleValue();
	    break;
	default: 
	    super.setValue(key, val);
	    break;
	}
    }

    /**
     * Must run before computeForces, because it sizes cells to the vertex count. computeForces
     * assumes that count has not changed since.
     */
    public final void setRegion (Polygon2 p) {
	region = p;
	cells = new Point2D2 [p.vertices.size()];
	for (int i=0; i<cells.length; i++)
	    cells[i] = new Point2D2 ();
    }

    public double getStrength () {
	return strength;
    }

    public void setStrength (double f) {
	strength = f;
    }

    public double getFriction () {
	return friction;
    }

    public void setFrcition (double f) {
	friction = f;
    }

    /**
     * Null until setRegion runs, then one entry per polygon corner, overwritten on each
     * computeForces call.
     */
    private Point2D2 [] cells = null;; 

    @Override
    public final void computeForces () {
	int i;
	for (i=0; i<cells.length; ++i) {
	    Point2D2 p = cells [i];
	    GeometricObject f = 
		(GeometricObject) region.vertices.get (i);
	    p.xCoord = f.coords.x / f.coords.z;
	    p.yCoord = f.coords.y / f.coords.z;
	}
	for (int l=0; l<masses.size(); ++l) {
	    Mass m = (Mass) masses.elementAt (l);
	    double x = m.posX;
	    double y = m.posY;
	    int n=0;
	    // Even-odd rule: count the polygon edges crossed by a horizontal ray from the mass
	    {
		int nc = cells.length;
		// aix and bix hold the y and x of the previous vertex, so each edge runs from the previous
		// vertex to the current one.
		int x1i, aix, bix;
		{ // the first edge starts at the last vertex
		    Point2D2 p = cells [nc-1];
		    bix = (int) (p.xCoord*1000);
		    aix = (int) (p.yCoord*1000);
		}
		// Positions are compared as integers after scaling by 1000, so only the slope check below
		// uses fractional arithmetic.
		int x0i=(int) (x*1000);
		int y0i=(int) (y*1000);
		for (i=0; i<nc; i++) {
		    Point2D2 p = cells [i];
		    x1i = (int) (p.xCoord*1000);
		    int y1i=(int) (p.yCoord*1000);
		    // Horizontal edges are skipped, since they never cross a horizontal ray.
		    edge: if (y1i != aix) {
			int mix;
			// The ray points toward increasing x, so an edge lying wholly at or left of the mass
			// cannot cross it. mix becomes the edge's smaller x.
			if (x1i<bix) {
			    if (x0i >= bix) {
				break edge;
			    }
			    mix = x1i;
			} else {
			    if (x0i >= x1i) {
				break edge;
			    }
			    mix = bix;
			}
			double dx, dy;
			// The y test includes the lower end and excludes the upper end, so a vertex shared by
			// two edges is counted once. A mass that is left of both ends crosses without needing
			// the slope test.
			if (y1i<aix) {
			    if (y0i < y1i) {
				break edge;
			    }
			    if (y0i >= aix) {
				break edge;
			    }
			    if (x0i < mix) {
				++n;
				break edge;
			    }
			    dx=x0i-x1i;
			    dy=y0i-y1i;
			} else {
			    if (y0i < aix) {
				break edge;
			    }
			    if (y0i >= y1i) {
				break edge;
			    }
			    if (x0i < mix) {
				++n;
				break edge;
			    }
			    dx=x0i-bix;
			    dy=y0i-aix;
			}
			// Compares the mass's x offset from the lower endpoint with the edge's x offset at the
			// same height, which is dy times the edge's run over rise. For example, an edge from
			// (1000,2000) to (0,0) and a mass at (400,1000) give 400 < 1000/2000*1000 = 500, so
			// the crossing counts.
			if (dx<dy/(aix-y1i)*(bix-x1i)) { 
			    ++n;
			}
		    }
		    aix=y1i;
		    bix=x1i;
		}
	    }
	    // An odd count means the mass is inside. For example, strength 2, charge 1, friction 0 and
	    // velocity (1,0) add force (0,-2). The push is perpendicular to velocity, as from a
	    // magnetic field normal to the plane, while friction opposes velocity.
	    if ((n&1)!=0) {
		m.forceX += strength * m.velY * m.charge - friction * m.velX;
		m.forceY += -strength * m.velX * m.charge - 
		    friction * m.velY;
	    }
	}
    }

    /**
     * Always zero, so this behavior reports no energy of its own.
     */
    @Override
    public final double getEnergy () {
	return 0;
    }

    /**
     * Attaches the polygon and allocates cells via setRegion, both needed before computeForces.
     * masses refers to the simulation's own list rather than a copy.
     */
    public void setParams (AttributeValue region, 
			   Complex strength, 
			   Complex friction) {

	this.strength = strength.re;
	this.friction = friction.re;
	region.element.addBehavior(this);
	setRegion ((Polygon2) region.element);
	masses = context.simulation.masses;
    }

    @Override
    public final void save (PrintWriter w, GlobalSimulation gsim) {
	w.println("behavior {PhysicsRegion();");
	w.println("          setParams("+region+","+strength+","+
		  friction+");");
	save (w, this, gsim);
	w.println("         }");
    }

    /**
     * Ids 105 and 121 are the values that evaluateFormula and applyParameter switch on. Other
     * names go to the superclass.
     */
    @Override
    public final int getParameterId(String s) {
	if (s.equals("strength")) return 105;
	if (s.equals("friction")) return 121;
	return super.getParameterId(s);
    }

    @Override
    public final void evaluateFormula(int mode, FormulaNode node) {
	Complex nr=null;
	// Both ids handled here lie in 101..130, so nr is always set when it is used. Modes outside
	// that range leave node.result untouched before delegating.
	if (mode>100 && mode<=130) {
	    node.result = node.asComplex();
	    nr = (Complex) node.result;
	}
	switch (mode) {
	case 105: 
	    nr.set(strength, 0);
	    break;
	case 121: 
	    nr.set(friction, 0);
	    break;
	default:
	    super.evaluateFormula(mode, node);
	}
    }

    @Override
    public final void applyParameter(int mode, Expression arg, Construction cons) {
	// An argument is used only when its count() is 2, and then its real part is read as a Complex.
	// Otherwise the value stays as it was.
	switch (mode) {
	case 105:
	    if (arg!=null && arg.count()==2) 
		strength=((Complex) arg).re;
	    break;
	case 121:
	    if (arg!=null && arg.count()==2) 
		friction=((Complex) arg).re;
	    break;
	default:
	    super.applyParameter(mode, arg, cons);
	    break;
	}
    }
}
