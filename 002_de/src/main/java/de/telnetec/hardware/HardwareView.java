/*
 * Holds and shows a logic-circuit editor's model: palettes of element templates, placed gates,
 * wires, and the free junctions between wires. A background thread calls update on each
 * non-prototype gate about every 150 ms and repaints when any gate reports a change, while mouse
 * and key input goes to one shared listener. Wires join junctions. Reconstruct and the propagation
 * pass copy each driving Pin (the master) across connected wires and count the segments meeting at
 * each junction; the wire-run walk and junction drawing depend on those counts. Saving numbers the
 * junctions first, and getJunctionWithId finds them again by number.
 */
package de.telnetec.hardware;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.ColorSpace;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JComponent;

public class HardwareView extends JComponent implements Runnable {

	int width, height;

	@Override
	public boolean isRequestFocusEnabled() {
		return true;
	}

	/**
	 * Registers the single listener for mouse, motion and key input, then starts the simulation.
	 * The thread made here only gives requestRun a non-null thread to test; requestRun replaces it
	 * and starts the new one.
	 */
	public HardwareView(Dispatcher d) {
		dispatcher = d;
		addMouseListener(hardwareListener);
		addMouseMotionListener(hardwareListener);
		addKeyListener(hardwareListener);
		selfThread = new Thread(this);
		requestRun();
	}

	private HardwareListener hardwareListener = new HardwareListener(this);
	public int x1, y1, x2, y2;
	/**
	 * Makes setup run once; reset clears it so the palettes are rebuilt.
	 */
	private boolean setupDone = false;

	/**
	 * Order matters: paint draws from first to last and getHot searches from last to first, so the
	 * most recently added item is both on top and hit first.
	 */
	Vector palettes = new Vector(), gates = new Vector(),
			wires = new Vector(), junctions = new Vector();

	/**
	 * frontPalette is the one shown and must be non-null for paint and changePalette; geoPalette
	 * receives the Geo elements made in newGeo.
	 */
	Palette frontPalette = null, geoPalette = null;

	int count;

	boolean statusChanged = false;

	Font tinyFont = new Font("sansserif", Font.PLAIN, 10),
			tinyFont2 = new Font("sansserif", Font.BOLD, 10);
	/**
	 * Wire count saved by storeWireState; escapeAddWire trims wires back down to it.
	 */
	int oldMaxWires;

	Junction hj;

	HardwareElement active = null;

	Wire wireSeg = null;

	/**
	 * Set only when removeSelected deletes a gate, and cleared at the end of setup.
	 */
	boolean changed = false;

	private Dispatcher dispatcher;
	
	public ColorSpace colorSpace;

	/**
	 * Deletes all hardware contruction
	 */
	public void reset() {
		palettes.removeAllElements();
		gates.removeAllElements();
		junctions.removeAllElements();
		wires.removeAllElements();
		frontPalette = null;
		geoPalette = null;
		hj = null;
		wireSeg = null;
		active = null;
		setupDone = false;
		setup();
	}

	public void setup() {
		if (setupDone)
			return;
		setupDone = true;

		Palette h = new Palette();
		String g[] = { "And", "Nand", "Or", "Nor", "Xor", "Not" };
		// Each palette's setup returns its elements, which go into gates so they are drawn and
		// hit-tested with the placed gates; the last argument numbers the palettes 0 to 5.
		addToGates(h.setup(this, dispatcher, g, "Gates", 0));
		palettes.addElement(h);
		frontPalette = h;

		h = new Palette();
		String g3[] = { "And3", "Nand3", "Or3", "Nor3" };
		addToGates(h.setup(this, dispatcher, g3, "Gates3", 1));
		palettes.addElement(h);

		h = new Palette();
		String g2[] = { "TFF", "DFF", "JKFF", "DRFF", "RSFF", "Clock" };
		addToGates(h.setup(this, dispatcher, g2, "Flip-Flops", 2));
		palettes.addElement(h);

		h = new Palette();
		String g4[] = { "Lamp", "GeoExport", "Switch", "Pulse", "Counter",
				"Oszi" };
		addToGates(h.setup(this, dispatcher, g4, "IO", 3));
		palettes.addElement(h);

		h = new Palette();
		String lt[] = { "HA", "VA", "Delay", "Multiplexer" };
		addToGates(h.setup(this, dispatcher, lt, "Circuits", 4));
		palettes.addElement(h);

		h = new Palette();
		// The Geometry palette starts empty and is filled by newGeo.
		String ht[] = {};
		addToGates(h.setup(this, dispatcher, ht, "Geometry", 5));
		palettes.addElement(h);
		geoPalette = h;

		// Only the first palette is shown at start; changePalette hides it and shows another.
		frontPalette.show();

		changed = false;
	}

