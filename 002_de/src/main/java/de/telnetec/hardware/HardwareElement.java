/*
 * Holds the state of a placed circuit part: its on and off images, a position snapped to a 15 px
 * grid, its size and name, and ordered lists of input and output pins. copy clones a prototype
 * into a non-prototype part with a numbered name and copied pins, and create(Dispatcher) adds a
 * part to the view's gates. draw picks the on or off image from a master pin, and isHot tests the
 * pins before the body. write emits a non-prototype part as text whose setxPos, setyPos, setInId
 * and setOutId calls match the setters here that take Complex.
 */
package de.telnetec.hardware;

import de.telnetec.math.Complex;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.io.PrintWriter;
import java.util.Vector;

public abstract class HardwareElement extends Hardware {
	Image onImage,offImage;
	int posx = 0,posy = 0,imageMaster = 0;
	int w = 0,h = 0;
	String name;
	boolean prototype;
	int copyCount = 0;
	int type = NONE;

	public final static int NONE = 0;
	public final static int AND = 1;
	public final static int NAND = 2;
	public final static int OR = 3;
	public final static int NOR = 4;
	public final static int NOT = 5;
	public final static int FF = 6;
	public final static int Clock = 7;

	public Vector ins = new Vector(),outs = new Vector();

	/**
	 * Shared by every part and replaced whenever a new image is started.
	 */
	public static Image buffer;

	public Image getOffImage() {
		// A part with no off image of its own shows the on image in both states.
		if (offImage == null) return onImage;
		return offImage;
	}
	public void setOffImage(Image image) {
		offImage = image;
	}

	public int getImageMaster() {
		return imageMaster;
	}
	public void setImageMaster(int i) {
		imageMaster = i;
	}

