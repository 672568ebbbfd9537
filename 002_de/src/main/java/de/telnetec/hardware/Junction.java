/*
 * A connection point with a grid position, a driving Pin as master, a count of attached wire
 * segments, and an id used for saving. Ids come from one static counter shared by all junctions. A
 * junction with more than two segments counts as a branch point: it is drawn as a dot coloured by
 * its master's value and ends wire-run walks.
 */
package de.telnetec.hardware;

import java.awt.Color;
import java.awt.Graphics;

public class Junction extends Hardware {

	int posx = 0, posy = 0, incidentSegs = 0;

	Pin master = null;

	int id;

	static int idCount = 0;

	public int getId() {
		return id;
	}

	public void resetId() {
		this.id = 0;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void assignId() {
		// The counter is static and is never reset here, so ids keep rising across calls; 0 means
		// unassigned.
		if (id == 0) {
			idCount++;
			id = idCount;
		}

	}

	public boolean isEndOfWire() {
		return manyConnections();
	}

	public int getIncidentSegs() {
		return incidentSegs;
	}

	public void setIncidentSegs(int incidentSegs) {
		this.incidentSegs = incidentSegs;
	}

	public void increaseIncidentSegs() {
		incidentSegs++;
	}

	public boolean manyConnections() {
		return incidentSegs > 2;
	}

	public Pin getMaster() {
		return master;
	}

	public void setMaster(Pin master) {
		this.master = master;
	}

	public int getPosx() {
		return posx;
	}

	public int getX() {
		return posx;
	}

	public void setPosx(int posx) {
		this.posx = posx;
	}

	public int getPosy() {
		return posy;
	}

	public int getY() {
		return posy;
	}

	public void setPosy(int posy) {
		this.posy = posy;
	}

	public void setPosxy(int posx, int posy) {
		setPosx(posx);
		setPosy(posy);
	}

	public Object isHot(int x, int y) {
		int xx = posx;
		int yy = posy;
		// The strict bounds give a 9 by 9 box, from posx-4 to posx+4 and posy-4 to posy+4.
		if (x - 5 < xx && y - 5 < yy && xx < x + 5 && yy < y + 5)
			return this;
		return null;
	}

	public Object isExactlyHot(int x, int y) {
		if (posx == x && posy == y)
			return this;
		return null;
	}

	public void draw(Graphics g) {
		if (manyConnections()) {
			Pin p = getMaster();
			if (p != null) {
				Object o = p.getValue();
				if (o instanceof BValue)
					g.setColor(Wire.colors[((BValue) o).getValue()]);
				else
					g.setColor(Color.black);
			} else
				g.setColor(Color.black);
			g.drawOval(getX() - 2, getY() - 2, 5, 5);
			g.fillOval(getX() - 2, getY() - 2, 5, 5);

		}
	}

	public String toString() {
		return "(" + posx + "," + posy + ")";
	}
}
