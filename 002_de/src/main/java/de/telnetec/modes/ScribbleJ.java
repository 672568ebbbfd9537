/*
 * Turns freehand mouse strokes into geometric construction elements, and lets the user drag
 * selected movable elements. A press either starts a move of an already selected movable element,
 * recorded as an undo step, or creates a temporary free point (actual) that carries the stroke as
 * a scribbled shape. Drags append samples, stored as pixel offsets from the press point divided by
 * the view scale, and draw red feedback directly on the port. A release with a tiny bounding box
 * is handled as a click that toggles selection or places a point; otherwise analyse runs. analyse
 * first stores facts about the stroke in fields through collectInfos, then tries gestures in a
 * fixed order: erase, pin or tag, redo, undo, midpoint, arrow, parallel or orthogonal ticks,
 * point, circle, line. If nothing matches, it deletes the temporary element.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.CircleByRadius;
import de.telnetec.algorithms.CircleMP;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.MovableAlgorithm;
import de.telnetec.algorithms.Orthogonal;
import de.telnetec.algorithms.Parallel;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.algorithms.Segment;
import de.telnetec.animations.ScribbledShape;
import de.telnetec.api.Main;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.geometry.UndoObject;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.DrawMode;
import de.telnetec.ports.EuclideanCoordinateTransformation;
import de.telnetec.ports.Hotlist;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ViewPortElement;
import de.telnetec.toolkit.OS;
import de.telnetec.toolkit.ObservableBool;
import de.telnetec.toolkit.undo.UndoRefresher;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Drawing mode driven by mousePressed, mouseDragged and mouseReleased; shared fields carry stroke
 * data from one handler to the next, so the handlers rely on being called in press, drag, release
 * order.
 */
public class ScribbleJ extends Mode {

  /**
   * Logger behind debug() and the move and modifier trace messages.
   */
  private static final Logger cat =
    Logger.getLogger("cinderella.scribbling");
  
  /**
   * Read once when the class loads; when true, each drag step and the release of a move are echoed
   * over the dispatcher socket.
   */
  private static boolean commEnabled =
    Preferences.getBoolean("cinderella.comm");

  /**
   * Minimum horizontal swipe length in screen pixels for undo and redo: the stroke's x extent
   * times sca must exceed it, so 20 pixels on a PDA and 70 otherwise.
   */
  public static final double undoRedoLength = OS.pda ? 20 : 70;
  /**
   * While its value is true, drawing press, drag and release handling return early, so no stroke
   * is recorded or analysed.
   */
  public ObservableBool allPorts = new ObservableBool("scribbleAll", false);

  /**
   * Scratch vectors for the distance between the circle center and a hot point in analyse.
   */
  private Vec tmpv1 = new Vec(0, 0, 0);
  private Vec tmpv2 = new Vec(0, 0, 0);

  /**
   * Pixel position of the press; every stroke sample is stored as (pixel - start) / sca, and
   * helpers add start back to return to pixels.
   */
  public Point start = new Point();
  /**
   * Latest accepted drag pixel; the release appends it once more as the stroke's final sample.
   */
  public Point next = new Point();
  /**
   * Circle center in pixels, written by isCircle whether or not the stroke is accepted as a
   * circle.
   */
  public Point mid = new Point();
  public Point tmpp = new Point();

  boolean cont = false;
  
  /**
   * Circle radius in stroke units (pixels / sca), set by isCircle; analyse replaces it with a
   * world distance when the circle goes through a hot point.
   */
  double rad = 0;
  
  /**
   * mx and my hold the circle center in world coordinates for the polar conversion; minx to maxy
   * form the pixel bounding box of the current stroke, started at the press and grown by each
   * accepted drag.
   */
  double mx,my;
  int minx, maxx, miny, maxy;
  /**
   * Distinct hot points and lines found along the stroke by isModifyer and isPerhapsArrow; cleared
   * before each refill.
   */
  private Vector points = new Vector();
  private Vector lines = new Vector();

  /**
   * Tick state: NONE, FIRSTL after a short tick across one line, SECONDL after a second tick
   * across another line, TWOLINES after one tick across two lines.
   */
  private int modifType = 0;
  private static int NONE = 0,
                     FIRSTP = 1,
                     SECONDP = 2,
                     TWOLINES = 3, // modifier for orthogonality
                     FIRSTL = 4, // modifier for parallelity
                     SECONDL = 5; // modifier for parallelity
  
  /**
   * actual is the temporary free point that carries the current stroke; most gestures delete it.
   * modif1 and modif2 are the ticked lines, modifscr1 and modifscr2 the tick strokes kept on
   * screen until removeModifiers deletes them, and dotscr is set by isSmallDot.
   */
  PGElement actual, modif1, modif2, modifscr1, modifscr2, dotscr,
      dash1, dash2;

  /**
   * Line created by the most recent line gesture; a tick pair is accepted only if one of its lines
   * is this element.
   */
  PGElement lastAdded = null;
  boolean gotDash = false;

  Main api;

  int timeBeforeMove = 1000;

  /**
   * Element under the press that can be moved; it is only dragged when it was already selected.
   */
  PGElement potentialMover;

  boolean moveIt = false;
  /**
   * Set after a parallel or orthogonal redefinition, so that the next delete swipe calls undoOne a
   * second time and counts both.
   */
  boolean lastWasRedefine = false;

  /** how many undos already requested */
  int undoCount = 0;

  /**
   * Fills the fingerprint table that analyseShape matches against.
   */
  public ScribbleJ() {
    initFingerprints();
  }
  
  public boolean allowsPolar() {
    return true;
  }

  /**
   * World position of the press, set by port.toVec; the circle code uses it as the origin for the
   * polar conversion.
   */
  Vec v = new Vec(0, 0, 0);
  /**
   * scribble is the shape being drawn; scribble1 to scribble3 receive the three pieces cut by
   * subdivideSegment, and s1 to s3 are the pixel origins of those pieces.
   */
  ScribbledShape scribble = new ScribbledShape();
  ScribbledShape scribble1 = new ScribbledShape();
  ScribbledShape scribble2 = new ScribbledShape();
  ScribbledShape scribble3 = new ScribbledShape();
  Point s1 = new Point();
  Point s2 = new Point();
  Point s3 = new Point();
  UndoObject undo;
  /**
   * Scale of the port's Euclidean transformation, refreshed on every press and click; multiplying
   * stroke coordinates by it gives pixels.
   */
  double sca;

  int count = 0;
  long time, timeold;

  /**
   * The dispatcher's hotlist, fetched lazily; insert helpers fill and search the same object
   * through dispatcher.hotlist.
   */
  Hotlist hl;
  
  /**
   * Set by a click and cleared by the next press; a press keeps oldsel only if the gesture before
   * it was a click.
   */
  boolean lastWasClick;

  /**
   * Dropping the shape makes the next press start a new one.
   */
  public void select() {
    super.select();
    scribble = null;
  }

  /**
   * Empties the click selection and the construction selection, then closes the pending undo group
   * with finishAdd(null).
   */
  public void finish() {
    if (sel != null)
	  sel.clear();
    dispatcher.construction.clearSelection();
    dispatcher.undoManager.finishAdd(null);
  }

  /**
   * Handles a click, whether it is a real click or a release whose box stayed within
   * clickSensitivity: it deletes the press's temporary point, toggles the selection of everything
   * hot at the click, and places a point if the selection ends up empty.
   */
  public void myMouseClicked(MouseEvent e, Vec pos, ViewPort port,
		      Dispatcher disp) {
	lastWasClick = true;
	potentialMover = null;
	dispatcher.construction.setSelected(actual, false);
	// The cast requires the port to use a Euclidean coordinate transformation.
	sca = ((EuclideanCoordinateTransformation) port.getCoordinateTransformation()).scale;
    if (hl == null)
  	  hl = dispatcher.hotlist;
    // Removing the temporary point first keeps it out of the hot search and out of the
    // construction.
    dispatcher.deletePGElement(actual);
    hl.clear();
    port.findHotAll(hl, e.getX(), e.getY());
	dispatcher.construction.toggleSelection(hl);

	sel = dispatcher.construction.pgelements.getSelectionAsSet();
	// Copy of the selection that the next stroke uses: an undo swipe deletes these elements
	// instead of undoing.
	oldsel = sel.getCopy();

	// An empty selection, including one left empty after toggling off the last selected element,
	// places a point at the click, drawn as a single sample at the origin.
	if (sel.size() == 0) {
	  scribble = new ScribbledShape();
	  scribble.isGeometric = true;
	  scribble.startNewStroke();
	  scribble.addPoint(new Point2D(0, 0));
	  insertPointAt(port, e.getX(), e.getY(), scribble);
	  finish();
    }
	Dispatcher.jobs.requestRepaint(disp);
  }

  /**
   * Line width of the new free point's appearance; above 1 the drag feedback is drawn thicker.
   */
  int lineSize = 1;

