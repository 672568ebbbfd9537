/*
 * A pooled stroke storing an arc as start, end and center points plus a radius, drawn through
 * Renderer.drawArc. create takes an instance from a shared StrokeCache and fills it, reset hands
 * it back to that cache, and copy yields another pooled instance with the same values.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

import matrix.Stroke;
import matrix.StrokeCache;

public class ThreePointArc extends Stroke {

    public static final int TYPE_CODE = 700;

    @Override
    public int getType() {
        return TYPE_CODE;
    }

    private Vec start = new Vec(0.0, 0.0, 0.0);
    private Vec end = new Vec(0.0, 0.0, 0.0);
    private Vec center = new Vec(0.0, 0.0, 0.0);

    private double radius;

    /**
     * Shared by all arcs; built with an ArcFactory, whose create makes new ThreePointArc
     * instances.
     */
    private static StrokeCache pool = new StrokeCache(new ArcFactory());

    @Override
    public void reset() {
        pool.release(this);
    }

    @Override
    public void draw(Graphics2D g, Renderer target) {
        target.drawArc(start, end, center, radius);
    }

    public static ThreePointArc create(Vec start, Vec end, Vec center, double radius) {
        ThreePointArc result = (ThreePointArc) pool.acquire();
        result.setValues(start, end, center, radius);
        return result;
    }

    /**
     * Values go into the arc's own three Vec fields, which are never replaced.
     */
    public void setValues(Vec start, Vec end, Vec center, double radius) {
        this.start.assign(start);
        this.end.assign(end);
        this.center.assign(center);
        this.radius = radius;
    }

    @Override
    public Stroke copy() {
        return ThreePointArc.create(start, end, center, radius);
    }

    @Override
    public void set(Stroke other) {
        // Throws ClassCastException unless other is a ThreePointArc.
        ThreePointArc arc = (ThreePointArc) other;
        setValues(arc.start, arc.end, arc.center, arc.radius);

    }


}
