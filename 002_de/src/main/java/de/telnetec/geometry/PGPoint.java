/*
 * Models a geometric point, mainly its coordinates and its image appearance. The coordinate vector
 * coord stores y with the opposite sign to the one formulas, XML and the algorithm's basis frame
 * use, so every read or write through a field negates y. Field writes go through
 * construction.simulateMove, and only when the algorithm is a MovableAlgorithm. Image-related
 * attribute and field changes call renderImage, which rebuilds a rotated, scaled copy of the
 * appearance's image. The scratch objects tmpv and tmp are shared by most methods, so a value
 * returned from them is only valid until the next call.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.MovableAlgorithm;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointOnCircleBasis;
import de.telnetec.animations.Mass;
import de.telnetec.animations.ScribbledShape;
import de.telnetec.controls.Defaults;
import de.telnetec.geometry.formula.CEnum;
import de.telnetec.geometry.formula.Formula;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ImageData;
import de.telnetec.ports.PGVPMapper;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ViewPortElement;
import de.telnetec.toolkit.CGraphics;
import de.telnetec.toolkit.XML;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.util.Stack;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * A Geometric point.
 */
public class PGPoint extends PGFlat {

    /**
     * Scratch vector used by getCoordBasis, assignFieldValue, setFieldValue, defaultVal and
     * homogVal; getCoordBasis returns this same object, so callers copy it before calling again.
     */
    Vec tmpv = new Vec(0, 0, 0);
    Complex tmp = new Complex();
    Complex outc = new Complex();

    public PGPoint(Dispatcher d) {
        super(d);
    }


    @Override
	public void setDefaultAppearance(Defaults def) {
        appearance = def.getPointAppearance();
    }

    @Override
	public Vector<Attribute> getInspectableAttributes() {
        // Built once on first request and cached; every later call returns the same Vector, so
        // changes a caller makes to it persist.
        if (attrib == null) {
            attrib = super.getInspectableAttributes();
            attrib.add(Attribute.ptSizeAtt);
            attrib.add(Attribute.ptBorderAtt);
            attrib.add(Attribute.printLabelAtt);

            attrib.add(Attribute.ptImageAtt);
            attrib.add(Attribute.newImageAtt);
            attrib.add(Attribute.ptImageRotation);
        }
        return attrib;
    }

    private Vector<Attribute> attrib;

    /**
     * Attribute ids handled here are POINT_IMAGE_ROT rotation, POINT_IMAGE named image,
     * POINT_IMAGE_BASE64 uploaded image, POINT_SIZE size and POINT_BORDERED border; the rest goes to the superclass.
     */
    @Override
	public void setAttribute(Attribute attribute, AttributeValue value) throws IllegalValueException,
            UnsupportedAttributeException {
       //simple heuristic: All actions which lead to different ouput change serial
       algorithm.increaseSerialNumber();

        switch (attribute.getId()) {
        case ATT.POINT_IMAGE_ROT:
            appearance.setPointRotation(value.getAsDouble());
            renderImage();
            break;
        case ATT.POINT_IMAGE:
            appearance.setImage((ImageData)dispatcher.getMediaForName(value.getAsString()));
            renderImage();
            break;
        case ATT.POINT_IMAGE_BASE64:
            // An empty string removes the image; anything else is decoded as a new image and
            // registered with the dispatcher before use. Data that is no readable image is skipped.
            String base64 = value.getAsString();
            // Only a decoded image whose BufferedImage is non-null is registered and set;
            // otherwise the previous image stays and renderImage redraws it.
            if (base64.length() > 0) {
                ImageData imageData = ImageData.createImageData(dispatcher, base64);
                if (imageData.getBufferedImage() != null) {
                    dispatcher.addMedia(imageData);
                    appearance.setImage(imageData);
                }
            }
            else {
                appearance.setImage(null);
            }
            renderImage();
            break;
        case ATT.POINT_SIZE:
            appearance.setPointSize(value.getAsInt());
            renderImage(); // keep size (width, height) && rotation of image in sync with ptsize
            break;
        case ATT.POINT_BORDERED:
            appearance.setBorderP(value.getAsBoolean());
            break;
        case ATT.VISIBILITY:
            super.setAttribute(attribute, value);
            // Rebuilt after the superclass has applied the change, because renderImage draws with
            // the appearance's current alpha.
            if (appearance.getImageData() != null) {
                renderImage();
            }
            break;
        default:
            super.setAttribute(attribute, value);
        }
    }