  /**
   * Starts either a move of a selected movable element or a new stroke.
   */
  public void mousePressed(MouseEvent e, Vec pos, ViewPort port) {
    if (hl == null)
  	  hl = dispatcher.hotlist;
    // A stroke that does not directly follow a click loses the click selection, so its undo swipe
    // falls back to undoOne.
    if (!lastWasClick)
      oldsel = null;
    lastWasClick = false;
	// x and y keep the press pixel for the jitter filter in mouseDragged, xx and yy the last drag
	// pixel, ox and oy the end of the last feedback line, and cnt the number of drag events whose
	// position changed.
	x = e.getX();
	y = e.getY();
	xx = x;
	yy = y;
	ox = x;
	oy = y;
	cnt = 0;
    sca = ((EuclideanCoordinateTransformation) port.getCoordinateTransformation()).scale;
    time = System.currentTimeMillis();
	scribble = null;
	timeold = time;

	if (allPorts.value)
	  return;

	// Only an element that is already selected gets moved; otherwise the press goes on to start a
	// stroke.
	ViewPortElement picked = port.findMovableViewPortElement(e.getX(), e
	    .getY());
	if (picked != null) {
	  potentialMover = picked.idea;
	  if (picked.idea.isSelected()) {
	    cat.info(potentialMover);
	    moveIt = true;
	    PGElement saveMover = potentialMover;
	    // After an undo of the move, this refreshes the moved element and all derived data, the
	    // same steps as refreshAfterUndoElementMove.
	    UndoRefresher refresher = new UndoRefresher() {
	      public boolean refreshAfterUndo() {
	        if (saveMover.algorithm instanceof MovableAlgorithm) {
	          dispatcher.construction.refreshMove(
	              (MovableAlgorithm) saveMover.algorithm);
	  		  dispatcher.ports.forceRecalc();
	  		  dispatcher.construction.updateReality();
	  		  dispatcher.construction.recalcLoci();
	  		  dispatcher.construction.reparseTexts(saveMover);
	  		  dispatcher.ports.forceRecalc();
	  		  dispatcher.repaint();
	        }
	        return true;
	      }
	    };
	    // The undo object records the mover now; mouseReleased calls makeActual before registering
	    // it.
	    undo = new UndoMove(dispatcher, refresher, potentialMover);
	    api = Main.getApi(dispatcher.kernelID);
		return;
	  }
	}

	moveIt = false;

    PGElement[] out = null;
	// scribble was set to null above, so every press that reaches this point builds a new shape
	// and a new temporary free point.
	if (scribble == null) {
	  // Raw pixel samples of the stroke, used by collectInfos and isArrow.
	  rawStrokeData = new Vector();
	  start.x = e.getX();
	  start.y = e.getY();
	  next.x = start.x;
	  next.y = start.y;

	  rawStrokeData.addElement(new Point(start.x, start.y));
              
	  minx = start.x; 
	  maxx = start.x; 
	  miny = start.y; 
	  maxy = start.y; 

	  // Converts the press to world coordinates and runs the FreePoint algorithm through its move
	  // sequence, so the new point sits at v before it is traced.
	  port.toVec(start, v);
	  FreePoint alg = new FreePoint();
	  alg.createOutput(dispatcher);
	  alg.initMove(alg.getOutput()[0], v);
	  alg.initMove2();
	  alg.goEnd();
	  alg.recalc();
	  alg.setCheckpointsToTraced();
	  alg.trace();
	  out = alg.getOutput();
	  scribble = new ScribbledShape();
	  // The stroke is attached to the point before it is added; actual keeps whatever addPGElement
	  // returns.
	  out[0].setScribbleShape(scribble, dispatcher);
	  actual = dispatcher.addPGElement(out[0]);
	  out[0].appearance.rendering = true;
	  out[0].appearance.setLabeled(false);
	  lineSize = out[0].appearance.getLineSize();
	}
	// Each press opens a new stroke; its first sample is always (0,0) because the press pixel is
	// start.
	scribble.startNewStroke();
	scribble.addPoint(new Point2D((e.getX() - start.x) / sca,
				      (e.getY() - start.y) / sca));
    dispatcher.repaint();
  }

  int x, y, xx, yy;
  int ox = 0, oy = 0;
  int cnt;
  PGSet oldsel;

  Vector rawStrokeData = new Vector();

  /**
   * Appends a stroke sample and draws feedback, or moves the selected element when a move is
   * active.
   */
  public void mouseDragged(MouseEvent e, Vec pos, ViewPort port) {
    if (hl == null)
  	  hl = dispatcher.hotlist;

	int x1 = e.getX();
	int y1 = e.getY();

	// cnt only counts events whose position differs from the previous drag event.
	if (x1 != xx || y1 != yy)
	  cnt++;

	// Jitter filter: d is the squared distance from the press. Example: press at (100,100) and
	// drag to (102,101) gives d = 5, so while cnt < 3 the event is ignored.
	int dx = x - x1, dy = y - y1;
	int d = dx * dx + dy * dy;
	xx = x1;
	yy = y1;

	if (d < 10 && cnt < 3) {
	  return;
	}

	if (next.x == x1 && next.y == y1)
	  return;
	// auf der Stelle verharren.

	if (allPorts.value)
	  return;

	// Move mode: drawMode is DRAFT while dragging and reset to FINAL on release. With comm enabled, the
	// move message sends the label then real and imaginary parts of x, y and z.
	if (moveIt) {
	  dispatcher.drawMode.value = DrawMode.DRAFT;
	  // Normalizing makes xr and yr the affine coordinates handed to moveElementTo.
	  pos.normalizeZ();
	  api.moveElementTo(potentialMover.label, pos.xr, pos.yr);
	  dispatcher.ports.forceRecalc();
	  dispatcher.repaint();
	  if (commEnabled) {
		dispatcher.getSocket().send("move");
		dispatcher.getSocket().send(potentialMover.label);
		dispatcher.getSocket().send(Double.toString(pos.xr));
		dispatcher.getSocket().send(Double.toString(pos.xi));
		dispatcher.getSocket().send(Double.toString(pos.yr));
		dispatcher.getSocket().send(Double.toString(pos.yi));
		dispatcher.getSocket().send(Double.toString(pos.zr));
		dispatcher.getSocket().send(Double.toString(pos.zi));
	  }
	  return;
	}

	next.x = e.getX();
	next.y = e.getY();

	// Keeps the pixel bounding box that mouseReleased and collectInfos use for the click test and
	// box size.
	if (minx > next.x) minx = next.x; 
	if (maxx < next.x) maxx = next.x; 
	if (miny > next.y) miny = next.y; 
	if (maxy < next.y) maxy = next.y; 

	rawStrokeData.addElement(new Point(next.x, next.y));

	scribble.addPoint(new Point2D((next.x - start.x) / sca,
				      (next.y - start.y) / sca));
	// Once the box exceeds clickSensitivity pixels on either axis, whatever the shared hotlist
	// holds is marked selected again after each event.
	dispatcher.construction.clearSelection();

	if (maxx - minx > clickSensitivity || 
	    maxy - miny > clickSensitivity)
	  dispatcher.construction.setSelected(hl, true);
  
	// Feedback is painted straight onto the port graphics in red, without a repaint; for lineSize
	// > 1 the line is drawn again at offsets of one pixel to the left, right, top and bottom, and
	// the translations add up to zero before dispose.
	Graphics g = port.getGraphics();
	g.setColor(Color.red);
	g.drawLine(ox, oy, next.x, next.y);
	if (lineSize > 1) {
	  g.translate(-1,0);
	  g.drawLine(ox, oy, next.x, next.y);
	  g.translate(2,0);
	  g.drawLine(ox, oy, next.x, next.y);
	  g.translate(-1,-1);
	  g.drawLine(ox, oy, next.x, next.y);
	  g.translate(0,2);
	  g.drawLine(ox, oy, next.x, next.y);
	  g.translate(0,-1);
	}
	g.dispose();
	ox = next.x;
	oy = next.y;
  }

  /**
   * Ends a move by switching back to final drawing and registering its undo, or ends a stroke as a
   * click or a gesture.
   */
  public void mouseReleased(MouseEvent e, Vec pos, ViewPort port) {
	if (moveIt) {
	  dispatcher.drawMode.value = DrawMode.FINAL;
	  moveIt = false;
	  dispatcher.construction.setSelected(potentialMover, false);
	  dispatcher.ports.forceRecalc();
	  dispatcher.repaint();
	  ((UndoMove)undo).makeActual();
	  dispatcher.undoManager.addUndo(undo);
	  if (commEnabled) {
		dispatcher.getSocket().send("move");
		dispatcher.getSocket().send(potentialMover.label);
		dispatcher.getSocket().send(Double.toString(pos.xr));
		dispatcher.getSocket().send(Double.toString(pos.xi));
		dispatcher.getSocket().send(Double.toString(pos.yr));
		dispatcher.getSocket().send(Double.toString(pos.yi));
		dispatcher.getSocket().send(Double.toString(pos.zr));
		dispatcher.getSocket().send(Double.toString(pos.zi));
	  }
	  return;
	}

	if (allPorts.value)
	  return;

	// next still holds the last accepted drag pixel (the press pixel if none was accepted), so the
	// final sample repeats that position.
	rawStrokeData.addElement(new Point(next.x, next.y));

	scribble.addPoint(new Point2D((next.x - start.x) / sca,
				      (next.y - start.y) / sca));
	int dx = e.getX() - start.x;
	int dy = e.getY() - start.y;
	// Click test on the box: with clickSensitivity 2, a press at (50,50) and a drag to (52,51)
	// give a 2×1 box, which counts as a click.
	if (maxx - minx <= clickSensitivity && 
	    maxy - miny <= clickSensitivity)
      myMouseClicked(e, pos, port, dispatcher);
	else {
      // The release event goes through mouseDragged's filters once more before the whole stroke is
      // analysed.
      mouseDragged(e, pos, port);
      analyse(port);
	}
  }
  
