/*
 * Locus port that remembers the view offset and scale it last recorded. In transformPoints it
 * remaps its sample coordinates from that recorded view to the current one. refresh runs the base
 * refresh before recording the new view. updateLocusTrace computes a direction for type-1 loci
 * outside dual mode.
 */
package de.telnetec.ports;

import de.telnetec.algorithms.Locus;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLocus;
import de.telnetec.math.Vec;

public final class TransformedPointPort extends GeometricPort {

    private double offsetX;
    private double offsetY;
    private double scale;

    public TransformedPointPort(PGElement element, ViewPort port) {
        super(element, port);
        this.offsetX = ((EuclideanPort) port).view.offset.x;
        this.offsetY = ((EuclideanPort) port).view.offset.y;
        this.scale = ((EuclideanPort) port).view.scale;
        // dualMode is true when the port's polar setting and the locus's dualConic flag differ.
        this.dualMode = port.isPolar() != ((PGLocus) element).dualConic;
    }

    @Override
    public final void refresh() {
        super.refresh();
        // Recorded after super.refresh, so code run inside it still sees the previous view values.
        this.offsetX = ((EuclideanPort) this.viewPort).view.offset.x;
        this.offsetY = ((EuclideanPort) this.viewPort).view.offset.y;
        this.scale = ((EuclideanPort) this.viewPort).view.scale;
    }

    @Override
    public final void transformPoints() {
        EuclideanPort port;
        int i;
        port = (EuclideanPort) this.viewPort;
        // Samples 0 to size are mapped, capped at 1000. Example: old offset 100 and scale 50,
        // current offset 120 and scale 100; x = 150 gives (150 - 100) / 50 * 100 + 120 = 220.
        for (i = 0; i < this.size + 1 && i < 1000; i++) {
            this.xs[i] = (this.xs[i] - this.offsetX) / this.scale
                    * port.view.scale
                    + port.view.offset.x;

            this.ys[i] = (this.ys[i] - this.offsetY) / this.scale
                    * port.view.scale
                    + port.view.offset.y;
        }
    }

    @Override
    public final void updateLocusTrace() {
        if (!this.dualMode) {
            TransformedPointPort transformed = this;
            Locus locus = (Locus) this.element.algorithm;
            switch (locus.locusType) {
                case 1:
                    // The direction is the normalized cross product of the z unit vector with the
                    // reference line coordinates, scaled to a tenth of the view scale and copied
                    // into the locus axis fields. Other locus types add nothing before the base
                    // call.
                    transformed.direction.cross(
                            Vec.unitZ,
                            locus.referenceLine.coordinates
                    ).normalize();
                    transformed.direction.scale(
                            ((EuclideanPort) transformed.viewPort).view.scale / 10.0);
                    locus.axisX = transformed.direction.x;
                    locus.axisY = transformed.direction.y;
                    locus.axisZ = transformed.direction.z;
                    break;
            }
        }
        super.updateLocusTrace();
    }
}
