/*
 * A round picker that sets two observable values from the mouse: value1 as a radius fraction from
 * 0 to 1 and value2 as an angle in radians. It draws n shaded rings and m spokes into an offscreen
 * image, and marks the current value pair with a small dot. Presses, releases and drags each map
 * the mouse point to snapped values, and the observer callback repaints when either value changes.
 */
package de.telnetec.controls;

import de.telnetec.toolkit.CComponent;
import de.telnetec.toolkit.ObservableDouble;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Observable;
import java.util.Observer;

/**
 * An image radar, selecting a radius and an angle.
 * 
 *
 */
public class ImageRadar extends Component implements CComponent, MouseListener, MouseMotionListener, Observer {


  public Graphics oG;
  public Image oI;
  /**
   * The preferred size, which setParameter makes square; mouseAction also takes the center from
   * its width.
   */
  Dimension d = new Dimension();
  ObservableDouble value1;
  ObservableDouble value2;
  String ttt = null;
  Point pos;

  Color[] colar;
  Color col;
  int max, min, inset, step;
  boolean ticks = false;
  int n = 9;
  int m = 8;
  /**
   * Radii of the innermost and outermost drawn ring. paint sets them and mouseAction uses smax to
   * scale the radius; both stay 0 until the first paint.
   */
  double smax, smin;

  public ImageRadar(ObservableDouble o1, ObservableDouble o2) {
    o1.addObserver(this);
    o2.addObserver(this);
    value1 = o1;
    value2 = o2;
    addMouseListener(this);
    addMouseMotionListener(this);

    min = 0;
    max = 1000;
    inset = 0;
    setToolTipText(Intl.getTooltip(o1.getKey()));
  }

  public void setParameter(int w, Color c) {
        // The side length is w times the slider scale preference, falling back to the button scale
        // preference and then to 1.
        int scale = Preferences.getInt("cinderella.imageslider.scale", 
			   Preferences.getInt("cinderella.imagebutton.scale", 1));
    d.width = w * scale;
    d.height = w * scale;

    col = c;
    if (col == null)
      col = new Color(152, 152, 152);

    createColar(col, n);
  }

  public Dimension getPreferredSize() {
    return d;
  }

  public void setColor(Color c) {
    col = c;
    if (col == null)
      col = new Color(152, 152, 152);

    createColar(col, n);
  }

  /**
   * Fills colar with a gradient from white to c. With amount 9, entry i mixes in i/9 of c, so
   * entry 0 is pure white and c itself is never reached.
   */
  public void createColar(Color c, int amount) {
    Color white = new Color(255, 255, 255);
    colar = new Color[amount];
    for (int i = 0; i < amount; i++) {
      double grn = (double) i / amount;   //grn 0=white .. 1=col
      colar[i] = new Color(
                  (int) ((1.0 - grn) * white.getRed() + grn * c.getRed()),
                  (int) ((1.0 - grn) * white.getGreen() + grn * c.getGreen()),
                  (int) ((1.0 - grn) * white.getBlue() + grn * c.getBlue()));
    }
  }

  @Override
	public void paint(Graphics g) {

    Dimension d = getSize();

    if (oI == null) {
      oI = createImage(d.width, d.height);
      oG = oI.getGraphics();
    }

    oG.setColor(getBackground());
    oG.fillRect(0, 0, d.width, d.height);

    Color col2 = col.darker();

    int size = d.width - 5 - 2 * inset;
    int w = d.width;

    // Rings are painted largest first, so each smaller disk covers the middle of the one before.
    // Ring i has radius size*i/(2n), and ring 0 has size zero.
    for (int j = 0; j < n; j++) {
	int i = (n - j - 1);
	int s = (int) (0.5 * size * i / n);
	oG.setColor(colar[i]);
	oG.fillOval(w / 2 - s, w / 2 - s, 2 * s, 2 * s);
	oG.setColor(col2);
	oG.drawOval(w / 2 - s, w / 2 - s, 2 * s, 2 * s);
    }
    
    // smin and smax equal the radii of rings 1 and n-1, and the spokes run between them.
    smin=(int) (0.5 * size * 1/ n );
    smax=(int) (0.5 * size * (n-1) / n );

    for (int i = 0; i < m; i++) {
	oG.setColor(col2);
	double dx = Math.sin((double) i / m * 3.141592653589793 * 2);
	double dy = Math.cos((double) i / m * 3.141592653589793 * 2);
	oG.drawLine(
		   (int) (w / 2 + smin * dx), (int) (w / 2 - smin * dy),
		   (int) (w / 2 + smax * dx), (int) (w / 2 - smax * dy)
		   );
    }

    oG.setColor(Color.white);
    // value2 is measured counterclockwise from the positive x axis, so y is subtracted. value1 of
    // 1 puts the dot on the outer ring.
    int x=w / 2 + (int) (value1.getValue() * smax * Math.cos(value2.getValue()));
    int y=w / 2 - (int) (value1.getValue() * smax * Math.sin(value2.getValue()));
    oG.fillOval( x-3, y-3, 6,6);
    oG.setColor(Color.black);
    oG.drawOval( x-3, y-3, 6,6);

    
    oG.setColor(Color.lightGray);
    oG.draw3DRect(0, 0, w - 1, w - 1, false);
    oG.draw3DRect(1, 1, w - 3, w - 3, true);
    g.drawImage(oI, 0, 0, this);

  }

  @Override
	public void update(Graphics g) {
    paint(g);
  }

  public void update(Observable o, Object arg) {
    repaint();
  }

  /**
   * When x/r lies within e of a multiple of 1/n, the two truncations differ and x moves to
   * merker2/n times r. Adding 100 makes truncation act as floor for inputs above -100. Example:
   * x=0.26π, r=π, e=0.04, n=8 gives 801 and 802, so it returns 0.25π; x=0.3π gives 802 twice and
   * is returned unchanged.
   */
  public double snap(double x, double r, double e, int n) {
    int merker1 = (int) (((x / r) + 100 - e) * n);
    int merker2 = (int) (((x / r) + 100 + e) * n);
    if (merker1 != merker2) {
    	return (((double) merker2 / n) - 100) * r;
    }
    else{
      return x;
    }
  }

  public void mouseAction(MouseEvent evt) {
    int posx = evt.getX() - d.width / 2;
    int posy = evt.getY() - d.width / 2;

    // The radius is the distance from the center divided by smax, capped at 1. atan2 with negated
    // y matches the angle convention in paint. The radius snaps on a grid of 1/(n-1) and the angle
    // on a grid of π/m.
    double r = Math.min(Math.sqrt(posx * posx + posy * posy) / (smax), 1.0);
    double u = Math.atan2(-posy, posx);
    value1.setValue(snap(r,1,0.08, n-1));
    value2.setValue(snap(u,Math.PI,0.04,m));
    
    }

  public void mousePressed(MouseEvent evt) {
    mouseAction(evt);
  }

  public void mouseReleased(MouseEvent evt) {
    mouseAction(evt);
  }

  public void mouseDragged(MouseEvent evt) {
    mouseAction(evt);
  }

  public void setToolTipText(String ttt) {
    this.ttt = ttt;
  }

  public void mouseClicked(MouseEvent evt) {
  }

  public void mouseEntered(MouseEvent evt) {
  }

  public void mouseExited(MouseEvent evt) {
  }

  public void mouseMoved(MouseEvent evt) {
  }


  /**
   * Returns a screen point three quarters across the component and 10 pixels below it.
   */
  public Point getPos() {
    pos = getLocationOnScreen();
    pos.x += getSize().width * 3 / 4;
    pos.y += getSize().height + 10;
    return pos;
  }

}