  /**
   * Copies samples [from, to) into a new single stroke of the given shape, writes the pixel
   * position of the first copied sample into origin, and shifts the copies so that this sample
   * becomes (0,0). Example: sca 2, start (100,100), first sample (5,-3) gives origin (110,94), and
   * every sample is moved by (-5,3). Requires from < to; the source stroke keeps its own objects.
   */
  private void segmentizeStroke(Vector stroke, int from, int to, ScribbledShape scribble, Point origin) {
    scribble.strokes.removeAllElements();
    scribble.startNewStroke();
    Vector estroke = (Vector)scribble.strokes.elementAt(0);
    for (int i = from; i<to; i++) {
      Point2D p = (Point2D) stroke.elementAt(i);
      estroke.addElement(new Point2D(p.getX(), p.getY()));
    }
    
    double x = ((Point2D)estroke.elementAt(0)).getX();
    double y = ((Point2D)estroke.elementAt(0)).getY();
    origin.x = (int)((x)*sca + start.x);
    origin.y = (int)((y)*sca + start.y);
    for (int i = 0; i< estroke.size(); i++) {
      Point2D dp = ((Point2D)estroke.elementAt(i));
      dp.setLocation(((Point2D)estroke.elementAt(i)).getX()-x,
                     ((Point2D)estroke.elementAt(i)).getY()-y);
    }
  } 


    /**
     * Builds the algorithm's output from the inputs, attaches the scribble and adds it. wasOld
     * becomes true when addPGElement returns a different, existing element instead of the new
     * output; callers read wasOld right after the call.
     */
    private PGElement insertAlg(Algorithm alg, PGElement[] inputs, ScribbledShape scribble) {
      alg.setGeo(dispatcher.construction.getGeometry());
	  alg.setInput(inputs);
	  alg.createOutput(dispatcher);
	  alg.recalc();
	  alg.trace();
	  alg.setCheckpointsToTraced();
	  alg.getOutput()[0].setScribbleShape(scribble, dispatcher);

	  PGElement out = dispatcher.addPGElement(alg.getOutput()[0]);
	  wasOld = (out != alg.getOutput()[0]);
	  return out;
  }

  /**
   * Like insertAlg, but it first moves the point-on-line output to pos through the
   * MovableAlgorithm sequence.
   */
  private PGElement insertPointOnLine(PGElement[] inputs, Vec pos,
	      ScribbledShape scribble) {
	Algorithm alg = new PointOnLine();
    alg.setGeo(dispatcher.construction.getGeometry());
    alg.setInput(inputs);
	alg.createOutput(dispatcher);
	((MovableAlgorithm) alg).initMove(alg.getOutput()[0], pos);
	((MovableAlgorithm) alg).initMove2();
	((MovableAlgorithm) alg).goEnd();
	alg.recalc();
	alg.trace();
	alg.setCheckpointsToTraced();
	alg.getOutput()[0].setScribbleShape(scribble, dispatcher);

	PGElement out = dispatcher.addPGElement(alg.getOutput()[0]);
    wasOld = (out != alg.getOutput()[0]);
	return out;
  }

  /**
   * Written by the insert helpers; tells the caller whether the returned element existed before
   * the insert.
   */
  private boolean wasOld = false;

  /**
   * Treats the last stroke as a dot when its bounding box, which always contains the origin
   * because the bounds start at 0, is under 20 pixels on both axes. It then replaces the temporary
   * point with a point at the box center, sizes that point from the box, and re-centers the
   * samples on it. Returns null for larger strokes.
   */
  private PGElement tryGeneratePoint(ScribbledShape scribble, ViewPort port,
		      Point start) {
	double x1 = 0, x2 = 0, y1 = 0, y2 = 0;
	Vector stroke = (Vector) scribble.strokes.lastElement();

	for (int i = 0; i < stroke.size(); i++) {
	  double x = ((Point2D) stroke.elementAt(i)).getX();
	  double y = ((Point2D) stroke.elementAt(i)).getY();
	  x1 = (x < x1) ? x : x1;
	  y1 = (y < y1) ? y : y1;
	  x2 = (x > x2) ? x : x2;
	  y2 = (y > y2) ? y : y2;
	}

	double dx = (x2 - x1) * sca;
	double dy = (y2 - y1) * sca;
	double mx = (x2 + x1) / 2;
	double my = (y2 + y1) / 2;

	if (dx < 20 && dy < 20) {
	  Point pos = new Point((int) (mx * sca + start.x), (int) (my * sca + start.y));
	  // The temporary point is deleted and dropped from the hotlist so the new point is not built
	  // on it.
	  dispatcher.deletePGElement(actual);
	  dispatcher.construction.clearSelection();
	  port.findHotAllPlanes(dispatcher.hotlist, pos.x, pos.y);
      dispatcher.hotlist.removeElement(actual);
	  
	  scribble.isGeometric = true;
	  PGElement point = insertPointAt(port, pos.x, pos.y,scribble);

	  // Size from the box in pixels, reduced to the same steps as setSize. Example: a 10×10 box
	  // gives 20/4+1 = 6, which becomes 5; the largest box below 20×20 gives 10, which becomes 8.
	  int size = (int) ((dx + dy) / 4 + 1);
	  size = (size < 2) ? 0 : ((size < 6) ? 3 : ((size < 9) ? 5
		      : ((size < 12) ? 8 : ((size < 16) ? 12 : 15))));
	  
	  // An existing point only grows; a new point always takes the size. If the point already
	  // shows another shape, this stroke's samples are appended to that shape's first stroke as
	  // the same Point2D objects, so the re-centering below moves them too.
	  if (size > point.appearance.primalSize || !wasOld) {
	    point.appearance.setPointSize(size);
   	    if (point.getScribbleShape() != null && 
   	        point.getScribbleShape() != scribble) {
	      Vector oldstr = (Vector) point.getScribbleShape().strokes.elementAt(0);
	      for (int i = 0; i < stroke.size(); i++) {
    	    oldstr.addElement(stroke.elementAt(i));
	      }
	    }
   	  }

	  for (int i = 0; i < stroke.size(); i++) {
	    Point2D dp = ((Point2D) stroke.elementAt(i));
	    dp.setLocation(dp.getX() - mx, dp.getY() - my);
	  }
	  dispatcher.ports.forceRecalc();
	  dispatcher.repaint();
	  return point;
	}
	return null;
  }

  /**
   * Same dot test as tryGeneratePoint, but the dot creates the midpoint of the first two selected
   * points and does not look for hot elements. Needs sel to hold at least two points; analyse
   * calls it only when sel holds exactly two.
   */
  private PGElement tryGenerateMidPoint(ScribbledShape scribble, ViewPort port,
		      Point start) {
	double x1 = 0, x2 = 0, y1 = 0, y2 = 0;
	Vector stroke = (Vector) scribble.strokes.lastElement();

	for (int i = 0; i < stroke.size(); i++) {
	  double x = ((Point2D) stroke.elementAt(i)).getX();
	  double y = ((Point2D) stroke.elementAt(i)).getY();
	  x1 = (x < x1) ? x : x1;
	  y1 = (y < y1) ? y : y1;
	  x2 = (x > x2) ? x : x2;
	  y2 = (y > y2) ? y : y2;
	}

	double dx = (x2 - x1) * sca;
	double dy = (y2 - y1) * sca;
	double mx = (x2 + x1) / 2;
	double my = (y2 + y1) / 2;

	if (dx < 20 && dy < 20) {
	  dispatcher.deletePGElement(actual);
	  scribble.isGeometric = true;
      wasOld = false;
      PGElement midp = insertAlg(new Mid(), 
        new PGElement[] { (PGElement)sel.point(0), (PGElement)sel.point(1) }, 
        scribble);

	  int size = (int) ((dx + dy) / 4 + 1);
	  size = setSize(size);

  	  if (size > midp.appearance.primalSize || !wasOld) {
   	    midp.appearance.setPointSize(size);
   	    if (midp.getScribbleShape() != null && 
   	        midp.getScribbleShape() != scribble) {
	      Vector oldstr = (Vector) midp.getScribbleShape().strokes.elementAt(0);
	      for (int i = 0; i < stroke.size(); i++) {
    	    oldstr.addElement(stroke.elementAt(i));
	      }
	    }
   	  }
   	  
	  for (int i = 0; i < stroke.size(); i++) {
	    Point2D dp = ((Point2D) stroke.elementAt(i));
	    dp.setLocation(dp.getX() - mx, dp.getY() - my);
	  }
	  dispatcher.construction.clearSelection();
	  dispatcher.ports.forceRecalc();
	  dispatcher.repaint();
	  return midp;
	}
	return null;
  }

  /**
   * Builds a line through point1 and point2, creating any that is null at the stroke's end pixels,
   * only if the stroke is straight. The test divides |cross(sample, end)| by |end|², which is the
   * sample's distance from the chord over the chord length. Example: for end (100,0), sample
   * (50,8) gives 800/10000 = 0.08 and passes; (50,12) gives 0.12 and rejects the stroke.
   */
  private PGElement tryGenerateSegment(ScribbledShape scribble, ViewPort port,
		      Point startt, PGElement point1, PGElement point2) {
	Vector stroke = (Vector) scribble.strokes.lastElement();
	Point2D beg = (Point2D) stroke.elementAt(0);
	Point2D end = (Point2D) stroke.lastElement();
	double n = end.getX() * end.getX() + end.getY() * end.getY();
	for (int i = 0; i < stroke.size(); i++) {
	  double x = ((Point2D) stroke.elementAt(i)).getX();
	  double y = ((Point2D) stroke.elementAt(i)).getY();
	  if (Math.abs(x * end.getY() - y * end.getX()) / n > .1)
	    return null;
	}

	Point ibeg = new Point((int) (beg.getX() * sca + start.x),
		    (int) (beg.getY() * sca + start.y));
	Point iend = new Point((int) (end.getX() * sca + start.x),
		    (int) (end.getY() * sca + start.y));
	// The temporary point is removed before the endpoints are looked up or created, so they cannot
	// be built on it.
	dispatcher.deletePGElement(actual);
	dispatcher.construction.clearSelection();
    port.findHotAllPlanes(dispatcher.hotlist, iend.x, iend.y);
    dispatcher.hotlist.removeElement(actual);

	if (point1 == null)
	  point1 = insertPointAt(port, ibeg.x, ibeg.y, null);
	if (point2 == null)
	  point2 = insertPointAt(port, iend.x, iend.y, null);

	PGElement join = insertAlg(new Join(), new PGElement[] { point1,
          point2 }, scribble);
	// The same appearance settings are used for every line this mode creates.
	join.appearance.setPointSize(15);
	join.appearance.setClipping(2);
	dispatcher.repaint();

	return join;
  }

