/*
 * Reads a one-segment stroke as either a new mass with a velocity arrow or a drag of an existing
 * arrow's tip. getPriority accepts only a short segment whose larger extent is 8 to 15 pixels.
 * onClick creates a point at the midpoint of the stroke's start; if the point has no physics it
 * becomes a new Mass, otherwise the segments near it are searched for a Velocity line whose end
 * point is moved to the stroke's end. When no such line is found, a hidden tip point and a line
 * from start to tip are created and a Velocity with a VelocityTip is attached and registered.
 * createMass is public and static, so it can also turn points into masses outside this recognizer.
 */
package app.editor;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.animations.Mass;
import de.telnetec.animations.Velocity;
import de.telnetec.animations.VelocityTip;
import de.telnetec.geometry.Change;
import de.telnetec.geometry.Line;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.View;
import de.telnetec.strokes.Distiller;
import de.telnetec.strokes.Gesture;
import de.telnetec.strokes.StrokePoint;

import java.awt.Color;
import java.awt.Graphics2D;

import org.apache.log4j.Logger;

/** 
 * Creates a mass with a draggable velocity arrow, or moves the tip
 * of an existing velocity arrow.
 */
public class VelocityCreator extends AbstractAnalyzer {
  private static final Logger logger = Logger.getLogger("de.telnetec.strokes.physanalyzer.FreeMassWithVelocityA");

  private Distiller[] strokes = {new PolyLineAnalyzer()};

  public int getPriority() {
    Gesture gesture = stroke.getGesture();

    PolyLineInfo poly = PolyLineAnalyzer.analyze(gesture);
    int numSegments = poly.segmentCount();
    if (numSegments != 1)
      return 0;

    int len0 = poly.length(0);
    int height0 = poly.height(0);
    // The larger of segment 0's length and height must be between 8 and 15 inclusive; for example
    // 12 by 5 gives 12 and passes, 20 by 3 gives 20 and fails.
    int length = Math.max(len0, height0);
    if (length < 8 || length > 15)
      return 0;

    int len1 = poly.length(1);
    int height1 = poly.height(1);
    int diff = Math.max(len1, height1);
    if (diff > 3)
      return 0;
    
    return 100;
  }

  public void drawIcon(Graphics2D g, int x, int y, int w, int h) {
    x = x+w/2-5;
    y = y+h/2-5;

    g.setColor(Color.magenta);
    g.fillOval(x, y, 10, 10);
    g.setColor(Color.black);
    g.drawOval(x, y, 10, 10);
    g.drawLine(x+10, y+5, x+18, y+5);
    g.drawLine(x+18, y+5, x+15, y+2);
    g.drawLine(x+18, y+5, x+15, y+8);
  }


  private Vec position = new Vec(0, 0, 0);
  public void onClick(Dispatcher doc, View port) {
    Gesture gesture = stroke.getGesture();

    PolyLineInfo poly = PolyLineAnalyzer.analyze(gesture);

    StrokePoint pFirst = gesture.first();
    StrokePoint pSecond = gesture.pointAt(poly.startIndex(0));
    // The arrow's start is the midpoint of the first sample and the start of segment 0; for
    // example (10,20) and (14,24) give (12,22), with integer division truncating.
    int x1 = (pFirst.x() + pSecond.x()) / 2;
    int y1 = (pFirst.y() + pSecond.y()) / 2;
    PGPoint P1 = createPoint(port, doc, x1, y1);

    PGPoint client = P1;

    // A point without physics is new here and becomes a mass; a point that already has physics may
    // be the start of an existing arrow.
    if (client.getPhysics() == null) {
      // 1) point is not known
      createMass(doc, client);
    } 
    else {
      // 2) this point is already a physics point of something.
      doc.eventHandler.clear();
      // The shared event handler is cleared first, because findSegments adds to it.
      port.findSegments(doc.eventHandler, x1, y1);

      logger.debug("seg = " + doc.eventHandler.segmentCount());
      for (int i = 0; i < doc.eventHandler.segmentCount(); i++) {
        Line l = doc.eventHandler.segmentAt(i);
        logger.debug("line = " + l);

        // Only the first segment whose physics is a Velocity is handled; if none is found the
        // method goes on to create a new arrow from the same start point.
        if (l.getPhysics() instanceof Velocity) {
          // replace end point...
          Velocity v = (Velocity)l.getPhysics();
          PGPoint P3 = v.end;
          // -> compute new endpoint
          pFirst = gesture.pointAt(poly.endIndex(0));
          pSecond = gesture.last();
          port.screenToWorld(
              (pFirst.x() + pSecond.x()) / 2, 
              (pFirst.y() + pSecond.y()) / 2,
              position);
          ((FreePoint)P3.algorithm).moveTo(P3, position);
          // The construction is updated so elements depending on the moved tip follow it, and the
          // method returns without recording an undo step or creating anything.
          doc.construction.update((FreePoint)P3.algorithm);
          return;
        }
      }
    }

    // compute "arrow" position.
    pFirst = gesture.pointAt(poly.endIndex(0));
    pSecond = gesture.last();
    PGPoint P2 = createPoint(port, doc, (pFirst.x() + pSecond.x()) / 2, (pFirst.y() + pSecond.y()) / 2);
    P2.appearance.setFace(0);
    // The tip point is hidden, so only the arrow line is drawn.
    P2.appearance.setVisible(false);

    Line vector = segmentBetween(doc, P1, P2);

    // velocity is created
    Velocity force = new Velocity();
    force.init(doc);
    vector.attachPhysics(force);
    force.line = vector;
    force.start = P1;
    force.end = P2;
    // The tip point gets its own VelocityTip physics linked to the arrow's end.
    force.end.attachPhysics(new VelocityTip(force.end));
    doc.animations.register(force, 5);

    
    // The decoration and appearance settings give the line its arrow look.
    vector.getDecoration().setKind(1);
    vector.getDecoration().setSize(5);

    vector.appearance.setSize(1);
    vector.appearance.setStyle(1);

    // Undo recording, port refresh and a scheduled repaint follow only the creation of a new
    // arrow.
    doc.undoHistory.record((Change)null);
    doc.portList.refresh();
    Dispatcher.repaintNotifier.scheduleRepaint(doc);
    
  }

  public static void createMass(Dispatcher doc, PGPoint P1) {
    Mass mass = new Mass();
    mass.init(doc);
    P1.attachPhysics(mass);
    mass.point = P1;

    mass.group = doc.animations.getDefaultGroup();

    // The same Mass is registered twice, under 3 and under 5, after joining the document's default
    // group.
    doc.animations.register(mass, 3);
    doc.animations.register(mass, 5);
  }


  public Distiller[] getStrokes() {
    return strokes;
  }

  public int getModeId() {
    return 139;
  }
}
