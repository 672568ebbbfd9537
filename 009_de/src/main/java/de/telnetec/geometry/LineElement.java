/*
 * Holds a line element's inspector attributes, its formula access by numeric id, and access to its
 * coordinates and endpoints. getIdFromName maps attribute names to ids: setFormulaValue reads by
 * these ids and applyFunction writes by them. Coordinate writes do not change position directly;
 * they build a target vector and pass it to Construction.moveElement. Reads and writes route the
 * coordinates through the algorithm's settings transformation and flip the signs of x and y around
 * it (getDirectionVec, applyInverse, applyForward). workVec is shared scratch space, so the vector
 * returned by getDirectionVec is overwritten by later calls on this element.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.FreeLine;
import de.telnetec.algorithms.PointPair;
import de.telnetec.algorithms.Through;
import de.telnetec.geometry.formula.BaseFormula;
import de.telnetec.geometry.formula.ComplexMatrix;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeException2;
import de.telnetec.inspector.IntProperty;
import de.telnetec.inspector.IntRangeProperty;
import de.telnetec.inspector.NamedAttribute;
import de.telnetec.inspector.PropertyValue;
import de.telnetec.math.Complex;
import de.telnetec.math.Value;
import de.telnetec.math.Vec;

import java.util.Vector;

/**
 * 
 * Element representing a straight line
 */
public class LineElement extends Point2 {

    /**
     * static inspector with id 12
     */
    public static final Attribute sizeInspector =
        new IntRangeProperty(1, 3, 0, 12, 0, 16, true);

    /**
     * static inspector with id 13
     */
    public static final Attribute thicknessInspector =
        new IntRangeProperty(1, 3, 1, 13, 0, 25, true);

    /**
     * static inspector for clipping of the line
     */
    public static final Attribute clippingInspector =
            new NamedAttribute(
                1,
                3,
        2,
        14,
        0,
        2, "cliping",
        true);
        
    /**
     * Inspector with id 15; setInspectorValue and getInspectorValue map this id to the
     * appearance's selected flag.
     */
    public static final Attribute homogeneousInspector = new IntProperty(
        1,
        3,
        3,
        15,
        true);
        
    /**
     * Inspector with id 16, which both inspector methods map to the appearance's locked flag.
     */
    public static final Attribute slopeInspector = new IntProperty(
        1,
        3,
        4,
        16, true);
    
    /**
     * Built on the first getInspectors call and returned unchanged after that.
     */
    Vector inspectorItems;
    
    Complex scratchComplex = new Complex();
    
    /**
     * Created on first use by getLineCoords or getLineVector and refilled on each of their calls.
     */
    Vec tempVec;
        
    /**
     * Returns a list of inspector attributes for the line
     * @return Vector of inspector attributes
     */
    public Vector getInspectors() {
        // The superclass list is extended only once; later calls return the same Vector object, so
        // changes made by a caller remain.
        if (inspectorItems == null) {
            inspectorItems = super.getInspectors();
            inspectorItems.add(sizeInspector);
            inspectorItems.add(thicknessInspector);
            inspectorItems.add(clippingInspector);
            inspectorItems.add(homogeneousInspector);
            inspectorItems.add(slopeInspector);
        }
        return inspectorItems;
    }
    
    
    /**
     * Sets the value of the inspector to that designated by value
     * @param attribute Attribute whose value will be set
     * @param value PropertyValue representing the new value of the attribute
     */
    public void setInspectorValue(
        Attribute attribute,
        PropertyValue value)
        throws AttributeException2, AttributeException {
        // The label is refreshed for every id, before the value changes, including ids passed on
        // to the superclass.
        algorithm.refreshLabel();
        // Ids 12 to 16 are those of the five inspectors added in getInspectors; any other id goes
        // to the superclass.
        switch (attribute.getId()) {
            case 12 :
                {
                    appearance.setRadius(value.getInt());
                    break;
                }
            case 13 :
                {
                    appearance.setCount(value.getInt());
                    break;
                }
            case 14 :
                {
                    // A number is tried first; if getInt throws NumberFormatException, a boolean
                    // value gives thickness 2 for true and 0 for false.
                    try {
                        appearance.setThickness(value.getInt());
                    }
                    catch(NumberFormatException e) {    
                        appearance.setThickness(value.getBoolean() ? 2 : 0);
                    }
                    break;
                }
            case 15 :
                {
                    appearance.setSelected(value.getBoolean());
                    break;
                }
            case 16 :
                {
                    appearance.setLocked(value.getBoolean());
                    break;
                }

            default :
                {
                    super.setInspectorValue(attribute, value);
                } 
        }
    }
    