  // same as tryGenerateSegment, but without the straightness test
  private PGElement tryGenerateSegmentNoTest(ScribbledShape scribble, ViewPort port,
          Point startt, PGElement point1, PGElement point2)
  {
    // analyse passes ps1 and ps2, which are both non-null there, so the endpoint-creating branches
    // do not run from that call.
    Vector stroke = (Vector) scribble.strokes.lastElement();
    Point2D beg = (Point2D)stroke.elementAt(0);
    Point2D end = (Point2D)stroke.lastElement();
    Point ibeg = new Point((int)(beg.getX() * sca + start.x),
        (int)(beg.getY() * sca + start.y));
    Point iend = new Point((int)(end.getX() * sca + start.x),
        (int)(end.getY() * sca + start.y));
    dispatcher.deletePGElement(actual);
    dispatcher.construction.clearSelection();
    port.findHotAllPlanes(dispatcher.hotlist, iend.x, iend.y);
    dispatcher.hotlist.removeElement(actual);
    if(point1 == null)
    {
      point1 = insertPointAt(port, ibeg.x, ibeg.y, null);
    }
    if(point2 == null)
    {
      point2 = insertPointAt(port, iend.x, iend.y, null);
    }
  
    PGElement join = insertAlg(new Join(), new PGElement[] {
          point1, point2 }, scribble);
    join.appearance.setPointSize(15);
    join.appearance.setClipping(2);
    dispatcher.repaint();
    return join;
  }

  /**
   * Fills the hotlist at the pixel without the temporary point and lets the hotlist build a point
   * from what is hot there. With exactly one hot point, that result is returned as it is and
   * wasOld is set to true. Otherwise the point gets the null appearance instance, is added, takes
   * the scribble, is deleted and added again, and gets size 3.
   */
  private PGElement insertPointAt(ViewPort port, int x, int y, ScribbledShape scribble) {
    dispatcher.construction.clearSelection();
    port.findHotAllPlanes(dispatcher.hotlist, x, y);
    dispatcher.hotlist.removeElement(this.actual);
    PGElement point = dispatcher.hotlist.installTrueAlgorithm(dispatcher.construction.getGeometry());
	if (dispatcher.hotlist.numPoints() == 1) {
      wasOld =true;
	  return point;
	}
	point.appearance = Appearance.nullinstance;
	PGElement actual = dispatcher.addPGElement(point);
	actual.setScribbleShape(scribble, dispatcher);
    dispatcher.deletePGElement(actual);
    dispatcher.addPGElement(actual);

	actual.appearance.setPointSize(3);
    wasOld = false;
	return actual;
  }

  /**
   * Creates a circle of radius rad around parents[0]; the radius comes from moving a handle rad to
   * the right of the normalized center. Example: center (2,3) and rad 1.5 move the handle to
   * (3.5,3). The added element is returned without updating wasOld.
   */
  private PGElement insertCircleWithRadius(PGElement[] parents, ViewPort port, 
            double rad, ScribbledShape scribble) {
    Algorithm alg = new CircleByRadius();
    alg.setGeo(dispatcher.construction.getGeometry());
	alg.setInput(parents);
	alg.createOutput(dispatcher);

	Vec pos = new Vec(((PGFlat) parents[0]).coord);
	pos.normalizeZ(); 
	pos.xr = pos.xr + rad;
	((MovableAlgorithm) alg).initMove(null,pos);
	((MovableAlgorithm) alg).initMove2();
	((MovableAlgorithm) alg).goEnd();

	alg.recalc();
	alg.trace();
	alg.setCheckpointsToTraced();
	alg.getOutput()[0].setScribbleShape(scribble, dispatcher);
	return dispatcher.addPGElement(alg.getOutput()[0]);
  }

  /**
   * The center is the length-weighted centroid of the closed polyline: each segment adds its
   * midpoint times its length, and the loop starts from the last sample so the closing segment
   * counts too. rad is the mean of the smallest and largest sample distance from the center. The
   * stroke is a circle if max < 3·min and its end lies within 20 pixels of its start (squared
   * pixel distance < 400). Example: min 10 and max 25 pass; max 35 fails.
   */
  private boolean isCircle(ScribbledShape scribble) {
	Vector stroke = (Vector) scribble.strokes.lastElement();
	Point2D beg = (Point2D) stroke.elementAt(0);
	Point2D end = (Point2D) stroke.lastElement();
	int size = stroke.size();
	double midx = 0, midy = 0, ges = 0;
	double x2 = ((Point2D) stroke.elementAt(size - 1)).getX();
	double y2 = ((Point2D) stroke.elementAt(size - 1)).getY();
	for (int i = 0; i < size; i++) {
	  double x1 = ((Point2D) stroke.elementAt(i)).getX();
	  double y1 = ((Point2D) stroke.elementAt(i)).getY();

	  double l = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	  midx += (x1 + x2) * l;
	  midy += (y1 + y2) * l;
	  ges += 2 * l;
	  x2 = x1;
	  y2 = y1;
	}

	midx /= ges;
	midy /= ges;
	double min = 1000000.0, max = 0;
	for (int i = 0; i < size; i++) {
	  double x = ((Point2D) stroke.elementAt(i)).getX();
	  double y = ((Point2D) stroke.elementAt(i)).getY();
	  double dist = Math.sqrt((x - midx) * (x - midx) + (y - midy)
		      * (y - midy));
	  if (dist < min)
	    min = dist;
	  if (dist > max)
	    max = dist;
	}
	mid.x = (int) (midx * sca + start.x);
	mid.y = (int) (midy * sca + start.y);
	rad = (min + max) / 2;
	return 3 * min > max && (end.getX() * end.getX() + end.getY() * end.getY())
		    * sca * sca < 400;
  }

  /**
   * act is each sample's projection onto the beg→end chord, with 0 at the start and 1 at the end.
   * The stroke is cut where the step direction reverses (and at both ends), and the run with the
   * largest forward gain is kept as [from, to]. Example: projections 0, -0.2, -0.1, 0.5, 1.0
   * reverse at index 2, giving from = 2 and to = 4.
   */
  private void subdivideSegment(ScribbledShape scribble) {
	Vector stroke = (Vector) scribble.strokes.lastElement();
	Point2D beg = (Point2D) stroke.elementAt(0);
	Point2D end = (Point2D) stroke.lastElement();
	double n = end.getX() * end.getX() + end.getY() * end.getY();
	double x, y, act, actd;
	int from = 0, to = 0, cut = 0;
	double pos1 = 0, pos2 = 0;
	double old = 0, oldd = 0, dist = 0, chan = 0;
	int size = stroke.size();

	// Find a subdivision of the stroke into three smaller strokes such
	// that the middle stroke contributes a large part to the direction
	// of beg--end.
	for (int i = 0; i < size; i++) {
	  x = ((Point2D) stroke.elementAt(i)).getX();
	  y = ((Point2D) stroke.elementAt(i)).getY();
	  act = (x * end.getX() + y * end.getY()) / n;
	  actd = act - old;
	  if (actd * oldd < 0 || i == 0
		      || i == size - 1) {
	    if (act - chan > pos2 - pos1) {
		  pos1 = chan;
		  pos2 = act;
		  from = cut;
	      to = i;
        }
	    chan = act;
	    cut = i;
	  }
	  old = act;
	  oldd = actd;
	}

	// form three smaller scribbles:
	segmentizeStroke(stroke, 0, from + 1, scribble1, s1); // (s1: free point at the
                                                    // beginning of
                                                    // stroke)
	segmentizeStroke(stroke, from, to, scribble2, s2); //(s2: start point of join)
    segmentizeStroke(stroke, to - 1, stroke.size(), scribble3, s3); //(s3: end
                                                    // point of join)
  }

  /**
   * True for a Join line where at least one defining point is a free point with one incidence or a
   * point on a line with two incidences; such a point can be freed when the line is rebuilt.
   */
  private boolean possiblyRedefinedLine(PGElement line) {
    boolean p1b;
    boolean p2b;
    if (line instanceof PGLine && line.algorithm instanceof Join) {
      PGElement p1 = line.algorithm.getInput()[0];
      PGElement p2 = line.algorithm.getInput()[1];
      p2b = p2.algorithm instanceof FreePoint && p2.incidences.size() == 1 ||
          p2.algorithm instanceof PointOnLine && p2.incidences.size() == 2;
      p1b = p1.algorithm instanceof FreePoint && p1.incidences.size() == 1 ||
          p1.algorithm instanceof PointOnLine && p1.incidences.size() == 2;
      return p1b || p2b;
    }
    return false;
  }
  
