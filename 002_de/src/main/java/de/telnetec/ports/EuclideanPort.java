/*
 * Implements a Euclidean drawing view whose every coordinate conversion goes through one
 * EuclideanCoordinateTransformation held in etrans. Pan, zoom, size changes and attribute edits
 * change that transformation and then go through updateBounds, which rebuilds the homogeneous edge
 * lines, the grid spacing and the traces. Four observable toggles (mesh, triangle mesh, axes,
 * snap) drive grid drawing and snapping, and one shared observer pushes snap and mesh into the
 * transformation and requests a repaint. The class also paints the grid, axes, scale bar and
 * hyperbolic horizon, fits the view to its elements, saves and loads its toggles, and prints by
 * temporarily rescaling the transformation.
 */
package de.telnetec.ports;

import de.telnetec.controls.FontData;
import de.telnetec.controls.Logic;
import de.telnetec.controls.ParameterProvider;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.formula.CEnum;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttr;
import de.telnetec.inspector.DoubleRange;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.IntRange;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;
import de.telnetec.parser.ParserHelper;
import de.telnetec.toolkit.ObservableBool;
import de.telnetec.toolkit.ToggleMenuItem;
import de.telnetec.toolkit.UI;
import de.telnetec.toolkit.awtimpl.Toolbar;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.io.PrintWriter;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JPopupMenu;

public class EuclideanPort extends ViewPort {

  /**
   * Display toggles; each is watched by myObserver and tied to the others by the Logic rules built
   * in generateGridSnapTMeshLogic.
   */
  public ObservableBool tmesh = new ObservableBool("tmesh", false);
  public ObservableBool mesh = new ObservableBool("mesh", false);
  public ObservableBool axes = new ObservableBool("axes", false);
  public ObservableBool snap = new ObservableBool("snap", false);

  /**
   * Homogeneous line vectors of the four view edges, taken one pixel outside the component;
   * rebuilt by updateBoundLines whenever the transformation or size changes.
   */
  public Vec leftline = new Vec(0, 0, 0);
  public Vec topline = new Vec(0, 0, 0);
  public Vec rightline = new Vec(0, 0, 0);
  public Vec bottomline = new Vec(0, 0, 0);

  /**
   * The same four edges, pulled inset pixels inside the view.
   */
  public Vec leftlineIns = new Vec(0, 0, 0);
  public Vec toplineIns = new Vec(0, 0, 0);
  public Vec rightlineIns = new Vec(0, 0, 0);
  public Vec bottomlineIns = new Vec(0, 0, 0);

  public int inset = 3;

  /**
   * Scratch objects reused by the paint methods to avoid allocation; paintAxes and paintHorizon
   * overwrite t1 and p1, so paintMesh calls them only after it is done with those values.
   */
  private Point p1 = new Point();
  private Point2D dp1 = new Point2D();
  private Point2D dp2 = new Point2D();
  private Vec t1 = new Vec(0, 0, 0);
  private Vec t2 = new Vec(0, 0, 0);

  /**
   * Shared by all four toggles and by the construction's geometry, so any of them changing
   * refreshes snapping, the rect-mesh flag, the attribute view and the picture.
   */
  private Observer myObserver = new Observer() {
    public void update(Observable o, Object arg) {
      // colorSpace is null until the port is set up, so changes made before then only update the
      // toggle values themselves.
      if (colorSpace != null) {
        etrans.setSnap(snap.value);
        etrans.setRectMesh(mesh.value);
        postAttributeChangedJob();
        Dispatcher.jobs.requestRepaint(EuclideanPort.this);
      }
    }
  };

  /**
   * Every conversion between pixels and world coordinates goes through this one object; it is also
   * handed to the superclass in the constructor.
   */
  public final EuclideanCoordinateTransformation etrans;

