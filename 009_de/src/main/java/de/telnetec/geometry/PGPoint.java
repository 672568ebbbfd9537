/*
 * Represents a point element whose position is the homogeneous vector pointVec, and maps that
 * position to and from attribute values, inspector properties, drawing colours and drag gestures.
 * Reads go through computeLocalVec, which turns pointVec into the algorithm's local frame with y
 * negated. Writes go back through pushToAlgorithm before the construction is asked to move the
 * point. Attribute names are first resolved to numeric indices by getAttributeIndex, and
 * fetchAttribute and applyAttribute then switch on those indices, passing unknown ones to the
 * superclass. The scratch objects workVec and tempComplex are shared by most methods, so anything
 * held in them is overwritten by the next call.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.Interactive;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointOnCircleBasis;
import de.telnetec.animations.Mass;
import de.telnetec.animations.Scribble;
import de.telnetec.geometry.formula.BaseFormula;
import de.telnetec.geometry.formula.ComplexMatrix;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeException2;
import de.telnetec.inspector.IntProperty;
import de.telnetec.inspector.IntRangeProperty;
import de.telnetec.inspector.PropertyValue;
import de.telnetec.math.Complex;
import de.telnetec.math.Location;
import de.telnetec.math.Value;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort3;
import de.telnetec.ports.PortFactory;
import de.telnetec.ports.Style;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.Palette;
import de.telnetec.toolkit.R;

import java.awt.Color;
import java.awt.Point;
import java.util.Vector;

/**
 * The graph element corresponding to points  <br>
 */
public class PGPoint extends Point2 {
	
	/**
	 * Scratch vector shared by the read and write paths; computeLocalVec returns this very object,
	 * so its content is only valid until the next call that touches it.
	 */
	Vec workVec=new Vec();
	/**
	 * Scratch number for dividing homogeneous coordinates by z; it is copied with new Complex
	 * before being stored in a result list.
	 */
	Complex tempComplex=new Complex();
	Complex scratchComplex=new Complex();

/**	This attribute controls the size of a Point	*/
	public final static Attribute sizeAttr 
		= new IntRangeProperty(1,2,1,1,0,15,true);
	
/**	This attribute controls the visibility of a point */
	public final static Attribute colorAttr
		= new IntProperty(1,2,2,118,true);

/**
 * Built on the first getChildren call and returned by every later call, so the two point
 * attributes are appended only once.
 */
private Vector attributeCache;
	
	public Vector getChildren() {
		if (attributeCache == null) {
			attributeCache =  super.getChildren();
			attributeCache.add(sizeAttr);
			attributeCache.add(colorAttr);
		}
		
		return attributeCache;
	}

	/**
	 * Refreshes the algorithm's label before any change, then treats id 118 as the visibility flag
	 * and id 1 as the point size, the same ids getInspectorValue reads; other ids go to the
	 * superclass.
	 */
	public void setInspectorValue(Attribute attr, PropertyValue val)
								throws AttributeException2, AttributeException {
			algorithm.refreshLabel();
			switch (attr.getId()) {
				case 118: 
					appearance.apply(val.booleanValue());
					break;
				case 1:
					appearance.setSize(val.intValue());
					break;
				default: 
					super.setInspectorValue(attr,val);
			}
	}
	
	public Object getInspectorValue(Attribute attr,OutputFormat format)
					throws AttributeException {
		switch(attr.getId()) {
			case 118: 
				 return PGElement.boxBoolean(appearance.isVisible());
			case 1:
				 return new Integer(appearance.getSize());
			default: return super.getInspectorValue(attr,format);
		}
	}
	
	/**
	 * A negative colorIndex means the style carries its own colour, which is faded by the opacity;
	 * otherwise the palette entry is chosen by role: mass colour for a Mass behaviour, hidden
	 * colour when the algorithm is hidden, default colour in all other cases.
	 */
	public Color getStrokeColor(Style s, Palette p) {
		if (s.colorIndex < 0)
			return R.scaleAlpha(s.getColor(),s.getOpacity());
		else {
		if (getBehavior() instanceof Mass)
			return p.getMassColor(s.colorIndex,s.getOpacity());
		else
			return isAlgorithmHidden() ?
				p.getHiddenColor(s.colorIndex,s.getOpacity())
				: 	
				p.getDefaultColor(s.colorIndex,s.getOpacity());
		}
	}
	
	public boolean isDragging() {
		return true;
	}

	public Vec getLocation(AbstractDockablePG docked) {
			return pointVec;
	}