  /**
   * Rebuilds one of the two lines as parallel or orthogonal to the other. If line2 is later in the
   * element list and can be rebuilt, the lines are swapped so the later one is rebuilt. When both
   * endpoints qualify, the smaller point is freed, and on a tie p2 is freed because its branch
   * runs last. The old line and the freed point are deleted, the new line uses the other point and
   * line2 and keeps the old scribble, and a freed point that lay on a line comes back as the meet
   * of the new line with that line, keeping its appearance. Returns false when nothing can be
   * rebuilt.
   */
  private boolean redefineOrthOrPar(Algorithm alg, PGElement line1, PGElement line2) {
	boolean p1b;
	boolean p2b;
    int index1 = dispatcher.construction.pgelements.indexOf(line1);
    int index2 = dispatcher.construction.pgelements.indexOf(line2);
    if (index1 < index2 && possiblyRedefinedLine(line2)) {
      PGElement swap = line2;
      line2 = line1;
      line1 = swap;
    }
    if (possiblyRedefinedLine(line1)) {
      PGElement p1 = line1.algorithm.getInput()[0];
      PGElement p2 = line1.algorithm.getInput()[1];
       
      p2b = p2.algorithm instanceof FreePoint && p2.incidences.size() == 1 ||
          p2.algorithm instanceof PointOnLine && p2.incidences.size() == 2;
      p1b = p1.algorithm instanceof FreePoint && p1.incidences.size() == 1 ||
          p1.algorithm instanceof PointOnLine && p1.incidences.size() == 2;
      if (p1b && p2b) {
        p1b = p1.appearance.primalSize <= p2.appearance.primalSize;
        p2b = p2.appearance.primalSize <= p1.appearance.primalSize;
      }
      if (!p1b && !p2b) return false;
      PGElement dock = null, free = null;
      if (p1b) {
        dock = p2;
        free = p1;
      }
      if (p2b) {
        dock = p1;
        free = p2;
      }
      
      dispatcher.hotlist.clear();
      dispatcher.construction.setSelected(line1, true);
      dispatcher.construction.setSelected(free, true);
      dispatcher.deleteAction();

      PGElement line = insertAlg(alg, new PGElement[] {line2, dock}, 
    	                         line1.getScribbleShape());
      line.appearance.setPointSize(15);
      line.appearance.setClipping(2);

      if (free.algorithm instanceof PointOnLine) {
    	PGElement pt = insertAlg(new Meet() , new PGElement[] {line,
          free.algorithm.getInput()[0]}, free.getScribbleShape());         
    	pt.setAppearance(free.appearance);
      }
      return true;
    }
    return false;
  }
  
  /**
   * Same straightness test as tryGenerateSegment, without building anything.
   */
  private boolean isLine(ScribbledShape scribble) {
	Vector stroke = (Vector) scribble.strokes.lastElement();
	Point2D beg = (Point2D) stroke.elementAt(0);
	Point2D end = (Point2D) stroke.lastElement();
	double n = end.getX() * end.getX() + end.getY() * end.getY();
    
	for (int i = 0; i < stroke.size(); i++) {
	  double x = ((Point2D) stroke.elementAt(i)).getX();
	  double y = ((Point2D) stroke.elementAt(i)).getY();
	  if (Math.abs(x * end.getY() - y * end.getX()) / n > .1)
	    return false;
	}
	return true;
  }

  /**
   * Longer side of the stroke's pixel bounding box, set by collectInfos.
   */
  int boxDiameter;

  /**
   * Every rejection in isModifyer goes through here, so a rejected tick also cancels a partly
   * entered tick sequence and deletes its strokes.
   */
  private boolean noMod() {
    removeModifiers();
    return false;
  }

  /**
   * The pixel box test is dx·dy + dy·dy < 20; example dx 3, dy 2 gives 10 and counts as a dot.
   * When it passes, the temporary point is recorded as dotscr.
   */
  private boolean isSmallDot(ScribbledShape scribble, ViewPort port) {
    double x1=0, x2=0, y1=0, y2=0;
    Vector stroke = (Vector) scribble.strokes.lastElement();
    for (int i = 0; i < stroke.size(); i++) {
      double x = ((Point2D)stroke.elementAt(i)).getX();
      double y = ((Point2D)stroke.elementAt(i)).getY();
      x1 = (x < x1) ? x : x1;
      y1 = (y < y1) ? y : y1;
      x2 = (x > x2) ? x : x2;
      y2 = (y > y2) ? y : y2; 
    }
    
    double dx = (x2 - x1) * sca;
    double dy = (y2 - y1) * sca;
    if (dy * dx + dy * dy < 20) {
      dotscr = actual;
      return true;
    }
    return false;
  }

  /**
   * Chord shorter than 25 pixels, using the monotone value that collectInfos stored.
   */
  private boolean isDash(ScribbledShape scribble) {
	Vector stroke = (Vector) scribble.strokes.lastElement();
	Point2D beg = (Point2D) stroke.elementAt(0);
	Point2D end = (Point2D) stroke.lastElement();
	double n = end.getX() * end.getX() + end.getY() * end.getY();
	double nn = Math.sqrt(n) * sca;
    return nn < 25 && monotone;
  }


  

  /**
   * Accepts a short tick that does not start or end on a point, whose chord is at most 60 pixels,
   * and whose projection never goes back (every third sample is checked). Eleven pixel samples
   * between next and start collect the hot elements without clearing the hotlist. One tick across
   * a single line (chord < 40 pixels) records the first line, then a second, different line, where
   * one of the two must be lastAdded. A tick across two lines records both as TWOLINES.
   */
  private boolean isModifyer(ScribbledShape scribble, ViewPort port) {
    if (ps1 != null || ps2 != null) return noMod();
    Vector stroke = (Vector) scribble.strokes.lastElement();
    Point2D beg = (Point2D) stroke.elementAt(0);
    Point2D end = (Point2D) stroke.lastElement();
    double n = end.getX() * end.getX() + end.getY() * end.getY();
    double nn = Math.sqrt(n) * sca;
    if (nn > 60) return noMod();
    double old = 0, act, actd, x, y;
    int size = stroke.size();
    for (int i = 0; i < size; i+=3) {
      x = ((Point2D) stroke.elementAt(i)).getX();
      y = ((Point2D) stroke.elementAt(i)).getY();
      act = (x * end.getX() + y * end.getY()) / n;
      actd = act - old;
      if (actd < 0) return noMod();
      old = act;
    }
    
    dispatcher.construction.clearSelection();
    dispatcher.hotlist.clear();
    for (int i = 0; i<=10; i++) {
      x = ((double)i)/10.0 * start.x + ((double)(10-i))/10.0 * next.x;
      y = ((double)i)/10.0 * start.y + ((double)(10-i))/10.0 * next.y;
      port.findHotAllPlanesNoClearKillMe(dispatcher.hotlist, (int)x, (int)y);
      // The tick's own stroke point can be hot at each sample, so it is dropped after each one.
      dispatcher.hotlist.removeElement(actual);
      System.err.println(lines.size());
    }

    points.removeAllElements();
    lines.removeAllElements();
    for (int i = 0; i<dispatcher.hotlist.numLines(); i++) {
      if (lines.indexOf(dispatcher.hotlist.line(i)) == -1)
        lines.addElement(dispatcher.hotlist.line(i));
    }
    for (int i = 0; i<dispatcher.hotlist.numPoints(); i++) {
      if (points.indexOf(dispatcher.hotlist.point(i)) == -1)
        points.addElement(dispatcher.hotlist.point(i));
    }

    // Any hot point rejects the tick unless exactly two lines were crossed.
    if (lines.size() != 2 && dispatcher.hotlist.numPoints() > 0) 
      return noMod();

    if (nn < 40 && lines.size() == 1 && (modifType == NONE || modifType == FIRSTL)) {
      PGElement selel = (PGElement)lines.elementAt(0);

      if (modif1 == null) {
        modifType = FIRSTL;
        modif1 = selel;
        modifscr1 = actual;
        return true;
      }
      if (modif2 == null) {
        if (selel != lastAdded && modif1 != lastAdded) return noMod();
        if (selel == modif1) return noMod();
        modifType = SECONDL;
        modif2 = selel;
        modifscr2 = actual;
        return true;
      }
    }

    // A two-line tick first clears any earlier single-line ticks and their strokes.
    if (lines.size() == 2) {
      removeModifiers();
      modifType = TWOLINES;
      PGElement sel1 = (PGElement)lines.elementAt(0);
      PGElement sel2 = (PGElement)lines.elementAt(1);
      if (sel1 != lastAdded && sel2 != lastAdded) return noMod();

      modif1 = sel1;
      modif2 = sel2;
      modifscr1 = actual;
      modifscr2 = actual;
      return true;
    }

    return noMod();
  }

  boolean wiggly;
  PGElement potentialArrow;
  /**
   * Selection captured by the last click; finish() clears it.
   */
  PGSet sel;

  /**
   * Only monotone strokes with a box of at most 50 pixels qualify. Eleven samples between next and
   * start are searched, and the stroke is an arrow candidate when exactly one distinct line is hot
   * along it.
   */
  private boolean isPerhapsArrow(ScribbledShape scribble, ViewPort port) {
    potentialArrow = null;
    if (boxDiameter > 50 || !monotone)
      return false;

    dispatcher.construction.clearSelection();
    dispatcher.hotlist.clear();
    double x, y;

    for (int i = 0; i<11; i++) {
      x = ((double)i)/10.0 * start.x + ((double)(10-i))/10.0 * next.x;
      y = ((double)i)/10.0 * start.y + ((double)(10-i))/10.0 * next.y;
      port.findHotAllPlanesNoClearKillMe(dispatcher.hotlist, (int)x, (int)y);
    }
    dispatcher.hotlist.removeElement(actual);
    points.removeAllElements();
    lines.removeAllElements();
    for (int i = 0; i<dispatcher.hotlist.numLines(); i++) {
      if (lines.indexOf(dispatcher.hotlist.line(i)) == -1)
        lines.addElement(dispatcher.hotlist.line(i));
    }

    if (lines.size() == 1) {
      potentialArrow = (PGElement)lines.elementAt(0);
      return true;
    }

    return false;
  }

  /**
   * Ten random steps, each at most ±1.5/sca per axis, which is about 1.5 pixels on screen; used as
   * the drawn look of a circle center created without a selected point.
   */
  private ScribbledShape randomScribble() {
	ScribbledShape scribble = new ScribbledShape();

	scribble.startNewStroke();
	double x = 0, y = 0;
	for (int i = 0; i < 10; i++) {
	  x += (Math.random() - .5) * 3.0 / sca;
	  y += (Math.random() - .5) * 3.0 / sca;
	  scribble.addPoint(new Point2D(x, y));
	}
	scribble.isGeometric = true;
	return scribble;
  }

