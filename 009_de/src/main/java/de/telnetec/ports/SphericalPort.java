/*
 * Draws the elements onto a disc standing for a sphere, with a slider that zooms the sphere
 * exponentially. The constructor installs the sphere map and an observer on scaleControl that
 * recomputes scale and its inverse, drops cached drawing and notifies the view. onResize sizes and
 * centres the disc from the panel. paintScene and printPage both draw the elements once mirrored
 * through the disc centre, then the disc outline and a translucent veil, then the elements again
 * unmirrored. paintScene also runs each overlay's drawBelow and drawAbove around that second pass.
 * The polar flag decides which port factory serves as render context.
 */
package de.telnetec.ports;

import de.telnetec.math.SphereMapData;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.util.Observable;
import java.util.Observer;

public final class SphericalPort extends de.telnetec.ports.ViewPort {

    public SphereMapPort sphere;

    public de.telnetec.toolkit.NamedIntValue scaleControl =
        new de.telnetec.toolkit.NamedIntValue("scaleSphere", 500, true);

    public SphericalPort() {
        super();
        sphere = new SphereMapPort(1.);
        this.addSphereMap(sphere);

        scaleControl.addObserver(
            new Observer() {
                public void update(
                    Observable scaleSlider,
                    Object ignoredObject) {
                    // Maps slider value v to scale exp(v/100 - 5): 500 gives exp(0) = 1, 600 gives
                    // e, 0 gives exp(-5), 1000 gives exp(5).
                    double ratio =
                        ((de.telnetec.toolkit.NamedIntValue)scaleSlider)
                            .getValue() / 100. - 5.;
                    sphere.scale = Math.exp(ratio);
                    sphere.inverseScale = 1. / sphere.scale;
                    // Cache and element ports are dropped before the view is notified, so the
                    // redraw is built at the new scale.
                    invalidateCache();
                    clearElements();
                    Dispatcher.viewNotifier.notifyView(
                        SphericalPort.this);
                }
            });

        minimumSize = new Dimension(400, 400);
        Dimension si = Toolkit.getDefaultToolkit().getScreenSize();
        // The minimum is 400 by 400 but clamped to the screen, so an 800 by 300 screen gives 400
        // by 300.
        minimumSize =
            new Dimension(
                Math.min(400, si.width),
                Math.min(400, si.height)

            );
    }

    /**
     * Returns the port factory for the current (plain or polar) mode.
     */
    PortFactory getRenderContext() {
        return interaction;
    }

    /**
     * Overrides ViewPort.setPolarFlag().  
     * @param polar <code>true</code> sets the 
     *      <code>SphericalPort</code> to polar, otherwise 
     *      the <code>ViewPort</code> becomes spherical model.
     */
    public void setPolarFlag(boolean polar) {
        // The factory is replaced only when the mode actually changes, and before the
        // ViewPort.setPolarFlag call, so the new factory is already in place when that call runs.
        if (this.isPolar() != polar)
            if (polar)
                interaction = new PolarPortFactory(this);
            else
                interaction = new PlainPortFactory(this);
        super.setPolarFlag(polar);
    }

    protected DrawingPort createRootNode() {
        return new de.telnetec.ports.SphericalRootNode(this);
    }

    /**
     * Starts in plain mode; setPolarFlag swaps it for a polar or plain factory.
     */
    private PortFactory interaction = new PlainPortFactory(this);

    public void onResize() {
        super.onResize();
        // Nothing is laid out while the panel has no area.
        if (getWidth() <= 0 || getHeight() <= 0)
            return;

        // The radius is half the smaller side minus 7% of that side; a 600 by 400 panel gives 200
        // - 28 = 172 pixels, centred at (300,200).
        sphere.pixelRadius =
            getWidth() < getHeight()
                ? (int) (getWidth() / 2 - getWidth() * 0.07)
                : (int) (getHeight() / 2 - getHeight() * 0.07);
        sphere.origin.x = getWidth() / 2;
        sphere.origin.y = getHeight() / 2;
        elements.setSize(getWidth(), getHeight());
        elements.rebuild();
        clearElements();
    }

