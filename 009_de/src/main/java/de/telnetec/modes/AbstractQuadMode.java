/*
 * Collects up to four pairs of points by clicks and previews a segment from each first point to
 * its second point, or to the mouse while the second is still pending. `release` asks the view's
 * builder for the point under the cursor and hands it to `addPoint`, which alternates between
 * `firstPoints` and `secondPoints` and copies positions into the preview arrays `pointsA` and
 * `pointsB`. `hover` moves the open end of the last unmatched pair. `setPort` rebuilds the
 * painters for the view's geometry whenever an event arrives from a different view. Once
 * `secondPoints` reaches `requiredPointCount`, `finishShape` is called.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Segment;
import de.telnetec.controls.Intl;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.SegmentElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementBuilder;
import de.telnetec.ports.ElementPort3;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.HyperbolicPort;
import de.telnetec.ports.HyperbolicSegmentPort;
import de.telnetec.ports.Overlay;
import de.telnetec.ports.PointPairPort;
import de.telnetec.ports.SegmentPort3;
import de.telnetec.ports.SphericalAngleMarker;
import de.telnetec.ports.SphericalPort;
import de.telnetec.ports.ViewPort;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * <p>A mode that collects up to four pairs of points.</p>
 * <p/>
 * <p>Extends the default mode and displays the segments between the pairs.</p>
 */
public abstract class AbstractQuadMode extends Mode implements Overlay
{

  protected ElementBuilder builder;

  ViewPort port;

  PointElement currentPoint;

  /**
   * Preview start points; slot i holds a copy of the position of the i-th first point, not the
   * clicked element itself.
   */
  private PointElement[] pointsA =
  { new PointElement(), new PointElement(), new PointElement(),
      new PointElement() };

  /**
   * Preview end points; slot i follows the mouse in `hover` until the i-th second point fixes it.
   */
  private PointElement[] pointsB =
  { new PointElement(), new PointElement(), new PointElement(),
      new PointElement() };

  private Segment[] segments =
  { new Segment(), new Segment(), new Segment(), new Segment() };

  private PointPairPort[] painters;

  /**
   * `firstPoints` and `secondPoints` keep the clicked elements; `firstPoints` is always equal in
   * size to `secondPoints` or exactly one longer, which is when a pair is open.
   */
  Vector firstPoints = new Vector();

  Vector secondPoints = new Vector();

  ElementList tmpPoint = new ElementList();

  /**
   * While true, `paintShape` also draws the open, unfinished pair; `hover` sets it and `release`
   * clears it.
   */
  private boolean dirty;

  private ElementList tmpVec = new ElementList();
  
  ViewPort currentPort = null;
  
  private Vec mouseVec = new Vec();

  Complex complexA = new Complex();

  Complex complexB = new Complex();

  /**
   * Sets the linked view for drawing.
   * 
   * @param port the linked view for drawing
   **/
  public void setPort(ViewPort port)
  {
    this.currentPort = port;
    // Each branch builds four painters of the kind matching one geometry; for any other view,
    // `painters` keeps its previous contents and `paintShape` draws nothing there.
    if (port instanceof EuclideanPort)
    {
      painters = new SegmentPort3[4];
      for (int i = 0; i < 4; i++)
      {
        painters[i] = createPainter(segments[i], pointsA[i], pointsB[i], port);
      }
    }
    if (port instanceof SphericalPort)
    {
      painters = new SphericalAngleMarker[4];
      for (int i = 0; i < 4; i++)
      {
        painters[i] = createPainter(segments[i], pointsA[i], pointsB[i], port);
      }
    }
    if (port instanceof HyperbolicPort)
    {
      painters = new HyperbolicSegmentPort[4];
      for (int i = 0; i < 4; i++)
      {
        painters[i] = createPainter(segments[i], pointsA[i], pointsB[i], port);
      }
    }
  }

  private PointPairPort createPainter(Segment segment, PointElement p,
      PointElement q,
      ViewPort port)
  {
    if (!(port instanceof EuclideanPort) && !(port instanceof SphericalPort)
        && !(port instanceof HyperbolicPort))
      return null;
    // The segment takes the two preview point objects as its arguments, so moving `pointsA` or
    // `pointsB` and calling `updateResult` (as `hover` and `addPoint` do) reshapes the preview.
    tmpVec.clear();
    tmpVec.add(p);
    tmpVec.add(q);
    segment.setElements(dispatcher.kernel.getSelection());
    segment.initFromArgs(tmpVec);
    SegmentElement output = (SegmentElement) segment.createOutput()[0];
    output.addArrowControl(dispatcher.arrowStyle);
    // The preview is styled apart from normal elements: colour index 22, not fixed, radius 2,
    // count 0, and an arrow on the segment.
    output.getAppearance().setColorIndex(22);
    output.getAppearance().setFixed(false);
    output.getAppearance().setRadius(2);
    output.getAppearance().setCount(0);
    output.getPaintStyle().setArrowStyle(1, 3, 100, 5);

    PointPairPort painter = null;
    if (port instanceof EuclideanPort)
      painter = new SegmentPort3(output,port);
    if (port instanceof SphericalPort)
      painter = new SphericalAngleMarker(output, (SphericalPort) port);
    if (port instanceof HyperbolicPort)
      painter = new HyperbolicSegmentPort(output,port);
    ((ElementPort3) painter).element = output;
    return painter;
  }

  /**
   * Activates this mode and shows its status message.
   */
  public void activate()
  {
    super.activate();
    // Clears any marks left by another mode and caches the element handler as the builder that
    // `release` and `hover` query.
    dispatcher.kernel.clear();
    builder = dispatcher.elementHandler;
    dispatcher.setStatus(Intl.getMessage(getModeName()));
    Dispatcher.updater.update(dispatcher);
  }

