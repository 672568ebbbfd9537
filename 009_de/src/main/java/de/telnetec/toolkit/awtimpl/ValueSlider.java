/*
 * A horizontal slider that draws and edits a DoubleValue model. paint maps the model value from
 * the range [minimum, maximum] to an x position on the track. setValueFromMouse maps a pointer x
 * back to a value and clamps it to the range. An optional marker at value zero can be drawn; its
 * width becomes a margin that narrows the track on both sides, and while it is shown the pointer
 * snaps to zero nearby. A NaN model value draws no thumb. The range starts as 0 to 1.
 */
package de.telnetec.toolkit.awtimpl;

import de.telnetec.controls.Intl;
import de.telnetec.toolkit.DoubleControl;
import de.telnetec.toolkit.DoubleValue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Observer;

/**
 * a very simple interactive model-view combination.
 * 
 ***/
public class ValueSlider extends AbstractSlider implements MouseListener, DoubleControl,
        MouseMotionListener, Observer {
    DoubleValue model;

    public ValueSlider(DoubleValue m) {
        m.addObserver(this);
        model = m;
        addMouseListener(this);
        addMouseMotionListener(this);
        initSlider(122, 12, Color.red);
        initialize();
        minimum = 0;
        maximum = 1;
        margin = 0;
        setTooltip(Intl.getTooltip(m.getKey()));
    }

    double maximum;

    /**
     * A new minimum above the current value is ignored, which keeps the value in range; with value
     * 0.3, setMinimum(0.5) does nothing.
     */
    public void setMinimum(double m) {
        if (m <= model.getValue()) {
            minimum = m;
            repaint();
        }
    }

    double minimum;

    public void setMaxValue(double m) {
        if (m >= model.getValue()) {
            maximum = m;
            repaint();
        }
    }

    double markerValue;

    /**
     * width becomes the margin on each side, so the track width is the component width - 5 -
     * 2*width.
     */
    public void setMarker(boolean on, double val, int width) {
        markerShown = on;
        markerValue = val;
        margin = width;
        repaint();
    }

    /**
     * Both branches pass 0, so the marker value and margin are reset whether the marker is turned
     * on or off.
     */
    public void setMarkerEnabled(boolean on) {
        if (on)
            setMarker(on, 0, 0);
        else
            setMarker(on, 0, 0);

    }

    public void drawMarker(Graphics g, int dx, int dy, int dm) {
        g.setColor(background.darker().darker().darker());
        // the marker is drawn at value zero
        int x = (int) ((0 - minimum) / (maximum - minimum) * dm) + 2
                + margin;

        g.drawLine(x, 2, x, dy - 3);

    }

    @Override
    public void paint(Graphics g) {
        undefined = Double.isNaN(model.getValue());

        Dimension d = getSize();
        // Track width: a 122 px component with margin 0 gives 117.
        int dx = d.width - 5 - 2 * margin;
        int dy = d.height;

        int dlx = d.width;
        int dly = d.height;
        g.setColor(background);
        g.fillRect(2, 2, dlx - 4, dy - 4);

        if (!undefined) {
            // With value 0.5 in 0..1 and dx 117, 58.5 is cut to 58, and adding 2 gives x = 60.
            int x = (int) ((model.getValue() - minimum) / (maximum - minimum) * dx)
                    + 2 + margin;
            if (fillColor != null) {
                g.setColor(fillColor);
                g.fillRect(x - 1, 2, dlx - 1 - x, dy - 4);
            }

            if (markerShown) {
                drawMarker(g, dlx, dly, dx);
            }

            // A thumb beyond either edge of the component is marked with an overflow or underflow
            // sign.
            if (x > dlx) {
                drawOverflow(g, dlx, dly);
            }
            if (x < 0) {
                AbstractSlider.drawUnderflow(g, dlx, dly);
            }

            g.setColor(Color.black);
            int xm1 = x - 1;
            g.drawRect(xm1, 2, 2, dy - 3);
            g.setColor(Color.white);
            g.drawLine(x, 2, x, dy - 3);
        } else {
            if (markerShown) {
                drawMarker(g, dlx, dly, dx);
            }

        }
        g.setColor(Color.lightGray);
        g.draw3DRect(0, 0, dlx - 1, dly - 1, false);
        g.draw3DRect(1, 1, dlx - 3, dly - 3, true);

    }

    public void setValueFromMouse(MouseEvent me) {

        // Reverses the paint mapping by removing the 2 px inset and the margin before scaling back
        // to the range.
        int mex = me.getX() - 2 - margin;
        double v = 0;

        if (!markerShown) {
            v = (double) mex / (getSize().width - 5 - 2 * margin)
                    * (maximum - minimum) + minimum;

        } else {
            v = (double) mex / (getSize().width - 5 - 2 * margin)
                    * (maximum - minimum) + minimum;
            // snap to zero when the pointer is within two pixels of it
            double vx1 = ((double) mex - 2) / (getSize().width - 5 - 2 * margin)
                    * (maximum - minimum) + minimum;
            double vx2 = ((double) mex + 2) / (getSize().width - 5 - 2 * margin)
                    * (maximum - minimum) + minimum;
            // A negative product means the values 2 px left and right of the pointer lie on
            // opposite sides of zero. With a range of -1 to 1 and a 117 px track, mex 58 gives
            // about -0.0085, while 56 and 60 give -0.043 and 0.026, so v snaps to 0.
            if ((vx1 * vx2 < 0))
                v = 0;

        }

        // Clamping keeps drags past either end at minimum or maximum.
        model.setValue(Math.min(Math.max(v, minimum), maximum));
    }

    protected Object getValueObject() {
        return new Double(model.getValue());
    }

}