    /**
     * Rebuilds appearance.renderimage from the image data, or clears it when there is no image;
     * each real change bumps the serial number.
     */
    private void renderImage() {
        ImageData imageData = appearance.getImageData();
        if (imageData != null) {
            int width = imageData.getWidth();
            int height = imageData.getHeight();
            // Rotation is stored in degrees; size 5 maps to scale 1.
            double phi = appearance.getPointRotation() / 180 * Math.PI;
            double scale = ((double) appearance.getPointSize()) / 5;
            // Bounding box of the rotated, scaled image plus a 2 pixel margin. For a 10x20 image,
            // size 5 and rotation 90: scale 1, h = 10+2 = 12, w = 20+2 = 22.
            int h = (int) (scale*(width*Math.abs(Math.sin(phi)) + height*Math.abs(Math.cos(phi))))+2;
            int w = (int) (scale*(height*Math.abs(Math.sin(phi)) + width*Math.abs(Math.cos(phi))))+2;

            appearance.renderimage = CGraphics.createCompatibleImage(w, h);
            Graphics2D graphics = (Graphics2D) appearance.renderimage.getGraphics();

            graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) appearance.getAlpha()));

            // Read right to left: move the image centre to the origin, scale, rotate, then move it
            // to the canvas centre.
            AffineTransform xform = AffineTransform.getTranslateInstance(appearance.renderimage.getWidth()/2, appearance.renderimage.getHeight()/2);
            xform.concatenate(AffineTransform.getRotateInstance(phi));
            xform.concatenate(AffineTransform.getScaleInstance(scale, scale));
            xform.concatenate(AffineTransform.getTranslateInstance(-width/2, -height/2));

            graphics.drawImage(imageData.getBufferedImage(), xform, null);
            graphics.dispose();
            algorithm.increaseSerialNumber();
        }
        else if (appearance.renderimage != null) {
            appearance.renderimage = null;
            algorithm.increaseSerialNumber();
        }
    }

    @Override
	public Object getAttribute(Attribute attribute, CindyFormatter formatter) throws UnsupportedAttributeException {
        switch (attribute.getId()) {
        case ATT.POINT_IMAGE_ROT:
            return new Double(appearance.getPointRotation());
        case ATT.POINT_IMAGE_BASE64:
            // Always empty, so this attribute is only meaningful when written.
            return "";
        case ATT.POINT_IMAGE: {
            ImageData imageData = appearance.getImageData();
            if (imageData == null) {
                return null;
            }
            return imageData.getName();
        }
        case ATT.POINT_SIZE:
            return new Integer(appearance.getPointSize());
        case ATT.POINT_BORDERED:
            return appearance.getBorderP();
        default:
            return super.getAttribute(attribute, formatter);
        }
    }

    @Override
	public Color myColor() {
        // A negative colour index defers to the superclass; otherwise Mass points get the light
        // mix, movable points the normal mix and all others the dark mix.
        if (appearance.color < 0) {
            return super.myColor();
        }
        if (getBehavior() instanceof Mass) {
            return dispatcher.colorSpace.getMixedColorLight(appearance.color, getAlphaIfVisible(appearance));
        }
        if (isMovable()) {
            return dispatcher.colorSpace.getMixedColor(appearance.color, getAlphaIfVisible(appearance));
        }
        return dispatcher.colorSpace.getMixedColorDark(appearance.color, getAlphaIfVisible(appearance));
    }

    @Override
	public boolean canDock() {
        return true;
    }

    @Override
	public Vec dockingPosition(AbstractDockablePG txt) {
        // Returns the live coordinate vector, not a copy.
        return coord;
    }

    @Override
	public Point2D calculateDelta(ViewPort v, int dx, int dy, Vec pos) {
        // Result is the offset from the point's screen position to (dx, dy).
        Point2D dp = new Point2D();
        v.toPoint(coord, dp);
        dp.setLocation(dx - dp.getX(), dy - dp.getY());
        return dp;
    }

    @Override
	public boolean deltaMove(int dx, int dy, ViewPort port) {
        if (isMovable()) {
            Point p = new Point();
            Vec pp = new Vec(0, 0, 0);
            port.toPoint(coord, p);
            // Screen y grows downward, hence the negated dy.
            p.setLocation(dx + p.getX(), -dy + p.getY());
            port.toVec(p, pp);
            // Reports no move when the target lands on the current position.
            if (pp.almostEquals(coord)) {
                return false;
            }
            ((MovableAlgorithm) algorithm).initMove(this, pp);
            return true;
        }
        return false;
    }

    @Override
	public Attribute getImageAttr() {
        return Attribute.newImageAtt;
    }

    @Override
	public void writeXMLArg(XML out, boolean output) {
        out.writeArgument("point", getID(), output);
    }

    @Override
	public boolean almostIncident(PGElement test) {
        Complex s = new Complex();
        // A conic's matrix applied to coord on both sides gives zero exactly when the point lies
        // on it.
        if (test instanceof PGConic)
            s.matrixEval(((PGConic)test).ccoord,coord);
        else
            return super.almostIncident(test);
        return s.isAlmostZero();
    }

    @Override
	public String printCoord(CindyFormatter f) {
        if (suppressCoords) {
            return "_";
        }
        StringBuffer sb = new StringBuffer(40);
        f.formatPoint(sb, coord);
        return sb.toString();
    }

    /**
     * Points might not be visible because they're hidden,
     * so the visibility of all inputs is taken into account.
     */
    @Override
	public void updateVisiBool() {
        // Starts from the algorithm's own test, then ANDs in each input, so one hidden input hides
        // the point.
        visiBool = algorithm.visiBool(coord);
        PGElement[] inputs = algorithm.getInput();
        for (PGElement input : inputs) {
            visiBool &= input.visiBool;
        }
    }

    /**
     * prefix for default element name. Points start with capital P
     */
    @Override
	public String prefixForDefaultLabel() {
        return "P";
    }

    /**
     * Fields of an attached behaviour take precedence. Ids: VAL Euclidean pair, HOMOG homogeneous
     * vector, X, Y, SIZE, ANGLE, IMAGEROT image rotation; names sharing an id are aliases.
     */
    @Override
	public int offersField(String name) {
        // An attached behaviour that offers the name wins over the point's own fields.
        if (getBehavior()!=null && getBehavior().offersField(name) != 0)
            return getBehavior().offersField(name);
        if (name.equals("posx"))
                return X;
        if (name.equals("posy"))
                return Y;

        if (name.equals("x"))
                return X;
        if (name.equals("y"))
                return Y;
        if (name.equals("val"))
                return VAL;
        if (name.equals("xy"))
                return VAL;
        if (name.equals("pos"))
                return VAL;
        if (name.equals("coord"))
                return VAL;
        if (name.equals("homog"))
                return HOMOG;
        if (name.equals("size"))
                return SIZE;
        if (name.equals("angle"))
                return ANGLE;
        if (name.equals("imagerot"))
                return IMAGEROT;
        return super.offersField(name);
    }

    //pre: fieldId is a field returned by offersfield
    @Override
	public void assignFieldValue(int fieldId, Formula formula) {
        // VAL and X/Y divide by z to give Euclidean values, negating y; e.g. basis coordinates (2,
        // -4, 2) give (1, 2).
        switch(fieldId) {
        case VAL: {
           formula.out = new CEnum();
           CEnum outv=(CEnum)formula.out;
           tmpv.assign(getCoordBasis());
           tmp.assign(tmpv.xr,tmpv.xi);
           tmp.div(tmpv.zr,tmpv.zi);
           outv.add(new Complex(tmp));
           tmp.assign(-tmpv.yr,-tmpv.yi);
           tmp.div(tmpv.zr,tmpv.zi);
           outv.add(new Complex(tmp));
         }
         break;
        case HOMOG: {
           formula.out = new CEnum();
           CEnum outv=(CEnum)formula.out;
           tmpv.assign(getCoordBasis());
           // HOMOG keeps the unnormalized vector and only flips y.
           tmpv.flipY();
           outv.assign(tmpv);
           outv.usage = CEnum.POINT;
         }
           break;
        case X: {
           formula.out = formula.createComplexVal();
           Complex outc=(Complex)formula.out;
           tmpv.assign(getCoordBasis());
           outc.assign(tmpv.xr,tmpv.xi);
           outc.div(tmpv.zr,tmpv.zi);
        }
        break;
        case ANGLE: {
            // The angle is only defined for points on circles; other algorithms fall back to the
            // superclass.
            if (algorithm instanceof PointOnCircle) {
                formula.out = ((PointOnCircle)algorithm).calculateAngle(coord);
                return;
            }
            if (algorithm instanceof PointOnCircleBasis) {
                formula.out = ((PointOnCircleBasis)algorithm).calculateAngle(coord);
                return;
            }
            super.assignFieldValue(fieldId,formula);
        }
        break;
        case Y: {
           formula.out = formula.createComplexVal();
           Complex outc=(Complex)formula.out;
           tmpv.assign(getCoordBasis());
           outc.assign(-tmpv.yr,-tmpv.yi);
           outc.div(tmpv.zr,tmpv.zi);
        }
         break;
         case SIZE: {
               formula.out = formula.createComplexVal();
             Complex outc=(Complex)formula.out;
             outc.assign(getAppearance().getPointSize());
           }
           break;
         case IMAGEROT: {
            formula.createComplexVal();
            Complex outc=(Complex)formula.out;
            outc.assign(getAppearance().getPointRotation()/180*Math.PI);
           }
           break;

        default:
          super.assignFieldValue(fieldId,formula);
        }
    }

    /**
     * Set default value for a point
     */
    @Override
	public void setDefaultVal(Vec2 val, Construction cons) {
        // Vec2 and CEnum are taken as Euclidean pairs, a Vec as homogeneous coordinates.
        setFieldValue(VAL,val,cons);
    }
    @Override
	public void setDefaultVal(CEnum val, Construction cons) {
        setFieldValue(VAL,val,cons);
    }
    @Override
	public void setDefaultVal(Vec val, Construction cons) {
        setFieldValue(HOMOG,val,cons);
    }
    @Override
	public void setDefaultVal(Complex val, Construction cons) {
        // A complex number is read as the pair (real, imag); tmppt is created once and reused.
        if (tmppt==null) tmppt = new Vec2();
        tmppt.assign(val.real,val.imag);
        setFieldValue(VAL,tmppt,cons);
    }


    /**
     * With a basis, coord is mapped into the basis frame and its y negated; without one, coord is
     * copied unchanged.
     */
    protected Vec getCoordBasis() {
        tmpv.assign(coord);
        if (algorithm.getBasis() != null) {
            algorithm.getBasis().pointToFrame(tmpv);
            tmpv.yr *= -1;tmpv.yi*=-1;
        }
        return tmpv;
    }

    /**
     * Inverse of getCoordBasis: flip y back, then map out of the basis frame; the vector is left
     * alone when there is no basis.
     */
    protected void toCoordBasis(Vec v) {
        if (algorithm.getBasis() != null) {
            v.flipY();
            algorithm.getBasis().fromFrameP(v);
        }
    }

    @Override
	public void setFieldValue(int fieldId, FormulaValue val, Construction construction) {
        Vec out;Complex oldang, incang;
        switch(fieldId) {
        case VAL: {
                               // Null values, non-movable algorithms and wrong value types are
                               // ignored without error for the coordinate fields.
                               if (val==null) break;
                               if (!(algorithm instanceof MovableAlgorithm)) break;
                               if (val.getType() != ENUM) break;
                               // A two-component enum is treated as a Euclidean pair, otherwise a
                               // three-component one as homogeneous coordinates.
                               Vec2 v2=((CEnum)val).asVec2();
                                 if (v2 != null) {
                                     tmpv.assign(v2);
                                     tmpv.flipY();
                                     toCoordBasis(tmpv);
                                     construction.simulateMove(this,tmpv);
                                } else {
                                  Vec v3=((CEnum)val).asVec3();
                                if (v3 != null) {
                                     tmpv.assign(v3);
                                     tmpv.flipY();
                                     toCoordBasis(tmpv);
                                     construction.simulateMove(this,tmpv);
                               } else {
                                  if (getBehavior() != null && getBehavior() instanceof Mass) {
                                     tmpv.normalizeZ();
                                     ((Mass)getBehavior()).x = tmpv.xr;
                                     ((Mass)getBehavior()).y = tmpv.yr;
                                  }
                               }
            }
            break;
        }
        case HOMOG: {
                               if (val==null) break;
                               if (!(algorithm instanceof MovableAlgorithm)) break;
                               if (val.getType() != ENUM) break;
                               Vec v3=((CEnum)val).asVec3();
                               if (v3==null) break;
                               // Negates y while copying, then scales by the largest component
                               // before moving.
                               tmpv.assign(v3.xr,v3.xi,-v3.yr,-v3.yi,v3.zr,v3.zi);
                               toCoordBasis(tmpv);
                               tmpv.normalizeMax();
                               construction.simulateMove(this,tmpv);
            } break;
        case X: {
                               if (val==null) break;
                               if (!(algorithm instanceof MovableAlgorithm)) break;
                               if (val.getType() != COMPLEX) break;
                               tmpv.assign(getCoordBasis());
                               // The other coordinate is kept: the current basis position is
                               // normalized, one component is replaced and the result mapped back.
                               tmpv.normalizeZ();
                               tmpv.xr=((Complex)val).real;
                               tmpv.xi=((Complex)val).imag;
                               toCoordBasis(tmpv);
                               construction.simulateMove(this,tmpv);
            } break;
        case Y: {
                               if (val==null) break;
                               if (!(algorithm instanceof MovableAlgorithm)) break;
                               if (val.getType() != COMPLEX) break;
                               tmpv.assign(getCoordBasis());
                               tmpv.normalizeZ();
                               // Stored negated, matching the internal y convention.
                               tmpv.yr=-((Complex)val).real;
                               tmpv.yi=-((Complex)val).imag;
                               toCoordBasis(tmpv);
                               construction.simulateMove(this,tmpv);
            } break;
        case ANGLE: {
                out = new Vec(0,0,0);
                oldang=new Complex();incang=new Complex();
                if (val==null || val.getType() != COMPLEX) break;
                if (algorithm instanceof PointOnCircle) {
                    oldang.assign(((PointOnCircle)algorithm).calculateAngle(coord));
                    // The step is a quarter of the difference, so the point moves through four
                    // positions. From angle 0 to 1 the steps are 0.25, 0.5, 0.75, 1.
                    incang.assign((Complex)val).sub(oldang).mul(.25);
                    for (int i=0; i<4; i++) {
                        oldang.add(incang);
                        ((PointOnCircle)algorithm).setAngle(oldang,out);
                        construction.simulateMove(this,out);
                    }
                }
                if (val==null || val.getType() != COMPLEX) break;
                if (algorithm instanceof PointOnCircleBasis) {
                    oldang.assign(((PointOnCircleBasis)algorithm).calculateAngle(coord));
                    incang.assign((Complex)val).sub(oldang).mul(.25);
                    for (int i=0; i<4; i++) {
                        oldang.add(incang);
                        ((PointOnCircleBasis)algorithm).setAngle(oldang,out);
                        construction.simulateMove(this,out);
                    }
                }
            }
            break;
         case SIZE: {
                                  if (val==null || val.getType() != COMPLEX) break;
                                  // Truncated and clamped to 0..20: 7.9 becomes 7, 25 becomes 20,
                                  // -3 becomes 0.
                                  int size=(int)((Complex)val).real;
                                  size = Math.min(Math.max(size,0),20);
                                  this.getAppearance().setPointSize(size);
                                  renderImage();
                                  algorithm.increaseSerialNumber();
                                  }
                                  break;
            case ALPHA: {
                                  renderImage();
                                  super.setFieldValue(fieldId,val,construction);
                                  break;
                                  }
            case IMAGEROT: {
                if (val!=null && val.getType() == COMPLEX) {
                    double d=((Complex)val).real;
                    // Formulas give radians; the appearance stores degrees.
                    this.getAppearance().setPointRotation(d/Math.PI*180);
                    renderImage();
                }
               }
            default:
          super.setFieldValue(fieldId,val,construction);
        }
    }



      Vec2 val;
    Vec valh;

    @Override
	public FormulaValue defaultVal() {
        // Same Euclidean conversion as the VAL field, written into the reused val field before
        // converting to an enum.
        if (val==null) val = new Vec2();
        tmpv.assign(getCoordBasis());
        tmp.assign(tmpv.xr,tmpv.xi);
        tmp.div(tmpv.zr,tmpv.zi);
        val.xr = tmp.real();
        val.xi = tmp.imag();
        tmp.assign(-tmpv.yr,-tmpv.yi);
        tmp.div(tmpv.zr,tmpv.zi);
        val.yr = tmp.real();
        val.yi = tmp.imag();
        return val.asEnum();
    }
    @Override
	public FormulaValue homogVal() {
        // Homogeneous value with y flipped to formula convention and marked as a point.
        if (valh==null) valh = new Vec(0,0,0);
        tmpv.assign(getCoordBasis());
        valh.assign(tmpv);
        valh.flipY();
        valh.usage = Vec.POINT;
        return valh.asEnum();
    }


    @Override
	public ViewPortElement fittingVPElement(PGVPMapper mapper) {
        return mapper.fittingVPElement(this);
    }

    @Override
	public void setScribbleShape(ScribbledShape scribbleShape,
            Dispatcher repaintMe) {
        this.scribbleShape = scribbleShape;
    }




    private static final Logger cat = Logger.getLogger(PGPoint.class.getName());

    @Override
	public boolean reduceInput(Geometry geo) {
      cat.debug("reduceInput in PGPoint");
        // Reduction by the superclass takes precedence; a point with back-marked input is not
        // reduced, otherwise it is recorded as a free point at its current coordinates.
        if (super.reduceInput(geo))
            return true;
        if (algorithm.hasBackMarkInInput()) return false;
        reducedAlg = "("+this+"):=FreePoint("+coord+");";
        return true;
    }

    Vec2 tmppt;

    @Override
	public FormulaValue asKindOfVec() {
        return defaultVal();
    }


    @Override
	public boolean isPoint() {
        return true;
    }

    @Override
	public void writeXMLCoordinate(XML out) {
        // Flipped only for writing and flipped back afterwards, so coord keeps the internal sign.
        coord.flipY();
        super.writeXMLCoordinate(out);
        coord.flipY();
    }

    @Override
	public void setXMLArguments(Stack<XMLArgCapable> elementStack) {
        ((Vec) elementStack.peek()).flipY();
        // A point read without an algorithm gets a FreePoint, given this point as its argument.
        if (algorithm==null) {
            FreePoint alg = new FreePoint();
			Stack<XMLArgCapable> xmlArgCapableStack = new Stack<XMLArgCapable>();
			xmlArgCapableStack.push(this);
            alg.setXMLArguments(xmlArgCapableStack);
        }
        coord.assign((Vec)elementStack.pop());
    }

    public void unreduceInput() {
        // Discards the definition string set by reduceInput.
        this.reducedAlg = null;
    }


    @Override
	public String getTag() {
        return "point";
    }


}