	/**
	 * Each pin's list index follows the order of the addIn calls; write and setInId rely on that
	 * index.
	 */
	protected Pin addIn(String name,int x,int y) {
		Pin pin = new Pin();
		ins.addElement(pin);
		pin.setEl(this);
		pin.setName(name);
		pin.setPosxy(x,y);
		// input pin
		pin.setType(1);
		return pin;
	}
	protected Pin addOut(String name,int x,int y) {
		Pin pin = new Pin();
		outs.addElement(pin);
		pin.setEl(this);
		pin.setName(name);
		pin.setPosxy(x,y);
		// output pin
		pin.setType(2);
		return pin;
	}
	public boolean isPrototype() {
		return prototype;
	}
	public void setPrototype(boolean prototype) {
		this.prototype = prototype;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getW() {
		return w;
	}
	public void setW(int w) {
		this.w = w;
	}
	public int getH() {
		return h;
	}
	public void setH(int h) {
		this.h = h;
	}
	public Image getOnImage() {
		return onImage;
	}
	public void setOnImage(Image image) {
		onImage = image;
	}
	public int getPosx() {
		return posx;
	}
	public void setPosx(int x) {
		posx = x;
	}
	public void setPosx(Complex x) {
		posx = (int)x.real;
	}
	public void setxPos(Complex x) {
		posx = (int)x.real;
	}
	public int getPosy() {
		return posy;
	}
	public void setPosy(int y) {
		posy = y;
	}
	public void setyPos(Complex y) {
		posy = (int)y.real;
	}
	public void setPosy(Complex y) {
		posy = (int)y.real;
	}
	public void setPosxy(int x,int y) {
		setPosx(x);
		setPosy(y);
	}
	public void setGridPosxy(int x,int y) {
		// Adding 7 and then cutting down to a multiple of 15 rounds to the nearest grid point: 203
		// becomes 210 and 201 becomes 195.
		x+=7;
		y+=7;
		x-=x%15;
		y-=y%15;
		setPosx(x);
		setPosy(y);
	}
	public void setSize(int x,int y) {
		setW(x);
		setH(y);
	}
	public Object isHot(int x,int y) {
		// Pins are tested before the body, so a click on a pin inside the box returns the pin; the
		// body test is strict, so clicks on its edges miss.
		for(int i=0; i<ins.size(); i++) {
			Pin pin = (Pin)ins.elementAt(i);
			Object o = pin.isHot(x,y);
			if (o != null) return o;
		}
		for(int i=0; i<outs.size(); i++) {
			Pin pin = (Pin)outs.elementAt(i);
			Object o = pin.isHot(x,y);
			if (o != null) return o;
		}
		if (x>posx && y>posy && posx+w>x && posy+h>y) return this;
		return null;
	}
	public String toString() {
		return name;
	}
	/**
	 * Adds copies to the existing lists without clearing them, and makes this part the owner of
	 * each copied pin.
	 */
	public void copyInsOuts(HardwareElement h) {
		for(int i=0; i<h.ins.size(); i++) {
			Pin pin = ((Pin)h.ins.elementAt(i)).copy();
			ins.addElement(pin);
			pin.setEl(this);
		}
		for(int i=0; i<h.outs.size(); i++) {
			Pin pin = ((Pin)h.outs.elementAt(i)).copy();
			outs.addElement(pin);
			pin.setEl(this);
		}
	}
	public boolean isActive(int x,int y) {
		return false;
	}
	public void press() {
	}
	public void release() {
	}

	public HardwareElement copy() {
		try {
			// Needs a public no-argument constructor; on any failure it prints the stack and
			// returns null. The images are shared by reference, and the name takes this source's
			// counter, so the first copy of HA is named HA0.
			HardwareElement h = (HardwareElement)this.getClass().newInstance();
			h.setOnImage(getOnImage());
			h.setOffImage(getOffImage());
			h.setGridPosxy(getPosx(),getPosy());
			h.setW(getW());
			h.setH(getH());
			h.setName(getName()+copyCount);
			h.setPrototype(false);
			h.copyInsOuts(this);
			h.setImageMaster(getImageMaster());
			copyCount ++;
			return h;
		}
		catch (Exception e) {
			System.err.println("COPY error: " + e);
			java.lang.Thread.dumpStack();
			return null;
		}
	}
	public void draw(Graphics g,Component c) {
		// The white selection rectangle is drawn first, so the image covers all of it except a 2
		// px border.
		drawSelected(g);
		if (isMasterPinOn()) {
   		g.drawImage(getOnImage(),getPosx(),getPosy(),c);
		}
		else {
   		g.drawImage(getOffImage(),getPosx(),getPosy(),c);
		}
	}
	private boolean isMasterPinOn() {
		// imageMaster indexes the outputs when there are enough of them, otherwise the inputs; a
		// negative value or an index past both lists shows the off image.
		if (imageMaster < 0) return false;
		if (outs.size() > imageMaster)
		return ((Pin)outs.elementAt(imageMaster)).getBValue().isOne();
		if (ins.size() > imageMaster)
		return ((Pin)ins.elementAt(imageMaster)).getBValue().isOne();
		return false;
	}
	public void drawSelected(Graphics g) {
		if (isSelected()) {
			g.setColor(Color.white);
			g.fillRect(getPosx()-2,getPosy()-2,getW()+4,getH()+4);
		}
	}
	public void drawPins(Graphics g,Component c) {
		for(int i=0; i<ins.size(); i++) {
			Pin pin = (Pin)ins.elementAt(i);
			pin.draw(g);
		}
		for(int i=0; i<outs.size(); i++) {
			Pin pin = (Pin)outs.elementAt(i);
			pin.draw(g);
		}
	}
	public void resetPins() {
		for(int i=0; i<ins.size(); i++) {
			Pin pin = (Pin)ins.elementAt(i);
			pin.reset();
		}
		for(int i=0; i<outs.size(); i++) {
			Pin pin = (Pin)outs.elementAt(i);
			pin.reset();
		}
	}
	public abstract void create(Color col,int x,int y);

	public void create(Dispatcher kernel) {
		// The position 200,200 snaps to 195,195.
		create(kernel.colorSpace.getBackground(),200,200);
		setPrototype(false);
		kernel.hardwareview.gates.addElement(this);
	}

	public boolean update() {
		return false;
	}

	public void write(PrintWriter out) {
		if (isPrototype()) return;
		String className = getClass().getName();
		// Keeps only the simple class name, so de.telnetec.hardware.HA gives HA.
		className = className.substring(className.lastIndexOf(".")+1,className.length());
		out.println("hardware { "+className+"();");
		out.println("   setxPos("+posx+");");
		out.println("   setyPos("+posy+");");
		for(int i=0; i<ins.size(); i++) {
			Pin pin = (Pin)ins.elementAt(i);
			// Pins whose id is 0 are left out of the output.
			if (pin.getId() == 0) continue;
			out.println("   setInId("+i+","+pin.getId()+");");
		}
		for(int i=0; i<outs.size(); i++) {
			Pin pin = (Pin)outs.elementAt(i);
			if (pin.getId() == 0) continue;
			out.println("   setOutId("+i+","+pin.getId()+");");
		}
		writeIndividualCode(out);
		out.println("   }");
	}
	public void writeIndividualCode(PrintWriter out) {
	}

	/**
	 * The index and the id arrive as Complex values and are truncated from their real parts.
	 */
	public void setInId(Complex i,Complex id) {
		((Junction)ins.elementAt((int)i.real)).setId((int)id.real);
	}
	public void setOutId(Complex i,Complex id) {
		((Junction)outs.elementAt((int)i.real)).setId((int)id.real);
	}
}
