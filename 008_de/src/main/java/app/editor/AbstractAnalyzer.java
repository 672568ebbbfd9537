/*
 * Shared base for stroke analyzers: it supplies listener registration, a fixed attribute surface
 * and a set of static helpers that turn recognised strokes into construction elements. Most
 * helpers follow the same path: build an algorithm, give it the construction's kernel and its
 * inputs, attach it to the dispatcher, then call construct, prepare and finish in that order.
 * After that the outputs are reset to default state, added to the construction and styled from the
 * panel, and usually the kernel is refreshed. angularBisector reuses one static scratch vector, so
 * every call shares that state.
 */
package app.editor;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.AngularBisector;
import de.telnetec.algorithms.BaseAlgorithm;
import de.telnetec.algorithms.CircleBy3;
import de.telnetec.algorithms.CircleByRadius;
import de.telnetec.algorithms.CircleMP;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.Orthogonal;
import de.telnetec.algorithms.Parallel;
import de.telnetec.algorithms.Poly;
import de.telnetec.algorithms.Segment;
import de.telnetec.algorithms.Through;
import de.telnetec.animations.AnimationFactory;
import de.telnetec.geometry.Context;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.Line;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementState;
import de.telnetec.ports.PortSettings;
import de.telnetec.ports.View;
import de.telnetec.strokes.Analyzer;
import de.telnetec.strokes.StrokeContext;

import java.util.Vector;

import org.apache.log4j.Logger;

public abstract class AbstractAnalyzer implements Analyzer {

  private static final Logger logger = Logger.getLogger("de.telnetec.strokes.analyzer.AbstractAnalyzer");

  protected StrokeContext stroke;

  /**
   * Static and sized 1, so every analyzer instance shares this one list of attributes.
   */
  protected static Vector attributes;

  static {
    attributes = new Vector(1);
  }

  private ListenerHub listeners;

  public AbstractAnalyzer() {
    listeners = new ListenerHub();
  }

  public void addListener(GeometryListener listener) {
    listeners.add(listener);
  }

  public void removeListener(GeometryListener listener) {
    listeners.remove(listener);
  }

    /**
     * Returns the shared static list, so a change made through one analyzer is seen by all of
     * them.
     */
    public Vector<Bounds> getAttributes() {
    return attributes;
    }

  public void setAttribute(de.telnetec.geometry.StringPGPair key,
                           StringPGPair value) {
        throw new UnsupportedOperationException();
  }

  public void applyStringChange(String key, String value) {
    throw new UnsupportedOperationException();
  }

  /**
   * No attribute is readable here, so every lookup raises PropertyException carrying this
   * analyzer, the bounds and no value.
   */
  public Object getAttributeValue(Bounds b,
                                  Context context) throws PropertyException {
    throw new PropertyException(this, b, null);
  }

  public void setAttributeValue(Bounds b,
                                PropertyValue value) throws PropertyException {
    throw new PropertyException(this, b, value);
  }

  public Attributable[] getChildren() {
    return Attributable.EMPTY;
  }

  public void initialize(de.telnetec.ports.Dispatcher dispatcher) {

  }


  private String name;


  public void setStroke(StrokeContext context) {
    this.stroke = context;
  }

  /**
   * Computed on first call and cached; e.g. app.editor.ArrowAnalyzer gives ArrowAnalyzer, and a
   * name without a dot stays whole because lastIndexOf returns -1.
   */
  public String getName2() {
    if (name == null) {
      name = getClass().getName();
      name = name.substring(name.lastIndexOf('.') + 1);
    }
    return name;
  }

  protected static PGPoint createPoint(View v,
                                       Dispatcher dispatcher,
                                       int x, int y) {

    // The handler is cleared first so that getHit reports only what this synthetic click hit.
    dispatcher.eventHandler.clear();
    v.dispatchClick(dispatcher.eventHandler, x, y);

    // The click is expected to produce a hit; the result is cast straight to PGElement and then to
    // PGPoint.
    PGElement element =
      (PGElement) dispatcher.eventHandler.getHit(dispatcher.construction.
                                                 getKernel());

    PGPoint point;

    // an element without parent is added to the construction first
    if (element.parent == null) {
      point = (PGPoint) dispatcher.addElement(element);
    } else {
      point = (PGPoint) element;
    }

    // An existing animation is kept; only a point without one gets a new animation built from the
    // view's PortSettings.
    if (point.getAnimation() == null) {
      point.setAnimation(AnimationFactory.create(( (PortSettings) v.
        getSettings()).animationSpec), dispatcher);
    }

    return point;
  }

