package de.telnetec.modes;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.animations.Scribble;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Location;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.Overlay;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.Palette;
import de.telnetec.toolkit.Toggle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * Freehand drawing mode. The first press of a scribble creates a fixed free point that carries a
 * Scribble animation. Later presses and drags add offsets from that first press, converted to
 * world units.
 */
public class ScribbleBB extends Mode {

	public Toggle scribbleAll = new Toggle("scribbleAll", false);

	public Point mousePoint = new Point();
	public Point dragPoint = new Point();

    private ViewPort canvas;

	private Overlay overlay = new Overlay() {
			/*
			 * draws a little circle showing the currently selected color
			 */
			public void paintUnder(Graphics2D g, ViewPort vp) {}
			public void paintOver(Graphics2D g, ViewPort vp) {
				// Draws a dot 10 pixels wide, centred 10 pixels in from the bottom-right corner.
				// On an 800x600 view that is (790, 590).
				int x = vp.getWidth() - 10;
				int y = vp.getHeight() - 10;
				g.setColor(currentColor());
				g.fillOval(x-5, y-5, 10, 10);
			}
		};

	Vec position = new Vec(); // for applying and reusing the Vec

	Scribble ani;
	double scale;

	public boolean allowsSnap() {
		return true;
	}

	long timeNow;
    long lastClickTime;

	public void activate() {
		super.activate();
		ani = null;
	}

    int selectedIndex = 0;
		
	public void deactivate() {
		if (canvas != null)
			canvas.removeOverlay(overlay);
	}
    

	public void press(MouseEvent e, Vec v, ViewPort po) {
		// read the scale on every press, the zoom might have changed
		scale = ((EuclideanPort)po).view.scale;

		/*
		 * if pressed more than three seconds after the last press
		 * start a new scribble
		 */
		timeNow = System.currentTimeMillis();
		if (timeNow - lastClickTime > 3000)
		{
			dispatcher.kernel.reset();
			// With ani cleared, the block below creates a new point on this same press.
			ani = null;
		}
		lastClickTime = timeNow;

		// While scribbleAll is on, a press only updates the click time, and drag ignores input.
		if (scribbleAll.enabled)
			return;
		
		if (ani == null) {
			mousePoint.x = e.getX();
			mousePoint.y = e.getY();

			/* locate the pressed point */
			po.layoutManager.toWorld(mousePoint, position);
			
			FreePoint f1 = new FreePoint();
			f1.createOutput();
			f1.applyTo(f1.getOutput()[0], position);
			f1.finish();
			f1.commit();
			f1.updateResult();
			f1.updateFrame();
			f1.getClassName();

			PGElement[] els = f1.getOutput();

			// scribble animation
			ani = new Scribble();
            selectedIndex = -1;

			// assign animation to point
			els[0].accept(ani, dispatcher);

			// add point
			PGElement symbol = dispatcher.addToGraph(els[0]);
			els[0].appearance.fixed = true;
			els[0].appearance.setColorIndex(colorIndex);    
			dispatcher.kernel.markDirty(symbol,true);
		}

		// point animation
		ani.start();
		// Screen offsets are divided by the scale read on this press. For example, 50 px at scale
		// 25 gives 2.0. When this press created the point, the offset is (0, 0).
		ani.addPoint(new Location((e.getX()-mousePoint.x)/scale, (e.getY()-mousePoint.y)/scale));

		Dispatcher.globalUpdater.update(dispatcher);

		// activate overlay
		canvas = po;
		palette = dispatcher.palette;
		// The palette is stored statically, because the overlay reads it on every paint. The
		// canvas is kept so deactivate can remove the overlay.
		canvas.addOverlay(overlay);
	}

	
	public void drag(MouseEvent e, Vec v, ViewPort po) {
		if (scribbleAll.enabled)
			return;
		
		dragPoint.x = e.getX();
		dragPoint.y = e.getY();

		// Relies on press having set ani, mousePoint and scale.
		ani.addPoint(new Location((dragPoint.x-mousePoint.x)/scale, (dragPoint.y-mousePoint.y)/scale));
		dispatcher.ports.repaint();

		Dispatcher.globalUpdater.update(dispatcher);
	}

	public void release(MouseEvent e, Vec v, ViewPort po) {
		// The release position is added as a final drag point before the undo step is recorded.
		drag(e, v, po);
		dispatcher.undoLog.record((UndoOperation) null);
	}
	
	// cycle through colors when clicking
	public void nextColor(MouseEvent e, Vec v, ViewPort po) {
		colorIndex++;
		// Wraps around. With 8 colors, index 7 becomes 0.
		colorIndex %= dispatcher.palette.colors.length;
		ani = null;
		/*
		 * deselects so that the next click really newly creates a scribble
		 * using the newly set color
		 */
		dispatcher.kernel.reset();
	}
	/**
	 * Static, so the chosen color is shared by all instances and survives reactivation.
	 */
	static private int colorIndex = 0;

	static Color currentColor() {
		return paletteColor();
	}
	
	private static Color paletteColor() {
		return palette.colors[colorIndex];
	}
	private static Palette palette;
}
