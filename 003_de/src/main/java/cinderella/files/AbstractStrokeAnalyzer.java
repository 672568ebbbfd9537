/*
 * Default behaviour for stroke analyzers, plus static helpers that turn screen picks into
 * construction elements. Configuration and evaluation calls are refused by throwing, and setView
 * does nothing. lookupElement picks the element under a screen point, adds it to the port if it
 * has no owner, and gives it an animation when it has none. joinElements and midpoint each run a
 * Join or Mid algorithm through the steps kernel, inputs, compute, initialize, validate and
 * register, add its output to the port and fire the port's change notifier. strokeBuilder stays
 * null until attachContext is called.
 */
package cinderella.files;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Mid;
import de.telnetec.animations.Animations;
import de.telnetec.geometry.AttributeValue;
import de.telnetec.geometry.DrawableElement;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.GeometryObject;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Appearances;
import de.telnetec.ports.ConstructionPort;
import de.telnetec.ports.PortSettings;
import de.telnetec.ports.PortView;
import de.telnetec.strokes.ScribbleStroke;
import de.telnetec.strokes.StrokeBuilder;

import java.util.Vector;

public abstract class AbstractStrokeAnalyzer
    implements ScribbleStroke {

  private final static Log LOG =
      Log.getLogger("de.telnetec.strokes.analyzer.AbstractAnalyzer");

  /**
   * Static, so every analyzer instance returns this same Vector from getStrokeList.
   */
  protected static Vector sharedList = new Vector(1);

  public void removeElement(GeometryObject geom) {
    buffer.remove(geom);
  }

  public void addElement(GeometryObject geom) {
    buffer.add(geom);
  }

  /**
   * Per-instance store that addElement and removeElement write to.
   */
  private ElementBuffer buffer = new ElementBuffer();

  public Vector getStrokeList() {
    return sharedList;
  }

  public void setView(ConstructionPort cPort) {
  }

  public void setAttribute(AttributeValue attr,
                           AttributeValue value) {
    // No attributes are supported, so any caller gets an UnsupportedOperationException.
    throw new UnsupportedOperationException();

  }

  public void configure(String params, String commands) {
    throw new UnsupportedOperationException();
  }

  public Object evaluate(Expression expr,
                         de.telnetec.geometry.Scene scene)
      throws EvaluationException {
    // Evaluation always fails, with an exception carrying this analyzer, the expression and a null
    // item.
    throw new EvaluationException(this, expr, null);
  }

  public void evaluateInto(Expression expr,
                           ValueHolder item)
      throws EvaluationException, AssignmentException {
    throw new EvaluationException(this, expr, item);
  }

  public Entity[] getParameters() {
    return Entity.EMPTY;
  }

  protected StrokeBuilder strokeBuilder;

  public void attachContext(StrokeBuilder builder) {
    this.strokeBuilder = builder;
  }

  private String cachedName;
  public String getShortName() {
    // Computed once, then cached: a class named a.b.FooAnalyzer gives "FooAnalyzer". With no
    // package, lastIndexOf returns -1 and substring(0) keeps the whole name.
    if (cachedName == null) {
      cachedName = getClass().getName();
      cachedName = cachedName.substring(cachedName.lastIndexOf('.') + 1);
    }
    return cachedName;
  }

  // object retrieval
  static protected DrawableElement lookupElement(PortView view,
    ConstructionPort cPort,
    int x,
    int y) {

    // The picker belongs to the port and is reused, so it is reset before each pick.
    cPort.picker.reset();
    view.pick(cPort.picker, x, y);
    PGElement me1 =
        cPort.picker.getResult(cPort.construction.getKernel());

    DrawableElement v1;

    // An element without an owner is not yet in the port, so it is added and the element the port
    // returns is used instead.
    if (me1.owner == null) {
      v1 = (DrawableElement)cPort.addElement(me1);
    } else {
      v1 = (DrawableElement)me1;
    }

    // An animation is only created when missing, using the mode from the view's settings.
    if (v1.getAnimation() == null) {
      v1.setAnimation(Animations.create(((PortSettings)view.getSettings()).mode), cPort);
    }

    return v1;
  }

  // object constructions
  public static PGElement joinElements(ConstructionPort cPort,
                                          PGElement v1,
                                          PGElement v2) {
    // This overload always fires the change notification.
    return joinElements(cPort, v1, v2, true);
  }

  public static PGElement joinElements(ConstructionPort cPort,
                                          PGElement v1,
                                          PGElement v2,
                                          boolean repaint) {
    Algorithm joinAction =
        new Join();

    // Kernel and inputs must be set before compute; initialize, validate and register then follow
    // in that order.
    joinAction.setKernel(cPort.construction.getKernel());
    joinAction.setInputs(new PGElement[] {v1, v2});
    joinAction.compute(cPort);
    joinAction.initialize();
    joinAction.validate();
    joinAction.register();
    PGElement[] intersections = joinAction.getOutputs();

    PGElement ret = null;
    // Each output is drawn in line style and added to the port. Only the last added element is
    // returned, and the result is null if there are no outputs.
    for (int i = 0; i < intersections.length; i++) {
      intersections[i].appearance =
          Appearances.LINE_STYLE;
      ret = cPort.addElement(intersections[i]);
    }

    // Passing false lets a caller make several joins and fire one notification itself.
    if (repaint) {
      ConstructionPort.changeNotifier.fireChanged(cPort);
    }

    return ret;
  }

  public static PGElement midpoint(ConstructionPort cPort,
                                      PGElement v1,
                                      PGElement v2) {
    Mid midAction = new Mid();

    midAction.setKernel(cPort.construction.getKernel());
    ElementList divideBoundary = new ElementList();
    divideBoundary.add(v1);
    divideBoundary.add(v2);

    midAction.setInputList(divideBoundary);

    // Only the first output is added to the port.
    PGElement[] intersections = midAction.compute(cPort);

    midAction.initialize();
    midAction.validate();
    midAction.register();

    PGElement ret = cPort.addElement(intersections[0]);
    // Unlike joinElements, the new point takes the port's current default style.
    ret.appearance.copyFrom(cPort.defaults.getCurrentStyle());

    ConstructionPort.changeNotifier.fireChanged(cPort);

    return ret;
  }

  /**
   * Avoids a square root when comparing distances: (0,0) and (3,4) give 25.
   */
  static int squaredDistance(int ax, int ay, int bx, int by) {
    return (ax - bx) * (ax - bx)
        + (ay - by) * (ay - by);
  }

  private static Vec ORIGIN =
       new Vec(0., 0., 0.);

}