	public boolean changed() {
		return changed;
	}

	public Palette getGeoPalette() {
		return geoPalette;
	}

	public void setGeoPalette(Palette geoPalette) {
		this.geoPalette = geoPalette;
	}

	/**
	 * Call before adding wires interactively, so escapeAddWire can drop everything added since.
	 */
	public void storeWireState() {
		oldMaxWires = wires.size();
	}

	public void resetJunctionIds() {
		for (int u = 0; u < wires.size(); u++) {
			Wire wir = (Wire) wires.elementAt(u);
			wir.a.resetId();
			wir.b.resetId();
		}

	}

	/**
	 * Assigns for every junction an id.
	 */
	public void assignJunctionIds() {
		// Ids must be cleared first because assignId numbers only a junction whose id is 0. A
		// junction shared by two wires keeps the first id it gets, so with the counter at 0, two
		// wires meeting at one junction get ids 1, 2 and 3.
		resetJunctionIds();
		for (int u = 0; u < wires.size(); u++) {
			Wire wir = (Wire) wires.elementAt(u);
			wir.a.assignId();
			wir.b.assignId();
		}

	}

	/**
	 * Searches wire ends first, then each gate's input and output junctions, and returns the first
	 * match, or null.
	 */
	public Junction getJunctionWithId(int id) {
		for (int u = 0; u < wires.size(); u++) {
			Wire wir = (Wire) wires.elementAt(u);
			if (wir.a.getId() == id)
				return wir.a;
			if (wir.b.getId() == id)
				return wir.b;
		}

		for (int a = 0; a < gates.size(); a++) {

			HardwareElement c = (HardwareElement) gates.elementAt(a);
			Vector ins = c.ins;
			Vector outs = c.outs;
			for (int b = 0; b < ins.size(); b++) {
				Junction ju = (Junction) ins.elementAt(b);
				if (ju.getId() == id)
					return ju;
			}
			for (int b = 0; b < outs.size(); b++) {
				Junction ju = (Junction) outs.elementAt(b);
				if (ju.getId() == id)
					return ju;
			}

		}

		return null;

	}

	/**
	 * Removes wires newer than the stored count, last first, along with each one's b end from
	 * junctions; does nothing if none were added.
	 */
	public void escapeAddWire() {
		while (wires.size() > oldMaxWires) {
			Wire ws = (Wire) wires.lastElement();
			junctions.remove(ws.b);
			wires.remove(ws);
		}
	}

	/**
	 * Repeats passes until one pass sets no new junction master. A wire with a master at just one
	 * end copies it to the other end and to itself, so a pin spreads along a chain whatever the
	 * wire order. Masters only go from null to a pin here, so the loop ends.
	 */
	public void veryStupidWireUpdate() {

		boolean changing = true;
		while (changing) {

			changing = false;

			for (int u = 0; u < wires.size(); u++) {
				Wire ws = (Wire) wires.elementAt(u);
				if (ws.a.getMaster() != null && ws.b.getMaster() == null) {
					ws.b.setMaster(ws.a.getMaster());
					ws.setMaster(ws.a.getMaster());
					changing = true;
				}

				if (ws.b.getMaster() != null && ws.a.getMaster() == null) {
					ws.a.setMaster(ws.b.getMaster());
					ws.setMaster(ws.b.getMaster());
					changing = true;
				}

				if (ws.b.getMaster() != null && ws.a.getMaster() != null
						&& ws.getMaster() == null) {
					ws.setMaster(ws.b.getMaster());

				}

			}

		}

		// update incident segs

		for (int u = 0; u < wires.size(); u++) {
			Wire ws = (Wire) wires.elementAt(u);
			// Counts are zeroed first so the next loop gives exact totals; a junction ending three
			// wires reaches 3 and becomes a branch point.
			ws.a.setIncidentSegs(0);
			ws.b.setIncidentSegs(0);
		}

		for (int u = 0; u < wires.size(); u++) {
			Wire ws = (Wire) wires.elementAt(u);
			ws.a.increaseIncidentSegs();
			ws.b.increaseIncidentSegs();
		}

	}

