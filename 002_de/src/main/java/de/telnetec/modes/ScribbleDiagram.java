/*
 * Turns freehand strokes on a view port into recognised shape names. It also lets the user drag
 * elements that are already selected and movable instead of drawing. A press either starts a move
 * or adds a stroke to the current ScribbledShape, which is attached to a FreePoint created at the
 * shape's first press. Drags append points relative to that press, scaled by the port scale. A
 * release inside clickSensitivity pixels is handled as a click; otherwise a worker thread waits
 * until one second after the release, classifies each stroke on a 3x3 grid, counts the stroke
 * types into a fingerprint and writes the matching name as a text element. A new press within that
 * second stops the worker and adds another stroke to the same shape, so multi-stroke figures are
 * recognised together.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.MovableAlgorithm;
import de.telnetec.algorithms.Text;
import de.telnetec.animations.ScribbledShape;
import de.telnetec.api.Main;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGSet;
import de.telnetec.geometry.PGText;
import de.telnetec.geometry.UndoObject;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.DrawMode;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ViewPortElement;
import de.telnetec.toolkit.OS;
import de.telnetec.toolkit.ObservableBool;
import de.telnetec.toolkit.undo.UndoRefresher;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ScribbleDiagram extends Mode implements Runnable {
	private final static Logger cat = Logger.getLogger(ScribbleDiagram.class);
	/**
	 * Read once when the class loads; when true, each drag step and release of a move also sends
	 * the new coordinates through the dispatcher's socket.
	 */
	private static boolean commEnabled = Preferences.getBoolean("cinderella.comm");
	
	public static final double undoRedoLength = OS.pda?20:70;

	/**
	 * When true, press, drag and release return right after their timing bookkeeping, so no stroke
	 * is recorded and no move starts.
	 */
	public ObservableBool allPorts = new ObservableBool("scribbleAll", false);

	/**
	 * Screen position of the press that began the current shape; every stored stroke point is an
	 * offset from it.
	 */
	public Point start = new Point();

	/**
	 * Last accepted drag position; used to drop repeated events and appended once more on release.
	 */
	public Point next = new Point();

	public Point mid = new Point();

	public Point tmpp = new Point();

	boolean cont = false;
	double rad;
	double mx;
	double my;
	/**
	 * Screen bounding box of all strokes since the current shape began; it decides click versus
	 * stroke and where the result label goes.
	 */
	int minx;
	int maxx;
	int miny;
	int maxy;
	/**
	 * The FreePoint carrying the current ScribbledShape; recoloured on analysis and deleted when
	 * the gesture turns out to be a click.
	 */
	PGElement actual;
	PGElement modif1;
	PGElement modif2;
	PGElement modifscr1;
	PGElement modifscr2;
	PGElement dotscr;
	PGElement dash1;
	PGElement dash2;
	PGElement lastAdded = null;

	boolean gotDash = false;

	Main api;

	int timeBeforeMove = 1000;

	PGElement potentialMover;

	/**
	 * Set by a press on a selected movable element; drag and release then move potentialMover
	 * instead of drawing.
	 */
	boolean moveIt = false;
	
	boolean lastWasRedefine=false;

	int undoCount = 0;

	/**
	 * x,y hold the press position, xx,yy the last drag position, and cnt counts drag events whose
	 * position changed; together they filter jitter.
	 */
	int x, y, xx, yy, cnt;

	PGSet oldsel;

	Vector rawStrokeData = new Vector();

	/**
	 * A gesture whose bounding box is at most this many pixels in both directions counts as a
	 * click.
	 */
	int clickSensitivity = 2;

	ViewPort aktPort;

	/**
	 * The thread is created but not started, so the first requestStop returns at once.
	 */
	public ScribbleDiagram() {
		selfThread = new Thread(this);
		initFingerprints();
	}
	
	public boolean allowsPolar() {
		return true;
	}


	Vec v = new Vec(0,0,0);
	ScribbledShape scribble;
	Point s1 = new Point();
	Point s2 = new Point();
	Point s3 = new Point();
	
	UndoObject undo;
	
	double sca;
	int count=0;
	/**
	 * timeold holds the time of the last release or press; the new-shape gap and the analysis
	 * delay are both measured from it.
	 */
	long time;
	long timeold;
	PGSet sel;
	boolean lastWasClick;

	/**
	 * Dropping the shape makes the next press start a new one.
	 */
	public void select() {
		super.select();
		scribble=null;
	}
	
	
	/**
	 * Clears the selection gathered by a click and closes the current undo group.
	 */
	public void finish() {
		if (sel != null) sel.clear();
		dispatcher.undoManager.finishAdd(null);
	}
	
	/**
	 * Removes the press point, toggles selection of every element under the cursor, and when
	 * nothing ends up selected inserts a point there carrying a one-point geometric scribble.
	 */
	public void myMouseClicked(MouseEvent e, Vec p, ViewPort s,
			Dispatcher disp) {
			lastWasClick = true;
			potentialMover=null;
			dispatcher.construction.setSelected(actual,false);
			sca=((EuclideanPort) s).etrans.scale;
			dispatcher.deletePGElement(actual);
			
			dispatcher.hotlist.clear();
			s.findHotAll(dispatcher.hotlist,e.getX(),e.getY());
			
			dispatcher.construction.toggleSelection(dispatcher.hotlist);
			sel=dispatcher.construction.pgelements.getSelectionAsSet();
			// Kept until the next press, which resets it to null unless the previous gesture was a
			// click.
			oldsel=sel.getCopy();
			
			if (sel.size()==0) {
				scribble = new ScribbledShape();
				scribble.isGeometric=true;
				scribble.startNewStroke();
				scribble.addPoint(new Point2D(0,0));
				insertPointAt(s,e.getX(),e.getY(),scribble);
				finish();
			}
			
			Dispatcher.jobs.requestRepaint(disp);
	}
	
	public void mousePressed(MouseEvent e, Vec p, ViewPort s) {
		aktPort=s;
		if (!lastWasClick) oldsel=null;
		lastWasClick = false;
		x = e.getX();
		y = e.getY();
		xx = x;
		yy = y;
		cnt = 0;
		
		sca=((EuclideanPort) s).etrans.scale;
		
		// Cancels a pending analysis before the new stroke is added, so a quick second stroke
		// joins the shape instead of the first being classified alone.
		requestStop();
		
		time=System.currentTimeMillis();
		// Example: release at 5000 ms, press at 5800 ms gives 800, so the scribble is kept and
		// strokes accumulate; a gap over 1000 ms starts a fresh shape.
		if ((time-timeold)>1000) {
			dispatcher.construction.clearSelection();
			scribble=null;
		}
		timeold=time;
		
		if (allPorts.value)
			return;

		// Only a selected movable element starts a move; an unselected one is remembered but
		// drawing continues.
		ViewPortElement picked = s.findMovableViewPortElement(e.getX(), e.getY());
		if (picked != null) {
			potentialMover = picked.idea;
			if (picked.idea.isSelected()) {
				cat.info(potentialMover);
				moveIt = true;
				
				final PGElement saveMover = potentialMover;
				// After undo or redo, refreshes the move of the element's movable algorithm,
				// recalculates ports, reality, loci and its texts, then repaints.
				UndoRefresher refresher=new UndoRefresher() {

					public boolean refreshAfterUndo() {
			            if (saveMover.algorithm instanceof MovableAlgorithm) {
			                dispatcher.construction.refreshMove(
			                    (MovableAlgorithm)saveMover.algorithm);
			                dispatcher.ports.forceRecalc();
			                dispatcher.construction.updateReality();
			                dispatcher.construction.recalcLoci();
			                dispatcher.construction.reparseTexts(saveMover);
			                dispatcher.ports.forceRecalc();
			                dispatcher.repaint();
			            }
			            return true;
			        }};
									

				// Created at the press, before any drag; completed with makeActual on release.
				undo=new UndoMove(dispatcher,refresher,potentialMover);			
				api = Main.getApi(dispatcher.kernelID);
				return;
			}
		}
		
		moveIt = false;

		PGElement[] out=null;
		
		// First stroke of a shape: raw points and bounding box restart at the press, and a
		// FreePoint placed at the pressed position v by the move sequence carries the new shape.
		if (scribble==null) {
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
	
			s.toVec(start, v);
	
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
			out[0].setScribbleShape(scribble,dispatcher);
	
			actual=dispatcher.addPGElement(out[0]);
			out[0].appearance.rendering = true;
			out[0].appearance.color = 0;
		}
		scribble.startNewStroke();
		// Example: scale 2, start (100,100) and event (140,120) store (20,10); the first point of
		// the first stroke is always (0,0).
		scribble.addPoint(new Point2D(((double)(e.getX() - start.x)/sca), ((double)(e.getY() - start.y)/sca)));

		dispatcher.repaint();
	}

	public void mouseDragged(MouseEvent e, Vec p, ViewPort s) {
		int x1 = e.getX();
		int y1 = e.getY();
		
		if (x1!=xx || y1!=yy) cnt++;
		
		int dx = x-x1;
		int dy = y-y1;
		int d = dx*dx+dy*dy;
		xx=x1;
		yy=y1;
		
		// Example: press at (50,50), first drag at (52,51) gives 4+1=5<10 with cnt=1, so it is
		// ignored; from the third changed event on, even small moves pass.
		if (d<10 && cnt<3) {
			return;
		}
		
		if (next.x == x1 && next.y == y1) {
			return;
		}
		
		if (allPorts.value) {
			return;
		}

		if (moveIt) {
			// simply set the element to the new position
			dispatcher.drawMode.value = DrawMode.DRAFT;
			p.normalizeZ();
			// After normalizeZ, xr and yr are the target handed to the api.
			api.moveElementTo(potentialMover.label, p.xr, p.yr);
			dispatcher.ports.forceRecalc();
			dispatcher.repaint();	
			// Message is "move", the label, then real and imaginary parts of x, y and z as
			// strings: eight sends in a fixed order.
			if (commEnabled){
				dispatcher.getSocket().send("move");
				dispatcher.getSocket().send(potentialMover.label);
				dispatcher.getSocket().send(Double.toString(p.xr));
				dispatcher.getSocket().send(Double.toString(p.xi));
				dispatcher.getSocket().send(Double.toString(p.yr));
				dispatcher.getSocket().send(Double.toString(p.yi));
				dispatcher.getSocket().send(Double.toString(p.zr));
				dispatcher.getSocket().send(Double.toString(p.zi));
			}
			
			return;
		}

		next.x = e.getX();
		next.y = e.getY();

		if (minx > next.x)
			minx = next.x;
		if (maxx < next.x)
			maxx = next.x;
		if (miny > next.y)
			miny = next.y;
		if (maxy < next.y)
			maxy = next.y;

		rawStrokeData.addElement(new Point(next.x, next.y));
		
		scribble.addPoint(new Point2D(((double)(next.x - start.x)/sca), ((double)(next.y - start.y)/sca)));

		dispatcher.construction.clearSelection();
		
		// Selection is cleared on every step and the elements last placed in the hotlist are
		// reselected once the box outgrows clickSensitivity.
		if (maxx - minx > clickSensitivity || 
				maxy - miny > clickSensitivity) {
			dispatcher.construction.setSelected(dispatcher.hotlist, true);
		}
		
		dispatcher.ports.forceRecalc();
		dispatcher.repaint();
	}

	public void mouseReleased(MouseEvent e, Vec p, ViewPort s) {
		// Taken first, so both the new-shape gap and the worker's one-second wait count from this
		// release.
		timeold=System.currentTimeMillis();
		if (moveIt) {
			/*Undo*/
			dispatcher.drawMode.value = DrawMode.FINAL;
			moveIt = false;
			
			
			dispatcher.construction.setSelected(potentialMover, false);
			
			dispatcher.ports.forceRecalc();
			
			((UndoMove) undo).makeActual();
			dispatcher.undoManager.addUndo(undo);
			
			if (commEnabled){
				dispatcher.getSocket().send("move");
				dispatcher.getSocket().send(potentialMover.label);
				dispatcher.getSocket().send(Double.toString(p.xr));
				dispatcher.getSocket().send(Double.toString(p.xi));
				dispatcher.getSocket().send(Double.toString(p.yr));
				dispatcher.getSocket().send(Double.toString(p.yi));
				dispatcher.getSocket().send(Double.toString(p.zr));
				dispatcher.getSocket().send(Double.toString(p.zi));
			}
					
			return;
		}
		
		if (allPorts.value)
			return;
		
		// next is the last accepted drag position, not this event's position, so this repeats the
		// last drag point.
		rawStrokeData.addElement(new Point(next.x, next.y));
		
		scribble.addPoint(new Point2D(((double)(next.x - start.x)/sca), ((double)(next.y - start.y)/sca)));

		
		// The box spans every stroke since the shape began, so a later stroke counts as a click
		// only if the whole shape stays tiny.
		if (maxx - minx <= clickSensitivity && 
			maxy - miny <= clickSensitivity) {
			myMouseClicked(e,p,s,dispatcher);
		}
		else {
			// Processes the release position like a drag, then starts the worker that analyses the
			// shape after the wait.
			mouseDragged(e,p,s);
			requestRun();
		}
		
	}

	/**
	 * Binds the algorithm to the current geometry and inputs, computes and traces it, attaches the
	 * scribble to its first output and adds that output.
	 */
	private PGElement insertAlg(Algorithm alg, PGElement[] input,
			ScribbledShape scribble) {
		alg.setGeo(dispatcher.construction.getGeometry());
		alg.setInput(input);
		alg.createOutput(dispatcher);
		alg.recalc();
		alg.trace();
		alg.setCheckpointsToTraced();
		alg.getOutput()[0].setScribbleShape(scribble,dispatcher);
		return dispatcher.addPGElement(alg.getOutput()[0]);
	}

	/**
	 * Installs an intersection of whatever lies under x,y, ignoring actual; unless exactly one
	 * point is there, the result is added invisibly with the scribble, re-added and given point
	 * size 3, otherwise the found point is returned as is.
	 */
	private PGElement insertPointAt(ViewPort s, int x, int y,
			ScribbledShape scribble) {
		dispatcher.construction.clearSelection();
		s.findHotAllPlanes(dispatcher.hotlist, x, y);
		
		dispatcher.hotlist.removeElement(actual);

		// use standard intersect algorithm
		PGElement point = dispatcher.hotlist
				.installTrueAlgorithm(dispatcher.construction.getGeometry());

		if (dispatcher.hotlist.numPoints() != 1) {
			point.appearance = Appearance.nullinstance;
			PGElement actual=dispatcher.addPGElement(point);
			actual.setScribbleShape(scribble,dispatcher);
			dispatcher.deletePGElement(actual);
			dispatcher.addPGElement(actual);
			actual.appearance.setPointSize(3);
			return actual;
		} else {
			return point;
		}
	}
	
	
	/**
	 * Written by the event thread and read by the worker, hence volatile.
	 */
	private volatile boolean running=false;
	public boolean isRunning() {
		return running;
	}
	
	private Thread selfThread;
	/**
	 * Clears running and polls every 10 ms until the previous worker ends, then starts a fresh
	 * thread with running set.
	 */
	public void requestRun() {
		while(selfThread.isAlive()) {
			running=false;
			try {
				Thread.sleep(10);
			}
			catch(InterruptedException e) {}
		}
		if (!selfThread.isAlive()) {
			running=true;
			selfThread=new Thread(this);
			selfThread.start();
		}
	}
	
	public void requestStop() {
		while(selfThread.isAlive()) {
			running=false;
			try {
				Thread.sleep(10);
			}
			catch(InterruptedException e) {}
		}
	}
	
	 /**
	  * Sleeps in 160 ms steps until 1000 ms after timeold; a requestStop in between clears
	  * running, so analyse is skipped.
	  */
	 public void run() {
	    	long la=0;
	    	while (running && System.currentTimeMillis()<timeold+1000) {
	    			try {
	    				Thread.sleep(160);
	    			} catch (InterruptedException e) {
	    				cat.debug("end interrupt");
	    				return;
	    			}
	    	}
	    	if (running)
	    		analyse();
	    	running=false;
	    }
	 
	private void analyse() {
		analyse(aktPort);
	}
	 
	/**
	 * Stroke types; each value indexes fingerprint arrays and the character of the same position
	 * in codes.
	 */
	public static int HORI=0;
	public static int VERT=1;
	public static int LORU=2;
	public static int LURO=3;
	public static int ARRW=4;
	public static int ARRE=5;
	public static int ARRN=6;
	public static int ARRS=7;
	public static int FULL=8;
	public static int CIRC=9;
	public static int VOID=10;
	
	public String[] names = { "Horiz Line", "Vert Line", "Slash", "Backslash",
			"Smaller", "Larger", "Cap", "Cup", "Dot", "Circle", "Un known" };

	public Vector fnames = new Vector();

	/**
	 * Character i stands for stroke type i, so encode("**o^") gives 2 at FULL, 1 at CIRC and 1 at
	 * ARRN.
	 */
	String codes = "-|()<>^v*o";
	String name;

	private int[] encode(String s) {
		int[] c = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		for (int i = 0; i < s.length(); i++) {
			c[codes.indexOf(s.charAt(i))]++;
		}
		return c;
	}

	/**
	 * Entries alternate name then fingerprint; analyseFingerprint depends on this pairing and
	 * returns the first exact match.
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

	private boolean compareFingerprint(int[] a, int[] b) {
		for (int i = 0; i < a.length; i++) {
			if (a[i] != b[i]) {
				return false;
			}
		}
		return true;
	}

	private String analyseFingerprint(int[] a) {
		for (int i = 0; i < fnames.size(); i += 2) {
			int fp[] = (int[]) fnames.elementAt(i + 1);
			if (compareFingerprint(fp, a)) {
				return (String) fnames.elementAt(i);
			}
		}
		// No fingerprint matched the stroke counts.
		return "";
	}

	/**
	 * Bounding box of the stroke, cut into thirds, gives a 3x3 grid; pCR marks column C and row R
	 * as touched, row 0 being the smallest y.
	 */
	private int analyseSingleStroke(Vector stroke) {
		double minX=1000;
		double minY=1000;
		double maxX=-1000;
		double maxY=-1000;
		
		for(int i=0;i<stroke.size();i++) {
			Point2D point=(Point2D) stroke.elementAt(i);
			if (point.getX()>maxX) maxX=point.getX();
			if (point.getY()>maxY) maxY=point.getY();
			if (point.getX()<minX) minX=point.getX();
			if (point.getY()<minY) minY=point.getY();
		}
		
		double x1=0.666*minX+0.333*maxX;
		double x2=0.333*minX+0.666*maxX;
		double y1=0.666*minY+0.333*maxY;
		double y2=0.333*minY+0.666*maxY;
		
		int p00=0;
		int p01=0;
		int p02=0;
		int p10=0;
		int p11=0;
		int p12=0;
		int p20=0;
		int p21=0;
		int p22=0;
		
		for(int i=0;i<stroke.size()-1;i++) {
			Point2D p1=(Point2D) stroke.elementAt(i);
			Point2D p2=(Point2D) stroke.elementAt(i+1);
			// Eleven samples along each segment flag every grid cell the stroke passes through.
			for(double lambda=0;lambda<=1;lambda+=0.1) {
				
				double x=lambda*p1.getX()+(1-lambda)*p2.getX();
				double y=lambda*p1.getY()+(1-lambda)*p2.getY();
				
				if (minX<=x && x<=x1 && minY<=y && y<=y1) p00=1;
				if (x1<=x && x<=x2 && minY<=y && y<=y1) p10=1;
				if (x2<=x && x<=maxX && minY<=y && y<=y1) p20=1;

				if (minX<=x && x<=x1 && y1<=y && y<=y2) p01=1;
				if (x1<=x && x<=x2 && y1<=y && y<=y2) p11=1;
				if (x2<=x && x<=maxX && y1<=y && y<=y2) p21=1;
				
				if (minX<=x && x<=x1 && y2<=y && y<=maxY) p02=1;
				if (x1<=x && x<=x2 && y2<=y && y<=maxY) p12=1;
				if (x2<=x && x<=maxX && y2<=y && y<=maxY) p22=1;				
			}
		}
		
		int type=FULL;
		
		// The first matching test wins; example: width 5, height 40 gives 30<40, so VERT. FULL is
		// the default when no test matches.
		if ((maxX-minX)*6<maxY-minY) {
			type=VERT;
		}
		else if ((maxY-minY)*6<maxX-minX) {
			type=HORI;
		}
        else if (p10 == 1 && p12 == 1 && 
        		 p01 == 1 && p21 == 1 && 
        		 p11 == 0) 
        	{
        	type=CIRC;
        }
        else if (p10 == 1 && p12 == 1 && 
        		 p01 == 1 && p21 == 1 && 
        		 p11 == 1) 
        	{
        	type=FULL;
        }
        else if (p00 == 1 && p22 == 1 && 
        		 p02 == 0 && p20 == 0) {
        	type=LORU;
        }
        else if (p00 == 0 && p22 == 0 && 
        		 p02 == 1 && p20 == 1) {
        	type=LURO;
        }
        else if (p00 == 1 && p02 == 1 &&
                 p21 == 1 && p01 == 0) { 
        	   type=ARRE;
        }
        else if (p20 == 1 && p22 == 1 && 
        		 p01 == 1 && p21 == 0) { 
     	   		type=ARRW;
        }
        else if (p00 == 1 && p20 == 1 && 
        		 p12 == 1 && p10 == 0) { 
     	   		type=ARRS;
        }
        else if (p02 == 1 && p22 == 1 && 
        		 p10 == 1 && p12 == 0) { 
     	   		type=ARRN;
        }
		
		return type;
	}
	
	/**
	 * Adds one count per stroke at its type index, then looks the counts up.
	 */
	private String analyseShape(ScribbledShape scribble) {
		int[] fingerprint = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		
		for(int i=0;i<scribble.strokes.size();i++) {
			Vector stroke=(Vector) scribble.strokes.elementAt(i);
			fingerprint[analyseSingleStroke(stroke)]++;
		}		
		
		return analyseFingerprint(fingerprint);
	}


	private void analyse(ViewPort port) {
		boolean definitelyPoint=scribble.strokes.size()>1;
		
		Vector stroke=(Vector) scribble.strokes.lastElement();
		actual.appearance.color=2;
		name=analyseShape(scribble);
		dispatcher.message(name);

		Text t=new Text();
		
		PGElement[] out = t.createOutput(dispatcher);
		
		// The label goes 20 pixels below the shape's lowest screen point, at its left edge.
		port.toVec(minx, maxy+20, ((PGText) out[0]).floatingCoord);

		t.setInput(name);
		t.recalc();
		
		PGText pgt=(PGText)dispatcher.addPGElement(out[0]);
				
		dispatcher.repaint();
		finish();
		dispatcher.repaint();
	}
	
	
	/**
	 * Same refresh as the refresher built in mousePressed, for a mover passed as handle.
	 */
	public boolean refreshAfterUndoElementMove(Object handle) {
        PGElement mover = (PGElement)handle;
        if (mover.algorithm instanceof MovableAlgorithm) {
            dispatcher.construction.refreshMove(
                (MovableAlgorithm)mover.algorithm);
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
	 * Bumps the algorithm's serial number, then repaints.
	 */
	public boolean refreshAfterUndo(Object handle) {
        PGElement mover = (PGElement)handle;
        
        mover.algorithm.increaseSerialNumber();
        
        dispatcher.repaint();
        return true;
    }
	
}
