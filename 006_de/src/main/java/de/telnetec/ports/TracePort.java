/*
 * Sampled port that turns a Vector of Point2D2 samples into along and across offsets for its
 * owner, with the mapping chosen by step. Step 3 measures each sample against the last one, step 4
 * scales samples by the view scale, and step 5 squeezes x into the end of the line. start grows
 * the arrays to the sample count when it changes and then fills them.
 */
package de.telnetec.ports;

import de.telnetec.math.Point2D2;

import java.util.Vector;

public final class TracePort extends SampledPort {

    public Vector points;

    private boolean resized = false;
    private double lastScale = 0.;

    @Override
    public final void start() {
        double viewScale = ((EuclideanPort) this.owner.getViewPort()).view.scale;
        this.sampleCount = this.points.size();
        // resized ends up true only when the existing arrays are reused; it is set false after
        // reallocation.
        this.resized = true;

        if (this.allocatedCount != this.sampleCount) {
            this.allocatedCount = this.sampleCount;
            this.capacity = this.allocatedCount;
            this.along = new double[this.capacity];
            this.across = new double[this.capacity];
            this.screenX = new double[this.capacity];
            this.screenY = new double[this.capacity];
            this.pixelX = new int[this.capacity];
            this.pixelY = new int[this.capacity];
            this.resized = false;
        }

        ElementPortBase base = (ElementPortBase) this.owner;

        ElementStyle style = base.element.style;
        double margin = style.size / 15.0;

        // Reused arrays with a zero style size skip recomputation and keep their previous
        // contents.
        if (resized && margin == 0.0) {
            return;
        }
        TracePort self = this;

        // Steps other than 3, 4 and 5 leave along and across as they are after any reallocation.
        if (self.step == 3) {
            double coeff = style.size / 15.0;
            double px = ((Point2D2) self.points.lastElement()).x;
            double py = ((Point2D2) self.points.lastElement()).y;
            double norm = px * px + py * py;

            for (int i = 0; i < self.capacity; i++) {
                double ux = ((Point2D2) self.points.elementAt(i)).x;
                double uy = ((Point2D2) self.points.elementAt(i)).y;

                // along is 1 minus the projection onto the last sample, and across is the cross
                // product over the squared norm. Example: last sample (2,0), sample (1,1), size 15
                // gives norm 4, along 0.5 and across 0.5. The last sample itself maps to along 0,
                // across 0.
                self.along[i] = 1.0 - (px * ux + py * uy) / norm;
                self.across[i] = (-ux * py + uy * px) / norm * coeff;

                // With a fixed scale, across is the cross product over the plain norm times twice
                // the size, instead of using the size/15 factor.
                if (self.owner.isScaleFixed()) {
                    self.across[i] = (-ux * py + uy * px) / Math.sqrt(norm)
                            * 2.0 * style.size;
                }
            }
        }

        TracePort pinnedPort = self;
        if (pinnedPort.step == 4) {
            for (int i = 0; i < pinnedPort.capacity; i++) {
                pinnedPort.along[i] = ((Point2D2) pinnedPort.points.elementAt(i)).x
                        * viewScale;
                pinnedPort.across[i] = ((Point2D2) pinnedPort.points.elementAt(i)).y
                        * viewScale;
            }
        }

        TracePort backPort = self;
        if (backPort.step == 5) {
            double width = style.size / 15.0;
            for (int i = 0; i < backPort.capacity; i++) {
                double x = ((Point2D2) backPort.points.elementAt(i)).x;
                // x from 0 to 1 maps to along from 1 - width to 1; with size 7.5 the width is 0.5,
                // so x = 0 gives 0.5.
                backPort.along[i] = 1.0 - width + width * x;
                double y = ((Point2D2) backPort.points.elementAt(i)).y;
                backPort.across[i] = y;
            }
        }
    }
}