  public static final Attribute showMeshAttr = new BooleanAttr(ATT.TAB_PORT, ATT.G_PORT_DECO, 1, ATT.SHOW_MESH);
  public static final Attribute showTriMeshAttr = new BooleanAttr(ATT.TAB_PORT, ATT.G_PORT_DECO, 2, ATT.SHOW_TRI_MESH);
  public static final Attribute showAxesAttr = new BooleanAttr(ATT.TAB_PORT, ATT.G_PORT_DECO, 4, ATT.SHOW_AXES);
  public static final Attribute snapAttr = new BooleanAttr(ATT.TAB_PORT, ATT.G_PORT_RENDER, 1, ATT.SNAP);
  /**
   * Grid density factor, limited to -3..3, read and written through etrans.deltaFactor.
   */
  public static final Attribute meshDensityAttr = new IntRange(ATT.TAB_PORT, ATT.G_PORT_DECO, 3, ATT.MESH_DENSITY, -3, 3);
  private static Attribute euclideanScaleAttribute = new DoubleRange(ATT.TAB_PORT, ATT.G_PORT_GENERAL, 5, ATT.EUCLIDEAN_SCALE, 1, 100, true);
  /**
   * Origin coordinates are unbounded persistent attributes; scale above is limited to 1..100.
   */
  private static Attribute euclideanOriginXAttribute = new DoubleRange(ATT.TAB_PERSISTENT, 40, 6, ATT.EUCLIDEAN_ORIGIN_X, -Double.MAX_VALUE, Double.MAX_VALUE, true);
  private static Attribute euclideanOriginYAttribute = new DoubleRange(ATT.TAB_PERSISTENT, 40, 7, ATT.EUCLIDEAN_ORIGIN_Y, -Double.MAX_VALUE, Double.MAX_VALUE, true);

  /**
   * Superclass attributes followed by the eight added here, built once and shared by every
   * instance.
   */
  private static Vector<Attribute> attributes = new Vector<Attribute>();
  static {
    attributes.addAll(ViewPort.attributes);
    attributes.add(showMeshAttr);
    attributes.add(showTriMeshAttr);
    attributes.add(showAxesAttr);
    attributes.add(snapAttr);
    attributes.add(meshDensityAttr);
    attributes.add(euclideanScaleAttribute);
    attributes.add(euclideanOriginXAttribute);
    attributes.add(euclideanOriginYAttribute);
  }

  @Override
  public Vector<Attribute> getInspectableAttributes() {
    return attributes;
  }

  @Override
  public Object getAttribute(Attribute a, CindyFormatter f) throws UnsupportedAttributeException {
    // Ids must match the ids given to the attribute constants above (SHOW_MESH to MESH_DENSITY, EUCLIDEAN_SCALE, EUCLIDEAN_ORIGIN_X, EUCLIDEAN_ORIGIN_Y).
    switch (a.getId()) {
    case ATT.SHOW_MESH:
      return mesh.getValue();
    case ATT.SHOW_TRI_MESH:
      return tmesh.getValue();
    case ATT.SHOW_AXES:
      return axes.getValue();
    case ATT.SNAP:
      return snap.getValue();
    case ATT.MESH_DENSITY:
      return Integer.valueOf(etrans.deltaFactor);
    case ATT.EUCLIDEAN_SCALE:
      return etrans.scale;
    case ATT.EUCLIDEAN_ORIGIN_X:
      return etrans.origin.getX();
    case ATT.EUCLIDEAN_ORIGIN_Y:
      return etrans.origin.getY();
    default:
      return super.getAttribute(a, f);
    }
  }

  @Override
  public void setAttribute(Attribute a, AttributeValue value) throws IllegalValueException, UnsupportedAttributeException {
    switch (a.getId()) {
    case ATT.SHOW_MESH:
      mesh.setValue(value.getAsBoolean());
      // The flag is pushed into etrans here as well, because the observer does so only once
      // colorSpace exists.
      etrans.setRectMesh(mesh.value);
      break;
    case ATT.SHOW_TRI_MESH:
      tmesh.setValue(value.getAsBoolean());
      break;
    case ATT.SHOW_AXES:
      axes.setValue(value.getAsBoolean());
      break;
    case ATT.SNAP:
      snap.setValue(value.getAsBoolean());
      etrans.setSnap(snap.value);
      break;
    case ATT.MESH_DENSITY:
      // Setting the factor alone changes nothing visible until updateMeshDelta recomputes the
      // spacing from it.
      etrans.deltaFactor = value.getAsInt();
      etrans.updateMeshDelta();
      break;
    case ATT.EUCLIDEAN_SCALE:
      // Zooms about saveorigin, then rebuilds bounds so edge lines, grid and traces follow the new
      // scale.
      setScale(etrans.saveorigin.x, etrans.saveorigin.y, value.getAsDouble());
      updateBounds();
      break;
    case ATT.EUCLIDEAN_ORIGIN_X:
      // Each origin edit is followed by updateBounds because the edge lines and element positions
      // depend on the origin.
      etrans.setOriginX(value.getAsDouble());
      updateBounds();
      break;
    case ATT.EUCLIDEAN_ORIGIN_Y:
      etrans.setOriginY(value.getAsDouble());
      updateBounds();
      break;
    default:
      super.setAttribute(a, value);
    }
  }

