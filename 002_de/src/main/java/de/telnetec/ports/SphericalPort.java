/*
 * Viewport that shows the construction on a sphere drawn as a disk. strans carries the scale, the
 * map transform, the diameter and the centre; a mapper chosen by polar mode turns geometry into
 * spherical elements. Painting draws the layers once point-reflected through the disk centre, then
 * covers them with a translucent background disk. It then draws traces, hinters, the layers
 * unreflected and finally labels. A zoom slider drives scaleInt, whose observer queues a job that
 * updates the scale and recalculates.
 */
package de.telnetec.ports;

import de.telnetec.controls.FontData;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.formula.CEnum;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttr;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.kernel.Job;
import de.telnetec.kernel.UncachedJob;
import de.telnetec.math.Complex;
import de.telnetec.math.Matrix3D;
import de.telnetec.math.Vec;
import de.telnetec.toolkit.CSliderI;
import de.telnetec.toolkit.ContinuousEvent;
import de.telnetec.toolkit.ContinuousEventListener;
import de.telnetec.toolkit.MixColor;
import de.telnetec.toolkit.ObservableInt;
import de.telnetec.toolkit.UI;
import de.telnetec.toolkit.awtimpl.Toolbar;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * This class realizes the viewports with corresponding spherical geometry.
 */

public final class SphericalPort extends ViewPort {

    /**
     * Slider value for zoom; scal = exp(value/100 - 5), so the default 500 gives scal = 1.
     */
    public ObservableInt scaleInt = new ObservableInt("scaleSphere", 500, true);

    /**
     * The same object is also stored in the inherited trans field.
     */
    public SphericalCoordinateTransformation strans;

    /**
     * Boolean attribute with id SPH_LAYER_STYLE; it reads and writes switchback.
     */
    public static final Attribute paintAttribute = new BooleanAttr(ATT.TAB_PORT_2, ATT.G_PORT_RENDER, 30,
    		ATT.SPH_LAYER_STYLE);

    Vector<Attribute> attributes;
    /**
     * Decides which draw buffer goes behind the reflected pass and in which order its layers are
     * drawn.
     */
    private boolean switchback = true;

    /**
     * Built on first call and cached, so later attribute additions in the superclass are not
     * picked up.
     */
    public Vector<Attribute> getInspectableAttributes() {
        if (attributes == null) {
            attributes = new Vector<Attribute>();
            attributes.addAll(super.getInspectableAttributes());
            attributes.add(paintAttribute);
        }
        return attributes;
    }

    public void setAttribute(Attribute a, AttributeValue value)
            throws IllegalValueException, UnsupportedAttributeException {
        switch (a.getId()) {
        // SPH_LAYER_STYLE is the id given to paintAttribute. It toggles switchback.
        case ATT.SPH_LAYER_STYLE:
            switchback = value.getAsBoolean();
            break;
        default:
            super.setAttribute(a, value);
        }
    }

    public Object getAttribute(Attribute a, CindyFormatter f)
            throws UnsupportedAttributeException {
        switch (a.getId()) {
        case ATT.SPH_LAYER_STYLE:
            return switchback;
        default:
            return super.getAttribute(a, f);
        }
    }

    @Override
    protected Renderer createRenderer() {
        return new SphericalRenderer(this);
    }

    /**
     * The transformation starts with scale 1. Each slider change triggers a recompute of the
     * scale.
     */
    public SphericalPort() {

        strans = new SphericalCoordinateTransformation(1);
        trans = strans;

        scaleInt.addObserver(new Observer() {
            public void update(Observable o, Object arg) {
                Job j = new UncachedJob() {
                    public void execute() {
                        // Value 0 gives exp(-5), 500 gives 1 and 1000 gives exp(5). scalinv is
                        // kept as the reciprocal.
                        double sli = ((ObservableInt) o).getValue() / 100.0 - 5.0;
                        strans.scal = Math.exp(sli);
                        strans.scalinv = 1 / strans.scal;

                        forceRecalc();
                        recalcTraces();
                    }
                };
                // The update runs as a queued job rather than in the observer itself; the repaint
                // is then requested for this port.
                Dispatcher.jobs.addJob(j);
                Dispatcher.jobs.requestRepaint(SphericalPort.this);
            }
        });

    }

    /**
     * Non-polar mapper by default; setPolar swaps it.
     */
    private PGVPMapper mapper = new SphericalPGVPMapper(this);

    PGVPMapper getMapper() {
        return mapper;
    }

    @Override
    public void setPolar(boolean p) {
        // The mapper is replaced only when the mode actually changes, and before the superclass
        // records the new mode.
        if (isPolar() != p) {
            if (p) {
                mapper = new SphericalPolarPGVPMapper(this);
            } else {
                mapper = new SphericalPGVPMapper(this);
            }
        }
        super.setPolar(p);
    }

