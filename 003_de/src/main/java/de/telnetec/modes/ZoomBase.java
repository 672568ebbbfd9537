/*
 * Shared behaviour for zoom modes on Euclidean views. A click zooms by zoomFactor around the
 * pointer through an animation. A press-drag instead draws a rubber-band rectangle overlay whose
 * shape follows the view's aspect ratio, and subclasses finish that gesture on release. started
 * marks a drag in progress and, like locked, gates every handler.
 */
package de.telnetec.modes;

import de.telnetec.geometry.ModeAction;
import de.telnetec.math.Coordinate;
import de.telnetec.math.Vec;
import de.telnetec.ports.ConstructionPort;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.ModeListener;
import de.telnetec.ports.PortView;
import de.telnetec.ports.PortWrapper;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

public abstract class ZoomBase extends Mode implements ModeListener {

    protected static Toolkit toolkit = Toolkit.getDefaultToolkit();    
    protected Coordinate startPoint = new Coordinate(0, 0);
    protected Coordinate endPoint = new Coordinate(0, 0);
    protected Rectangle2D zoomRect = new Rectangle();
    double deltaX, deltaY;
    boolean locked = false;
    boolean started = false;
    /**
     * Set by subclass constructors: 1.4 in ZoomIn, 0.7 in ZoomOut.
     */
    double zoomFactor = 1;

    @Override
    public boolean isDragMode(){
        return true;
    }
    
    @Override
    public void onEnter() {
        super.onEnter();
        app.selector.setMode(1, EuclideanPort.class);
    }

    @Override
    public void mousePressed(MouseEvent e, Vec v, PortView port) {
        // started blocks a second press from restarting the rectangle until a subclass release
        // clears it.
        if (port instanceof EuclideanPort && !locked && !started) {
            started = true;
            port.toScreen(v, startPoint);
            zoomRect = new Rectangle2D.Double(startPoint.getX(), startPoint.getY(), 0,
                    0);
            port.addOverlay(this);
        }
    }

    @Override
    public void mouseClicked(MouseEvent e, Vec v, PortView port) {
        if (port instanceof EuclideanPort && !locked && !started) {
            double factor = zoomFactor;
            // Meta or shift inverts the factor, so ZoomIn's 1.4 becomes about 0.714.
            if (e.isMetaDown() || e.isShiftDown())
                factor = 1 / factor;
            // startPoint is reused as the zoom offset: with factor 1.4 and a click at x 140, x
            // becomes 140 * (1 - 1 / 1.4) = 40.
            startPoint.x = e.getX() * (1 - 1 / factor);
            startPoint.y = e.getY() * (1 - 1 / factor);        
            PortWrapper ph = new PortWrapper((EuclideanPort) port);
            ModeAction myMoveCreator = new ModeAction(ph, ph, port, port,
                    factor > 1 ? "ZoomIn" : "ZoomOut");
            ZoomAnimation ea = new ZoomAnimation(10, startPoint, factor,
                    (EuclideanPort) port, this, myMoveCreator, app);
            
            ConstructionPort.animator.play(ea);
        }
    }

    protected void updateRect(Vec v, PortView port) {
        port.toScreen(v, endPoint);
        deltaX = endPoint.x - startPoint.x;
        deltaY = endPoint.y - startPoint.y;
        // take module only bigger than 10 in order to make sure we see
        // anything
        deltaX = (deltaX < 10 && deltaX >= 0 ? 10 : deltaX);
        // An exact zero is already lifted to +10 by the line above, so this line leaves it
        // positive.
        deltaX = (deltaX > -10 && deltaX <= 0 ? -10 : deltaX);
        deltaY = (deltaY < 10 && deltaY >= 0 ? 10 : deltaY);
        deltaY = (deltaY > -10 && deltaY <= 0 ? -10 : deltaY);
        double portAspect = (double) port.getSize().width / port.getSize().height;
        // use correct sign from deltaX/deltaY
        portAspect *= (deltaX / deltaY > 0 ? 1 : -1);
        // correct zoom rect if wrong aspect ratio
        if (Math.abs(deltaX / deltaY) > Math.abs(portAspect)) {
            deltaY = deltaX / portAspect;
        } else
            deltaX = deltaY * portAspect;
        endPoint.x = startPoint.x + deltaX;
        endPoint.y = startPoint.y + deltaY;
        // Anchors the frame at the smaller corner so negative deltas still give a positive width
        // and height, truncated to whole pixels; endPoint above already holds the corrected far
        // corner.
        zoomRect.setFrame(deltaX < 0 ? endPoint.x : startPoint.x, deltaY < 0 ? endPoint.y : startPoint.y, (int) Math.abs(deltaX), (int) Math.abs(deltaY));
    }

    @Override
    public void mouseDragged(MouseEvent e, Vec v, PortView port) {
        if (port instanceof EuclideanPort && !locked && started) {
            updateRect(v, port);
        }
    }

    public void draw(Graphics2D g, PortView port){
    	g.setColor(port.colors.outlineColor());
    	g.draw(zoomRect);
    }
    
    public void fill(Graphics2D g,PortView port){
    	g.setColor(port.colors.fillColor(0.1));
    	g.fill(zoomRect);
    }
    
}
