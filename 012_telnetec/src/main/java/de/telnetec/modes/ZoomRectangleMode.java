/*
 * Zoom mode for Euclidean ports. A press starts a rectangle that is drawn as an overlay, and
 * dragging resizes it in the port's aspect ratio. A click without a drag schedules a ten-step zoom
 * animation at the click point. Every handler ignores ports that are not Euclidean and does
 * nothing while the mode is locked. The dragging flag keeps the press-and-drag path apart from the
 * click path.
 */
package de.telnetec.modes;

import de.telnetec.geometry.ViewChange;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.Kernel;
import de.telnetec.ports.Overlay;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ViewState;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

public abstract class ZoomRectangleMode extends Mode implements Overlay {
  protected static Toolkit toolkit=Toolkit.getDefaultToolkit();
  protected de.telnetec.math.Vec2 startPoint=new de.telnetec.math.Vec2(0,0);
  protected de.telnetec.math.Vec2 currentPoint=new de.telnetec.math.Vec2(0,0);
  protected Rectangle2D rect=new Rectangle();
  double dx, dy;
  boolean locked=false;

  boolean dragging=false;
  double zoomFactor=1.0;

  @Override
  public boolean isInteractive() {
    return true;
  }

  @Override
  public void activate() {
    super.activate();
    app.portManager.require(1, de.telnetec.ports.EuclideanPort.class);
  }

  @Override
  public void mousePressed(MouseEvent ev, Vec coord, ViewPort sz) {
    if (!(sz instanceof de.telnetec.ports.EuclideanPort)) return;
    if (locked) return;
    if (dragging) return;
    dragging=true;
    // The start point is stored in screen pixels, so the whole rectangle lives in screen space.
    sz.toScreen(coord, startPoint);
    rect=new Rectangle2D.Double(startPoint.getX(), startPoint.getY(), 0, 0);
    sz.addOverlay(this);
  }

  @Override
  public void mouseClicked(MouseEvent ev, Vec coord, ViewPort sz) {
    if (!(sz instanceof de.telnetec.ports.EuclideanPort)) return;
    if (locked) return;
    if (dragging) return;
    double zin=zoomFactor;
    // Meta or shift inverts the factor, so a zoomFactor of 2 becomes 0.5 and zooms out instead.
    if (ev.isMetaDown()||ev.isShiftDown()) zin=1/zin;
    // startPoint is reused to hand the animation the click position scaled by (1 - 1/zin). For
    // example, zin 2 at x 400 gives 200, and zin 1 gives 0.
    startPoint.x=ev.getX()*(1 - 1/zin);
    startPoint.y=ev.getY()*(1 - 1/zin);

    // The same view state is passed as both the before and the after state. The change is labeled
    // ZoomIn when zin exceeds 1, otherwise ZoomOut.
    ViewState gc=new ViewState((de.telnetec.ports.EuclideanPort)sz);
    ViewChange pe=new ViewChange(gc,gc,sz,sz,
                                 zin>1?"ZoomIn":"ZoomOut");
    ZoomAnimation zto=new ZoomAnimation(10, startPoint, zin, (de.telnetec.ports.EuclideanPort)sz, this, pe, app);
    Kernel.viewUpdater.schedule(zto);

  }

  /** keeps the rectangle at least 10 pixels wide and in the aspect ratio of the port */
  protected void updateRect(Vec coord, ViewPort sz) {
    sz.toScreen(coord, currentPoint);

    dx=currentPoint.x - startPoint.x;
    dy=currentPoint.y - startPoint.y;

    // Any offset smaller than 10 pixels snaps to 10 with its sign kept, and zero snaps to +10.
    // This keeps dy from being zero in the division below.
    dx=dx<10&&dx>=0?10:dx;
    dx=dx>-10&&dx<=0?-10:dx;
    dy=dy<10&&dy>=0?10:dy;
    dy=dy>-10&&dy<=0?-10:dy;

    double ratio=dx/dy;
    // Port width over height, signed like dx/dy so that the corrected corner stays in the dragged
    // quadrant.
    double ratio2=((double)sz.getSize().width)/sz.getSize().height *
      (ratio>0?1:-1);
    // The relatively longer side is kept. In an 800x400 port, a 100x20 drag gives ratio 5, which
    // is above 2, so dy becomes 100/2 = 50.
    if (Math.abs(ratio)>Math.abs(ratio2)) {
      dy=dx/ratio2;
    } else {
      dx=dy*ratio2;
    }
    currentPoint.x=startPoint.x + dx;
    currentPoint.y=startPoint.y + dy;
    // The frame starts at the smaller corner on each axis, so its width and height stay positive
    // whichever way the drag goes.
    rect.setFrame(dx<0?currentPoint.x:startPoint.x,
                  dy<0?currentPoint.y:startPoint.y,
                  (int)Math.abs(dx),
                  (int)Math.abs(dy));
  }

  @Override
  public void mouseDragged(MouseEvent ev, Vec coord, ViewPort sz) {
    if (!(sz instanceof de.telnetec.ports.EuclideanPort)) return;
    if (locked) return;
    if (!dragging) return;
    updateRect(coord, sz);
  }

  public void paintForeground(Graphics2D g, ViewPort sz) {
    g.setColor(sz.appearance.outlineColor());
    g.draw(rect);
  }

  public void paintBackground(Graphics2D g, ViewPort sz) {
    g.setColor(sz.appearance.fillColor(0.1));
    g.fill(rect);
  }
}