	/**
	 * Rounds non-negative x to the nearest multiple of 15 by adding 7 and dropping the remainder:
	 * 22 becomes 29 and then 15, while 23 becomes 30 and stays 30.
	 */
	public int toGridX(int x) {
		x = x + 7;
		x -= x % 15;
		return x;
	}

	public int toGridY(int y) {
		y = y + 7;
		y -= y % 15;
		return y;
	}

	void addToGates(Vector v) {
		for (int u = 0; u < v.size(); u++) {
			HardwareElement h = (HardwareElement) v.elementAt(u);
			gates.addElement(h);
		}
	}

	public void pointGrid(Graphics g) {
		g.setColor(Color.white);
		for (int x = 0; x < getWidth(); x += 15) {
			for (int y = 0; y < getHeight(); y += 15) {
				g.drawLine(x, y, x, y);
			}
		}

	}

	public void changePalette(Palette p) {
		frontPalette.hide();
		frontPalette = p;
		frontPalette.show();
	}

	/**
	 * Draws back to front: background, grid, palettes, the shown palette again on top, gates, wire
	 * highlights under the wires, junction dots, and pins last. colorSpace must be set before the
	 * first paint.
	 */
	public void paint(Graphics g) {
		Graphics2D oG = (Graphics2D) g;
		oG.setFont(tinyFont);
		oG.setColor(colorSpace.getBackground());
		oG.fillRect(0, 0, getWidth(), getHeight());
		// Here so the palettes exist even if nothing ran setup earlier.
		setup();
		pointGrid(oG);

		for (int u = 0; u < palettes.size(); u++) {
			Palette h = (Palette) palettes.elementAt(u);
			h.draw(oG);
		}

		frontPalette.draw(oG);

		for (int u = 0; u < gates.size(); u++) {
			HardwareElement h = (HardwareElement) gates.elementAt(u);
			h.draw(oG, this);
		}

		for (int u = 0; u < wires.size(); u++) {
			Wire h = (Wire) wires.elementAt(u);
			h.drawSelected(oG);
		}

		for (int u = 0; u < wires.size(); u++) {
			Wire h = (Wire) wires.elementAt(u);
			h.draw(oG);
		}

		for (int u = 0; u < junctions.size(); u++) {
			Junction hj = (Junction) junctions.elementAt(u);
			hj.draw(oG);
		}

		for (int u = 0; u < gates.size(); u++) {
			HardwareElement h = (HardwareElement) gates.elementAt(u);
			h.drawPins(oG, this);
		}
	}

	public void setXY(int x, int y) {
		x2 = x;
		y2 = y;
	}

	/**
	 * Tries palettes, gates, junctions, then wires, each from last to first, and returns the first
	 * non-null isHot result.
	 */
	public Object getHot(int x, int y) {
		for (int u = palettes.size() - 1; u >= 0; u--) {
			Palette h = (Palette) palettes.elementAt(u);
			Object o = h.isHot(x, y);
			if (o != null)
				return o;
		}

		for (int u = gates.size() - 1; u >= 0; u--) {
			HardwareElement h = (HardwareElement) gates.elementAt(u);
			Object o = h.isHot(x, y);
			if (o != null)
				return o;
		}

		for (int u = junctions.size() - 1; u >= 0; u--) {
			Junction h = (Junction) junctions.elementAt(u);
			Object o = h.isHot(x, y);
			if (o != null)
				return o;
		}

		for (int u = wires.size() - 1; u >= 0; u--) {
			Wire h = (Wire) wires.elementAt(u);
			Object o = h.isHot(x, y);
			if (o != null)
				return o;
		}

		return null;
	}

	/**
	 * Volatile because the simulation thread reads it while other threads set and clear it.
	 */
	private volatile boolean running = false;