  boolean monotone = false;

  /**
   * Checks every fourth sample: the projection onto the chord must not change direction between
   * consecutive checked steps, and a zero step does not count as a change. Example: checked
   * projections 0, 0.3, 0.2 give steps 0.3 and -0.1, so the stroke is not monotone.
   */
  private boolean isMonotone(ScribbledShape scribble) {
      Vector stroke = (Vector) scribble.strokes.lastElement();
      Point2D beg = (Point2D) stroke.elementAt(0);
      Point2D end = (Point2D) stroke.lastElement();
      double n = end.getX() * end.getX() + end.getY() * end.getY();
      double x, y, act, actd;
      int from = 0, to = 0, cut = 0;
      double old = 0, oldd = 0;
      int size = stroke.size();

      for (int i = 0; i < size; i += 4) {
        x = ((Point2D) stroke.elementAt(i)).getX();
        y = ((Point2D) stroke.elementAt(i)).getY();
        act = (x * end.getX() + y * end.getY()) / n;
        actd = act - old;
        if (actd * oldd < 0)
          return false;
        old = act;
        oldd = actd;
      }
      return true;
  }

  /**
   * arra and arrb are the pixel positions of the Join's vectors a and b. frac is the apex position
   * along them (0 at a, 1 at b). ps1 and ps2 are points hot at the stroke's start and end pixel,
   * ls1 and ls2 lines hot there, and startEndDist is the pixel distance between the stroke's ends.
   */
  Point arra = new Point();
  Point arrb = new Point();
  double frac = .5;
  private PGElement ps1, ps2, ls1, ls2;
  private double startEndDist;

  /**
   * Detects a single back-and-forth tick along a Join line. Raw pixel samples are projected onto
   * arra - arrb, and with more than 9 samples the first two and the last one are skipped. The
   * first projection step beyond ±5 sets sign, the first step beyond 5 against sign marks the
   * apex, and any later step with sign cancels the tick. frac is always recomputed. Example: scala
   * 0, scalb 200 and apex 50 give frac 0.25. Returns sign (±1) for exactly one reversal, otherwise
   * 0.
   */
  private int isArrow(ViewPort port, ScribbledShape scribble, PGElement l) {
    PGElement line = l;

    if (!(line.algorithm instanceof Join))             // disable arrows for algorithms
      return 0;                                        // other than Join

    Join alg = (Join)line.algorithm;
	Vec a = alg.a;
	Vec b = alg.b;
    int x, y;
    port.toPoint(a, arra);
	port.toPoint(b, arrb);

    x = arra.x-arrb.x;
    y = arra.y-arrb.y;

    int sign = 0;
    int oldsign = 0;

    boolean changed = false;
    boolean changedTwice = false;
    Point p = (Point)rawStrokeData.elementAt(0);
    int oldscal = x*p.x + y*p.y, scal, diff, scala, scalb;

    int size = rawStrokeData.size();
    
    int from = 0, to = size;

    if (size > 9) {
      from += 2;
      to -= 1;
    }

    int oldx = 0, oldy = 0;
    int apex = 0;

    for (int i = from; i< to; i++) {
      p = (Point)rawStrokeData.elementAt(i);
      scal = x*p.x + y*p.y;
      diff = scal - oldscal;
      oldscal = scal;

      // Sample moves of at most one pixel on each axis cannot set the sign or mark a reversal;
      // oldx and oldy start at 0, so the first sample always counts as a move.
      boolean important = Math.abs(p.x-oldx) > 1 || Math.abs(p.y-oldy) > 1;
      oldx = p.x;
      oldy = p.y;

      if (diff > 5 && sign == 0 && important) sign = 1;
      if (diff < -5 && sign == 0 && important) sign = -1;
      if (diff*sign < -5 && !changed && important) {
          changed = true;
          apex = scal;
      }
      if (diff*sign > 0 && changed && !changedTwice && important) {
        changedTwice = true;
      }
    }

    scala = arra.x*x + arra.y*y;
    scalb = arrb.x*x + arrb.y*y;
    frac = (double)(apex - scala)/(double)(scalb - scala);
    if (changed && !changedTwice) {
      return sign;
    }
    return 0;
  }

  /**
   * Must run before the gesture tests, because they read the fields it sets. The point and line
   * lookups at the raw start and end pixels exclude the temporary point.
   */
  public void collectInfos(ViewPort port, ScribbledShape scribble) {
	
    Point beg = (Point)rawStrokeData.elementAt(0);
    Point end = (Point)rawStrokeData.lastElement();

    ps1 = null; ps2 = null;
    ViewPortElement vpe1 = port.findElementAtPointExclude(PGPoint.class, 
      beg.x, beg.y, true, actual);
    if (vpe1 != null) ps1 = vpe1.idea;
    ViewPortElement vpe2 = port.findElementAtPointExclude(PGPoint.class, 
      end.x, end.y, true, actual);
    if (vpe2 != null) ps2 = vpe2.idea;
	
    ls1 = null; ls2 = null;
    ViewPortElement vle1 = port.findElementAtPointExclude(PGLine.class, 
      beg.x, beg.y, true, actual);
    if (vle1 != null) ls1 = vle1.idea;
    ViewPortElement vle2 = port.findElementAtPointExclude(PGLine.class, 
      end.x, end.y, true, actual);
    if (vle2 != null) ls2 = vle2.idea;

    monotone = isMonotone(scribble);
    int dx = beg.x-end.x;
    int dy = beg.y-end.y;
    startEndDist = Math.sqrt(dx*dx + dy*dy);
    boxDiameter = Math.max(Math.abs(minx-maxx), Math.abs(miny-maxy));

  }

  /**
   * Scribbling over more than half the port's width and height, with a stroke that is neither a
   * line nor a circle, counts as erase.
   */
  private boolean isErase(ScribbledShape scribble, ViewPort port) {
    return  Math.abs(minx-maxx) > port.getWidth() / 2 && 
	        Math.abs(miny-maxy) > port.getHeight() / 2 &&
			!isLine(scribble) && !isCircle(scribble);
  }

  /**
   * Right-to-left swipe that does not start or end on a point. Example on the desktop: moving 80
   * pixels left with 10 pixels of vertical drift passes (80 > 70, 10 < 30) if the stroke is
   * monotone.
   */
  private boolean isUndo(ScribbledShape scribble, ViewPort port) {
    if (ps1 != null || ps2 != null) return false;
    Vector stroke = (Vector) scribble.strokes.lastElement();
    Point2D beg = (Point2D) stroke.elementAt(0);
    Point2D end = (Point2D) stroke.lastElement();
    return (beg.getX()-end.getX())*sca > undoRedoLength && 
      Math.abs(beg.getY()-end.getY())*sca < 30 && monotone;
  }

  /**
   * Mirror of isUndo for a left-to-right swipe.
   */
  private boolean isRedo(ScribbledShape scribble, ViewPort port) {
    if (ps1 != null || ps2 != null) return false;
    Vector stroke = (Vector) scribble.strokes.lastElement();
    Point2D beg = (Point2D) stroke.elementAt(0);
    Point2D end = (Point2D) stroke.lastElement();
    return -(beg.getX()-end.getX())*sca > undoRedoLength && 
      Math.abs(beg.getY()-end.getY())*sca < 30 && monotone;
  }

  /**
   * Both ends on different points, or ends more than 20 pixels apart on a monotone stroke, rule
   * out point and midpoint gestures.
   */
  private boolean surelyNoPoint() {
    return (ps1 != null && ps2 != null && ps1 != ps2) || 
      (startEndDist > 20 && monotone);
  }

  /**
   * Replaces the Join line with a Segment that has an arrow. For sign -1 the endpoints stay (ael,
   * bel) and the fraction is frac·100; for sign 1 they are swapped and the fraction becomes 100 -
   * frac·100. Example: frac 0.25 with sign 1 gives 75. sign must be ±1, otherwise join stays null.
   */
  private void convertToArrow(PGElement line, int sign) {
    dispatcher.deletePGElement(actual);
    PGLine pline = (PGLine)line;
    ScribbledShape shape = pline.getScribbleShape();
    PGElement ael = ((Join)pline.algorithm).ael;
    PGElement bel = ((Join)pline.algorithm).bel;
    dispatcher.construction.setSelected(pline, true);
    dispatcher.deleteAction();
    PGElement join = null;

    if (sign == -1)
      join = insertAlg(new Segment(), new PGElement[] {ael,bel}, shape);
    if (sign == 1)
      join = insertAlg(new Segment(), new PGElement[] {bel,ael}, shape);

    join.getArrow().setType(0);
    join.getArrow().setMode(1);
    join.getArrow().setFraction((int)(frac * 100));
    if (sign == 1)
      join.getArrow().setFraction((int)(100.0-frac * 100));
    join.appearance.setPointSize(15);
    dispatcher.ports.forceRecalc();
    dispatcher.repaint();
  }

  private void debug(String message) {
    cat.debug("SCR ---> " + message);
  }

  /**
   * side is the cross product (beg - p) × (end - p), whose sign tells which side of the beg–end
   * chord the sample lies on; the method reports true when its counter exceeds 4.
   */
  private boolean isWiggly(ScribbledShape scribble) {
    int test = 0;
    double oldside = 0;
    Vector stroke = (Vector)scribble.strokes.lastElement();
    Point2D beg = (Point2D)stroke.elementAt(0);
    Point2D end = (Point2D)stroke.lastElement();

    for (int i = 0; i< stroke.size(); i++) {
      Point2D point = (Point2D)stroke.elementAt(i);
      double side = point.getX() * beg.getY() -
                    point.getY() * beg.getX() + 
                    beg.getX() * end.getY() -
                    beg.getY() * end.getX() +
                    -point.getX() * end.getY() +
                    point.getY() * end.getX();
                    
      if(side * oldside <= 0)
        test ++;
    }
    return test>4;
  }

