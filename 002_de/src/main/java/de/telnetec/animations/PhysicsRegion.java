/*
 * Applies a region force to the masses of the physics simulation. Each mass lying inside a polygon
 * gets a push perpendicular to its velocity, scaled by strength and its charge, plus a drag scaled
 * by friction. setParams wires it up: it registers itself as the polygon's behavior, sizes the
 * vertex buffer through setPoly and takes the simulation's mass list. calculateForces then
 * refreshes the buffer from the polygon and tests each mass with contains. strength and friction
 * can also be reached through inspector attributes, formula fields and the script that write
 * emits.
 */
package de.telnetec.animations;

import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.geometry.formula.Formula;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.DoubleRange;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Point2D;

import java.io.PrintWriter;
import java.util.Vector;

public class PhysicsRegion extends BehaviorAdaptor 
{
    public PGPolygon 	poly;
    public double 	strength=1;
    public double 	friction=0;

    public double 	fx,fy;
    public Vector   masses;
    

    /**
     * Euclidean copies of the polygon's vertices, allocated by setPoly and refilled by
     * calculateForces; contains reads them, so setPoly must run before either.
     */
    private Point2D[] myPoly = null;
    
    /**
     * The ids ATT.REGION_MAGNETIC and ATT.REGION_FRICTION must match the cases in getAttribute and
     * setAttribute.
     */
    public final static Attribute strengthAttr = new DoubleRange(ATT.TAB_PHYSICS, ATT.G_PHY_REG, 1, ATT.REGION_MAGNETIC, -3, 3, true);
    public final static Attribute frictionAttr = new DoubleRange(ATT.TAB_PHYSICS, ATT.G_PHY_REG, 1, ATT.REGION_FRICTION, 0, 3, true);
    private static final Vector attributes = new Vector(2);
    
    static { attributes.add(strengthAttr); attributes.add(frictionAttr); }

    public Vector<Attribute> getInspectableAttributes() { return attributes; }

    public Object getAttribute(Attribute attr, CindyFormatter formatter) throws UnsupportedAttributeException
    {
        switch(attr.getId()) {
            case ATT.REGION_MAGNETIC : return new Double(strength);
            case ATT.REGION_FRICTION : return new Double(friction);
        }
        return super.getAttribute(attr, formatter);
    }

    public void setAttribute(Attribute attr, AttributeValue val) throws IllegalValueException, UnsupportedAttributeException
    {
        switch(attr.getId()) {
            case ATT.REGION_MAGNETIC : strength = val.getAsDouble(); break;
            case ATT.REGION_FRICTION : friction = val.getAsDouble(); break;
            default : super.setAttribute(attr, val); break;
        }
    }

    
    public PGPolygon getPoly() { return poly; }
    public void setPoly(PGPolygon p) { 
        poly = p;
        // Sized from the vertex count at this moment; calculateForces later reads exactly this
        // many vertices from the polygon.
        myPoly = new Point2D[p.poly.size()];
        for(int i = 0; i < myPoly.length; i++) myPoly[i] = new Point2D();
    }
    
    public double getStrength() { return strength; }
    public void setStrength(double s) { strength = s; }
    
    public double getFriction() { return friction; }
    public void setFrcition(double f) { friction = f; }
    
    public void calculateForces()
    {
        // Vertices are homogeneous, so x/z and y/z give the Euclidean point; e.g. (2, 4, 2)
        // becomes (1, 2).
        for(int i = 0; i < myPoly.length; i++) {
            Point2D v_i = myPoly[i];
            PGPoint p = poly.poly.get(i);
            v_i.setX(p.coord.xr/p.coord.zr);
            v_i.setY(p.coord.yr/p.coord.zr);
        }
        
        for(int i = 0; i < masses.size(); i++) {
            Mass m = (Mass)masses.elementAt(i);
            // A mass inside gets strength*charge*(vy, -vx), perpendicular to its velocity, plus
            // drag -friction*(vx, vy); e.g. strength 1, charge 1, friction 0.5 and v = (2, 0) add
            // (-1, -2) to (fx, fy).
            if(contains(m.x, m.y)) {
                m.fx += strength*m.vy*m.charge - friction*m.vx;
                m.fy += -strength*m.vx*m.charge - friction*m.vy;
            }
        }
    }
    
    public double potentialEnergy() { return 0; }
    
