/*
 * Draws a logic button as a filled 3D box around its label, raised while the button state is not
 * pressed and sunken while pressed, with a frame and caption on top. update copies the anchor from
 * scratch and measures the label. drawMain records where it drew, so containsPoint tests against
 * the frame it last painted.
 */
package de.telnetec.ports;

import de.telnetec.algorithms.LogicButton;
import de.telnetec.controls.Fonts;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TextPG;

import java.awt.Graphics2D;
import java.awt.Point;

public class LogicButtonPort extends DockablePort {
	Point position = new Point();
  int labelWidth = 0;
  int anchorX = 0;
  int drawX=0, drawY=0;
  int posX=0, posY=0;

	public int getHandleCount() {
		return 3;
	}
	
	public LogicButtonPort(PGElement e, ViewPort c) {
		super(e,c);
	}

	public void update() {
		posX = (int)super.scratch.getX();
		posY = (int)super.scratch.getY();
		labelWidth = Fonts.textMetrics.stringWidth(((LogicButton)super.element.algorithm).buttonElement.displayText);
    
    super.update();
	}
	
	/**
	 * Returns the label width, which DockSnapper subtracts, plus 10, for a button docked at the
	 * right edge.
	 */
	int getSegments() {
		return labelWidth;
	}

	public void drawMain(Graphics2D g2d) {
		Style style = getStyle();

		TextPG btnEl = ((LogicButton)super.element.algorithm).buttonElement;

		drawX = posX;
		drawY = posY;
		labelWidth = Fonts.textMetrics.stringWidth(btnEl.displayText);
    // draw button
    if (!((LogicButton)super.element.algorithm).buttonState.pressed) { // not pressed
  		g2d.setColor(getFadedBase());
  		// posY is the text baseline, so the 21-pixel box spans from 16 above it to 5 below.
  		g2d.fillRect(posX-5,posY-16,labelWidth+10,21);
  		g2d.draw3DRect(posX-5,posY-16,labelWidth+10,21,true);
  		g2d.draw3DRect(posX-6,posY-17,labelWidth+12,23,true);
    } else { // pressed
  		g2d.setColor(getFadedBase().darker());
  		g2d.fillRect(posX-5,posY-16,labelWidth+10,21);
  		g2d.draw3DRect(posX-5,posY-16,labelWidth+10,21,false);
  		g2d.draw3DRect(posX-6,posY-17,labelWidth+12,23,false);
    }
    // draw frame and caption
    g2d.setColor(isLineLike() ? getFallbackColor() : context.renderer.getForeground());
    g2d.drawRect(posX-7,posY-18,labelWidth+14,25);
    g2d.setFont(Fonts.textFont);
    g2d.setColor(context.renderer.getForeground());
    g2d.drawString(btnEl.displayText,posX,posY);
    g2d.setFont(Fonts.labelFont);
	}

	public void drawHighlight(Graphics2D g2d) {
	}
	
	public boolean hitTest(int x, int y, boolean unchecked) {
    // Horizontally this passes only to the right of the anchor for a positive width. Vertically it
    // allows the text ascent above and the descent below, each with 3 pixels of slack.
    return Math.abs(x-super.scratch.getX())<Math.abs(labelWidth+3) && 
          (x-super.scratch.getX())*labelWidth>=0 &&
           y-super.scratch.getY()-3<Fonts.textDescent && 
           super.scratch.getY()-y-3<Fonts.textAscent;
	}

	public boolean hitAny(int x, int y) {
		return hitTest(x, y, true);
	}
  
  public boolean containsPoint(int x,int y) {
    // Shifts to the frame's top-left corner at (drawX-7, drawY-18), then checks the frame's width
    // and height with exclusive edges.
    int xx = x-drawX+7;
    int yy = y-drawY+18;
    return xx>0 && xx<labelWidth+14 && yy>0 && yy<25;
  }
	
}
