/*
 * Recognizes a single, nearly straight stroke that runs close to horizontal and turns it into a
 * floor line for the physics simulation. getPriority scores the stroke with the polyline and angle
 * distillers listed in strokes. onClick builds a hidden point at the stroke's middle sample and a
 * second point moved to the world position (1,0,0), joins them, styles the line, and attaches and
 * registers a Floor animation on it.
 */
package app.editor;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.animations.Floor;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.View;
import de.telnetec.strokes.Distiller;
import de.telnetec.strokes.Gesture;
import de.telnetec.strokes.StrokePoint;

import java.awt.Color;
import java.awt.Graphics2D;

/** 
 * Creates a floor/horizontal line for physics simulation
 */
public class FloorCreator extends AbstractAnalyzer {
  private Distiller[] strokes = {
    new PolyLineAnalyzer(),
    new AngleAnalyzer()
  };


  public int getPriority() {
    Gesture gesture = stroke.getGesture();

    PolyLineInfo poly = PolyLineAnalyzer.analyze(gesture);
    if (poly.segmentCount() != 1)
      return 0;
        
    // cosine(0) must lie within 0.15 of +1 or -1, so strokes drawn in either direction pass; for
    // example 0.9 gives diff 0.1 and is accepted, 0.8 gives 0.2 and is rejected.
    double diff = 1 - Math.abs(poly.cosine(0));
    if (diff > 0.15)
      return 0;

    AngleResult angle = AngleAnalyzer.analyze(gesture);
    // A straightness value from the angle distiller below 0.7 rejects the stroke even when the
    // segment direction fits.
    if (angle.straightness < 0.7)
      return 0;

    return 100;
  }


  public void drawIcon(Graphics2D g, int x, int y, int w, int h) {
    g.setColor(Color.black);
    y = y + h*3/4;
    for (int i=y;i<y+3;i++)
      g.drawLine(x+2,i,x+w-2,i);
  }


  private Vec position = new Vec(0, 0, 0);
  public void onClick(Dispatcher doc, View port) {
    Gesture gesture = stroke.getGesture();

    // The sample at index size()/2 sets where the floor passes; only its coordinates matter.
    StrokePoint pointOnLine = gesture.pointAt(gesture.size() / 2);

    PGElement g = createPoint(port, doc, pointOnLine.x(), pointOnLine.y());

    position.set(1, 0, 0);
    // The point is first created at screen position (10000, 0) and then moved to the world
    // position (1,0,0); the update call lets dependent elements follow the move.
    PGPoint rightPoint = createPoint(port, doc, 10000, 0);
    ((FreePoint)rightPoint.algorithm).moveTo(rightPoint, position);
    doc.construction.update((FreePoint)rightPoint.algorithm);


    PGElement g2 = joinElements(doc, g, rightPoint);

    // The anchor point is hidden, so only the line is shown.
    g.appearance.setFace(0);
    g.appearance.setVisible(false);

    g2.appearance.setSize(2);
    g2.appearance.setStyle(1);
    Floor floor = new Floor();
    floor.init(doc);
    g2.attachPhysics(floor);
    // The Floor receives its line and world after it is attached to the line and before it is
    // registered with the animations.
    floor.line = (PGLine) g2;
    floor.world = doc.animations.world;
    doc.animations.register(floor, 4);

    doc.refreshKernel();
  }


  public Distiller[] getStrokes() {
    return strokes;
  }

  public int getModeId() {
    return 137;
  }
}