	public boolean isRunning() {
		return running;
	}

	/**
	 * Clears running and polls every 10 ms, ignoring interrupts, until the old thread finishes its
	 * tick. Then it sets running, calls init and starts a fresh thread, so the caller can block
	 * for about one 150 ms tick.
	 */
	public void requestRun() {
		count = 0;
		while (selfThread.isAlive()) {
			running = false;
			try {
				Thread.sleep(10);
			} catch (InterruptedException ie) {
			}
		}
		if (!selfThread.isAlive()) {
			running = true;
			init();

			selfThread = new Thread(this);
			selfThread.start();

		}

	}

	/**
	 * Waits for the thread the same way, then reset clears the circuit and rebuilds the palettes.
	 */
	public void requestStop() {
		while (selfThread.isAlive()) {
			running = false;
			try {
				Thread.sleep(10);
			} catch (InterruptedException ie) {
			}
		}
		reset();
	}

	public void init() {
	}

	boolean blink = false;

	private Thread selfThread;

	/**
	 * Sleeps for what remains of a 150 ms period, kept between 10 and 150 ms: an update taking 40
	 * ms gives a 110 ms sleep, and one taking 200 ms still sleeps 10 ms. An interrupt ends the
	 * thread.
	 */
	public void run() {
		while (running) {
			count++;
			int c = 150;
			long start = System.currentTimeMillis();

			updateHardware();

			try {
				Thread.sleep(Math.min(c,
						Math.max(10, (start + c) - System.currentTimeMillis())));
			} catch (InterruptedException ie) {
				return;
			}

		}

	}

	private void updateHardware() {
		boolean changed = false;
		// The array copy lets the UI thread add or remove gates during a tick without disturbing
		// this loop.
		Object[] snapshot = gates.toArray();
		for (int u = 0; u < snapshot.length; u++) {
			HardwareElement he = (HardwareElement) snapshot[u];
			if (he != null)
				changed |= ((!he.isPrototype()) && he.update());
		}
		if (changed)
			repaint();
	}

	/**
	 * Gives the new segment and its new end a's master at once, so the segment shows the driving
	 * value before any full propagation; hj is not added to junctions here.
	 */
	public void addWire(Wire wireSeg, Junction a, Junction hj) {

		this.hj = hj;
		wireSeg.a = a;
		wireSeg.b = hj;
		wires.addElement(wireSeg);
		if (a.getMaster() != null) {
			wireSeg.setMaster(a.getMaster());
			hj.setMaster(a.getMaster());
		}

	}

	public void addWire(Junction a, Junction hj) {
		this.hj = hj;
		wireSeg = new Wire();
		wireSeg.a = a;
		wireSeg.b = hj;
		wires.addElement(wireSeg);
		if (a.getMaster() != null) {
			wireSeg.setMaster(a.getMaster());
			hj.setMaster(a.getMaster());
		}

	}

	public void clearSelections() {

		for (int u = 0; u < gates.size(); u++) {
			HardwareElement h = (HardwareElement) gates.elementAt(u);
			h.setSelected(false);
		}

		for (int u = 0; u < wires.size(); u++) {
			Wire h = (Wire) wires.elementAt(u);
			h.setSelected(false);
		}

		for (int u = 0; u < junctions.size(); u++) {
			Junction hj = (Junction) junctions.elementAt(u);
			hj.setSelected(false);
		}

	}

	/**
	 * Result buffer of findAdjacentWires, cleared and refilled by each call.
	 */
	Vector vec = new Vector();

	Hardware inspected;

	/**
	 * Returns the first wire other than w that ends at a, or null.
	 */
	private Wire findNext(Wire w, Junction a) {
		for (int u = 0; u < wires.size(); u++) {
			Wire ws = (Wire) wires.elementAt(u);
			if (ws != w && (ws.a == a || ws.b == a))
				return ws;
		}
		return null;
	}