    /**
     * Gets the value of the attribute
     * 
     * @param attribute Attribute
     * @param coordinates formatter passed on to the parent
     * @return Object
     */
    public Object getInspectorValue(
        Attribute attribute,
        ElementFormatter coordinates)
        throws AttributeException {
        // Reads the same five ids that setInspectorValue writes, boxing numbers as Integer and
        // flags with boxBoolean.
        switch (attribute.getId()) {
            case 12 :
                {
                    return new Integer(appearance.getRadius());
                }

            case 13 :
                {
                    return new Integer(appearance.getCount());
                }
            case 14 :
                {
                    return new Integer(appearance.getThickness());
                }
            case 15 :
                {
                    return PGElement.boxBoolean(appearance.isSelected());
                }
            case 16 :
                {
                    return PGElement.boxBoolean(appearance.isLocked());
                }
            default :
                {
                    return super.getInspectorValue(attribute, coordinates);
                }
        }
    }
    
    /**
     * Returns the initial vector of the line. For lines without initial
     * and end point, this method returns 0 vector
     **/
    
    public Vec getStartVector() {
        // Only a PointPair algorithm has endpoints; any other algorithm yields the shared static
        // Vec.ZERO instance.
        if (algorithm instanceof PointPair)
            return ((PointPair)algorithm).getStartPoint();
        else
            return Vec.ZERO;
    }
    
    /**
     * Returns the end vector of the line. For lines without initial
     * and end point, this method returns 0 vector
     **/

    public Vec getEndVector() {
        // Same rule as getStartVector: the PointPair end point, else Vec.ZERO.
        if (algorithm instanceof PointPair)
            return ((PointPair)algorithm).getEndPoint();
        else
            return Vec.ZERO;
    }
    
    /**
     * Returns a string description of the element
     * @return String describing the element
     */
    public String describe(ElementFormatter formatter) {
        // With coordinates suppressed the text is "_" instead of the formatted position.
        if(coordsSuppressed) {
            return "_";
        }
        StringBuffer sb= new StringBuffer(40);
        formatter.appendTo(sb, position);
        return sb.toString();
    }

    public String getTypeCode() {
        return "l";
    }

    /**
     * "homog" and "val" both map to id 2, so both give the normalized line coordinates; "size" is
     * 27, "slope" 7 and "angle" 12, and other names go to the superclass.
     */
    public int getIdFromName(String name) {
        if(name.equals("size")) {
            return 27;
        }
        if(name.equals("homog")) {
            return 2;
        }
         if(name.equals("val")) { 
            return 2;
        }
        if(name.equals("slope")) {
            return 7;
        }
        if(name.equals("angle")) {
            return 12;
        }
        return super.getIdFromName(name);
    }
    
    
    // scratch
    Vec workVec = new Vec();
    
    
    /**
     * Returns the line coordinates, transformed by the algorithm settings if present
     */
    public Vec getDirectionVec() {
        // Without settings the result holds the same values as position; with settings it is
        // transformed and x and y are negated, in the shared workVec.
        workVec.copyFrom(position);
        if (algorithm.getSettings() != null) {
            algorithm.getSettings().transformPoint(workVec);
            workVec.x *= -1;
            workVec.y *= -1;
        }
        return workVec;
    }

    
   
    
    /**
     * Takes coordinates back out of the settings frame with inverseTransformPoint, then negates x
     * and y; without settings c is left untouched.
     */
    private void applyInverse(Vec c) {
        if (algorithm.getSettings() != null) {
            algorithm.getSettings().inverseTransformPoint(c);
            c.x *= -1;
            c.y *= -1;
        }
    }
    
    /**
     * Works in the reverse order of applyInverse: negates x and y first, then applies
     * transformVector; without settings nothing changes.
     */
    private void applyForward(Vec c) {
        if (algorithm.getSettings() != null) {
            c.x *= -1;
            c.y *= -1;
            algorithm.getSettings().transformVector(c);
        }
    }

    /**
     * Stores a new result object in ref for the given id, replacing any result it held before.
     */
    public void setFormulaValue(int id, BaseFormula ref) {
        switch (id) {
            case 27 : {
                // Size id 27 gives the appearance radius as a complex number.
                ref.result=ref.newComplex();
                ((Complex) ref.result).set(getAppearance().getRadius());
                break;
            }
            case 2: {
                // Id 2 gives the normalized line coordinates as a three-entry matrix with flags
                // set to 2.
                ref.result=new ComplexMatrix();
                
                ComplexMatrix c=(ComplexMatrix) ref.result;
                workVec.copyFrom(getDirectionVec());
                workVec.normalize();
                c.setFromVec3(workVec);
                c.flags = 2;
                break;
            }
            case 7: {
                ref.result= ref.newComplex();
                Complex c = (Complex) ref.result;
                workVec.copyFrom(getDirectionVec());
                c.set(workVec.x0, workVec.w);
                c.add(workVec.x, workVec.y);
                break;
            }
            case 12 : {
                ref.result= ref.newComplex();
                Complex c = (Complex) ref.result;
                workVec.copyFrom(getDirectionVec());
                // The angle id undoes getDirectionVec's sign flip before taking cross ratios with
                // the origin, first with the algorithm's style and then with the euclidean model,
                // both into the same c.
                workVec.x *= -1;
                workVec.y *= -1;
                algorithm.getStyle().crossRatio(workVec, Vec.ORIGIN, c);
                GeometryModel.euclidean.crossRatio(workVec, Vec.ORIGIN,  c);
                break;
            }
            default:
                super.setFormulaValue(id, ref);
        }
    }
    
