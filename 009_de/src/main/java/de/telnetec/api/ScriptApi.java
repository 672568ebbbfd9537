/*
 * Script-facing facade over a Dispatcher: drawing calls go to its scriptGraphics, creation calls
 * build points, segments and bouncing segments and wrap them as CindyObject, and the rest read
 * mouse state, pick files or look elements up by label. Methods ending in Hom build homogeneous
 * vectors (x, -y, 1), negating y, and getMouseYHom negates back so scripts see one y direction.
 */
package de.telnetec.api;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Segment;
import de.telnetec.animations.Bouncer;
import de.telnetec.controls.FileOps;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.PolygonElement;
import de.telnetec.geometry.SegmentElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PortPolicy;
import de.telnetec.ports.Style;
import de.telnetec.ports.ViewPort;

import java.awt.Point;
import java.util.ArrayList;

public class ScriptApi
{
	private Dispatcher dispatcher;
	private ConstructionController labelLookup;
  
	public ScriptApi(Dispatcher dispatcher)
	{
		this.dispatcher = dispatcher;
		// Looked up once from the dispatcher's document and reused by getElementByLabel.
		this.labelLookup = ConstructionController.forDocument(dispatcher.document);
	}
	  
  /**
   * Both arguments must wrap PointElement instances, else the casts throw ClassCastException.
   */
  public void drawSegment(CindyObject p1, CindyObject p2)
  {
  	dispatcher.scriptGraphics.drawSegment(
  		new ControlPoint((PointElement)p1.getElement()), 
  		new ControlPoint((PointElement)p2.getElement()));
  }
  
  public void drawString(double x, double y, String text)
  {
  	dispatcher.scriptGraphics.drawString(x, y, text);
  }
  
  public void drawLine(double p1x, double p1y, double p2x, double p2y)
  {
    dispatcher.scriptGraphics.drawLine(p1x, p1y, p2x, p2y);
  }
  
  public void drawSegmentHom(double p1x, double p1y, double p2x, double p2y)
  {
    // E.g. script point (2, 3) becomes the vector (2, -3, 1).
    dispatcher.scriptGraphics.drawSegmentHom(new Vec(p1x, -p1y, 1), new Vec(p2x, -p2y, 1), false);
  }

  public void drawPoint(Vec point)
  {
    dispatcher.scriptGraphics.drawPoint(point);
  }
  
  public void drawPointHom(double x, double y)
  {
    dispatcher.scriptGraphics.drawPoint(new Vec(x, -y, 1));
  }
  
  public void drawPointXY(double x, double y)
	{
		dispatcher.scriptGraphics.drawPointXY(x, y);
	}
	
	
  /**
   * Builds a free point at (x, -y, 1) through the FreePoint setup calls in order, gives it the
   * default style, then wraps the element that addElement returns.
   */
  public CindyObject createPointNoLabel(double x, double y)
  {
  	Vec position = new Vec(x, -y, 1);
  	FreePoint fp = new FreePoint();
  	fp.initialize();
  	fp.setPosition(dispatcher.kernel.getConstruction());
  	fp.applyTo(fp.getOutput()[0], position);
  	fp.attachOutputs();
  	fp.computeLabels();
  	fp.updateResult();
  	fp.registerOutputs();
  	fp.finishCreation();
  	
  	PGElement el = fp.getOutput()[0];
  	el.appearance = Style.defaultStyle;
  	el = dispatcher.addElement(el);
  	
  	return new CindyObject(dispatcher, el);
  }

  public CindyObject createSegmentNoLabel(CindyObject p1, CindyObject p2)
  {
  	Segment algo = new Segment();
  	// p1 and p2 become the segment's two parent elements.
  	PGElement el = dispatcher.addAlgorithm(algo, new PGElement[] {p1.getElement(), p2.getElement()}, true);
  	el.appearance.fixed = false;
  	el.appearance.setFixed(false);
  	return new CindyObject(dispatcher, el);
  }

  /**
   * Adds a segment as createSegmentNoLabel does, then attaches a Bouncer animation that refers to
   * the segment and its two endpoints and starts at the animator's current time.
   */
  public CindyObject createBouncer(CindyObject p1, CindyObject p2)
  {
  	Segment algo = new Segment();
  	  	
  	PGElement el = dispatcher.addAlgorithm(algo, new PGElement[] {p1.getElement(), p2.getElement()}, true);
  		  	
  	Bouncer bouncer = new Bouncer();
  	bouncer.setDispatcher(dispatcher);
  	el.setAnimation(bouncer);
  	// These casts need the segment and both endpoint elements to be SegmentElement and
  	// PointElement.
  	bouncer.segment = (SegmentElement)el;
  	bouncer.start = (PointElement)p1.getElement();
  	bouncer.end = (PointElement)p2.getElement();
  	
  	bouncer.startTime = dispatcher.animator.time;
  	dispatcher.animator.addAnimation(bouncer, 4);
  	
  	el.appearance.fixed = false;
  	el.appearance.setFixed(false);
  	
  	
  	return new CindyObject(dispatcher, el);
  }

