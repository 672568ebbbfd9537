/*
 * Recognizes a two-segment stroke whose end comes back near its start and sends a synthetic menu
 * press and release at its last sample. getPriority applies a chain of polyline tests and returns
 * 105 only when all pass. onClick builds one MouseEvent carrying the platform's menu modifiers and
 * hands it to the document's listener registry after switching the registry to the document's
 * current extra mode.
 */
package app.editor;

import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ListenerRegistry;
import de.telnetec.ports.View;
import de.telnetec.strokes.Distiller;
import de.telnetec.strokes.Gesture;
import de.telnetec.strokes.StrokePoint;
import de.telnetec.toolkit.SystemInfo;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

/** 
 * Recognizes a vee-shaped stroke of two segments that ends near its start
 * and sends a menu click at its end point.
 */
public class MenuButton extends AbstractAnalyzer {
  private Distiller[] strokes = new Distiller[] {
    new PolyLineAnalyzer()
  };

  
  public int getPriority() {
    Gesture gesture = stroke.getGesture();
    PolyLineInfo poly = PolyLineAnalyzer.analyze(gesture);

    int numSegments = poly.segmentCount();
    if (numSegments != 2)
      return 0;

    // Curvature, the segment-0 length ratio and the segment-1 width ratio must each pass; each
    // ratio is accepted when it lies within 0.15 of 1, for example 1.12 passes and 1.2 fails.
    double ang = poly.curvature();
    if (ang > 0.3)
      return 0;
    
    double ratio0 = poly.lengthRatio(0);
    if (Math.abs(ratio0-1) > 0.15)
      return 0;

    double ratio1 = poly.widthRatio(1);
    if (Math.abs(ratio1-1) > 0.15)
      return 0;

    StrokePoint first = gesture.first();
    StrokePoint last = gesture.last();
    // The comparison uses squared distance, so the end must lie within 15 pixels of the start (225
    // squared).
    double dist2 = first.distanceSq(last);
    if (dist2 > 15*15)
      return 0;
    
    // 105 ranks above the 100 returned by the other stroke recognizers in this code.
    return 105;
  }

  
  public void drawIcon(Graphics2D g, int x, int y, int w, int h) {
    g.setColor(Color.black);
    g.drawString("Menu", x+2, y+22);    
  }

  private Vec position = new Vec(0,0,0);


  public void onClick(Dispatcher document, View port) {
    Gesture gesture = stroke.getGesture();

    StrokePoint pLast = gesture.last();
    port.screenToWorld(pLast.x(), pLast.y(), position);

    // The event has the port as its source, click count 1 and no popup-trigger flag.
    MouseEvent me = new MouseEvent(port, 0, System.currentTimeMillis(), SystemInfo.menuModifiers,
            pLast.x(), pLast.y(),1, false);

    ListenerRegistry ec = de.telnetec.ports.ListenerRegistry.forDocument(document);

    // The mode must be set before the press and release, or the event goes to whatever mode the
    // registry held before.
    ec.setMode((Mode) document.extraMode.current);

    ec.mousePressed(me);
    ec.mouseReleased(me);
  }


  public Distiller[] getStrokes() {
    return strokes;
  }


  public int getModeId() {
    return 144;
  }
}
