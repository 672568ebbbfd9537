/*
 * Image item for a port, drawn by passing its stored corners, fixed flag, listener, image, opacity
 * and layer to a PortRenderer. Instances come from a static PortPool: create acquires one and
 * fills it, and the no-argument reset returns it to the pool, so an element must not be used after
 * that reset. copy and add both go through the same seven-argument reset.
 */
package de.telnetec.ports;

import de.telnetec.api.ArcListener;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public final class ImageElement extends AbstractPort
{
    private boolean fixed;
    private ArcListener listener;
    private int layer;
    private float opacity;
    /**
     * start and end are owned by the element and updated in place through set rather than
     * replaced.
     */
    private Vec end = new Vec(0.0D, 0.0D, 0.0D);
    private Vec start = new Vec(0.0D, 0.0D, 0.0D);

    private BufferedImage image;
    private static PortPool pool = new PortPool(new ImageElementFactory());

    @Override
    public final int getCount()
    {
        // Returns the constant 602 for every element.
        return 602;
    }

    @Override
    public final void reset()
    {
        pool.release(this);
    }

    @Override
    public final void draw(Graphics2D g2d, PortRenderer pr)
    {
        pr.drawImage(g2d, this.start, this.end, this.fixed, this.listener, this.image, this.opacity, this.layer);
    }

    public static ImageElement create(Vec start, Vec end, boolean fixed, ArcListener listener, BufferedImage image, float opacity, int layer)
    {
        ImageElement elem = (ImageElement)pool.acquire();
        elem.reset(start, end, fixed, listener, image, opacity, layer);
        return elem;
    }

    public final void reset(Vec start, Vec end, boolean fixed, ArcListener listener, BufferedImage image, float opacity, int layer) {
        this.start.set(start);
        this.end.set(end);
        this.listener = listener;
        this.fixed = fixed;
        this.image = image;
        this.opacity = opacity;
        this.layer = layer;
    }

    @Override
    public final AbstractPort copy()
    {
        return create(this.start, this.end, this.fixed, this.listener, this.image, this.opacity, this.layer);
    }

    @Override
    public final void add(AbstractPort other)
    {
        // Overwrites this element's state with other's; other must be an ImageElement or the cast
        // throws ClassCastException.
        ImageElement i = (ImageElement)other;
        reset(i.start, i.end, i.fixed, i.listener, i.image, i.opacity, i.layer);
    }
}
