/*
 * Recognizes a short tap and selects, toggles or clears elements under it, and forwards a second
 * quick tap on the same element to the text mode. getPriority accepts a stroke only while it is
 * armed, short in duration and ending within pickRadius of its start; a failed test disarms it
 * until the next setStroke. onClick fits a circle to the gesture and either forwards a repeated
 * tap or asks the port for hot elements and updates the selection and lastElement. The three
 * limits can be read and set through the settings list, which prepends the base analyzer's
 * attributes.
 */
package app.editor;

import de.telnetec.geometry.Context;
import de.telnetec.math.Vec;
import de.telnetec.modes.AddText;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.Hotlist;
import de.telnetec.ports.VertexHit;
import de.telnetec.ports.View;
import de.telnetec.strokes.Distiller;
import de.telnetec.strokes.Gesture;
import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokePoint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.apache.log4j.Logger;

/** 
 *  Selects the objects underneath a short tap.
 *
 *  A second tap on the same object within the timeout is forwarded
 *  to the text mode; a tap on empty space clears the selection.
 */
public class SelectHot extends AbstractAnalyzer {
  private static final Logger logger = Logger.getLogger("de.telnetec.strokes.analyzer.SelectA");

  /**
   * Despite its name, this limit is compared with the gesture's duration.
   */
  public int maxDistance = 250;
  public int pickRadius = 10;
  public int hotTimeout = 1000;


  /**
   * Element hit by the last single-element tap, or null after a tap on empty space; with several
   * hits it keeps its previous value.
   */
  private VertexHit lastElement = null;
  private long lastClickTime;
  /**
   * Set by setStroke and cleared by a failed priority test, so later getPriority calls for the
   * same stroke return 0 at once.
   */
  private boolean armed;

  public static Bounds maxDistanceSetting=new IntProperty2(10, 56, 1, 148, 100, 1000);
  public static Bounds pickRadiusSetting=new IntProperty2(10, 56, 2, 149, 2, 25);
  public static Bounds timeoutSetting =new IntProperty2(10, 56, 3, 150, 250, 2000);
  protected static Vector settings = new Vector();
  static {
    settings.addAll(AbstractAnalyzer.attributes);
    settings.add(maxDistanceSetting);
    settings.add(pickRadiusSetting);
    settings.add(timeoutSetting);
  }

  @Override
  public Vector<Bounds> getAttributes() {
    return settings;
  }

  @Override
  public Object getAttributeValue(Bounds p, Context context) throws PropertyException {
    switch (p.getId()) {
    // Ids 148, 149 and 150 match the ids of the three settings declared above; any other id goes
    // to the base class.
    case 148 : return new Integer(maxDistance);
    case 149 : return new Integer(pickRadius);
    case 150 : return new Integer(hotTimeout);
    default: return super.getAttributeValue(p, context);
    }
  }

  @Override
  public void setAttributeValue(Bounds p, PropertyValue value) throws PropertyException {
    switch (p.getId()) {
    case 148 : maxDistance = value.intValue(); break;
    case 149 : pickRadius = value.intValue(); break;
    case 150 : hotTimeout = value.intValue(); break;
    default: super.setAttributeValue(p, value);
    }
  }



  @Override
  public void setStroke(Stroke s) {
    super.setStroke(s);
    armed = true;
  }

  public int getPriority() {
    if (!armed)
      return 0;

    Gesture gesture = stroke.getGesture();

    if (gesture.duration() > maxDistance) {
      armed = false;
      return 0;
    }

    StrokePoint last = gesture.last();
    StrokePoint first = gesture.first();
    double dist = last.distanceSq(first);
    // The test uses squared distance: with pickRadius 10, ends 8 and 6 pixels apart give 100 and
    // pass, while 8 and 7 give 113 and fail.
    if (dist > pickRadius*pickRadius) {
      armed = false;
      return 0;
    }

    // 200 ranks above the other recognizers' 100 and 105, so a valid tap always wins.
    return 200;
  }


  public void drawIcon(Graphics2D g, int x, int y, int w, int h) {
    g.setColor(Color.black);
    g.fillOval(x+w/2-1,y+h/2-1,2,2);
  }

  private Vec clickPoint = new Vec(0,0,0);
  private static final Distiller[] strokes = {
    new CircleFitter(),
  };

  public void onClick(Dispatcher doc, View port) {
    Gesture gesture = stroke.getGesture();

    // The fitted circle's centre serves as the tap position for both the repeat test and the hit
    // search.
    Circle c = CircleFitter.fit(gesture);


    if (lastElement != null) {
      boolean lastHot = lastElement.contains(c.x, c.y);
      long time = System.currentTimeMillis();
      boolean timeOk = time - lastClickTime < hotTimeout;

      if (logger.isDebugEnabled())
        logger.debug("lastHot = " + lastHot + "; timeOk = " + timeOk +
            "; time = " + time + "; lastTime = " + lastClickTime);

      // Both conditions are needed: the tap must fall inside the remembered element and come
      // within hotTimeout milliseconds of the last recorded click.
      if (lastHot && timeOk) {
        // send new click to Text mode at old hot place!
        port.screenToWorld(c.x, c.y, clickPoint);
        sendClickToText(doc, port, c.x, c.y, clickPoint);
        // Returning here skips the lastClickTime update, so the timeout keeps counting from the
        // earlier click.
        return;
      }
    }
    // The document's shared event handler serves as the hot list and is filled by findHotElements.
    Hotlist hotlist = doc.eventHandler;
    port.findHotElements(hotlist, c.x, c.y);
    if (logger.isDebugEnabled())
      logger.debug("hotlist.size() = " + hotlist.size());
    
    // When an element has already handled the tap, the selection is left unchanged.
    if (hotlist.actionPerformed()) {
      logger.debug("performed action by PortElement, so that's it...");
    }
    else if (hotlist.size() == 0) {
      logger.debug("resetting selection, lastElem");
      lastElement = null;
      doc.construction.clearSelection();
    }
    else if (hotlist.size() == 1) {
      lastElement = port.getHit(hotlist.elementAt(0));
      if (logger.isDebugEnabled())
        logger.debug("lastElem set to " + lastElement.getElement().toString());
      // The single hit is remembered for the repeat test before the selection is toggled.
      doc.construction.toggleSelect(hotlist);
    } 
    else {
      logger.debug("toggleSelect()");
      doc.construction.toggleSelect(hotlist);
    }

    doc.refreshKernel();

    // The time is stored only after a normal selection pass.
    lastClickTime = System.currentTimeMillis();
  }

  public static void sendClickToText(Dispatcher doc, View port, int x, int y, Vec pos) {
    logger.debug("sending click to AddText");
    AddText m = (AddText)doc.modeLoader.load("modes.AddText()", null);
    // The text mode's enabled state is saved and restored, so forcing it on for this press leaves
    // it as it was.
    boolean wasEnabled = m.isEnabled();

    m.setEnabled(true);
    m.reset();
    MouseEvent me = new MouseEvent(port, 0, System.currentTimeMillis(), 0, x, y,1,false);
    m.handlePress(me,pos,port);
    logger.debug("sent click, am back");
    m.setEnabled(wasEnabled);
    // After the forwarded press the selection is cleared.
    doc.construction.clearSelection();
  }


  public Distiller[] getStrokes() {
    return strokes;
  }


  public long getLastClickTime() {
    return lastClickTime;
  }

  @Override
  public String getName2() {
    return "SelectA";
  }



  public int getModeId() {
    return 125;
  }
}