  protected Renderer createRenderer() {

    return new de.telnetec.ports.GenericRenderer(this);
  }

  /**
   * etrans is created first because it is final and is passed to the superclass before reset runs;
   * observers and Logic rules are wired before reset so they are in place for it.
   */
  public EuclideanPort() {
    etrans = new EuclideanCoordinateTransformation();
    super.setTrans(etrans);
    generateGridSnapTMeshLogic();
    reset();
  }

  private void generateGridSnapTMeshLogic() {
    mesh.addObserver(myObserver);
    axes.addObserver(myObserver);
    snap.addObserver(myObserver);
    tmesh.addObserver(myObserver);

    // Each Logic is created for one toggle and given rows of toggle/value pairs through add; what
    // a row enforces is defined by Logic.
    Logic t = new Logic(snap);
    t.add(snap, true, axes, false, tmesh, false, mesh, true);
    t.add(snap, true, mesh, false, tmesh, false, axes, true);

    t = new Logic(mesh);
    t.add(mesh, false, axes, false, tmesh, false, snap, false);
    t.add(mesh, true, tmesh, true, tmesh, false);

    t = new Logic(tmesh);
    t.add(mesh, true, tmesh, true, mesh, false);
    t.add(mesh, false, axes, false, tmesh, false, snap, false);

    t = new Logic(axes);
    t.add(mesh, false, tmesh, false, axes, false, snap, false);
  }

  private PGVPMapper mapper = new EuclideanPGVPMapper(this);

  PGVPMapper getMapper() {
    return mapper;
  }

  /**
   * The mapper is swapped only when the polar state actually changes, keeping the current mapper
   * otherwise.
   */
  public void setPolar(boolean p) {
    if (isPolar() != p) {
      if (p) {
        mapper = new EuclideanPolarPGVPMapper(this);
      } else {
        mapper = new EuclideanPGVPMapper(this);
      }
      super.setPolar(p);
    }
  }

  /**
   * Delegates the pan to etrans, then rebuilds bounds for the new view.
   */
  public void moveTo(Point oldP, Point newp) {
    etrans.moveTo(oldP, newp);
    updateBounds();
  }

  /**
   * Zoom runs in three steps: startscale fixes the pivot and factor, rescale calls follow, and
   * endscale recomputes the grid spacing and bounds; fetch uses the same order.
   */
  public void startscale(Point2D p2D, double factor) {
    etrans.startscale(p2D, factor);
  }

  public boolean zoomInPossible() {
    return etrans.zoomInPossible();
  }

  public boolean zoomOutPossible() {
    return etrans.zoomOutPossible();
  }

  /**
   * Returns false and leaves bounds untouched when the transformation rejects the factor.
   */
  public boolean rescale(double d) {
    if (etrans.rescale(d)) {
      updateBounds();
      return true;
    } else
      return false;
  }

  public void endscale() {
    etrans.updateMeshDelta();
    updateBounds();
  }

  /**
   * Maps the four corners to homogeneous world vectors and joins neighbouring corners into edge
   * lines; the outer set sits one pixel beyond the component so shapes clipped to it end just
   * outside what is visible.
   */
  public void updateBoundLines() {
    Point upperleft = new Point(-1, -1);
    Point lowerleft = new Point(-1, getHeight() + 1);
    Point upperright = new Point(getWidth() + 1, -1);
    Point lowerright = new Point(getWidth() + 1, getHeight() + 1);

    Vec ul = new Vec(0, 0, 0);
    Vec ll = new Vec(0, 0, 0);
    Vec ur = new Vec(0, 0, 0);
    Vec lr = new Vec(0, 0, 0);

    etrans.toVec(upperleft, ul);
    etrans.toVec(lowerleft, ll);
    etrans.toVec(upperright, ur);
    etrans.toVec(lowerright, lr);

    Vec tmp = new Vec(0, 0, 0);

    // The cross product of two homogeneous points is the line through both, so ul x ll is the left
    // edge.
    tmp.cross(ul, ll);
    leftline.assign(tmp);
    tmp.cross(ll, lr);
    bottomline.assign(tmp);
    tmp.cross(lr, ur);
    rightline.assign(tmp);
    tmp.cross(ur, ul);
    topline.assign(tmp);

    upperleft.setLocation(inset, inset);
    lowerleft.setLocation(inset, getHeight() - inset);
    upperright.setLocation(getWidth() - inset, inset);
    lowerright.setLocation(getWidth() - inset, getHeight() - inset);

    etrans.toVec(upperleft, ul);
    etrans.toVec(lowerleft, ll);
    etrans.toVec(upperright, ur);
    etrans.toVec(lowerright, lr);
    tmp.cross(ul, ll);
    leftlineIns.assign(tmp);
    tmp.cross(ll, lr);
    bottomlineIns.assign(tmp);
    tmp.cross(lr, ur);
    rightlineIns.assign(tmp);
    tmp.cross(ur, ul);
    toplineIns.assign(tmp);
    // Elements are resized and forced to recompute because their screen positions depend on the
    // new transformation.
    elements.resize(getWidth(), getHeight());
    elements.forceRecalc();
  }