	public void sleep(double seconds)
	{
		// flag a change and let the updater run before pausing
		dispatcher.changed = true;
		Dispatcher.updater.update(dispatcher);
		try
		{
			// Seconds become milliseconds by truncation, e.g. 0.0015 gives 1 ms; a negative value
			// makes Thread.sleep throw IllegalArgumentException.
			Thread.sleep((long)(1000*seconds));
		} catch (InterruptedException e)
		{
			// An interrupt is printed, the thread's interrupt status is restored, and the script
			// ends with KeyboardInterrupt.
			e.printStackTrace();
			Thread.currentThread().interrupt();
			throw new org.python.core.PyException(org.python.core.Py.KeyboardInterrupt, "interrupted sleep");
		}
	}

	public void setLineColor(double r, double g, double b)
	{
		dispatcher.scriptGraphics.setLineColor(r, g, b);
	}
	
	public void setPointColor(double r, double g, double b)
	{
		dispatcher.scriptGraphics.setPointColor(r, g, b);
	}
	
	public void setFillColor(double r, double g, double b)
	{
		dispatcher.scriptGraphics.setFillColor(r, g, b);
	}
	
	public void setTextColor(double r, double g, double b)
	{
		dispatcher.scriptGraphics.setTextColor(r, g, b);
	}

	public void setOrigin(CindyObject pointElement)
	{
		dispatcher.scriptGraphics.setOrigin(((PointElement)pointElement.getElement()).coordinates);
	}
	
	public void setOriginHom(double x, double y)
	{
		dispatcher.scriptGraphics.setOrigin(new Vec(x, -y, 1));
	}
	
	
	public void drawRect(double x, double y, double w, double h)
	{
		dispatcher.scriptGraphics.drawRect(x, y, w, h);
	}

	public void fillRect(double x, double y, double w, double h)
	{
		dispatcher.scriptGraphics.fillRect(x, y, w, h);
	}
	
	public void drawText(String s, double x, double y)
	{
		// Coordinates are truncated to int, e.g. 2.9 draws at 2.
		dispatcher.scriptGraphics.drawText(s, (int)x, (int)y, 1);
	}

	public void err(Object obj)
	{
		System.err.println(obj);
	}
	
	public int getMouseX()
	{
		// Converts the current mouse position to screen pixel coordinates.
		return dispatcher.toScreenX(dispatcher.scriptGraphics.getMousePosition());
	}
	
	public int getMouseY()
	{
		return dispatcher.toScreenY(dispatcher.scriptGraphics.getMousePosition());
	}

	public String chooseFile(String s)
	{
		return FileOps.openFile(s).getAbsolutePath();
	}
	
	public boolean inMouseDown()
	{
		// The state must match this exact string; other states return false.
		return dispatcher.getMouseState().equals("Mouse down");
	}

	public boolean inMouseUp()
	{
		return dispatcher.getMouseState().equals("Mouse up");
	}

	public boolean inMouseDrag()
	{
		return dispatcher.getMouseState().equals("Mouse drag");
	}
	
	public double getMouseXHom()
	{
		return dispatcher.getMouseXHom();
	}

	public double getMouseYHom()
	{
		// Negated so the value matches the (x, -y, 1) convention of the Hom methods.
		return -dispatcher.getMouseYHom();
	}
	
	/**
	 * Maps the script point to a screen pixel, collects the views at that pixel whose element is a
	 * PolygonElement, and returns their count.
	 */
	public int polygonsAtXYHom(double x, double y)
	{
		ViewPort vp = dispatcher.getViewPort();
		Point p = new Point();
		vp.layoutManager.toScreen(new Vec(x, -y, 1), p);
		
		ArrayList a = new ArrayList();
		vp.findViewsIn(a, new PortPolicy()
		{
			@Override
			public boolean allowsElement(PGElement el)
			{
				return el instanceof PolygonElement;
			}
		}, p.x, p.y);
		
		return a.size();
	}
	
	public CindyObject getElementByLabel(String label)
	{
		PGElement item = labelLookup.findByLabel(label);
		// Returns null when no element has the label.
		return item != null ? new CindyObject(dispatcher, item) : null;
	}
}