    public Value getLineCoords() {
        if (tempVec==null) {
            tempVec = new Vec();
        }
        // Negating x and y again reverses the flip made by getDirectionVec, so with settings
        // present the values are the transformed position before the flip.
        workVec.copyFrom(getDirectionVec());
        
        tempVec.copyFrom(workVec);
        tempVec.x *= -1;
        tempVec.y *= -1;

        tempVec.kind = 2;
        return tempVec.toValue();
    }
    
    public Value getLineVector() {
        if (tempVec==null) {
            tempVec = new Vec();
        }
        workVec.copyFrom(getDirectionVec());

        tempVec.copyFrom(workVec);
        tempVec.x *= -1;
        tempVec.y *= -1;

        tempVec.kind = 2;
        return tempVec.toValue();
    }
    
    /**
     * Writes a formula value back into the line. Ids 1 and 2 need a FreeLine and a matrix; ids 12
     * and 7 need a Through algorithm and a complex value; id 27 sets the radius. Values of any
     * other type are ignored.
     */
    public void applyFunction(int id, Value newValue, Construction caller) {
        
        switch (id) {
        
            case 1:
            case 2: {
                // A null value or a line that is not free ends the call without effect.
                if (newValue==null || !(algorithm instanceof FreeLine)) return;
            
                if (newValue.getType()==14) {
                    ComplexMatrix m=(ComplexMatrix) newValue;
                    Vec vec = m.toVec3();
                    
                    if (vec == null) return;               
                    // The matrix entries go in as (x0, w, -x, -y, z, t) and are mapped into the
                    // settings frame before the move.
                    workVec.set(vec.x0, vec.w, -vec.x, -vec.y, vec.z, vec.t);
                 	applyForward(workVec);
                 	workVec.reset();
                 	// The line is moved through the construction rather than by writing position.
                 	caller.moveElement(this, workVec);                    
                }

            break;
        }

        case 12 : {
            if (newValue == null || !(algorithm instanceof Through)) return;
            
            if (newValue.getType()==2) {
                // Starts from the position of the Through algorithm's appletContext, taken out of
                // the settings frame and homogenized.
                workVec.copyFrom(((Through) algorithm).appletContext.position);
                applyInverse(workVec);
                workVec.homogenize();
                
                Complex cos = new Complex();
                Complex sin = new Complex();
                // For an angle a, cos a is added to x and y and -sin a to x0 and w; a real angle 0
                // only raises x by 1.
                cos.setCos((Complex) newValue);
                sin.setSin((Complex) newValue).negate();
                
                workVec.set(workVec.x0+sin.re, workVec.w+sin.im, workVec.x+cos.re, workVec.y+cos.im, workVec.z, workVec.t);
                 applyForward(workVec);
                    
                    
                workVec.reset();
                caller.moveElement(this, workVec);
            }
            break;
        }
        
        case 7 : {
            if (newValue==null || !(algorithm instanceof Through)) return;
            if (newValue.getType()==2) {
                workVec.copyFrom(((Through) algorithm).appletContext.position);
                applyInverse(workVec);
                workVec.homogenize();
                
                Complex c = (Complex) newValue;
                // Slope c lowers x0 by 1 and adds c's real and imaginary parts to x and y; a real
                // slope 2 lowers x0 by 1 and raises x by 2.
                workVec.set(workVec.x0-1, workVec.w, workVec.x+c.re, workVec.y+c.im, workVec.z, workVec.t);
                applyForward(workVec);
                
                workVec.reset();
                caller.moveElement(this, workVec);                
            }
            break;
        }
        
        case 27 : {
            if (newValue.getType()==2) {
                // The radius is truncated toward zero and clamped to 0..20, e.g. 25.7 becomes 20
                // and -3.2 becomes 0.
                int r = (int) ((Complex) newValue).re;
                r = Math.max(r, 0);
                r = Math.min(r, 20);
                
                getAppearance().setRadius(r);
                algorithm.refreshLabel();
            }
            break;
        }
                
        default:
            super.applyFunction(id, newValue, caller);
        }
    }
    
    public de.telnetec.ports.ElementPort3 accept(de.telnetec.ports.PortFactory pf) {
        return pf.createPort(this);
    }
    
    public void apply(ComplexMatrix value, Construction caller) {
        // A matrix is handled as id 1, so it only moves lines whose algorithm is a FreeLine.
        applyFunction(1, value, caller);
    }
    
}
