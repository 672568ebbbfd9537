/*
 * Base for elements placed by one homogeneous coordinate vector, such as points and segments, with
 * label placement and inspector info attributes. Equality and incidence compare coordinates within
 * small tolerances: projective distance for equality, a scalar product for flat-on-flat incidence,
 * and matrix evaluation for a point on a conic. The coordinate is registered with the Register,
 * printed and written to XML. The label position is saved in the settings as a statement calling
 * setLabelPos.
 */
package de.telnetec.geometry;

import de.telnetec.controls.Preferences;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.StringAttrRO;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.parser.ParserHelper;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PGVPMapper;
import de.telnetec.ports.ViewPortElement;
import de.telnetec.toolkit.XML;

import java.io.PrintWriter;
import java.util.Vector;

import org.apache.log4j.Logger;

public class PGFlat extends PGVisible {

  /**
   * homogenized coordinates.
   */
  public Vec coord=new Vec(0, 0, 0);

  /**
   * Label position and flipping.
   */
  public LabelPosition labelPos=new LabelPosition(this);

  public PGFlat(Dispatcher dispatcher) {
    super(dispatcher);
  }

  public static final Attribute incidencesAtt=new StringAttrRO(ATT.TAB_INFO, ATT.G_INFO_TOP, 21, ATT.INCIDENCES);
  public static final Attribute orthogonalAtt=new StringAttrRO(ATT.TAB_INFO, ATT.G_INFO_TOP, 22, ATT.ORTHOGONAL_TO);

  private Vector<Attribute> attrib;

  @Override
public Vector<Attribute> getInspectableAttributes() {
    if (attrib==null) {
      // Built on the first call and then cached; the info and text attributes are appended to the
      // list returned by the superclass.
      attrib=super.getInspectableAttributes();
      attrib.add(incidencesAtt);
      attrib.add(labelAtt);
      attrib.add(textSizeAtt);
      attrib.add(textBoldAtt);
      attrib.add(textItalicsAtt);
    }
    return attrib;
  }

  @Override
public Object getAttribute(Attribute attribute, CindyFormatter formatter)
          throws UnsupportedAttributeException {
    switch(attribute.getId()) {
      case ATT.INCIDENCES:
        return getIncidences();

      case ATT.ORTHOGONAL_TO:
        return getOrthogonal();

      default:
        return super.getAttribute(attribute, formatter);
    }
  }

  @Override
public void setAttribute(Attribute attribute, AttributeValue value)
          throws IllegalValueException, UnsupportedAttributeException {
    switch(attribute.getId()) {
      default:
        super.setAttribute(attribute, value);
      break;
    }
  }

  /**
   * Sets the coordinate.
   *
   * @param pp The new coordinate.
   */

  public void setVec(Vec pp) {
    coord.assign(pp);
  }

  @Override
  public boolean isInvalidCoord() {
    return coord.invalid!=0;
  }

  /**
   * A figure is clipper if it is real, valid, in a port, not hidden,
   * and its coordinate is not null or infinity.
   */

  public boolean isClipper() {
    // All six conditions must hold; for example, a real, valid point in a port with alpha 0 is not
    // a clipper.
    boolean clipper=real&&valid&&isInPorts&&(appearance.getAlpha()>0)&&(coord!=null)&&!coord.isAlmostInfinity();

    if (cat.isDebugEnabled()) {
      cat.debug("I: "+toString()+hashCode()+"; real: "+real+
            "; valid: "+valid+"; isInPorts: "+isInPorts+
            "; appearance.visibility >0: "+(appearance.getAlpha()>0)+
            "; coord!=null:"+(coord!=null)+
            "!coord.isAlmostInfinity:"+!coord.isAlmostInfinity());
    }

    return clipper;
  }

  @Override
public boolean updateReality() {
    boolean tmp=coord.isAlmostReal();
    // Set only when a previously real element stops being almost real while its alpha exceeds
    // 0.01.
    schnurzPurzFlag=real&&!tmp&&appearance.getAlpha()>0.01f;

    return real=tmp;
  }

  @Override
public boolean almostProjEquals(PGElement test) {
    if (test instanceof PGLocus) {
      return test.almostProjEquals(this);
    }
    // Requires exactly the same class and a projective distance below 2e-05.
    return test.getClass()==getClass()&&
          ((PGFlat) test).coord.projectiveDist(coord)<2e-05;
  }

  @Override
public boolean almostIncident(PGElement test) {
    Complex s=new Complex();

    // Needs a near-zero scalar product and different classes, so two points are never incident to
    // each other. Segments take part only when segmentsAreFine is true.
    if (test instanceof PGFlat && (segmentsAreFine||! (test instanceof PGSegment))) {
      s.scalarProduct(coord, ((PGFlat) test).coord);

      return s.isAlmostZero()&&(test.getClass()!=getClass());
    } else if (test instanceof PGConic && this instanceof PGPoint) {
      s.matrixEval(((PGConic) test).ccoord, coord);

      return s.isAlmostZero();
    } else {
      return false;
    }
  }

  @Override
public void register(Register reg) {
    super.register(reg);
    reg.register(coord);
  }

  @Override
public void unregister(Register reg) {
    super.unregister(reg);
    reg.unregister(coord);
  }

  @Override
public String printCoord(CindyFormatter formatter) {
    StringBuffer sb=new StringBuffer(40);
    CindyFormatter.format(sb, coord);

    return sb.toString();
  }

  @Override
public void writeSettings(PrintWriter out, ParserHelper ph) {
    super.writeSettings(out, ph);

    // Emits a statement of the form element.setLabelPos(...); carrying the values that setLabelPos
    // below accepts.
    StringBuffer b=new StringBuffer();
    b.append(this);
    b.append(".setLabelPos");
    b.append(labelPos.stringForFile());
    b.append(";");
    out.println(b);
  }

  public String setLabelPos(Complex cpoffx, Complex cpoffy,
                              Complex cloff, Bool bflipped,
                              Complex clratio, Complex cclippedLratio,
                              Complex csign) {
    // Only the real parts are used; offsets, distance and sign are truncated to int. The returned
    // string is the new position in file form.
    LabelPosition lp=new LabelPosition((int) cpoffx.real, (int) cpoffy.real,
                                         (int) cloff.real, bflipped.booleanValue(),
                                         clratio.real, cclippedLratio.real,
                                         (int) csign.real, this);

    labelPos.assign(lp);

    return labelPos.stringForFile();
  }

  public boolean almostProjEqualsX(PGElement el) {
    // No class check, a different distance measure and a 1e-6 bound; the argument must be a
    // PGFlat.
    return ((PGFlat) el).coord.projectiveDistMinScal(coord)<1e-6;
  }

  @Override
  public ViewPortElement fittingVPElement(PGVPMapper mapper) {
    return mapper.fittingVPElement(this);
  }

  @Override
public boolean isPointOrCurve() {
    return true;
  }

  @Override
public boolean supportsImages() {
    return true;
  }

  @Override
  public void writeXMLCoordinate(XML out) {
    coord.writeXML(out);
  }

  private static final Logger cat=Logger.getLogger("de.telnetec.geometry.PGFlat");
  /**
   * Read once from preferences, defaulting to true; when false, segments are left out of
   * flat-on-flat incidence.
   */
  protected static boolean segmentsAreFine=
    Preferences.getBoolean("cinderella.segmentsAreFine", true);
}