  public static PGElement joinElements(de.telnetec.ports.Dispatcher dispatcher,
                                       PGElement e1, PGElement e2) {
    return joinElements(dispatcher, e1, e2, true);
  }

  /**
   * reckon=false skips refreshKernel, so a caller can join several pairs and refresh once at the
   * end.
   */
  public static PGElement joinElements(de.telnetec.ports.Dispatcher dispatcher,
                                       PGElement e1, PGElement e2,
                                       boolean reckon) {
    BaseAlgorithm alg = new Join();
    alg.setKernel(dispatcher.construction.getKernel());
    alg.setInputs(new PGElement[] {
    		  
                  e1, e2});

    alg.attach(dispatcher);
    alg.construct();
    alg.prepare();
    alg.finish();

    PGElement[] out = alg.getOutputs();

    PGElement ret = null;

    // When there are several outputs only the last added one is returned, and with no outputs the
    // result is null.
    for (int i = 0; i < out.length; i++) {
      // commit
      out[i].attributeSet = ElementState.DEFAULT;
      ret = dispatcher.addElement(out[i]);
    }

    if (reckon) {
      dispatcher.refreshKernel();
    }
    return ret;
  }

  public static PGElement throughElement(de.telnetec.ports.Dispatcher dispatcher,
                                         PGElement p, Vec direction) {
    Through alg = new Through();
    alg.setKernel(dispatcher.construction.getKernel());
    alg.setInputs(new PGElement[] {
                  p});
    alg.attach(dispatcher);
    // Outputs are fetched right after attach so the direction can be set on the output before
    // initConstraints, refresh and construct run.
    PGElement[] out = alg.getOutputs();
    alg.setDirection(out[0], direction);
    alg.initConstraints();
    alg.refresh();
    alg.construct();
    alg.prepare();
    alg.finish();

    out[0].attributeSet = ElementState.DEFAULT;
    PGElement added = dispatcher.addElement(out[0]);
    added.attributeSet.apply(dispatcher.panel.getSegmentStyle());
    dispatcher.refreshKernel();
    return added;
  }

  static PGElement circleByRadius(de.telnetec.ports.Dispatcher dispatcher,
                                  PGPoint center, Vec radius) {
    CircleByRadius cbr =
      new de.telnetec.algorithms.CircleByRadius();
    cbr.setKernel(dispatcher.construction.getKernel());
    cbr.setInputs(new PGElement[] {
                  center});
    cbr.attach(dispatcher);
    PGElement[] out = cbr.getOutputs();
    // The radius is fixed on the output before constraints are set up, following the same order as
    // throughElement.
    cbr.setRadius(out[0], radius);
    cbr.initConstraints();
    cbr.refresh();
    cbr.construct();
    cbr.prepare();
    cbr.finish();

    out[0].attributeSet = ElementState.DEFAULT;
    // Unlike throughElement this does not refresh the kernel and applies no panel style.
    return (PGConic) dispatcher.addElement(out[0]);
  }

  public static PGElement circleByMidpoint(de.telnetec.ports.Dispatcher dispatcher,
                                           de.telnetec.geometry.PGFlat p,
                                           de.telnetec.geometry.PGFlat q) {

    Algorithm alg = new CircleMP();

    return dispatcher.runAlgorithm(alg, new PGElement[] {
                                   p, q}, true);
  }

  public static PGElement circleBy3Points(de.telnetec.ports.Dispatcher dispatcher,
                                          PGElement p1, PGElement p2,
                                          PGElement p3) {
    return dispatcher.runAlgorithm(new CircleBy3(), new PGElement[] {
                                   p1, p2, p3}, true);
  }

  public static PGElement midpoint(de.telnetec.ports.Dispatcher dispatcher,
                                   PGElement p1, PGElement p2) {
    Mid mid = new Mid();

    mid.setKernel(dispatcher.construction.getKernel());

    ElementList inputs = new ElementList();

    inputs.add(p1);
    inputs.add(p2);

    mid.setInputList(inputs);

    PGElement[] out = mid.attach(dispatcher);

    mid.construct();
    mid.prepare();
    mid.finish();

    PGElement added = dispatcher.addElement(out[0]);

    added.attributeSet.apply(dispatcher.panel.getPointStyle());
    dispatcher.refreshKernel();
    return added;
  }

    private static Vec scratchVector = new Vec(0, 0, 0);