  /**
   * Deletes the kept tick strokes and the dot stroke from the construction and resets tick state
   * to NONE.
   */
  private void removeModifiers() {
    if (dotscr != null) dispatcher.deletePGElement(dotscr);
    if (modifscr1 != null) dispatcher.deletePGElement(modifscr1);
    if (modifscr2 != null) dispatcher.deletePGElement(modifscr2);
    dotscr = null;
    modifscr2 = null;
    modifscr1 = null;
    modif2 = null;
    modif1 = null;
    modifType = NONE;
  }
  
  /**
   * Maps a raw size to the steps 0, 3, 5, 8, 12 and 15; example 7 becomes 5 and 13 becomes 12.
   */
  private int setSize(int size) {

	if (size<2) {size = 0;}
	else if (size < 6) size = 3;
	else if (size < 9) size = 5;
	else if (size < 12) size = 8;
	else if (size < 16) size = 12;
	else size = 15;
	return size;
  }
  
  /**
   * Points tagged with "Slash" get color index 0 and those tagged with "BackSlash" get color index
   * 1, both with point size 5.
   */
  public void setAppearances(PGElement element) {
	if (element.hasInfo("Slash")) {
	  element.appearance.setColor(0);
	  element.appearance.setPointSize(5);
	}
	if (element.hasInfo("BackSlash")) {
	  element.appearance.setColor(1);
	  element.appearance.setPointSize(5);
	}
	dispatcher.ports.forceRecalc();
	dispatcher.repaint();
  }
  

  /**
   * Largest pixel box on each axis that still counts as a click.
   */
  int clickSensitivity = 2;

  /**
   * Tries the gestures in priority order and returns after the first one that matches; the order
   * matters because the early tests, such as undo, also match strokes that later tests would read
   * as lines or points.
   */
  private void analyse(ViewPort port) {
	boolean definitelyPoint = scribble.strokes.size() > 1;
	Vector stroke = (Vector) scribble.strokes.lastElement();
	PGPoint selp = null;

    // Fills ps1, ps2, ls1, ls2, monotone, startEndDist and boxDiameter for the tests below.
    collectInfos(port, scribble);
    name = analyseShape(scribble);
    debug("Analyzed  " + name);
    
	if (isErase(scribble, port)) {
	  debug("Erase");
      removeModifiers();
      undoCount = 0;
      lastWasRedefine = false;
      // Erase resets the dispatcher's construction and drops the undo and tick state.
      dispatcher.resetFromCindy();
	  return;
	}

    // The single point selected by the preceding click, if any.
    if (sel != null && sel.numPoints() == 1)
      selp = sel.point(0);
   
    // A single-stroke "^" shape with a point selected pins that point.
    if (name.equals("Wedge") && selp != null) {
       dispatcher.deletePGElement(actual);
       selp.appearance.setPinned(true);
       finish();
       dispatcher.repaint();
       return;
    }

    // A small non-circle stroke from point to point while one point is selected adds the shape
    // name to that point's infos and restyles it.
    if (!name.equals("Circ") && selp != null && 
         boxDiameter < 30 && ps1 != null && ps2 != null) {
      selp.infos.addElement(name);
      dispatcher.deletePGElement(actual);
      finish();
      dispatcher.construction.setSelected(selp, false);
      setAppearances(selp);
      dispatcher.construction.clearSelection();
      dispatcher.repaint();
      return;
    }

    // Undo and Redo Processing	
    if (undoCount > 0) {
      boolean redo = isRedo(scribble, port);
      if (redo) {
        debug("Redo");
        undoCount--;
        removeModifiers();
        dispatcher.deletePGElement(actual);
        dispatcher.undoManager.redoOne();
        return;
      }
    }
    // After a click selection, the undo swipe deletes the selected elements; otherwise it undoes
    // one step, plus a second one right after a redefinition.
    boolean undo = isUndo(scribble, port);

    if (undo) {
      if (oldsel != null && oldsel.size() != 0) {
        debug("Undo");
        removeModifiers();
        dispatcher.deletePGElement(actual);
        dispatcher.construction.clearSelection();
        if (oldsel != null)
          dispatcher.construction.setSelected(oldsel, true);
        oldsel = null;
        dispatcher.deleteAction();
        undoCount++;
        return;
      }

      debug("Delete");
      undoCount ++;
      removeModifiers();
      dispatcher.deletePGElement(actual);
      dispatcher.undoManager.undoOne();
      if (lastWasRedefine) {
        dispatcher.undoManager.undoOne();
        undoCount ++;
        lastWasRedefine = false;
      }
      return;
    }
    // Reached by every stroke that is neither undo nor redo, so redo only follows directly after
    // undo swipes.
    undoCount = 0;
    lastWasRedefine = false;

	// With exactly two points selected, a small dot creates their midpoint.
	if (sel != null && sel.numPoints() == 2 && !surelyNoPoint() &&
    	tryGenerateMidPoint(scribble, port, start) != null) {
      debug("Midpoint");
      removeModifiers();
      finish();
      return;
	}

    if (isPerhapsArrow(scribble, port)) {
      int sign = isArrow(port, scribble, potentialArrow);
      if (sign != 0) {
        debug("Arrow");
        convertToArrow(potentialArrow, sign);
        finish();
        return;
      }
    }
    
    // While a tick pair is complete but could not be applied, further ticks are not read as
    // modifiers until another gesture calls removeModifiers.
    if (modifType != SECONDL && modifType != TWOLINES && 
        isModifyer(scribble, port)) {
      finish();
      cat.debug("** Modiftype " + modifType);
      
      if (modifType == SECONDL && redefineOrthOrPar(new Parallel(), modif1, modif2)) {
        debug("Parallel");
        lastWasRedefine = true;
        removeModifiers();
        finish();
      }
      if (modifType == TWOLINES && modif1 != null && modif2 != null &&
          redefineOrthOrPar(new Orthogonal(), modif1, modif2)) {
        debug("Orthogonal");
        lastWasRedefine = true;
        removeModifiers();
        finish();
        return;
      }
      return;
	}

    // Only the line gestures below set this again, so ticks must follow directly after a line.
    lastAdded = null;
	
	PGElement pp;
	// A small stroke becomes a point unless its ends rule that out.
	if (!surelyNoPoint() && (pp = tryGeneratePoint(scribble, port, start)) != null) {
      debug("Point");
	  if (!name.equals("Slash") && name.equals("BackSlash")) {
	  }
      
      removeModifiers();
      finish();
	  return;
	}
    
	// The (0,0) point closes the ring. Two or more hot points at the start position suppress the circle.
	// Starting on no point gives a circle by radius; starting on one point gives a circle through
	// it, with rad recomputed.
	if (isCircle(scribble)) {
      debug("Circle");
	  scribble.addPoint(new Point2D(0, 0));
	  dispatcher.deletePGElement(actual);
	  dispatcher.construction.clearSelection();
      port.findHotAllPlanes(dispatcher.hotlist, start.x, start.y);
      dispatcher.hotlist.removeElement(actual);
	  scribble.isGeometric = true;
      if (dispatcher.hotlist.numPoints() >= 2) {
         finish();
         return;
       }
	  PGElement point;
	  // The circle's center is the selected point, or else a new point at the detected center
	  // pixel.
	  if (selp != null) {
        point = selp;
	  }
      else point = insertPointAt(port, mid.x, mid.y,randomScribble());
	  dispatcher.construction.clearSelection();
      port.findHotAllPlanes(dispatcher.hotlist, start.x, start.y);
      dispatcher.hotlist.removeElement(actual);
	  PGElement circ = null;
	  if (dispatcher.hotlist.numPoints() == 0)
        circ = insertCircleWithRadius(new PGElement[]{point}, port, rad, scribble);
	  if (dispatcher.hotlist.numPoints() == 1) {
        circ = insertAlg(new CircleMP(), new PGElement[] {point,
            dispatcher.hotlist.point(0)}, scribble);
        tmpv1.assign(((PGFlat)point).coord.normalizeZ());
		tmpv2.assign(dispatcher.hotlist.point(0).coord).normalizeZ().sub(tmpv1);
		rad = Math.sqrt(tmpv2.xr * tmpv2.xr + tmpv2.yr*tmpv2.yr);
      }
	  circ.appearance.setPointSize(15);
	  // The stroke is stored in polar form around the center, offset from the press world position
	  // v, using the radius.
	  tmpv1.assign(((PGFlat)point).coord.normalizeZ());
	  mx = tmpv1.xr;
	  my = tmpv1.yr;
	  v.normalizeZ();
	  scribble.convertToPolarCoordinates(mx-v.xr, my-v.yr, rad);
	  dispatcher.repaint();
	  finish();
	  return;
	}
	
	boolean federnwerdenerkannt = true;
    
	// Both ends on points give a line between them without the straightness test; a non-monotone
	// stroke marks the line to be drawn as scribbled.
	if (ps1 != null && ps2 != null) {
      debug("(Forced) Line");
	  lastAdded = tryGenerateSegmentNoTest(scribble, port, s2, ps1, ps2);
      if (!monotone) {
        lastAdded.infos.addElement("wiggle");
        lastAdded.literalRendering = true;
      }
      removeModifiers();
      scribble.anchor1 = (PGFlat)ps1;
      scribble.anchor2 = (PGFlat)ps2;
      finish();
      return;
    }

	
	// Splits the stroke into an end dot, a straight middle and another end dot for the test below.
	subdivideSegment(scribble);

	// A straight middle becomes a line only when both end pieces pass the dot test and give its
	// endpoints. The three shapes are then replaced, because the old ones now belong to the new
	// elements.
	if (isLine(scribble2)) {
      debug("Perhaps Line");
          
	  PGElement p1 = tryGeneratePoint(scribble1, port, s1);
	  PGElement p2 = tryGeneratePoint(scribble3, port, s3);
	  
	  if (p1 != null && p2 != null) {
        debug("Line");
        lastAdded = tryGenerateSegment(scribble2, port, s2, p1, p2);
        removeModifiers();
        scribble2.anchor1 = (PGFlat)p1;
        scribble2.anchor2 = (PGFlat)p2;
        finish();
        scribble1 = new ScribbledShape();
        scribble3 = new ScribbledShape();
        scribble2 = new ScribbledShape();
        return;
      }
      dispatcher.deletePGElement(actual);
      dispatcher.repaint();
      return;
	}
    debug("nothing recognized");
    dispatcher.deletePGElement(actual);
    dispatcher.repaint();
  }