  /**
   * Deactivates this mode, clears the marks and forgets the collected points.
   */
  public void deactivate()
  {
    super.deactivate();
    dispatcher.kernel.clear();
    Dispatcher.updater.update(dispatcher);
    // `port` is only set in `release`, so it is null until the first click; it is the view this
    // mode was registered with as input handler.
    if(port != null)
    {
      port.removeInputHandler(this);
    }
    // Starts the next use with no pairs; the preview arrays keep their old positions until
    // `addPoint` overwrites them.
    firstPoints = new Vector();
    secondPoints = new Vector();
    tmpPoint = new ElementList();
  }

  /**
   * Updates the painters if the view changed and passes the press on.
   */
  public void press(MouseEvent event, Vec v, ViewPort p)
  {
    if (p != currentPort)
    {
      // Painters are rebuilt before the press is passed on, so later painting uses the geometry of
      // this view.
      setPort(p);
    }
    super.press(event, v, p);
  }

  public void release(MouseEvent event, Vec vec, ViewPort port)
  {
    // Hides the open pair until the next `hover` sets `dirty` again.
    dirty = false;
    if (port != currentPort)
    {
      setPort(port);
    }
    if (builder == null)
    {
      builder = dispatcher.elementHandler;
    }
    // Exactly one element under the cursor counts as a hit on a point; zero or several count as a
    // miss.
    builder.reset();
    port.fillBuilder(builder, event.getX(), event.getY());
    if (builder.getCount() == 1)
    {
      currentPoint = builder.getPoint(0);
      dispatcher.kernel.setMarked(currentPoint, true);
      addPoint(currentPoint);
    }
    else
    {
      // click occurred, but not on a point:
      // the point we were following is dead.
      if (firstPoints.size() > secondPoints.size())
      {
        firstPoints.removeElementAt(firstPoints.size() - 1);
        dispatcher.kernel.setMarked(currentPoint, false);
        currentPoint = null;
      }
    }
    Dispatcher.updater.update(dispatcher);
    this.port = port;
    port.addInputHandler(this);
    // With the default count of four, the fourth closed pair triggers `finishShape`.
    if (secondPoints.size() == requiredPointCount())
    {
      finishShape();
    }
    // The status key carries both counts, e.g. the mode name followed by ".2.1" after three
    // accepted clicks.
    dispatcher.setStatus(Intl.getMessage(getModeName() + "." + firstPoints.size()
        + "." + secondPoints.size()));
  }

  public void dispatchTo(Dispatcher d)
  {
  }

  /**
   * Moves the open end of the current segment to the mouse position.
   */
  public void hover(MouseEvent event, Vec vec, ViewPort port)
  {
    dirty = true;
    int n1 = firstPoints.size();
    int n2 = secondPoints.size();
    // Snaps to a point under the cursor unless it is already a second point; otherwise the raw
    // mouse position is converted to world coordinates.
    port.probeBuilder(builder, event.getX(), event.getY());
    if (builder.getCount() == 1 && !secondPoints.contains(builder.getPoint(0)))
    {
      mouseVec.set(builder.getPoint(0).point);
    }
    else
    {
      port.layoutManager.screenToWorld(event.getX(), event.getY(), mouseVec);
    }
    // Only an open pair has a loose end. Example: with two first points and one second point,
    // `pointsB[1]` follows the mouse and `segments[1]` is recomputed.
    if (n1 > n2)
    {
      pointsB[n1 - 1].point.set(mouseVec);
      segments[n1 - 1].updateResult();
      currentPort.addInputHandler(this);
      Dispatcher.updater.update(dispatcher);
    }
  }

  /**
   * Called when all point pairs have been collected.
   */
  protected abstract void finishShape();

  /**
   * Creates and draws segments between the previous and current vertex.
   */
  public void addPoint(PointElement next)
  {
    int n2 = secondPoints.size();
    int n1 = firstPoints.size();
    // A new pair starts only when all pairs are closed and the point is not already a first point;
    // both preview ends get its position, so the segment has zero length until `hover` moves the
    // end.
    if (n1 == n2 && !firstPoints.contains(next))
    {
      // first point:
      firstPoints.addElement(next);
      pointsA[n1].point.set(((PointElement) firstPoints.lastElement()).point);
      pointsB[n1].point.set(((PointElement) firstPoints.lastElement()).point);
      segments[n1].updateResult();
    }
    else if (n1 > n2 && !secondPoints.contains(next))
    {
      // second point:
      secondPoints.addElement(next);
      pointsB[n2].point.set(((PointElement) secondPoints.lastElement()).point);
    }
    else
    {
      // point already in list.
      dirty = true;
    }

  }

  /**
   * Draws the current segments between the points.
   */
  public void paintShape(Graphics2D g, ViewPort p)
  {
    if (!(p instanceof EuclideanPort) && !(p instanceof SphericalPort)
        && !(p instanceof HyperbolicPort))
      return;
    int n2 = secondPoints.size();
    // draw all fully defined sides:
    for (int i = 0; i < firstPoints.size(); i++)
    {
      // Pairs below `n2` are complete; the open pair at index `n1 - 1` is drawn only while `dirty`
      // is true.
      if (i < n2 || dirty)
      {
        painters[i].update();
        painters[i].drawMain(g);
      }
    }
  }

  /**
   * Does nothing.
   */
  public void paintOverlay(Graphics2D g, ViewPort p)
  {
  }

  /**
   * Returns the number of point pairs needed to finish.
   */
  protected int requiredPointCount()
  {
    // The preview arrays have four slots, matching this default.
    return 4;
  }
}
