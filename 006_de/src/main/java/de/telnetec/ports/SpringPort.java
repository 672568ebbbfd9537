/*
 * Sampled port that lays out a spring zig-zag as fractions along a line and offsets across it.
 * start derives the coil count from the owner's line length or uses a fixed 20. It grows the
 * sample arrays only when that count changes. It then fills along and across with two flat lead-in
 * points, alternating coil peaks and two flat lead-out points.
 */
package de.telnetec.ports;

import de.telnetec.animations.Spring;
import de.telnetec.geometry.PGCoordinatePoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Vec;

public final class SpringPort extends SampledPort {

    private int coilCount;
    private int lastCoilCount;

    @Override
    public final void start() {
        this.step = 1;
        double amplitude = 2.5;
        // Without a Spring animation the coil count keeps its stored value (zero at first) and
        // amplitude stays 2.5.
        if (((ElementPortBase) this.owner).element.getAnimation() instanceof Spring) {

            PGLine line = (PGLine) ((ElementPortBase) this.owner).element;
            Spring spring = (Spring) ((ElementPortBase) this.owner).element.getAnimation();
            PGElement[] points = ((PGLine) line).algorithm.getArguments();

            Vec start = ((PGCoordinatePoint) points[0]).coordinates;
            Vec end = ((PGCoordinatePoint) points[1]).coordinates;
            // The homogeneous endpoints are divided by z to get plane coordinates before measuring
            // length.
            double x1 = start.x / start.z;
            double y1 = start.y / start.z;
            double x2 = end.x / end.z;
            double y2 = end.y / end.z;

            double length = Math.sqrt(
                    (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)
            );
            if (spring.coilMode == 1) {
                if (spring.useRestLength) {
                    length = spring.restLength;
                }
                // One coil per 0.25 units: a length of 1.0 gives 4, which the 1.3 factor below
                // raises to 5.
                this.coilCount = (int) (length / 0.25);
            } else {
                this.coilCount = 20;
            }
            amplitude = line.style.size;
        }
        this.coilCount = (int) (this.coilCount * 1.3);
        // Ensures at least two coils, for example when the line has zero length.
        if (this.coilCount == 0) {
            this.coilCount = 2;
        }
        // Arrays are reallocated only on a count change; capacity adds four slots for the two
        // start and two end points.
        if (this.lastCoilCount != this.coilCount) {
            this.lastCoilCount = this.coilCount;
            this.capacity = this.lastCoilCount + 4;
            this.along = new double[this.capacity];
            this.across = new double[this.capacity];
            this.screenX = new double[this.capacity];
            this.screenY = new double[this.capacity];
            this.pixelX = new int[this.capacity];
            this.pixelY = new int[this.capacity];
        }
        // Example with 5 coils: capacity is 9 and spacing s = 0.5 / 6 ≈ 0.083. Indices 2 to 6 hold
        // along values 2s to 10s (≈0.17 to 0.83) with across +a, -a, +a, -a, +a. Indices 7 and 8
        // hold 1 - s and 1.
        double spacing = 0.5 / (this.lastCoilCount + 1.0);
        this.along[0] = 0.0;
        this.across[0] = 0.0;
        this.along[1] = spacing;
        this.across[1] = 0.0;
        for (int i = 0; i < this.lastCoilCount; i++) {
            this.along[i + 2] = spacing * (2 * i + 2);
            this.across[i + 2] = i % 2 == 0 ? amplitude : -amplitude;
        }
        this.along[this.capacity - 2] = 1.0 - spacing;
        this.across[this.capacity - 2] = 0.0;
        this.along[this.capacity - 1] = 1.0;
        this.across[this.capacity - 1] = 0.0;
    }
}
