/*
 * Turns mouse and key events on a HardwareView into editing steps, driven by the mode field. A
 * press only records its grid cell, and the press action runs on the first drag that leaves that
 * cell. After that, drag runs on each change of cell. A release becomes click when it ends in the
 * press cell and rel otherwise. Wires are laid across several clicks in ADD_WIRE, with mouse moves
 * dragging the loose end view.hj.
 */
package de.telnetec.hardware;

import de.telnetec.ports.CindyMouseListener;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class HardwareListener implements CindyMouseListener {
	private HardwareView view;

	public final static int DEFAULT = 0;
	public final static int ADD_PART = 1;
	public final static int ADD_WIRE = 2;
	public final static int MOVE_JUNCTION = 3;
	public final static int SEND_SIGNAL = 4;

	public int mode = DEFAULT;
	boolean shift = false;

	HardwareElement receiver = null;

	public HardwareListener(HardwareView view) {
		this.view = view;
	}

	private void click(int x,int y,int ox,int oy) {
		Object o;
		switch (mode) {
			case DEFAULT:
				// Hit-testing here uses the raw pixel point, while new junctions use the grid
				// point.
				o = view.getHot(ox,oy);
				if (o != null && o instanceof Palette) {
					view.changePalette((Palette)o);
				}
				// A click on any junction, pins included, starts a wire from it to a new loose end
				// at the cursor.
				if (o != null && o instanceof Junction) {
					mode = ADD_WIRE;
					view.storeWireState();
					Junction hj = new Junction();
					hj.setPosxy(x,y);
					view.addWire((Junction)o,hj);
				}
				if (o != null && o instanceof Hardware) {
					if (o instanceof HardwareElement && ((HardwareElement)o).isActive(ox,oy)) {
						mode = DEFAULT;
						receiver = (HardwareElement)o;
						receiver.press();
					}
					else {
						// Without shift a click replaces the selection; with shift it toggles
						// items into or out of it.
						if (!shift) view.clearSelections();
						if (o instanceof Wire) {
							view.toggleAdjacentWires((Wire)o);
						}
						else {
							((Hardware)o).toggleSelected();
						}
					}
				}
				if (o == null && !shift) view.clearSelections();
				break;
			case ADD_WIRE:
				o = view.getHot(x,y);
				if (o != null && o instanceof Junction) {
					// Joining two ends that both already have a master is refused, and the wire
					// stays open.
					if (((Junction)o).getMaster() != null 
						&& view.wireSeg.getMaster() != null) {
						break;
					}               
					mode = DEFAULT;
					view.wireSeg.b = (Junction)o;
					view.wireSeg.b.setMaster(view.wireSeg.getMaster());
					view.veryStupidWireUpdate();
					view.changed = true;
				}
				else {
					// A click anywhere else fixes the loose end as a new junction and starts
					// another segment from it, which makes a bend.
					view.junctions.addElement(view.hj);
					Junction hj = new Junction();
					hj.setPosxy(x,y);
					view.addWire(view.hj,hj);
					view.changed = true;
				}
				break;
		}
		view.repaint();
	}
	private void press(int x,int y,int ox,int oy) {
		switch (mode) {
			case DEFAULT:
				// x,y are the grid cell of the original press, passed in from mouseDragged.
				Object o = view.getHot(x,y);
				if (o != null && o instanceof HardwareElement) {
					view.active = (HardwareElement)o;
					// Dragging a prototype drags a new copy and leaves the prototype in place.
					if (view.active.isPrototype()) {
						HardwareElement h = view.active.copy();
						view.gates.addElement(h);
						view.active = h;
						view.perhapsExport();
						view.changed = true;
					}
					mode = ADD_PART;
				}
				// Pins are not moved on their own here.
				if (o != null && o instanceof Junction && !(o instanceof Pin)) {
					view.hj = (Junction)o;
					mode = MOVE_JUNCTION;
					view.changed = true;
				}
				break;
		}
		view.repaint();
	}
	private void move(int x,int y,int ox,int oy) {
		switch (mode) {
			case ADD_WIRE:
				view.hj.setPosxy(x,y);
				break;
		}
		view.repaint();
	}
	private void drag(int x,int y,int ox,int oy) {
		switch (mode) {
			case ADD_PART:
				view.active.setPosxy(x,y);
				view.repaint();
				break;
			case MOVE_JUNCTION:
				view.hj.setPosxy(x,y);
				view.repaint();
				break;
		}
	}
	private void rel(int x,int y,int ox,int oy) {
		switch (mode) {
			case ADD_PART:
				view.active = null;
				mode = DEFAULT;
				break;
			case MOVE_JUNCTION:
				view.hj = null;
				mode = DEFAULT;
				break;
			case SEND_SIGNAL:
				receiver.release();
				receiver = null;
				mode = DEFAULT;
				break;
		}
		view.repaint();
	}

	int downx = 0,downy = 0,curx = 0,cury = 0,posx = 0,posy = 0,upx = 0,upy = 0;

	boolean firstdrag = false;
	public void mouseDragged(MouseEvent e) {
		shift = e.isShiftDown();
		curx = view.toGridX(e.getX());
		cury = view.toGridY(e.getY());
		// Only a change of grid cell counts, so jitter within one cell does nothing.
		if (curx != posx || cury != posy) {
			// Runs the press that has been held back since mousePressed, at the press cell.
			if (firstdrag) {
				press(downx,downy,e.getX(),e.getY());
				firstdrag = false;
			}
			drag(curx,cury,e.getX(),e.getY());
			posx = curx;
			posy = cury;
		}
	}
	public void mouseMoved(MouseEvent e) {
		shift = e.isShiftDown();
		curx = view.toGridX(e.getX());
		cury = view.toGridY(e.getY());
		if (curx != posx || cury != posy) {
			move(curx,cury,e.getX(),e.getY());
			posx = curx;
			posy = cury;
		}
	}
	public void mouseClicked(MouseEvent e) {
	}
	public void mousePressed(MouseEvent e) {
		shift = e.isShiftDown();
		downx = view.toGridX(e.getX());
		downy = view.toGridY(e.getY());
		firstdrag = true;
		posx = downx;
		posy = downy;
	}
	public void mouseReleased(MouseEvent e) {
		shift = e.isShiftDown();
		upx = view.toGridX(e.getX());
		upy = view.toGridY(e.getY());
		// A release in the same grid cell as the press counts as a click, even if the pointer
		// moved within that cell, unless a part or junction is being dragged.
		if (upx == downx && upy == downy && mode != ADD_PART && mode != MOVE_JUNCTION) {
			click(upx,upy,e.getX(),e.getY());
		}
		else {
			rel(upx,upy,e.getX(),e.getY());
		}
		// Keeps the last-cell record in step, so the next move is measured from here.
		posx = upx;
		posy = upy;
		firstdrag = false;
	}
	public void mouseEntered(MouseEvent e) {
	}
	public void mouseExited(MouseEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}
	public void keyPressed(KeyEvent e) {
	}
	public void keyReleased(KeyEvent e) {
		// Escape calls escapeAddWire and Backspace calls removeSelected; both return the mode to
		// DEFAULT.
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			view.escapeAddWire();
			view.repaint();
			mode = DEFAULT;
		}
		if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
			view.removeSelected();
			view.repaint();
			mode = DEFAULT;
		}
		
	}
}
