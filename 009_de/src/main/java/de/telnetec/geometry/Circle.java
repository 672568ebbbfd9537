/*
 * Represents a circle element whose shape is held in the matrix transform, which is registered
 * with the provider on attach and removed on detach. setGeometry sets model flags. Those flags,
 * together with the algorithm's style and settings, decide how getPosition and fetchAttribute
 * derive position, radius and center. Attribute names map to indices 5, 27 and 11, which
 * fetchAttribute and applyAttribute handle before falling back to the superclass. The scratch
 * fields tmpTransform, tmpVec and tmpComplex are shared by these methods, so a result held in one
 * is overwritten by the next call that uses it.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.CircleByRadius;
import de.telnetec.algorithms.ConicParabolaPL;
import de.telnetec.geometry.formula.BaseFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Value;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.ElementPort3;
import de.telnetec.ports.PortFactory;

import java.util.Vector;

/**
 * Geometric element for a circle given by its matrix.
 */

public class Circle extends TextBasedElement {

    /**
     * When set, getPosition takes its point from the algorithm as a ConicParabolaPL, so the
     * algorithm must be of that type.
     */
    public boolean conicParabola = false;

    /**
     * Only setGeometry writes these four flags; euclideanModel needs a Euclidean geometry that is
     * also metric, while euclideanFlag is true for any Euclidean one.
     */
    public boolean euclideanModel = false;
    public boolean hyperbolicModel = false;
    public boolean ellipticModel = false;
    public boolean euclideanFlag = false;
    /**
     * detachHook removes whatever object this field holds at that moment, so assigning a new
     * object here between attach and detach hands removeTransform a different object than
     * addTransform got; change it in place with set instead.
     */
    public de.telnetec.math.Circle transform = new de.telnetec.math.Circle();



    public boolean isLocked() {
        return true;
    }

    public boolean isCopyable() {
        // A transform kind of zero makes the element uncopyable.
        return (transform.kind != 0);
    }

    public boolean isValid() {
        boolean valid = transform.isDefined();
        // dirty marks an element that was visible, has just become undefined and has a nonzero
        // appearance state; for example visible, undefined and state 1 give dirty true, and then
        // visible false.
        dirty = visible && !valid && appearance.state != 0;
        visible = valid;
        return valid;
    }



    /**
     * {@inheritDoc}
     *
     * PGCircles have an additional transform that is followed.
     */
    public void attachHook(TypedElement provider) {
        super.attachHook(provider);
        provider.addTransform(transform);
    }

    /**
     * {@inheritDoc}
     *
     * PGCircles have an additional transform that is unregistered.
     */
    public void detachHook(TypedElement provider) {
        super.detachHook(provider);
        provider.removeTransform(transform);
    }

    public boolean canUseAsParent(PGElement obj) {
        // A provider decides for itself, with this circle passed back as the candidate; otherwise
        // only an object of exactly this class, not a subclass, with the same transform qualifies.
        if (obj instanceof ElementProvider) {
            return obj.canUseAsParent(this);
        }
        if (obj.getClass() == getClass()) {
            return ((Circle)obj).transform.isSameTransform(transform);
        }
        return false;
    }

    public boolean isCompatibleWith(PGElement obj) {
        Complex cmp = new Complex();
        if (obj instanceof PointElement) {
            // A point counts as compatible only when the value computed from the transform and its
            // position is zero.
            cmp.setValue(transform, ((PointElement)obj).position);
            return (cmp.isZero());
        }
        return false;
    }

    public String getDefaultString(Attribute x) {
        if (coordsSuppressed) {
            return "_";
        }
        StringBuffer buf = new StringBuffer(80);
        // Euclidean formatting is used only in the metric Euclidean model; every other case uses
        // the default format.
        if (euclideanModel) {
            x.appendEuclidean(buf, transform);
        }
        else {
            x.appendDefault(buf, transform);
        }
        return buf.toString();
    }

    /**
     * Same object as LineElement.slopeInspector, not a separate attribute.
     */
    public static final de.telnetec.inspector.Attribute radiusAttribute = LineElement.slopeInspector;

    public void setGeometry(GeometryModel geometry) {
        euclideanModel = geometry instanceof Euclidean &&
                ((Euclidean) geometry).isMetric();

        hyperbolicModel = geometry instanceof Hyperbolic;
        ellipticModel = geometry instanceof Elliptic;

        euclideanFlag = geometry instanceof Euclidean;
    }

    public String getTypeCode() {
        return "C";
    }

    public void getPosition(Vec a) {

        // The conic parabola case wins over the model flags; otherwise the style maps the point
        // when a model flag is set and a style exists, and in all other cases the vector is
        // transformed by the matrix.
        if (conicParabola) {
            a.set(((ConicParabolaPL)algorithm).getParabolaPoint()).normalize();
            return;
        }


        if ((euclideanModel || hyperbolicModel || ellipticModel) && algorithm.getStyle() != null) {
            algorithm.getStyle().transformPoint(transform, a);
        }
        else {
            a.transformedBy(transform).normalize();
        }
    }

    public ElementPort3 accept(PortFactory v) {
        return v.createPort(this);
    }





    /**
     * Scratch matrix that getTransform itself returns, so a caller must copy the result before
     * calling getTransform again.
     */
    de.telnetec.math.Circle tmpTransform = new de.telnetec.math.Circle();