	/**
	 * Walks both ways from w until a junction with more than two segments, or until a closed ring
	 * of wires comes back to a wire already taken. The returned vector is reused by every call.
	 */
	public Vector findAdjacentWires(Wire w) {

		Junction a = w.a, b = w.b;
		vec.removeAllElements();
		vec.addElement(w);

		Wire w1 = w, w2 = w;
		// Stops at a branch point, at a dead end, or at a wire already taken, which closes a ring.
		// Segment counts must be current. For a straight chain of three wires started from the
		// middle one, this loop adds one neighbour and the next loop adds the other.
		while (!a.isEndOfWire()) {
			w1 = findNext(w1, a);
			if (w1 != null && !vec.contains(w1)) {
				vec.addElement(w1);
				if (w1.a == a)
					a = w1.b;
				else if (w1.b == a)
					a = w1.a;
			} else
				break;
		}
		while (!b.isEndOfWire()) {
			w2 = findNext(w2, b);
			if (w2 != null && !vec.contains(w2)) {
				vec.addElement(w2);
				if (w2.a == b)
					b = w2.b;
				else if (w2.b == b)
					b = w2.a;
			} else
				break;
		}
		return vec;
	}

	public void toggleAdjacentWires(Wire w) {
		Vector wires = findAdjacentWires(w);
		for (int u = 0; u < wires.size(); u++) {
			Wire ws = (Wire) wires.elementAt(u);
			ws.toggleSelected();
		}
	}

	/**
	 * u steps back after each removal so the element shifted into slot u is checked too.
	 */
	public void removeSelected() {

		for (int u = 0; u < gates.size(); u++) {
			HardwareElement h = (HardwareElement) gates.elementAt(u);
			if (h.isSelected()) {
				gates.remove(h);
				u--;

				changed = true;
			}

		}
		for (int u = 0; u < wires.size(); u++) {
			Wire h = (Wire) wires.elementAt(u);
			if (h.isSelected()) {
				wires.remove(h);
				u--;
			}
		}

		reconstruct();
	}

	/**
	 * Clears all masters, rebuilds junctions from wire ends that are not Pins, skipping
	 * duplicates, then reruns propagation and segment counting.
	 */
	public void reconstruct() {

		for (int a = 0; a < gates.size(); a++) {
			HardwareElement h = (HardwareElement) gates.elementAt(a);
			h.resetPins();
		}

		junctions.removeAllElements();
		for (int u = 0; u < wires.size(); u++) {
			Wire w = (Wire) wires.elementAt(u);
			w.setMaster(null);
			w.a.setMaster(null);
			w.b.setMaster(null);
			if (!junctions.contains(w.a) && !(w.a instanceof Pin))
				junctions.addElement(w.a);
			if (!junctions.contains(w.b) && !(w.b instanceof Pin))
				junctions.addElement(w.b);
		}

		veryStupidWireUpdate();
	}

	/**
	 * Needs setup to have run, since geoPalette is dereferenced.
	 */
	public void newGeo(PGElement pge) {
		Geo g = (Geo) geoPalette
				.createElement("Geo", this, dispatcher);
		g.setPge(pge);
		gates.addElement(g);
		geoPalette.updateHide();
		repaint();
	}

	public void perhapsExport() {
	}

	public void write(PrintWriter out) {
		assignJunctionIds();
		for (int u = 0; u < gates.size(); u++) {
			HardwareElement gate = (HardwareElement) gates.elementAt(u);
			gate.write(out);
		}
		for (int u = 0; u < wires.size(); u++) {
			Wire wire = (Wire) wires.elementAt(u);
			wire.write(out);
		}
	}

	Vector added = new Vector(), removed = new Vector(),
			selection = new Vector();

	Vector newSelection = new Vector();

	/**
	 * Fills added and removed with the one-sided differences and leaves selection unchanged. With
	 * selection {A, B} and newSel {B, C}, added is {C}, removed is {A}, and the result is true.
	 */
	public boolean checkDifference(Vector newSel) {
		added.removeAllElements();
		removed.removeAllElements();

		for (int u = 0; u < newSel.size(); u++) {
			Hardware o = (Hardware) newSel.elementAt(u);
			if (!selection.contains(o))
				added.addElement(o);
		}
		for (int u = 0; u < selection.size(); u++) {
			Hardware o = (Hardware) selection.elementAt(u);
			if (!newSel.contains(o))
				removed.addElement(o);
		}
		return !removed.isEmpty() || !added.isEmpty();

	}

}