  public void updateBounds() {
    // Flags side effects for the dispatcher, then rebuilds edge lines, grid spacing and traces in
    // that order.
    dispatcher.scheduleSideEffects = true;
    updateBoundLines();
    etrans.updateMeshDelta();
    recalcTraces();
  }

  public void init(Dispatcher d) {
    super.init(d);
    // Watching the geometry as well makes a geometry switch repaint, which paintMesh needs because
    // it draws the horizon only for hyperbolic geometry.
    d.construction.geometry.addObserver(myObserver);
  }

  private Color oldback;

  public void paintBackground(Graphics2D g) {
    if (backgroundImage != null) {
      // Compared by reference, so the cached image is rebuilt whenever a different Color object is
      // returned.
      if (colorSpace.getBackground() != oldback) {
        createBackgroundImage();
        oldback = colorSpace.getBackground();
      }

      g.drawImage(backgroundImage, 0, 0, getWidth(), getHeight(), this);

    } else {
      g.setColor(colorSpace.getBackground());
      g.fillRect(0, 0, getWidth(), getHeight());
    }
  }

  protected int getPrefWidth() {
    return 680;
  }

  protected int getPrefHeight() {
    return 350;
  }

  /**
   * Values go straight to etrans; callers must call updateBounds themselves.
   */
  public void setScale(double tx, double ty, double s) {
    etrans.setScale(tx, ty, s);
  }

  private static final int AXES_ARROW_SIZE = 5;

  public void paintScale(Graphics g, int x, int y, int d, double delta) {
    // Keeps the bar and its arrow clear of the edges: with width 680, x 640 and d 40 the gap is 0,
    // below 7, so the bar moves left to x 600.
    if (getWidth() - x - d < AXES_ARROW_SIZE + 2) {
      x -= d;
    }
    if (getHeight() - y < AXES_ARROW_SIZE + 2) {
      y -= d;
    }

    g.setColor(colorSpace.getBlackPure(0.4));
    g.drawLine(x, y, x + d, y);
    g.drawLine(x, y + 1, x + d, y + 1);
    g.drawLine(x, y - 1, x + d, y - 1);
    g.drawLine(x, y - AXES_ARROW_SIZE + 2, x, y + AXES_ARROW_SIZE - 2);
    g.drawLine(x + d, y - AXES_ARROW_SIZE + 2, x + d, y + AXES_ARROW_SIZE - 2);
    String label;
    // The label is the grid step as Java prints a double, for example "0.5" or "1.0".
    label = "" + delta;

    // The label is right-aligned to the bar's end and sits just above it.
    g.drawString(label, x + d - FontData.textFM.stringWidth(label), y - FontData.textFM.getDescent());
  }

  /**
   * Maps the world origin to a pixel and draws three-pixel-thick vertical and horizontal axes
   * through it, with arrowheads at the top and right edges.
   */
  public void paintAxes(Graphics g) {
    // vertical
    t1.assign(0, 0, 1);
    etrans.toPoint(t1, p1);
    g.setColor(colorSpace.getBlackPure(0.2));
    g.drawLine(p1.x, 1, p1.x, getHeight());
    g.drawLine(p1.x - 1, 1, p1.x - 1, getHeight());
    g.drawLine(p1.x + 1, 1, p1.x + 1, getHeight());

    int s = AXES_ARROW_SIZE;
    g.drawLine(p1.x - s, s, p1.x, 0);
    g.drawLine(p1.x + s, s, p1.x, 0);

    g.drawLine(p1.x - s, s + 1, p1.x, 1);
    g.drawLine(p1.x + s, s + 1, p1.x, 1);

    // horizontal
    g.drawLine(0, p1.y, getWidth() - 1, p1.y);
    g.drawLine(0, p1.y - 1, getWidth() - 1, p1.y - 1);
    g.drawLine(0, p1.y + 1, getWidth() - 1, p1.y + 1);

    s = AXES_ARROW_SIZE;
    g.drawLine(getWidth() - s, p1.y - s, getWidth(), p1.y);
    g.drawLine(getWidth() - s, p1.y + s, getWidth(), p1.y);

    g.drawLine(getWidth() - s - 1, p1.y - s, getWidth() - 1, p1.y);
    g.drawLine(getWidth() - s - 1, p1.y + s, getWidth() - 1, p1.y);
  }