    public de.telnetec.math.Circle getTransform() {
        tmpTransform.set(transform);
        // Without settings the result equals transform; with settings it is mapped by them and the
        // six listed entries change sign, so an m01 of 2 after the settings map ends up as -2.
        if (algorithm.getSettings() != null) {
            algorithm.getSettings().transform(tmpTransform);
            tmpTransform.m01*=-1;
            tmpTransform.m02*=-1;
            tmpTransform.m10*=-1;
            tmpTransform.m11*=-1;
            tmpTransform.m20*=-1;
            tmpTransform.m21*=-1;
        }
        return tmpTransform;
    }


    public int getAttributeIndex(String name) {
        // These indices select the cases in fetchAttribute and applyAttribute; changing one means
        // changing both switches.
        if (name.equals("size")) return 27;
        if (name.equals("radius")) return 5;
        if (name.equals("center")) return 11;
        return super.getAttributeIndex(name);
    }

    public void fetchAttribute(int id, BaseFormula context) {
        switch (id) {

            case 5:
                // Radius in any Euclidean geometry: the style converts the settings-adjusted
                // matrix into a complex value, so getStyle must be non-null here.
                if (euclideanFlag) {
                    context.result = context.newComplex();
                    Complex C = (Complex) context.result;
                    tmpTransform.set(getTransform());
                    algorithm.getStyle().transformComplex(tmpTransform, C);
                    C.normalize();
                    return;
                } else if (hyperbolicModel && algorithm.getStyle() == GeometryModel.hyperbolic || ellipticModel && algorithm.getStyle() == GeometryModel.elliptic) {
                    context.result = context.newComplex();
                    Vec M = new Vec();
                    M.setFromMatrix(transform);
                    Vec N = new Vec();
                    algorithm.getStyle().transformPoint(transform, N);
                    algorithm.getStyle().distance(M, N, (Complex) context.result);
                    ((Complex) context.result).sqrt();
                    return;
                }
                break;
            case 27:
                // Size is the appearance radius, returned as a real complex number.
                context.result = context.newComplex();
                ((Complex) context.result).set((double) getAppearance().getRadius());
                return;


            case 11:

                Vec E = new Vec();
                Vec2 res = new Vec2();
                tmpTransform.set(getTransform());
                // The center comes from the Euclidean model's line transform of the adjusted
                // matrix. z and w flip sign only when no settings exist, that is, when
                // getTransform left the matrix unchanged.
                GeometryModel.euclidean.transformLine(tmpTransform, E);
                E.homogenize();

                if (algorithm.getSettings() == null) {
                    res.set(E.x, E.y, -E.z, -E.w);
                }
                else {
                    res.set(E.x, E.y, E.z, E.w);
                }

                context.result = res.toPoint();
                return;


        }
        super.fetchAttribute(id, context);
    }

    Vec tmpVec = new Vec();
    Complex tmpComplex = new Complex();

    public void applyAttribute(int id, Value value, Construction construction) {
        switch (id) {
            case 5:
                // Radius is applied only for CircleByRadius algorithms and two-component values,
                // which are read as a complex offset; a null value is ignored.
                if (value != null) {
                    if (algorithm instanceof CircleByRadius && value.getSize()==2) {
                        Complex c = (Complex) value;
                        if (algorithm.getSettings() == null) {
                            getPosition(tmpVec);
                            tmpVec.homogenize();
                            // The offset is added to the homogenized center: center (1, 2) with
                            // value 3+4i gives (4, 6).
                            tmpVec.set(tmpVec.x + c.re, tmpVec.y + c.im, tmpVec.z, tmpVec.w, tmpVec.u, tmpVec.v);
                        } else {
                            // With settings the center is taken in the adjusted frame, offset
                            // there and mapped back through the settings before the move.
                            tmpTransform.set( getTransform());
                            GeometryModel.euclidean.transformLine(tmpTransform, tmpVec);
                            tmpVec.homogenize();
                            tmpVec.set(tmpVec.x + c.re, tmpVec.y + c.im, tmpVec.z, tmpVec.w, tmpVec.u, tmpVec.v);
                            algorithm.getSettings().applyToVector(tmpVec);
                        }
                        tmpVec.normalize();
                        construction.moveElement(this, tmpVec);
                    }
                }
                return;
            case 27:
                // Unlike case 5 this reads value without a null check, so value must be non-null.
                if (value.getSize() == 2) {
                    int r = (int) ((Complex) value).re;
                    // The real part is truncated and clamped to 0..20: 25.7 gives 20, and -3 gives
                    // 0.
                    int r2 = Math.min(Math.max(r, 0), 20);
                    getAppearance().setRadius(r2);
                }
                return;
        }



        super.applyAttribute(id, value, construction);

    }


    public Vector getChildren() {
        // Built once and cached; the vector from super.getChildren is extended in place with the
        // entries below.
        if (attributes == null) {
            attributes = super.getChildren();
            attributes.add(LineElement.sizeInspector);
            attributes.add(ATTR_COLOR);
            attributes.add(ATTR_FILL_VISIBILITY);
            attributes.add(ATTR_FLAG);
            this.addTextAttribute(attributes);
        }
        return attributes;
    }

    private Vector attributes;

}
