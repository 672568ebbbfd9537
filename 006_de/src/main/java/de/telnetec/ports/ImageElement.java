/*
 * Pooled drawing operation that hands an image, two corner vectors, a flag, a view listener, a
 * scale and an opacity to the port renderer. Instances come from obtain, which takes one from a
 * shared pool and fills it through init. recycle gives the instance back to the pool, so a
 * recycled element must not be drawn again.
 */
package de.telnetec.ports;

import de.telnetec.api.ViewListener;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public final class ImageElement extends PortOperation {
    /**
     * start and end are owned vectors; init assigns the caller's coordinates into them instead of
     * keeping the caller's objects.
     */
    private Vec start = new Vec(0.0, 0.0, 0.0);

    private Vec end = new Vec(0.0, 0.0, 0.0);

    private boolean flag;

    private ViewListener control;

    private BufferedImage image;

    private float scale;

	private int opacity;

	private static OperationPool pool =
		new OperationPool(new ImageElementFactory());
    
    public ImageElement() {
    }

    @Override
    public final int getType() {
		// Fixed type code returned for every image operation.
		return 602;
    }

    @Override
    public final void recycle() {
	pool.release(this);
    }

    @Override
    public final void draw(Graphics2D g2d, PortRenderer pr) {
	pr.drawImage(g2d, start, end, this.flag, control, this.image, this.scale, this.opacity);
    }

    public static ImageElement obtain(
	    Vec start,
	    Vec end,
	    boolean flag,
	    ViewListener control,
	    BufferedImage image,
	    float scale,
	    int opacity) {
	ImageElement e = (ImageElement) pool.obtain();
	e.init(
	        start,
			end,
			flag,
			control,
			image,
			scale, opacity);
	return e;
    }

    public final void init(
            Vec start,
            Vec end,
            boolean dash,
            ViewListener zone,
            BufferedImage image,
            float scale,
            int opacity) {
        this.start.assign(start);
        this.end.assign(end);
        this.control = zone;
        this.flag = dash;
        // The image and the listener are kept by reference, not copied.
        this.image = image;
        this.scale = scale;
		this.opacity = opacity;
    }

    @Override
    public final PortOperation copy() {
	// Takes a fresh pooled element with the same values; init copies the corner vectors again, so
	// the copy does not share them.
	return obtain(start,
	end, flag, control,image,scale, opacity );
    }

    @Override
    public final void assignFrom(PortOperation op) {
		ImageElement ie = (ImageElement) op;
		init(ie.start,ie.end,ie.flag,ie.control, ie.image,ie.scale, ie.opacity);
    }


}