  public void paintHorizon(Graphics g, boolean thick) {
    // horizon
    t1.assign(0, 0, 1);
    etrans.toPoint(t1, dp1);
    t1.assign(1, 0, 1);
    etrans.toPoint(t1, dp2);

    // d is the pixel length of one world unit along x, so the oval is the unit circle about the
    // origin; with d 100 it spans 200 pixels.
    double d = dp2.getX() - dp1.getX();
    g.setColor(colorSpace.getBlackPure(0.2));
    g.drawOval((int) (dp1.getX() - d), (int) (dp1.getY() - d + 1), (int) (2 * d), (int) (2 * d));
    // The thick variant adds four copies offset by one pixel to widen the circle.
    if (thick) {
      g.drawOval((int) (dp1.getX() - d + 1), (int) (dp1.getY() - d), (int) (2 * d), (int) (2 * d));
      g.drawOval((int) (dp1.getX() - d - 1), (int) (dp1.getY() - d), (int) (2 * d), (int) (2 * d));
      g.drawOval((int) (dp1.getX() - d), (int) (dp1.getY() - d), (int) (2 * d), (int) (2 * d));
      g.drawOval((int) (dp1.getX() - d), (int) (dp1.getY() - d + 2), (int) (2 * d), (int) (2 * d));
    }
  }

