/*
 * Draws the pictures of circuit parts into the static buffer inherited from HardwareElement. A
 * subclass implements createOnPic, usually with createBoxInBuffer and the static shape helpers,
 * and returns buffer. createOffPic calls createOnPic again to get a fresh image, then repaints the
 * lamp in light grey at the spot the latest lamp call stored in lampx, lampy and lampsize.
 * createBoxInBuffer replaces buffer, so each image must be taken from buffer before the next
 * drawing starts.
 */
package de.telnetec.hardware;

import de.telnetec.toolkit.ResourceImage;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public abstract class GraphicHardware extends HardwareElement {
	public Image createOffPic(Color back) {
		buffer = createOnPic(back);
		Graphics gr = buffer.getGraphics();
		lamp(gr,lampx,lampy,lampsize,Color.lightGray);
		return buffer;
	}

	public abstract Image createOnPic(Color back);

	/**
	 * Puts a new width by height image into the shared buffer and paints all of it in the
	 * background colour; callers draw on the returned Graphics and then return buffer.
	 */
	protected static Graphics createBoxInBuffer(Color back, int width, int height) {
		buffer = ResourceImage.getFrame().createImage(width,height);
		Graphics gr = buffer.getGraphics();
		gr.setColor(back);
		gr.fillRect(0,0,width,height);
		return gr;
	}

	/**
	 * Set by lamp, so they hold the last lamp drawn by this object and stay zero until one is
	 * drawn.
	 */
	int lampx = 0;
	int lampy = 0;
	int lampsize = 0;

	public static void drawMediumBox(Graphics gr) {
		gr.setColor(Color.black);
		gr.fillRect(7,5,30,50);
		gr.setColor(Color.lightGray);
		gr.fillRect(9,7,26,46);
		gr.setColor(Color.black);
		gr.drawLine(9,30,36,30);
	}
	public static void drawBigBox(Graphics gr,int w,int h) {
		// The outer frame is the given size less 15 by 10, placed at (7,5), and the grey inside is
		// inset 2 px per side: w=60, h=40 gives 45 by 30 and 41 by 26. The colour is left black
		// for the caller.
		w-=15;
		h-=10;
		gr.setColor(Color.black);
		gr.fillRect(7,5,w,h);
		gr.setColor(Color.lightGray);
		gr.fillRect(9,7,w-4,h-4);
		gr.setColor(Color.black);
	}

	public static void drawMediumBox2(Graphics gr) {
		gr.setColor(Color.black);
		gr.fillRect(7,5,30,50);
		gr.setColor(Color.lightGray);
		gr.fillRect(9,7,26,46);
		gr.setColor(Color.black);
		// The divider starts at x=17, the tip of the wedge that flipflopm draws on this line.
		gr.drawLine(17,30,36,30);
	}
	public static void flipflopd(Graphics gr,boolean up) {
		drawMediumBox(gr);
		gr.setColor(Color.black);
		gr.fillRect(30,30,5,25);
		gr.drawLine(7,42,17,45);
		// When up, five more lines fill the wedge from y=42 to 48 so it shows solid; otherwise
		// only its two edges are drawn.
		if (up) {
			gr.drawLine(7,43,17,45);
			gr.drawLine(7,44,17,45);
			gr.drawLine(7,45,17,45);
			gr.drawLine(7,46,17,45);
			gr.drawLine(7,47,17,45);
		}
		gr.drawLine(7,48,17,45);
	}
	public static void flipflop(Graphics gr) {
		drawMediumBox(gr);
		gr.setColor(Color.black);
		gr.fillRect(30,30,5,25);
	}
	public static void flipflopm(Graphics gr,boolean up) {
		drawMediumBox2(gr);
		gr.setColor(Color.black);
		gr.fillRect(30,30,5,25);
		gr.drawLine(7,27,17,30);
		if (up) {
			gr.drawLine(7,28,17,30);
			gr.drawLine(7,29,17,30);
			gr.drawLine(7,30,17,30);
			gr.drawLine(7,31,17,30);
			gr.drawLine(7,32,17,30);
		}
		gr.drawLine(7,33,17,30);
	}

	public static void dot(Graphics gr,int x,int y) {
		gr.setColor(Color.black);
		gr.fillArc(x-3,y-3,7,7,0,360);
		gr.drawArc(x-3,y-3,7,7,0,360);
	}
	public static void smallGate(Graphics gr) {
		gr.setColor(Color.black);
		gr.fillArc(-7,0,30,30,270,180);
		gr.setColor(Color.lightGray);
		gr.fillArc(-5,2,26,26,270,180);
		gr.setColor(Color.black);
		gr.drawLine(7,0,7,30);
		gr.drawLine(8,0,8,30);
		gr.drawLine(9,0,9,30);
		gr.drawArc(-7,0,30,30,270,180);
	}
	public static void smallBox(Graphics gr) {
		gr.setColor(Color.black);
		gr.fillRect(5,5,21,21);
		gr.setColor(Color.lightGray);
		gr.fillRect(7,7,17,17);
	}
	public static void mediumGate(Graphics gr) {
		gr.setColor(Color.black);
		gr.fillArc(-15,5,50,50,270,180);
		gr.setColor(Color.lightGray);
		gr.fillArc(-13,7,46,46,270,180);
		gr.setColor(Color.black);
		gr.drawLine(9,5,9,55);
		gr.drawLine(10,5,10,55);
		gr.drawLine(11,6,11,54);
		gr.drawArc(-15,5,50,50,270,180);
	}
	protected void lamp(Graphics gr,int x,int y,int size,Color col) {
		gr.setColor(Color.black);
		// Draws a black disc of diameter 2*size+1 around (x,y), then a colour disc 2 px narrower,
		// which leaves a 1 px rim: size 3 gives 7 and 5 px.
		gr.fillOval(x-size,y-size,2*size+1,2*size+1);
		gr.setColor(col);
		gr.fillOval(x-size+1,y-size+1,2*size-1,2*size-1);
		lampx = x;
		lampy = y;
		lampsize = size;
	}
	protected void mediumLamp(Graphics gr,int x,int y,Color col) {
		lamp(gr,x,y,3,col);
	}
	protected void largeLamp(Graphics gr,int x,int y,Color col) {
		lamp(gr,x,y,7,col);
	}

	public static void smallArrow(Graphics gr,Color col) {
		int[] xx = {5,5,25,5,5,5};
		int[] yy = {5,5,15,25,25,5};
		gr.setColor(col);
		gr.fillPolygon(xx,yy,6);
		gr.setColor(Color.black);
		gr.drawPolygon(xx,yy,6);
		// Redraws the outline shifted right, down-right and down to get a 2 px stroke; the last
		// translate puts the origin back where it started.
		gr.translate(1,0);
		gr.drawPolygon(xx,yy,6);
		gr.translate(0,1);
		gr.drawPolygon(xx,yy,6);
		gr.translate(-1,0);
		gr.drawPolygon(xx,yy,6);
		gr.translate(0,-1);
	}
}