    public void setParams(StringPGPair poly,
                          Complex str, 
                          Complex fri) 
    {
           strength = str.real;
           friction = fri.real;
           // Order matters: calculateForces needs both the vertex buffer that setPoly allocates
           // and the mass list taken on the next lines.
           poly.pge.setBehavior(this);
           setPoly((PGPolygon)poly.pge);
           masses = kernel.simulation.masses;
    }
    
    public void write(PrintWriter out, Simulation s)
    {
        // The setParams line mirrors setParams' argument order (polygon, strength, friction), and
        // writeLevels adds the common behavior data after it.
        out.println("behavior {PhysicsRegion();");
        out.println("          setParams("+poly+","+strength+","+friction+");");        
        writeLevels(out, this, s);
        out.println("         }");
    }

    // Even-odd ray crossing test on the polygon scaled to integer coordinates.
    public boolean contains(double xx, double yy) 
    {
        // Scaling by 1000 and truncating puts the test on a 0.001 grid; starting prev at the last
        // vertex makes the first edge close the polygon.
        int x = (int)(xx*1000.0);
        int y = (int)(yy*1000.0);
        int crossings = 0;
        int ncoords = myPoly.length;
        int xprev = (int)(1000.0*myPoly[ncoords - 1].getX());
        int yprev = (int)(1000.0*myPoly[ncoords - 1].getY());
        for(int i = 0; i < ncoords; i++)
        {
            int curx = (int)(1000.0*myPoly[i].getX());
            int cury = (int)(1000.0*myPoly[i].getY());
            // Counts edges hit by a ray from the point towards +x; horizontal edges are skipped,
            // and each edge covers the half-open y range [lower, upper) so a vertex shared by two
            // edges counts once.
            edge:
            if(cury != yprev)
            {
                double leftx;
                // A point at or right of both endpoints cannot hit this edge; otherwise leftx
                // becomes the smaller endpoint x.
                if(curx < xprev)
                {
                    if(x >= xprev)
                        break edge;
                    leftx = curx;
                } else
                {
                    if(x >= curx)
                        break edge;
                    leftx = xprev;
                }
                double test2;
                double test1;
                if(cury < yprev)
                {
                    if(y < cury || y >= yprev)
                        break edge;
                    if(x < leftx)
                    {
                        crossings++;
                        break edge;
                    }
                    // Between the endpoints in x: compare the point's x offset from the lower
                    // endpoint with the edge's own x offset at height y, (y - lowY) * dx/dy.
                    test1 = x - curx;
                    test2 = y - cury;
                } else
                {
                    if(y < yprev || y >= cury)
                        break edge;
                    if(x < leftx)
                    {
                        crossings++;
                        break edge;
                    }
                    test1 = x - xprev;
                    test2 = y - yprev;
                }
                if(test1 < test2 / (double)(yprev - cury) * (double)(xprev - curx))
                    crossings++;
            }
            xprev = curx;
            yprev = cury;
        }
        // Odd means inside. Example: square (0,0),(1,0),(1,1),(0,1) and point (0.5,0.5): the left
        // edge fails x < max x, both horizontal edges are skipped, and the right edge at x 1000
        // counts once, so 1 crossing gives true.
        return (crossings & 1) != 0;
    }

    
    public int offersField(String s)
    {
        // 'i' is 105 and 'y' is 121; both fall in 101..130, where assignFieldValue creates the
        // complex output before either case writes into it.
        if(s.equals("strength")) return 'i';
        if(s.equals("friction")) return 'y';
        return super.offersField(s);
    }
    public void assignFieldValue(int id, Formula f)
    {
        Complex outc=null;
        if(id > 100 && id <= 130)
        {
            f.out = f.createComplexVal();
            outc = (Complex)f.out;
        }
        switch(id)
        {
        case 'i':
            outc.assign(strength,0);
            break;

        case 'y':
            outc.assign(friction,0);
            break;
            
        default:
            super.assignFieldValue(id, f);
        }
    }
    
    public void setFieldValue(int id, FormulaValue v, Construction c)
    {
        switch(id)
        {
        case 'i':
            // Only non-null complex values change the field, via their real part; anything else
            // leaves it as it was.
            if(v != null)
                if(v.getType() == FormulaValue.COMPLEX)
                {
                    Complex e = (Complex)v;
                    strength = e.real;
                }
            break;
        case 'y':
            if(v != null)
                if(v.getType() == FormulaValue.COMPLEX)
                {
                    Complex e = (Complex)v;
                    friction = e.real;
                }
            break;
        default:
            super.setFieldValue(id, v, c);
            break;
        }
    }

}