  /**
   * Draws, in order: a thin horizon for hyperbolic geometry, then the rectangular or triangular
   * grid or only axis ticks, then axes with a scale bar, then a thick horizon on top.
   */
  public void paintMesh(Graphics g) {
    if (dispatcher.construction.geometry.getValue() == Geometry.hyperbolic)
      paintHorizon(g, false);

    // Mesh
    if (mesh.value || tmesh.value || axes.value) {
      double sx = 0, sy = 0;
      int w = getWidth(), h = getHeight();

      // eigentliche Nullpunkt
      t1.assign(0, 0, 1);
      // t2 is one grid step along x from the origin, so d becomes the pixel length of one step.
      t2.assign(etrans.delta, 0, 1);

      etrans.toPoint(t1, dp1);
      etrans.toPoint(t1, p1);
      etrans.toPoint(t2, dp2);
      double d = dp2.getX() - dp1.getX(); // delta x

      // Startpunkt für Mesh bei Nullpunkt
      etrans.toVec(0, 0, t1);
      // Dividing out the homogeneous coordinate gives plain world coordinates for the top-left
      // pixel.
      t1.normalizeZ();
      t2.assign(t1);
      // Snaps to the grid line at or before the corner: with delta 1 and x -3.4, floor gives -4,
      // so the first line starts just off-screen.
      t1.xr = Math.floor(t1.xr / etrans.delta) * etrans.delta;
      t1.yr = Math.floor(t1.yr / etrans.delta) * etrans.delta;
      etrans.toPoint(t1, dp1);

      g.setColor(colorSpace.getBlackPure(0.1));

      // With only axes on, short ticks of 4 pixels either side of each axis mark the grid steps
      // instead of full lines.
      if (!mesh.value && !tmesh.value) {
        int x1 = p1.x - 4, x2 = p1.x + 4, y1 = p1.y - 4, y2 = p1.y + 4;
        for (sx = dp1.getX(); sx < w; sx += d)
          g.drawLine((int) sx, y1, (int) sx, y2);
        for (sy = dp1.getY(); sy < h; sy += d)
          g.drawLine(x1, (int) sy, x2, (int) sy);
      } else {
        if (tmesh.value) {
          // Height of an equilateral triangle with side 1, so triangle rows are delta*dd apart in
          // world units.
          double dd = Math.sqrt(3.0 / 4.0);

          // dt ends up as the fractional row position of the corner, between 0 and 1 for a
          // non-negative position.
          double dt = t2.yr / (etrans.delta * dd);
          t2.xr = Math.floor(t2.xr / etrans.delta) * etrans.delta;
          t2.yr = Math.floor(t2.yr / (etrans.delta * dd)) * (etrans.delta * dd);
          etrans.toPoint(t2, dp1);
          dt -= t2.yr / (etrans.delta * dd);
          double sx2 = dp1.getX();

          // Odd rows start half a side later, and the fractional row offset slides the slanted
          // lines along, keeping the lattice fixed to world coordinates while panning.
          double shift = dt * d / 2 + (t2.yr / (etrans.delta * dd) % 2) * (d / 2);

          // Slanted lines may start far left or right of the screen and still cross it, so sx runs
          // to 2*(w+h) while sx2 steps leftward in parallel.
          for (sx = dp1.getX(); sx < 2 * (w + h); sx += d) {
            sx2 -= d;
            // Across height h the line moves h*0.5/dd pixels sideways, a slope of 60 degrees.
            g.drawLine((int) (sx + shift), 0, (int) (sx + h * 0.5 / dd + shift), h);
            g.drawLine((int) (sx2 + shift), 0, (int) (sx2 + h * 0.5 / dd + shift), h);
          }

          sx2 = dp1.getX();
          for (sx = dp1.getX(); sx < 2 * (w + h); sx += d) {
            sx2 -= d;
            g.drawLine((int) (sx - shift), 0, (int) (sx - h * 0.5 / dd - shift), h);
            g.drawLine((int) (sx2 - shift), 0, (int) (sx2 - h * 0.5 / dd - shift), h);
          }

          // Horizontal triangle rows, spaced d*dd pixels apart.
          for (sy = dp1.getY(); sy < h; sy += d * dd)
            g.drawLine(0, (int) sy, w, (int) sy);
        }
        if (mesh.value) {
          for (sx = dp1.getX(); sx < w; sx += d) {
            g.drawLine((int) sx, 0, (int) sx, h);
          }

          for (sy = dp1.getY(); sy < h; sy += d) {
            g.drawLine(0, (int) sy, w, (int) sy);
          }
        }
      }

      if (axes.value) {
        // After the loops sx and sy hold the first positions past the screen, so stepping back
        // puts the scale bar on the last grid lines; without the rectangular mesh it goes 10
        // pixels from the bottom-right corner.
        sy -= d;
        sx -= 2 * d;
        if (!mesh.value) {
          sy = h - 10;
          sx = w - 10 - d;
        }
        paintAxes(g);
        paintScale(g, (int) sx, (int) sy, (int) d, etrans.delta);
      }

      if (dispatcher.construction.geometry.value == Geometry.hyperbolic) {
        paintHorizon(g, true);
      }
    }
  }

  // Load / Save

  public void writeHTML(PrintWriter out, Dispatcher d) {
    super.writeHTML(out, d);

    // Writes the three toggles as applet param tags that initFromHTML reads back.
    out.println("<param  name=mesh value=\"" + mesh.value + "\">");
    out.println("<param  name=axes value=\"" + axes.value + "\">");
    out.println("<param  name=snap value=\"" + snap.value + "\">");
  }

  public void initFromHTML(ParameterProvider a, Dispatcher d) {
    super.initFromHTML(a, d);

    // Only the exact, case-sensitive text "true" switches a toggle on.
    snap.setValue(a.getParameter("snap").equals("true"));
    mesh.setValue(a.getParameter("mesh").equals("true"));
    axes.setValue(a.getParameter("axes").equals("true"));
  }

  public void write(ParserHelper ph) {
    super.write(ph);
    // Written after the superclass fields, under the names Mesh, Axes and Snap.
    ph.writeBoolean("Mesh", mesh.value);
    ph.writeBoolean("Axes", axes.value);
    ph.writeBoolean("Snap", snap.value);
  }

  /**
   * Only the real part is used; no bounds update happens here.
   */
  public void setScale(Complex c) {
    etrans.setScale(c.real);
  }

  public void setOriginX(Complex c) {
    etrans.setOriginX(c.real);
  }

  public void setOriginY(Complex c) {
    etrans.setOriginY(c.real);
  }

  public void moreMesh() {
    etrans.moreMesh();
  }

  public void lessMesh() {
    etrans.lessMesh();
  }

  public void setDefaultTransformation() {
    // Integer arithmetic: at 680 x 350 the point passed is (226, 233) with scale 25; before the
    // first layout the width is 0 and (0, 0) is used.
    if (getWidth() != 0) {
      setScale(getWidth() / 3, getHeight() * 2 / 3, 25);
    } else {
      setScale(0, 0, 25);
    }
    updateBounds();
  }