	/**
	 * Returns the mouse offset from the point's screen location rather than a position; a point
	 * drawn at (100, 50) picked at (103, 48) yields (3, -2).
	 */
	public Location pickPoint(ViewPort vp, int mx, int my, Vec n) {
		Location dd = new Location();
		vp.layoutManager.toLocation(pointVec,dd);
		
		dd.set(mx-dd.getX(), my-dd.getY());
		
		return dd;
	}

	/**
	 * Only points whose algorithm is both hidden and Interactive are dragged here. The offset is
	 * added to the point's screen position with my subtracted, then converted back to world
	 * coordinates; false is returned when that lands on the current position, so no move is
	 * applied.
	 */
	public boolean handleDrag(int mx, int my, ViewPort vp) {
		if (isAlgorithmHidden() && algorithm instanceof Interactive) {
			Point dPoint=new Point();
			Vec worldVec=new Vec();
			
			vp.layoutManager.toScreenPoint(pointVec,dPoint);
			dPoint.setLocation(mx+dPoint.getX(),-my+ dPoint.getY());
			vp.layoutManager.toWorld(dPoint,worldVec);
			
			if (worldVec.sameAs(pointVec))
				return false;

			((Interactive)algorithm).applyTo(this, worldVec);
			
			return true;
		}
		else
			return false;
	}

	/**
	 * A circle accepts the point when evaluating the circle's transform at pointVec gives zero;
	 * other element types are left to the superclass.
	 */
	public boolean isCompatibleWith(PGElement other) {
		Complex cmp = new Complex();
		
		if (other instanceof Circle) {
			cmp.evaluate(((Circle)other).transform,
						pointVec
			);
			return cmp.isZero();
		}
		else
			return super.isCompatibleWith(other);
	}

	/**
	 * Uses the format parameter to print the coordinates.
	 */
	public String getDefaultString(OutputFormat fmt) {
		if (coordsSuppressed)
			return "_";

		StringBuffer sb=new StringBuffer(40);
		fmt.format(sb, pointVec);
		return sb.toString();
	}
	
	/**
	 * Points inside a macro copy the owner's visibility; others show only when the algorithm
	 * reports pointVec within range and every input element is itself showing.
	 */
	public void updateShowing() {
		if (macro != null) {
			showing=macro.owner.showing;
			}
			else {
				showing=algorithm.isWithin(pointVec);
				PGElement pg[]=algorithm.getInputElements();
				for (int n=0;n<pg.length;n++)
					showing&=pg[n].showing;
			}
	}
	
	public String getTypeCode() {
		return "P";
	}
	
	/**
	 * A non-zero index from the behaviour overrides the point's own names. Aliases share indices:
	 * posx and x give 3, posy and y give 4, val, xy, pos and coord give 1, homog gives 2, matching
	 * the cases of fetchAttribute and applyAttribute.
	 */
	public int getAttributeIndex(String name) {
		if (getBehavior() != null
				&& getBehavior().getAttributeIndex(name) != 0)
			return getBehavior().getAttributeIndex(name);
		
		if (name.equals("posx"))
			return 3;
		if (name.equals("posy"))
			return 4;
		if (name.equals("x"))
			return 3;
		if (name.equals("y"))
			return 4;
		if (name.equals("val"))
			return 1;
		if (name.equals("xy"))
			return 1;
		if (name.equals("pos"))
			return 1;
		if (name.equals("coord"))
			return 1;
		if (name.equals("homog"))
			return 2;
		if (name.equals("size"))
			return 27;
		if (name.equals("angle"))
			return 12;
		return super.getAttributeIndex(name);
	}
	