    public void paintScene(Graphics2D g) {
        elements.begin();
        elements.end();

        // A gray background with the white disc beneath the mirrored elements.
        g.setColor(Color.gray);
        g.fillRect(0, 0, getWidth(), getHeight());

        g.setColor(Color.white);

        g.fillOval(
            sphere.origin.x - sphere.pixelRadius,
            sphere.origin.y - sphere.pixelRadius,
            2 * sphere.pixelRadius,
            2 * sphere.pixelRadius);

        AffineTransform t = g.getTransform();
        // mirror the drawing through the sphere's centre
        g.transform(
            AffineTransform.getTranslateInstance(
                sphere.origin.x,
                sphere.origin.y));

        // A scale of (-1,-1) between the two translations reflects each point through the origin;
        // with origin (300,200) the point (310,205) lands at (290,195).
        g.transform(AffineTransform.getScaleInstance(-1d, -1d));
        g.transform(
            AffineTransform.getTranslateInstance(
                -sphere.origin.x,
                -sphere.origin.y));

        elements.prepare(g);

        // Mode 0 fills, 1 and 3 outline, and 2 strokes; any other value draws nothing in this
        // pass. The slider drag sets mode 3, so dragging shows outlines.
        switch (drawMode.value) {
            case 0 :
                elements.drawFilled(g);
                break;
            case 1 :
            case 3 :
                elements.drawOutlined(g);
                break;
            case 2 :
                elements.drawStroked(g);
                break;
        }

        // Restoring the saved transform ends the mirroring for the outline, the veil and the
        // second element pass.
        g.setTransform(t);
        g.setColor(Color.blue);

        g.drawOval(
            sphere.origin.x - sphere.pixelRadius + 0,
            sphere.origin.y - sphere.pixelRadius + 0,
            2 * sphere.pixelRadius,
            2 * sphere.pixelRadius);

        g.setComposite(AlphaComposite.SrcOver);
        // The veil covers the mirrored pass with renderer.alphaColor(1 - scaleStep), so its
        // strength tracks scaleStep.
        g.setColor(renderer.alphaColor(1. - scaleStep));

        g.fillOval(
            sphere.origin.x - sphere.pixelRadius + 0,
            sphere.origin.y - sphere.pixelRadius + 0,
            2 * sphere.pixelRadius,
            2 * sphere.pixelRadius);

        updateAnimations(g);

        elementList.refresh();

        elements.prepare(g);

        // Overlays paint in list order, first under and then over the unmirrored element pass.
        for (int i = 0; i < this.painters.size(); i++) {
            ((Overlay)painters.get(i)).drawBelow(g, this);
        }

        switch (drawMode.value) {
            case 0 :
                elements.drawFilled(g);
                break;
            case 1 :
            case 3 :
                elements.drawOutlined(g);
                break;
            case 2 :
                elements.drawStroked(g);
                break;
        }

        for (int i = 0; i < this.painters.size(); i++) {
            ((Overlay)painters.get(i)).drawAbove(g, this);
        }

        elements.finish(g);

        drawRoot(g);
    }

    /**
     * Centres the view in the imageable area less a 20-pixel margin on each side; a 500-wide area
     * and a 400-wide view shift x by 20 + (460 - 400) / 2 = 50.
     */
    public void printPage(Graphics origG, PageFormat f) {

        double w = f.getImageableWidth() - 40;
        double h = f.getImageableHeight() - 40;

        Graphics2D g = (Graphics2D)origG;
        g.translate(20, 20);
        g.translate((w - this.getWidth()) / 2, (h - this.getHeight()) / 2);

        g.setColor(Color.black);
        g.setClip(0, 0, getWidth(), getHeight());
        g.setFont(de.telnetec.controls.Fonts.labelFont);

        this.invalidateCache();
        g.setColor(Color.white);

        g.fillOval(
            sphere.origin.x - sphere.pixelRadius,
            sphere.origin.y - sphere.pixelRadius,
            2 * sphere.pixelRadius,
            2 * sphere.pixelRadius);

        AffineTransform t = g.getTransform();
        // mirror the drawing through the sphere's centre
        g.transform(
            AffineTransform.getTranslateInstance(
                sphere.origin.x,
                sphere.origin.y));

        g.transform(AffineTransform.getScaleInstance(-1d, -1d));
        g.transform(
            AffineTransform.getTranslateInstance(
                -sphere.origin.x,
                -sphere.origin.y));

        // Printing always uses filled drawing, whatever drawMode holds.
        elements.drawFilled(g);

        g.setTransform(t);

        g.setColor(Color.blue);
        g.drawOval(
            sphere.origin.x - sphere.pixelRadius,
            sphere.origin.y - sphere.pixelRadius,
            2 * sphere.pixelRadius,
            2 * sphere.pixelRadius);

        g.setComposite(AlphaComposite.SrcOver);
        g.setColor(renderer.alphaColor(1. - scaleStep));

        g.fillOval(
            sphere.origin.x - sphere.pixelRadius + 0,
            sphere.origin.y - sphere.pixelRadius + 0,
            2 * sphere.pixelRadius,
            2 * sphere.pixelRadius);

        elements.drawFilled(g);
        elements.finish(g);

        // The passed graphics is disposed here, so the caller must not draw with it afterwards.
        g.dispose();
    }

    /**
     * Returns the sphere to scale 1 with a fresh, empty sphere map.
     */
    public void clearAll() {
        super.clearAll();
        sphere.scale = 1.;
        sphere.inverseScale = 1.;
        sphere.sphereMap = new SphereMapData();
    }

    public String getViewName() {
        return "SphericalPort";
    }

    /**
     * Scales the colour's alpha by scaleStep through ColorUtil.
     */
    public Color tint(Color m) {
        return de.telnetec.toolkit.ColorUtil.scaleAlpha(m, scaleStep);
    }

    protected void addToolbarItems(
        de.telnetec.toolkit.ComponentGroup g,
        final Dispatcher dispatcher) {
        de.telnetec.toolkit.IntegerControl c;
        g.addComponent(
            c = de.telnetec.toolkit.GuiFactory.register(scaleControl));

        // The range 0 to 1000 spans scales from exp(-5) to exp(5).
        c.setMinimum(0);
        c.setMaximum(1000);

        // A drag switches the dispatcher's drawing to mode 3 (outlines), and releasing sets mode 0
        // (filled).
        c.setModel(new de.telnetec.toolkit.IntegerModel() {
            public void onDragStart(de.telnetec.toolkit.TimedEvent e) {
                dispatcher.drawMode.value = 3;
            }

            public void onDragChange(de.telnetec.toolkit.TimedEvent e) {
            }

            public void onDragEnd(de.telnetec.toolkit.TimedEvent e) {
                dispatcher.drawMode.value = 0;
            }
        });
    }
}
