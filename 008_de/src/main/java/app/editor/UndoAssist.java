package app.editor;

import de.telnetec.geometry.Context;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.View;
import de.telnetec.strokes.Distiller;
import de.telnetec.strokes.Gesture;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Vector;

/** 
 *   Undo through "scribbles".
 *   
 *   A quick stroke gets a bonus that fades with its duration, a stroke
 *   whose projection score exceeds the coverage limit gets another one.
 *   A minimum coverage is required.
 */
public class UndoAssist extends AbstractAnalyzer {
  
  /** Number of msec at which the speed bonus starts to fade.  */
  private double fadeStart = 120;
  /** Number of msec when the speed bonus completely fades.  */
  private double fadeEnd = 350;

  /** projection score above which the overlap bonus is added */
  private double coverageLimit = 0.85;
  /** gets added when the stroke is quick  */
  private int fadeBonus = 60;

  /** gets added, scaled, when the projection score exceeds the coverage limit  */
  private int overlapBonus = 90;

  /** need at least a minimum coverage for undo */
  private double minCoverage = 0.07;

  protected Dispatcher document;

  public static Bounds fadeStartSetting=new IntProperty2(10, 57,1,156,50,300);
  public static Bounds fadeEndSetting=new IntProperty2(10, 57,2,157,150,600);
  public static Bounds coverageSetting=new DoubleProperty(10, 57,3,158,0.7,0.95);
  public static Bounds minCoverageSetting=new IntProperty2(10, 57,4,160,5,40);
  protected static Vector settings = new Vector();
  static {
    settings.addAll(AbstractAnalyzer.attributes);
    settings.add(fadeStartSetting);
    settings.add(fadeEndSetting);
    settings.add(coverageSetting);
    settings.add(minCoverageSetting);
  }

  @Override
  public Vector<Bounds> getAttributes() {
    return settings;
  }

  @Override
  public Object getAttributeValue(Bounds p, Context ip)
      throws PropertyException {

    switch (p.getId()) {
    // The fade times are stored as doubles but exposed as whole milliseconds, so fractions are
    // dropped.
    case 156: return new Integer((int)fadeStart);
    case 157: return new Integer((int)fadeEnd);
    case 158: return new Double(coverageLimit);
    // Stored as a fraction but exposed as a whole percent: 0.07 reads as 7, and setting 12 stores
    // 0.12.
    case 160: return new Integer((int)Math.round(minCoverage*100));
    default: return super.getAttributeValue(p, ip);
    }
  }

  @Override
  public void setAttributeValue(Bounds p, PropertyValue value)
      throws PropertyException {

    switch (p.getId()) {
    case 156: fadeStart = value.intValue(); break;
    case 157: fadeEnd = value.intValue(); break;
    case 158: coverageLimit = value.doubleValue(); break;
    case 160: minCoverage = value.intValue()/100.0; break;
    default: super.setAttributeValue(p, value);
    }
  }

  private static final Distiller[] strokes = {
    new ProjectionAnalyzer(),
    new AngleAnalyzer()
  };



  /** Priority from the stroke's speed and its projection score. */
  public int getPriority() {
    // document is set only in initialize, which must run before any priority query.
    if (!isUndoAvailable())
      return 0;

    Gesture gesture = stroke.getGesture();
    StrokeContext proj = (StrokeContext)gesture.getFeature("projOverall");
    if (!proj.isValid())
      return 0;

    AngleResult angles = (AngleResult)gesture.getFeature("%cov");
    // Strokes below the minimum coverage are never undo, whatever their speed.
    if (angles.coverage < minCoverage) {
      return 0;
    }

    int priority = 0;
    
    // With the defaults 120 and 350, a stroke of 235 ms gives a ratio of 115/230 = 0.5 and adds
    // 30. The compound assignment truncates, so 200 ms adds 39, not 39.13.
    long stamp = gesture.duration();
    // At fadeEnd or longer there is no speed bonus; at fadeStart or shorter the full bonus
    // applies.
    if (stamp < fadeEnd) {
      if (stamp > fadeStart) {
        double ratio = (stamp-fadeStart) / (fadeEnd - fadeStart);
        priority += fadeBonus * (1-ratio);
      } else
        priority += fadeBonus;
    }

    double overlap = coverageOf(proj);
    if (overlap > coverageLimit) {
      // With a limit of 0.85, a score of 0.95 gives 0.10/0.15 ≈ 0.667 and adds 60. The highest
      // total is 60 + 90 = 150.
      double ratio = (overlap - coverageLimit) / (1-coverageLimit);
      priority += overlapBonus * ratio;
    }
    return priority;
  }

  protected boolean isUndoAvailable() {
    return document.undoHistory.canUndo();
  }

  
  /** The projection score of the stroke. */
  double coverageOf(StrokeContext p) {
    return p.projectionScore();
  }

  public void drawIcon(Graphics2D g, int x, int y, int w, int h) {
    g.setColor(Color.black);
    g.drawString("undo",x+2,y+22);    
  }

  public void onClick(Dispatcher doc, View anchor) {
    doc.undoHistory.undo();
  }

  public Distiller[] getStrokes() {
    return strokes;
  }

  
  @Override
  public void initialize(Dispatcher doc) {
    document = doc;
  }


  public int getModeId() {
    return 145;
  }
}