	public void fetchAttribute(int i, BaseFormula f) {
		switch (i) {
		// Index 1 yields the pair [x/z, -y/z] from the local vector; a local vector with x=4, y=6,
		// z=2 gives [2, -3]. Each entry is a new Complex because tempComplex is reused for both.
		case 1:
			f.result=new ComplexMatrix();
			ComplexMatrix cmat=(ComplexMatrix)f.result;
			workVec.assign(computeLocalVec());
			tempComplex.set(workVec.xr,workVec.xi);
			tempComplex.divide(workVec.zr,workVec.zi);
			cmat.add(new Complex(tempComplex));
			tempComplex.set(-workVec.yr,-workVec.yi);
			tempComplex.divide(workVec.zr,workVec.zi);
			cmat.add(new Complex(tempComplex));
			return;
		// Index 2 yields the normalized homogeneous triple, tagged kind 1.
		case 2:
			f.result=new ComplexMatrix();
			cmat=(ComplexMatrix)f.result;
			workVec.assign(computeLocalVec());
			workVec.normalize();
			cmat.setVector(workVec);
			cmat.kind=1;
			return;
		case 3:
			f.result=f.newComplex();
			Complex ccmp=(Complex)f.result;
			workVec.assign(computeLocalVec());
			ccmp.set(workVec.xr,workVec.xi);
			ccmp.divide(workVec.zr,workVec.zi);
			return;
		case 4:
			f.result=f.newComplex();
			ccmp=(Complex)f.result;
			workVec.assign(computeLocalVec());
			ccmp.set(-workVec.yr,-workVec.yi);
			ccmp.divide(workVec.zr,workVec.zi);
			return;
		case 27:
			f.result=f.newComplex();
			ccmp=(Complex)f.result;
			ccmp.setReal(getAppearance().getSize());
			return;
		// With neither circle algorithm this case falls through to default, so the superclass
		// handles the angle.
		case 12:
			if (algorithm instanceof PointOnCircle) {
				f.result = ((PointOnCircle)algorithm).computeAngle(pointVec);
				return;
			}
			if (algorithm instanceof PointOnCircleBasis) {
				f.result = ((PointOnCircleBasis)algorithm).computeAngle(pointVec);
				return;
			}
		default:super.fetchAttribute(i, f);
			break;
		}
	}

	public void applyList(ComplexMatrix cm, Construction c) {
			applyAttribute(1,cm,c);
	}
	
	Vec2 positionVec2;
	
	/**
	 * Wraps the number as a reused Vec2, real part as x and imaginary part as y, and sends it
	 * through attribute 1.
	 */
	public void applyComplex(Complex a, Construction c) {
			if (positionVec2 == null)
				positionVec2 = new Vec2();
			positionVec2.set(a.re,a.im);
			applyAttribute(1,positionVec2,c);
	}
	
	/**
	 * Copies pointVec into workVec and, when the algorithm has settings, converts it to local
	 * coordinates and negates y; without settings the world vector is returned unchanged. The
	 * returned object is workVec itself.
	 */
	private Vec computeLocalVec() {
		workVec.assign(pointVec);
		if (algorithm.getSettings() != null) {
			algorithm.getSettings().toLocal(workVec);
			workVec.yr *= -1;
			workVec.yi *= -1;
		}
		return workVec;
	}
	
	/**
	 * Reverses computeLocalVec's frame change by normalizing and converting local coordinates back
	 * to world in place. Without settings the vector is left as is, not normalized.
	 */
	private void pushToAlgorithm(Vec worldVec) {
			if (algorithm.getSettings() != null) {
				worldVec.normalize();
				algorithm.getSettings().fromLocal(worldVec);
			}
	}
	