  /**
   * Two lines have two bisectors; this picks the one that passes through the sector the user
   * pointed at, described by the vector sector.
   */
  static PGElement angularBisector(Dispatcher dispatcher, PGLine f, PGLine g,
                                   Vec sector) {
    // meet f, g
    PGElement meet = dispatcher.runAlgorithm(new Meet(), new PGElement[] {f, g}, false);
    boolean w1, w2, r1, r2;

    // check whether bisector meets sector.

    de.telnetec.algorithms.Algorithm alg =
      new AngularBisector();
    alg.setKernel(dispatcher.construction.getKernel());

    alg.setInputs(new PGElement[] {f, g, meet});

    alg.attach(dispatcher);
    alg.construct();
    alg.prepare();
    alg.finish();

    PGLine lambda1 = (PGLine) alg.getOutputs()[0];

    // w1 and w2 record on which side of f and g the sector vector lies.
    w1 = sideOfLine(f, sector) > 0;
    w2 = sideOfLine(g, sector) > 0;

    // The first bisector's normal is mapped through the kernel with the sector into the shared
    // scratch vector and normalised, and r1 and r2 record its sides of f and g.
    dispatcher.construction.getKernel().transform(lambda1.normal, sector, scratchVector);
    scratchVector.apply(lambda1.normal).normalize();
    r1 = sideOfLine(f, scratchVector) > 0;
    r2 = sideOfLine(g, scratchVector) > 0;

    logger.debug("tmp = " + scratchVector);
    logger.debug("sector = " + sector);

    if (logger.isDebugEnabled()) {
      logger.debug("w1 = " + w1 + "; w2 = " + w2 + "; r1 = " + r1 + "; r2 = " + r2);
    }

    // When exactly one side test differs the second bisector is taken; e.g. w1=r1=true, w2=true,
    // r2=false selects output 1, while both equal or both differing keep output 0.
    if ( (w1 == r1 && w2 != r2) || (w1 != r1 && w2 == r2)) {
      lambda1 = (PGLine) alg.getOutputs()[1];
      logger.debug("using 1");
    } else {
      logger.debug("using 0");
    }
    PGElement added = dispatcher.addElement(lambda1);
    added.attributeSet.apply(dispatcher.panel.getSegmentStyle());
    dispatcher.refreshKernel();

    return added;
  }

  /**
   * Points are added in array order, so that order sets the polygon's vertex order; unlike the
   * other helpers the kernel is not refreshed here.
   */
  static PGElement polygon(Dispatcher dispatcher, PGElement[] points) {
    Poly poly = new Poly();
    poly.setKernel(dispatcher.construction.getKernel());

    ElementList lst = new ElementList();

    for (int i = 0; i < points.length; i++) {
      lst.add(points[i]);
    }

    poly.setInputs(lst);

    PGElement[] polys = poly.attach(dispatcher);
    poly.construct();
    poly.prepare();
    poly.finish();

    PGElement added = dispatcher.addElement(polys[0]);
    added.attributeSet.apply(dispatcher.panel.getPolygonStyle());
    return added;
  }

    static PGElement orthogonalTo(Dispatcher dispatcher, PGElement line,
                                  PGElement point) {
    return dispatcher.runAlgorithm(new Orthogonal(), new PGElement[] {line, point}, true);
}

    static PGElement parallelTo(Dispatcher dispatcher, PGElement line,
                                PGElement point) {
    return dispatcher.runAlgorithm(new Parallel(), new PGElement[]{line, point}, true);
    }

    /**
     * The runAlgorithm result is cast to Line, so the Segment algorithm is expected to return one.
     */
    protected static Line segmentBetween(Dispatcher d, PGElement p1, PGElement p2) {
    PGElement seg = d.runAlgorithm(new Segment(), new PGElement[] {p1, p2}, true);
    seg.attributeSet.apply(d.panel.getSegmentStyle());
    return (Line) seg;
  }

  /**
   * Example: (0,0) and (3,4) give 9+16=25. This is int arithmetic, so a coordinate difference
   * above about 46340 wraps around.
   */
  static int squaredDistance(int x1, int y1, int x2, int y2) {
    return (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
  }

    /**
     * Scalar product of the normal of {@code l} with {@code x}; its sign tells on
     * which side of the line {@code x} lies.
     *
     * @param l the line.
     * @param x the Vec.
     * @return the scalar product.
     */
    static double sideOfLine(PGLine l, Vec x) {
        // Example: normal (1,0,0) and x (2,5,1) give 2, a positive side; 0 means x lies on the
        // line.
        return l.normal.x * x.x + l.normal.y * x.y + l.normal.z * x.z;
    }
}
