/*
 * Creates AWT colors through getColor, which caches one Color per packed red, green, blue and
 * alpha value, so equal values give the same instance. The blending, scaling and vector helpers
 * compute channel values and pass them to getColor. mixColors instead builds a new Color on each
 * call. Alpha arguments are fractions that getColor scales to 0..255.
 */
package de.telnetec.toolkit;

import de.telnetec.geometry.formula.ComplexMatrix;
import de.telnetec.math.ColorChoice;
import de.telnetec.math.Vec;
import de.telnetec.ports.GraphicsUtil;

import java.awt.Color;
import java.util.HashMap;

/**
 * Factory methods for colors. Created colors are cached, so the same color
 * values give the same instance.
 */
public final class ColorFactory {

	private final static HashMap colorCache;
	static {
		colorCache = new HashMap(256);
	}

	public final static Color TRANSPARENT = new Color(0, 0, 0, 0);
	/**
	 * Shared probe object; getColor overwrites its key field before each cache access.
	 */
	private static ColorChoice lookupKey;

	static {
		lookupKey = new ColorChoice();
	}

	public static Color blendColors(Color front, Color back) {
		// The front color's own alpha, as given by GraphicsUtil.alphaOf, becomes the blend weight.
		return blendColors(front, back, GraphicsUtil.alphaOf(front));
	}

	public static Color scaleColor(Color color, double alpha, double minAlpha) {
		// Raises alpha to at least minAlpha; e.g. alpha 0.1 with minAlpha 0.3 scales by 0.3.
		if (alpha < minAlpha)
			alpha = minAlpha;
		return scaleAlpha(color, alpha);
	}

	public static Color blendColors(Color front, Color back, double alpha,
		double minAlpha) {
		if (alpha < minAlpha)
			alpha = minAlpha;
		return blendColors(front, back, alpha);
	}

	public static Color scaleAlpha(Color color, double alpha) {
		// The factor is multiplied with GraphicsUtil.alphaOf(color) rather than replacing it.
		alpha = alpha * GraphicsUtil.alphaOf(color);
		return getColor(color.getRed(), color.getGreen(), color.getBlue(), alpha);
	}

	public static Color blendColors(Color front, Color back, double alpha) {
		// Linear interpolation per channel, truncated to int, with an opaque result; e.g. alpha
		// 0.25, front red 200 and back red 0 give red 50.
		return getColor((int) (alpha * front.getRed() + (1 - alpha) * back.getRed()),
			(int) (alpha * front.getGreen() + (1 - alpha) * back.getGreen()),
			(int) (alpha * front.getBlue() + (1 - alpha) * back.getBlue()));
	}

	public static Color fadeColor(Color color, double alpha) {
		alpha = alpha * GraphicsUtil.alphaOf(color);
		return getColor(color.getRed(), color.getGreen(), color.getBlue(), alpha);
	}

	/**
	 * returns an Color instance without transparency (alpha = 255)
	 */
	public static Color getColor(int red, int green, int blue) {
		return getColor(red, green, blue, 1.0);
	}

	/**
	 * returns a color instances with alpha channel!
	 */
	public static Color getColor(int red, int green, int blue, double alpha) {
		// Alpha 1.0 maps to 255; the cast truncates, so 0.999 gives 254.
		int alphab = (int) (alpha * 255);
		// Packs the four channels into one int, alpha lowest and blue highest; e.g. red 1, green
		// 0, blue 0 and alpha 1.0 give 255 + 256 = 511.
		lookupKey.key = alphab + (256 * (red + 256 * (green + 256 * blue)));
		Color resultColor = (Color) colorCache.get(lookupKey);
		if (resultColor == null) {
			resultColor = new Color(red, green, blue, alphab);
			colorCache.put(lookupKey, resultColor);
		}
		return resultColor;
	}

	public static Color mixColors(Color c1, Color c2, double l) {

		return new Color((int) (l * c1.getRed() + (1 - l) * c2.getRed()),
			(int) (l * c1.getGreen() + (1 - l) * c2.getGreen()), (int) (l * c1.getBlue() + (1 - l)
				* c2.getBlue()));
	}

	public static Color fromFormula(ComplexMatrix fval) {

		Vec v3;

		// A null from toVec3 falls back to black.
		if ((v3 = fval.toVec3()) != null) {
			return fromVector(v3);
		}
		return Color.black;

	}

	public static Color fromVector(Vec v3) {

		// Reads components a, c and e as red, green and blue, each multiplied by 255.
		int r = (int) (v3.a * 255.0);
		int g = (int) (v3.c * 255.0);
		int b = (int) (v3.e * 255.0);

		// Clamping keeps out-of-range components such as 1.2 (306) at 255, so the Color
		// constructor never sees values outside 0..255.
		r = Math.min(Math.max(r, 0), 255);
		g = Math.min(Math.max(g, 0), 255);
		b = Math.min(Math.max(b, 0), 255);

		return getColor(r, g, b);
	}

}