	public void applyAttribute(int i, Value v, Construction dp) {
		switch (i) {
		case 1:
			// Position writes need an Interactive algorithm and a value of type 14; a two-entry
			// list is tried first, then a homogeneous triple.
			if (v != null && (algorithm instanceof Interactive) && v.getType()==14) {
					Vec2 vpos=((ComplexMatrix)v).toVec2();
					if (vpos!=null) {
					workVec.setFrom(vpos);
					workVec.normalize();
					pushToAlgorithm(workVec);
					dp.moveElement(this, workVec);
				}
				else {
					Vec vvpos=((ComplexMatrix)v).toVec3();
					if (vvpos!=null) {
						workVec.assign(vvpos);
						workVec.normalize();
						pushToAlgorithm(workVec);
						dp.moveElement(this, workVec);
					}
					else 
						if (getBehavior() != null 
								&& (getBehavior() instanceof Mass)) {
							// When the value has neither form but the point has a Mass behaviour,
							// the scratch vector is dehomogenized and its real x and y are stored
							// on the mass.
							workVec.dehomogenize();
							((Mass)getBehavior()).x=
								workVec.xr;
							((Mass)getBehavior()).y=
								workVec.yr;
						}
				}
			}
			break;
		case 2:
			if (v != null && (algorithm instanceof Interactive) && v.getType()==14) {
				Vec n=((ComplexMatrix)v).toVec3();
				if (n==null)
					return;
				// The y components are negated to enter the local convention computeLocalVec
				// produces, then the vector is rescaled after converting back.
				workVec.set(n.xr,n.xi,-n.yr,-n.yi,n.zr,n.zi);
				pushToAlgorithm(workVec);
				workVec.rescale();
				dp.moveElement(this, workVec);
			}
			break;
		case 3:
			if (v!=null && (algorithm instanceof Interactive) && v.getType()==2) {
				// x is replaced in dehomogenized local coordinates while y is kept; when settings
				// exist, y was negated by computeLocalVec and is negated back before conversion.
				workVec.assign(computeLocalVec());
				workVec.dehomogenize();
				workVec.xr = ((Complex)v).re;
				workVec.xi= ((Complex)v).im;
				if (algorithm.getSettings() != null) {
					workVec.yr *= -1;
					workVec.yi *= -1;
				}
				pushToAlgorithm(workVec);
				dp.moveElement(this, workVec);
			}
			break;
		case 4:
			if (v!=null && (algorithm instanceof Interactive) && v.getType()==2) {
				workVec.assign(computeLocalVec());
				workVec.dehomogenize();
				// y is written negated, matching the sign flip fetchAttribute applies when reading
				// index 4.
				workVec.yr = -((Complex)v).re;
				workVec.yi= -((Complex)v).im;
				pushToAlgorithm(workVec);
				dp.moveElement(this, workVec);
			}
			break;
		case 12:
			Vec v1 = new Vec();
			Complex d1 = new Complex();
			Complex d2 = new Complex();
			if (v != null && v.getType() == 2 
				&& (algorithm instanceof PointOnCircle))
			 {
				// The angle is changed in four equal steps, each followed by a move; from angle 0
				// to 1 the point passes 0.25, 0.5, 0.75 and 1.
				d1.assign(((PointOnCircle)algorithm).computeAngle(pointVec));
				d2.assign((Complex)v).subtract(d1).scale(1/4.0);
				
				for (int z=0; z<4; z++) {
					d1.add(d2);
					((PointOnCircle)algorithm).computePosition(d1, v1);
					dp.moveElement(this, v1);
				}
			}
			if (v != null && v.getType() == 2 
					&& (algorithm instanceof PointOnCircleBasis))
			{
				d1.assign(((PointOnCircleBasis)algorithm).computeAngle(pointVec));
				d2.assign((Complex)v).subtract(d1).scale(1/4.0);
				
				for (int z=0; z<4; z++) {
					d1.add(d2);
					((PointOnCircleBasis)algorithm).computePosition(d1, v1);
					dp.moveElement(this, v1);
				}
				
			}
			break;
			
			
		case 27:
			if (v!=null && v.getType()==2) {
				// Size is truncated and clamped to 0..20: 7.9 gives 7, 25 gives 20 and -3 gives 0.
				int onr=Math.min(Math.max((int)((Complex)v).re,0),20);
				getAppearance().setSize(onr);
				
				algorithm.refreshLabel();
			} 
			break;
		default:
		super.applyAttribute(i, v,dp);
		}
	}
	
	Vec2 resultVec2;
		
	/**
	 * Same x/z and -y/z computation as attribute 1, written into a lazily created Vec2 that every
	 * call reuses.
	 */
	public Value getEvaluatedValue() {
		if (resultVec2==null) resultVec2=new Vec2();
		workVec.assign(computeLocalVec());
		tempComplex.set(workVec.xr,workVec.xi);
		tempComplex.divide(workVec.zr,workVec.zi);
		resultVec2.xr=tempComplex.getReal();
		resultVec2.xi=tempComplex.getImag();
		tempComplex.set(-workVec.yr,-workVec.yi);
		tempComplex.divide(workVec.zr,workVec.zi);
		resultVec2.yr=tempComplex.getReal();
		resultVec2.yi=tempComplex.getImag();
		return resultVec2.toValue();
	}

	Vec resultVec;
	public Value getFallbackValue() {
		if (resultVec==null) resultVec=new Vec();
		workVec.assign(computeLocalVec());
		resultVec.assign(workVec);
		resultVec.normalize();
		resultVec.kind=1;
		return resultVec.toValue();
	}

	
	
	public ElementPort3 accept(PortFactory factory) {
		return factory.createPort(this);
	}

	public void startScribble(Scribble ptr, Dispatcher animator) {
		scribble=ptr;
	}
	
	
	/**
	 * Returns true when the superclass succeeds; otherwise a dragging algorithm yields false, and
	 * any other algorithm records a free-point statement with the current position in errorMessage
	 * and reports true.
	 */
	public boolean evaluate(GeometryModel in) {
System.err.println("reduceInput in PGPoint");
		if (super.evaluate(in))
			return true;

		if (algorithm.isDragging())
			return false;

		errorMessage = "(" + this + "):=FreePoint(" + pointVec + ");";
		return true;
	}

	
	public Value asValue() {
		return getEvaluatedValue();
	}

	public boolean isRelative() {
		return true;
	}
}