    /**
     * Fits the sphere into the smaller side. For 800x600 the diameter is (int)(300 - 42) = 258 and
     * the centre is (400,300). Nothing changes while either side is zero.
     */
    public void doSizeChange() {
        // rescale size
        super.doSizeChange();
        if (getWidth() > 0 && getHeight() > 0) {
            strans.diameter = getWidth() < getHeight()?(int) ( getWidth() / 2 - getWidth()*0.07):
                (int) (getHeight() / 2 - getHeight()*0.07);
            strans.translation.x = getWidth() / 2;
            strans.translation.y = getHeight() / 2;

            // Elements and traces are recalculated because their pixel positions depend on the new
            // diameter and centre.
            elements.resize(getWidth(), getHeight());
            elements.forceRecalc();
            recalcTraces();
        }
    }

    public void paintPortImplementation(Graphics2D graphics) {
        //produce grayed screen
        elements.recalc();
        // Elements are recalculated before anything is drawn, so all passes use the same state.
        elements.recalcTmp();

        graphics.setColor(Color.gray);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        graphics.setColor(Color.white);
        graphics.fillOval(strans.translation.x - strans.diameter,
                strans.translation.y - strans.diameter,
                2 * strans.diameter, 2 * strans.diameter);
        // The old transform is saved. The next three steps compose a point reflection through the
        // disk centre: (x,y) becomes (2tx - x, 2ty - y).
        AffineTransform at = graphics.getTransform();
        graphics.transform(AffineTransform.getTranslateInstance(strans.translation.x, strans.translation.y));
        graphics.transform(AffineTransform.getScaleInstance(-1, -1));
        graphics.transform(AffineTransform.getTranslateInstance(-strans.translation.x, -strans.translation.y));



        elements.drawTraces(graphics);
        renderer.setOrigin(Vec.e3);
        (switchback ? dispatcher.glassPaneDrawBuffer: dispatcher.backgroundDrawBuffer).stroke(renderer, graphics);
        int sign;
        int add;
        // With switchback the reflected layers run from 255 down to 0; otherwise from 0 up to 255.
        if(switchback){
            sign = -1;
            add = 255;
        }else{
            sign = 1;
            add = 0;
        }

        for (int i = 0; i < 256; i++) {
            renderer.setOrigin(Vec.e3);
            // For switchback, i = 0 gives j = 255 and i = 255 gives j = 0.
            int j = sign*i+add;
            dispatcher.strokeDrawBuffer(renderer, graphics, j);

            // HQ uses the high-quality layer drawing; the other three modes share the plain one.
            switch (drawMode.value) {
            case DrawMode.FINAL:
            case DrawMode.DRAFT: // fall trhough!
            case DrawMode.HUSH:
                elements.drawLayer(graphics, j);
                break;

            case DrawMode.HQ:
                elements.drawLayerHQ(graphics, j);
            }
        }
         //reset old coordinate system
        renderer.setOrigin(Vec.e3);
        (switchback ? dispatcher.backgroundDrawBuffer: dispatcher.glassPaneDrawBuffer).stroke(renderer, graphics);
        // Restores the unreflected transform before the rim and everything drawn afterwards.
        graphics.setTransform(at);
        //draw sphere circle
        graphics.setColor(Color.black);
        graphics.setStroke(new BasicStroke(3.0f));
        graphics.drawOval(strans.translation.x - strans.diameter,
                strans.translation.y - strans.diameter,
                2 * strans.diameter, 2 * strans.diameter);
        graphics.setStroke(new BasicStroke(1.0f));//resets stroke to normal

        //dimm picture
        graphics.setComposite(AlphaComposite.SrcOver);
        // Overlay in the background colour at 1 - opacity, painted over the reflected picture so
        // the layers drawn next stand out.
        graphics.setColor(colorSpace.getBackground(1 - opacity));
        graphics.fillOval(strans.translation.x - strans.diameter,
                strans.translation.y - strans.diameter,
                2 * strans.diameter,
                2 * strans.diameter);


        // draw traces
        drawTraces(graphics);
        // Scheduled trace deletions take effect only after the traces have been drawn once.
        traces.deleteScheduled();

        // draw traces of the elements a second time
        elements.drawTraces(graphics);
        renderer.setOrigin(Vec.e3);
        dispatcher.backgroundDrawBuffer.stroke(renderer, graphics);

        // each hinter gets a call to draw its preview
        for (Hinter hinter : hinters) {
            hinter.drawPreHint(graphics, this);
        }
        // draw the actual picture
        for (int i = 0; i < 256; i++) {
            switch (drawMode.value) {
            case DrawMode.FINAL:
            case DrawMode.DRAFT: // fall trhough!
            case DrawMode.HUSH:
                elements.drawLayer(graphics, i);
                break;
            case DrawMode.HQ:
                elements.drawLayerHQ(graphics, i);
            }
        }
        // each hinter gets a call to draw on ist current preview
        for (Hinter hinter : hinters) {
            hinter.drawPostHint(graphics, this);
        }

        // draw the labels for all visible elements

        for (int i = 0; i < 256; i++) {
            // Labels are drawn only in the unreflected pass, after all layers.
            elements.drawLayerLabels(graphics, i);
        }

        renderer.setOrigin(Vec.e3);
        dispatcher.glassPaneDrawBuffer.stroke(renderer, graphics);

    }