  /**
   * Recomputes everything that depends on the moved element after its move is undone; always
   * returns true.
   */
  public boolean refreshAfterUndoElementMove(Object handle) {
    PGElement mover = (PGElement) handle;
    if (mover.algorithm instanceof MovableAlgorithm) {
      dispatcher.construction.refreshMove(
          (MovableAlgorithm) mover.algorithm);
  	  dispatcher.ports.forceRecalc();
  	  dispatcher.construction.updateReality();
  	  dispatcher.construction.recalcLoci();
  	  dispatcher.construction.reparseTexts(mover);
  	  dispatcher.ports.forceRecalc();
  	  dispatcher.repaint();
    }
    return true;
  }

  /**
   * Raising the algorithm's serial number before the repaint; always returns true.
   */
  public boolean refreshAfterUndo(Object handle)
  {
    PGElement mover = (PGElement)handle;
    mover.algorithm.increaseSerialNumber();
    dispatcher.repaint();
    return true;
  }

  // Fingerprinting Code
  
  public static int HORI = 0, VERT = 1, LORU = 2, LURO = 3,
                    ARRW = 4, ARRE = 5, ARRN = 6, ARRS = 7,
							FULL = 8, CIRC = 9, VOID = 10;
  public String names[] = {"Horiz Line", "Vert Line", "Slash", "Backslash", "Smaller", "Larger",
		  					"Cap", "Cup", "Dot", "Circle", "Un known"};
  /**
   * Alternates a name with its per-type stroke count array; analyseFingerprint reads it in pairs,
   * and the first match wins.
   */
  public Vector fnames = new Vector();
  /**
   * Character i stands for stroke type i: '-' HORI, '|' VERT, '(' LORU, ')' LURO, '<' ARRW, '>'
   * ARRE, '^' ARRN, 'v' ARRS, '*' FULL, 'o' CIRC; VOID has no character.
   */
  String codes = "-|()<>^v*o";
  /**
   * Name given by the last analyseShape call, or "" when no entry matched.
   */
  String name;

  /**
   * Counts how many strokes of each type the code string lists; each character must occur in
   * codes, because indexOf returns -1 otherwise.
   */
  private int[] encode(String s) {
	int[] c = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	for (int i = 0; i < s.length(); i++) {
	  c[codes.indexOf(s.charAt(i))]++;
	}
	return c;
  }

  /**
   * Entries with several characters match drawings made of several strokes in any order; for
   * example "Smily" is two FULL strokes, one CIRC and one ARRS.
   */
  private void initFingerprints() {
	fnames.addElement("BackSlash");   
    fnames.addElement(encode("("));
	fnames.addElement("Slash");
	fnames.addElement(encode(")"));
	
	fnames.addElement("Horiz");
	fnames.addElement(encode("-"));
	
	fnames.addElement("Vert");
	fnames.addElement(encode("|"));

	fnames.addElement("Vee");
	fnames.addElement(encode("v"));
	fnames.addElement("Wedge");
	fnames.addElement(encode("^"));

	fnames.addElement("Circ");
	fnames.addElement(encode("o"));
	fnames.addElement("Full");
	fnames.addElement(encode("*"));

	fnames.addElement("Larger");
	fnames.addElement(encode(">"));
	fnames.addElement("Smaller");
	fnames.addElement(encode("<"));

    fnames.addElement("Frowny");
    fnames.addElement(encode("**o^"));
    fnames.addElement("Smily");
    fnames.addElement(encode("**ov"));
    
    fnames.addElement("X");
    fnames.addElement(encode("()"));
    fnames.addElement("Y");
    fnames.addElement(encode("|v"));

    fnames.addElement("Twinckle");
    fnames.addElement(encode("*-ov"));
    fnames.addElement("Terribly Angry");
    fnames.addElement(encode("**o^()"));
    fnames.addElement("Zynic");
    fnames.addElement(encode("**ov()"));
  }

  /**
   * Equal only if every count matches; both arrays have 11 slots.
   */
  private boolean compareFingerprint(int fprint1[], int fprint2[]) {
    for (int i = 0; i< fprint1.length; i++) {
	  if (fprint1[i] != fprint2[i]) return false;
	}
	return true;
  }

  private String analyseFingerprint(int[] fprint) {
	for (int i = 0; i < fnames.size(); i+=2) {
	  int fprint2[] = (int[])fnames.elementAt(i+1);
	  if (compareFingerprint(fprint2, fprint)) {
	    return (String)fnames.elementAt(i);
	  }
	}
	return "";
  }

  /**
   * Classifies one stroke by which cells of a 3×3 grid over its bounding box it passes through,
   * with each segment sampled at steps of 0.1. In pXY, X is the column and Y the row, and rows
   * grow downward like screen y. Tall or wide strokes are tested first (width·6 < height gives
   * VERT), then a ring or a filled shape, the diagonals, and the arrowheads. FULL is the default.
   * Example: a stroke 10 wide and 70 tall gives 60 < 70, so VERT.
   */
  private int analyseSingleStroke(Vector stroke) {

    double x0 = 1000, y0 = 1000, x3 = -1000, y3 = -1000;

    for (int i = 0; i < stroke.size(); i++) {
      Point2D point = (Point2D)stroke.elementAt(i);
      if (point.getX() > x3) x3 = point.getX();
      if (point.getY() > y3) y3 = point.getY();

      if (point.getX() < x0) x0 = point.getX();
      if (point.getY() < y0) y0 = point.getY();
    }

    double x1 = 0.666*x0 + 0.333*x3;
    double x2 = 0.333*x0 + 0.666*x3;
    double y1 = 0.666*y0 + 0.333*y3;
    double y2 = 0.333*y0 + 0.666*y3;

    int p00 = 0, p01 = 0, p02 = 0,
        p10 = 0, p11 = 0, p12 = 0,
        p20 = 0, p21 = 0, p22 = 0;

    for (int i = 0; i<stroke.size()-1; i++) {

      Point2D p1 = (Point2D)stroke.elementAt(i);
      Point2D p2 = (Point2D)stroke.elementAt(i+1);

      double x, y, lambda;
      for (lambda = 0; lambda<=1; lambda+=.1) {

        x = lambda*p1.getX() + (1-lambda)*p2.getX();
        y = lambda*p1.getY() + (1-lambda)*p2.getY();

        if (x0 <= x && x <= x1 && y0 <= y && y <= y1) p00 = 1;
        if (x1 <= x && x <= x2 && y0 <= y && y <= y1) p10 = 1;
        if (x2 <= x && x <= x3 && y0 <= y && y <= y1) p20 = 1;

        if (x0 <= x && x <= x1 && y1 <= y && y <= y2) p01 = 1;
        if (x1 <= x && x <= x2 && y1 <= y && y <= y2) p11 = 1;
        if (x2 <= x && x <= x3 && y1 <= y && y <= y2) p21 = 1;

        if (x0 <= x && x <= x1 && y2 <= y && y <= y3) p02 = 1;
        if (x1 <= x && x <= x2 && y2 <= y && y <= y3) p12 = 1;
        if (x2 <= x && x <= x3 && y2 <= y && y <= y3) p22 = 1;

      }
    }
    int type = FULL;

    if ((x3-x0)*6 < (y3-y0)) type = VERT;
    else if ((y3-y0)*6 < (x3-x0)) type = HORI;
    else if (p10 == 1 && p12 == 1 && p01 == 1 && p21 == 1 && p11==0) type = CIRC;
    else if (p10 == 1 && p12 == 1 && p01 == 1 && p21 == 1 && p11==1) type = FULL;
    else if (p00 == 1 && p22 == 1 && p02 == 0 && p20 == 0) type = LORU;
    else if (p00 == 0 && p22 == 0 && p02 == 1 && p20 == 1) type = LURO;
    else if (p00 == 1 && p02 == 1 && p21 == 1 && p01 == 0) type = ARRE;
    else if (p20 == 1 && p22 == 1 && p01 == 1 && p21 == 0) type = ARRW;
    else if (p00 == 1 && p20 == 1 && p12 == 1 && p10 == 0) type = ARRS;
    else if (p02 == 1 && p22 == 1 && p10 == 1 && p12 == 0) type = ARRN;

    return type;

  }
  
  /**
   * Counts the type of each stroke in the shape and looks the count array up in the fingerprint
   * table.
   */
  private String analyseShape(ScribbledShape scribble) {
	int[] fingerprint = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	for (int i = 0; i < scribble.strokes.size(); i++) {
	  Vector stroke = (Vector) scribble.strokes.elementAt(i);
	  fingerprint[analyseSingleStroke(stroke)]++;
	}
	return analyseFingerprint(fingerprint);
  }
  

}
