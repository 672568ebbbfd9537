/*
 * Derives AWT colors in several ways: scaling alpha by a level, blending a color over a background
 * into an opaque color, mixing two colors, mapping a hue to a fully saturated color, and
 * converting three-component vectors in 0..1 to clamped RGB. Every method except mixByHand ends in
 * getHashedColor, which builds a new Color on each call. Levels are fractions, multiplied by 255
 * and truncated to get 8-bit channels.
 */
package de.telnetec.toolkit;

import de.telnetec.geometry.formula.CEnum;
import de.telnetec.math.Vec;
import de.telnetec.ports.Java2DHelper;

import java.awt.Color;
import java.util.HashMap;

/**
 * a utility class to mix colors with alpha etc.
 *
 */
public final class MixColor {

    public static final int
        NUM_LEVELS_OLD=10;

    private final static HashMap hcolors = new HashMap(256);		      // colorpool for attributes

    /**
     * Fully transparent black, with every channel and the alpha at zero.
     */
    public final static Color TRANSPARENT = new Color(0, 0, 0, 0);


    /**
     * Flattens a translucent col onto back, using col's own alpha as the blend weight. For
     * example, if getAlpha gives 0.5, pure red over white gives (255,127,127).
     */
    public static Color convertToPure(Color col, Color back) {
        return alphaColorPure(col, back, Java2DHelper.getAlpha(col));
    }

    /**
     * minlevel is a lower bound only; a level above 1 passes through unchanged.
     */
    public static Color alphaColor(Color col, double level, double minlevel) {
        if (level < minlevel) {
            level = minlevel;
        }
        return alphaColor(col, level);
    }
    public static Color alphaColorPure(Color col, Color back, double level, double minlevel) {
        if (level < minlevel) {
            level = minlevel;
        }
        return alphaColorPure(col, back, level);
    }

    /**
     * Multiplies level by col's existing alpha, so a half-transparent color at level 0.5 ends at
     * alpha (int)(0.25*255)=63.
     */
    public static Color alphaColor(Color col, double level) {
        level *= Java2DHelper.getAlpha(col);
        return getHashedColor(col.getRed(), col.getGreen(), col.getBlue(), level);
    }

    /**
     * Linear interpolation per channel: level 1 gives col and level 0 gives back. The result is
     * opaque, and a level outside 0..1 can produce components that Color rejects with
     * IllegalArgumentException.
     */
    public static Color alphaColorPure(Color col, Color back, double level) {
        return getHashedColor(
                                (int) ((1.0 - level) *  back.getRed() + level *   col.getRed()),
                                (int) ((1.0 - level) *back.getGreen() + level * col.getGreen()),
                                (int) ((1.0 - level) * back.getBlue() + level *  col.getBlue()));
    }

    public static Color mixAge(Color a, double level) {
        level *= Java2DHelper.getAlpha(a);
        return getHashedColor(a.getRed(), a.getGreen(), a.getBlue(), level);
    }

    public static Color getHashedColor(int r, int g, int b) {
        return new Color(r,g,b);
    }

    /**
     * lev is scaled to 0..255 by truncation, so 0.5 gives 127; a lev outside 0..1 makes the Color
     * constructor throw IllegalArgumentException.
     */
    public static Color getHashedColor(int r, int g, int b, double lev) {
        int levi = (int) (lev*255.0);
        return new Color(r,g,b,levi);
    }


    public static Color mixHUE(double hue) {
        // HSBtoRGB uses only the fractional part of the hue and returns packed ARGB; the shifts
        // and masks extract the red, green and blue bytes.
        int rgb   = Color.HSBtoRGB((float) hue, 1, 1);
        int r        = (rgb >> 16) & 0x000000FF;
        int g        = (rgb >> 8) &  0x000000FF;
        int b        = (rgb) & 0x000000FF;
        return getHashedColor(r,g,b);
    }

    public static Color mixHUE(double hue, double lev) {
        int rgb   = Color.HSBtoRGB((float) hue, 1, 1);
        int r        = (rgb >> 16) & 0x000000FF;
        int g        = (rgb >> 8) &  0x000000FF;
        int b        = (rgb) & 0x000000FF;
        return getHashedColor(r,g,b, lev);
    }


    /**
     * Same blend as alphaColorPure, with weight level on a, but it builds the Color directly.
     */
    public static Color mixByHand(Color a, Color b, double level) {
        return new Color(
                (int) ((1.0 - level) *  b.getRed() + level *   a.getRed()),
                (int) ((1.0 - level) *b.getGreen() + level * a.getGreen()),
                (int) ((1.0 - level) * b.getBlue() + level *  a.getBlue())
        );
    }

    /**
     * An enum value with no three-component vector falls back to black.
     */
    public static Color getHashedColor(CEnum en) {
        Vec v = en.asVec3();
        if(v != null) {
            return getHashedColor(v);
        } else {
            return Color.black;
        }

    }

    public static Color getHashedColor(Vec col) {
        // Each component is scaled by 255, truncated, then clamped, so 1.2 gives 306 and becomes
        // 255, and -0.1 gives -25 and becomes 0.
        int rr = (int) (col.xr * 255.);
        int gg = (int) (col.yr * 255.);
        int bb = (int) (col.zr * 255.);
        rr = Math.min(Math.max(rr,0),255);
        gg = Math.min(Math.max(gg,0),255);
        bb = Math.min(Math.max(bb,0),255);
        return MixColor.getHashedColor(rr, gg, bb);
    }

    public static Color getHashedColor(CEnum en, double alpha) {
        Vec v = en.asVec3();
        if(v != null) {
            return getHashedColor(v, alpha);
        } else {
            return Color.black;
        }

    }
    
    /**
     * Only the RGB components are clamped; alpha goes to getHashedColor unchanged.
     */
    public static Color getHashedColor(Vec col, double alpha) {
        int rr = (int) (col.xr * 255.);
        int gg = (int) (col.yr * 255.);
        int bb = (int) (col.zr * 255.);
        rr = Math.min(Math.max(rr,0),255);
        gg = Math.min(Math.max(gg,0),255);
        bb = Math.min(Math.max(bb,0),255);

        return MixColor.getHashedColor(rr, gg, bb, alpha);
    }
}