    /**
     * Prints the same composition centred in the imageable area with a 20-unit margin. It uses
     * plain layer drawing, without traces, hinters or draw buffers.
     */
    public void print(Graphics g, PageFormat pf, double unitsize) {
        double pw = pf.getImageableWidth() - 40.0;
        double ph = pf.getImageableHeight() - 40.0;

        Graphics2D pg = (Graphics2D) g;
        pg.translate(20, 20);
        // Centres the port: a 500-wide area with a 400-wide port gives xshift 50.
        double xshift = (pw - getWidth()) / 2.0;
        double yshift = (ph - getHeight()) / 2.0;
        pg.translate(xshift, yshift);
        pg.setColor(Color.black);
        pg.setClip(0, 0, getWidth(), getHeight());
        pg.setFont(FontData.labelfont);

        // Recalculates before printing, since the printout uses the current element state.
        forceRecalc();
        pg.setColor(Color.white);
                pg.fillOval(strans.translation.x - strans.diameter,
                strans.translation.y - strans.diameter,
                2 * strans.diameter, 2 * strans.diameter);
        AffineTransform at = pg.getTransform();
        pg.transform(AffineTransform.getTranslateInstance(strans.translation.x, strans.translation.y));
        pg.transform(AffineTransform.getScaleInstance(-1, -1));
        pg.transform(AffineTransform.getTranslateInstance(-strans.translation.x, -strans.translation.y));
        for (int i = 0; i < 256; i++) {
            elements.drawLayer(pg, i);
        }
        pg.setTransform(at);
        pg.setColor(Color.blue);
        pg.drawOval(strans.translation.x - strans.diameter,
                strans.translation.y - strans.diameter,
                2 * strans.diameter, 2 * strans.diameter);
        pg.setComposite(AlphaComposite.SrcOver);
        pg.setColor(colorSpace.getBackground(1 - opacity));
        pg.fillOval(strans.translation.x - strans.diameter,
                strans.translation.y - strans.diameter,
                2 * strans.diameter, 2 * strans.diameter);
        for (int i = 0; i < 256; i++) {
            elements.drawLayer(pg, i);
        }

        for (int i = 0; i < 256; i++) {
            elements.drawLayerLabels(pg, i);
        }

        pg.dispose();
    }

    public void updateScreenBounds(CEnum bounds) {
    }

    public boolean isGraphic() {
        return true;
    }

    /**
     * Returns the sphere to scale 1 and a fresh Matrix3D map. It does not change scaleInt.
     */
    public void reset() {
        super.reset();
        strans.scal = 1;
        strans.scalinv = 1;
        strans.map = new Matrix3D();

    }

    public String getKey() {
        return "SphericalPort";
    }

    /**
     * Only the real part is used. scalinv is set separately, so callers keep the two reciprocal
     * themselves.
     */
    public void setScale(Complex c) {
        strans.scal = c.real();
    }

    public void setInverseScale(Complex c) {
        strans.scalinv = c.real();
    }

    //
    // general help methods
    //

    public Color dimToBack(Color col) {
        col = MixColor.alphaColor(col, opacity);
        return col;
    }

    @Override
    protected void addSpecificToolbarComponents(Toolbar toolbar, final Dispatcher dispatcher) {
        // The slider range 0..1000 maps to scale exp(-5)..exp(5) through scaleInt's observer.
        CSliderI cs;
        toolbar.add(cs = UI.createSlider(scaleInt));
        cs.setMin(0);
        cs.setMax(1000);

        // drawMode is HUSH while the slider is dragged and returns to FINAL when the drag ends. Painting
        // treats 3 like 0.
        cs.addContinuousEventListener(new ContinuousEventListener() {
            public void startEvent(ContinuousEvent ce) {
                dispatcher.drawMode.value = DrawMode.HUSH;
            }

            public void prepareEndEvent(ContinuousEvent ce) {
                dispatcher.drawMode.value = DrawMode.FINAL;
            }

            public void endEvent(ContinuousEvent ce) {
            }
        });
    }
}