  /**
   * Widens the four shared corner entries so they enclose this port's visible area.
   */
  public void updateScreenBounds(CEnum bounds) {
    updateCorner(0, bounds, 0, 0, +1, +1); // oben links
    updateCorner(1, bounds, getWidth(), 0, -1, +1); // oben rechts
    updateCorner(2, bounds, getWidth(), getHeight(), -1, -1); // unten rechts
    updateCorner(3, bounds, 0, getHeight(), +1, -1); // unten links
  }

  public double getEuclideanResolution() {
    return etrans.scale;
  }

  public boolean isGraphic() {
    return true;
  }

  /**
   * The argument is ignored; the factor is the same everywhere in this view.
   */
  public double getScaleXAt(Vec vec) {
    return etrans.scale / 72;
  }

  public double getScaleYAt(Vec vec) {
    return etrans.scale / 72;
  }

  /**
   * Either fills an invalid entry with this corner or moves it outward: for xorient +1 x takes the
   * smaller value, for -1 the larger.
   */
  private void updateCorner(int index, CEnum bounds, int x, int y, int xorient, int yorient) {
    Vec corner = new Vec(0, 0, 0);
    etrans.toVec(x, y, corner);
    // Y is flipped before comparing, so corners with yorient +1 keep the larger y and those with
    // -1 the smaller.
    corner.flipY();

    Vec vec1 = (Vec) bounds.get(index);
    if (vec1.isInvalid()) {
      vec1.assign(corner);
    } else {
      if (xorient * vec1.xr > xorient * corner.xr) {
        vec1.xr = corner.xr;
      }
      if (yorient * vec1.yr < yorient * corner.yr) {
        vec1.yr = corner.yr;
      }
    }
  }

  public void doSizeChange() {
    super.doSizeChange();
    // updateBounds is skipped while the component has no area, since the corners would collapse.
    if (getWidth() > 0 && getHeight() > 0) {
      updateBounds();
    }
  }

  public double getScaledDelta() {
    // Grid step multiplied by the transformation's scale.
    return etrans.delta * etrans.scale;
  }

  public double getDelta() {
    return etrans.delta;
  }

  /**
   * Zooms and pans so the screen bounds of all elements fill the view with a 10% margin on each
   * side; does nothing when no element reports bounds.
   */
  public void fetch() {

    double minX = Double.POSITIVE_INFINITY;
    double maxX = Double.NEGATIVE_INFINITY;
    double minY = Double.POSITIVE_INFINITY;
    double maxY = Double.NEGATIVE_INFINITY;
    boolean set = false;
    for (int i = 0; i < elements.size(); i++) {
      ViewPortElement e = elements.elementAt(i);
      Rectangle bounds = e.getBoundsOnScreenForFetch();
      if (bounds != null) {
        maxX = Math.max(maxX, bounds.getX() + bounds.getWidth());
        minX = Math.min(minX, bounds.getX());
        maxY = Math.max(maxY, bounds.getY() + bounds.getHeight());
        minY = Math.min(minY, bounds.getY());
        set = true;
      }
    }

    if (set) {
      double dx = maxX - minX;
      double dy = maxY - minY;
      // Grows the box by 10% of its size on each side; dx and dy then describe the grown box.
      minX = minX - dx * 0.1;
      maxX = minX + dx * 1.2;
      minY = minY - dy * 0.1;
      maxY = minY + dy * 1.2;
      dx = dx * 1.2;
      dy = dy * 1.2;

      double faktor;
      Point2D corner;
      // A box under about 6.3 pixels each way keeps the current scale and puts its top-left corner
      // at the view's centre.
      if (dx * dx < 10 * 4 && dy * dy < 10 * 4) {
        // the elements cover almost a single point: keep the scale and center on them
        corner = new Point2D(minX - getWidth() / 2, minY - getHeight() / 2);
        faktor = 1;
      } else if (dx * getHeight() > dy * getWidth()) {
        faktor = dx / getWidth();
        minY = (maxY + minY - faktor * getHeight()) / 2;
        corner = new Point2D(minX, minY);
      } else {
        faktor = dy / getHeight();
        minX = (maxX + minX - faktor * getWidth()) / 2;
        corner = new Point2D(minX, minY);
      }
      // Scaling by 1/faktor about corner maps the chosen box onto the whole view.
      startscale(corner, 1.0 / faktor);
      rescale(1.0);
      endscale();
    }
  }

  /**
   * Temporarily rescales the transformation to print units, draws everything into the page, then
   * restores the screen state.
   */
  public void print(Graphics g, PageFormat pf, double unitsize) {
    double resolution = 1.0 / 72;

    pf.getPaper();

    double pw = pf.getImageableWidth() - 40;
    double ph = pf.getImageableHeight() - 40;

    Graphics2D pg = (Graphics2D) g;

    double w = getWidth();
    double h = getHeight();
    double tx = etrans.origin.x;
    double ty = etrans.origin.y;
    double sca = etrans.scale;

    double r = Math.min(pw / w, ph / h);

    // After this the scale becomes unitsize*72*printscaleDiv/printscaleMul, independent of the
    // on-screen zoom.
    r = 1.0 / etrans.scale * unitsize / resolution * printscaleDiv / printscaleMul;

    System.out.println("w = " + w);
    System.out.println("h = " + h);
    System.out.println("sca = " + sca);
    System.out.println("r = " + r);
    // Origin and scale are scaled together so the same world region is shown, only larger or
    // smaller.
    etrans.scale = etrans.scale * r;
    etrans.origin.x = etrans.origin.x * r;
    etrans.origin.y = etrans.origin.y * r;
    updateBoundLines();

    w = w * r;
    h = h * r;
    System.out.println("w = " + w);
    System.out.println("h = " + h);

    Graphics2D graphics2D = (Graphics2D) g;
    elements.forceRecalc();
    elements.recalcHQ();

    // A 20-unit margin, then centring of the scaled view inside the remaining imageable area.
    pg.translate(20, 20);
    pg.translate((int) (pw - w) / 2, (int) ((ph - h) / 2));

    pg.setColor(Color.black);
    pg.drawRect(0, 0, (int) w, (int) h);
    pg.setClip(0, 0, (int) w, (int) h);

    pg.setFont(FontData.labelfont);

    paintMesh(pg);
    drawTraces(graphics2D);
    elements.drawTraces(graphics2D);
    renderer.setOrigin(Vec.e3);

    dispatcher.backgroundDrawBuffer.stroke(renderer, graphics2D);

    // Each of 256 layers draws its elements and then the matching draw-buffer strokes, so later
    // layers cover earlier ones.
    for (int i = 0; i < 256; i++) {

      elements.drawLayerHQ(pg, i);
      renderer.setOrigin(Vec.e3);
      dispatcher.strokeDrawBuffer(renderer, graphics2D, i);

    }

    // Labels go in a separate pass so they sit above every layer.
    for (int i = 0; i < 256; i++) {
      elements.drawLayerLabels(pg, i);
    }

    paintAfterMesh(g);
    renderer.setOrigin(Vec.e3);
    dispatcher.glassPaneDrawBuffer.stroke(renderer, graphics2D);
    pg.drawRect(0, 0, (int) w, (int) h);

    // Restores the saved origin and scale before recomputing, so elements return to their
    // on-screen coordinates.
    etrans.origin.x = tx;
    etrans.origin.y = ty;
    etrans.scale = sca;
    updateBoundLines();
    forceRecalc();
    elements.recalcHQ();
    pg.dispose();
  }

  public String getKey() {
    return "EuclideanPort";
  }

  public JPopupMenu getPopupMenu(Dispatcher v) {
    JPopupMenu popup = super.getPopupMenu(v);
    popup.add(new ToggleMenuItem(axes));
    popup.add(new ToggleMenuItem(mesh));
    popup.add(new ToggleMenuItem(snap));
    return popup;
  }

  public int getDeltaFactor() {
    return etrans.deltaFactor;
  }

  public void setDeltaFactor(int deltaFactor) {
    // Unlike the MESH_DENSITY attribute path, this does not recompute the mesh spacing.
    etrans.deltaFactor = deltaFactor;
  }

  @Override
  protected void addSpecificToolbarComponents(Toolbar toolbar, Dispatcher dispatcher) {
    toolbar.add(UI.createToggleButton(axes));
    toolbar.add(UI.createToggleButton(mesh));
    toolbar.add(UI.createToggleButton(tmesh));
    toolbar.add(UI.createToggleButton(snap));

  }

  public void setAxes(Bool b) {
    // Goes through the toggle, so its observer and Logic rules react as for a user click.
    axes.setValue(b.booleanValue());
  }

  public void setMesh(Bool b) {
    mesh.setValue(b.booleanValue());
  }

  public void setSnap(Bool b) {
    snap.setValue(b.booleanValue());
  }

}
