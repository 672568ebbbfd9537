/*
 * Static helpers that build AWT colors: weighted RGB blends of two colors, alpha scaling, and
 * conversion of a vector whose components run from 0 to 1 into a clamped RGB color. The value
 * `ColorInfo.alpha` returns for a color serves both as a fade factor and as a blend weight.
 */
package de.telnetec.toolkit;

import de.telnetec.math.Vec;
import de.telnetec.ports.ColorInfo;

import java.awt.Color;
import java.util.HashMap;

public final class ColorUtil {
	private static final HashMap cache = new HashMap(256);

	public static final Color transparent = new Color(0, 0, 0, 0);

	public static Color blendColors(Color bg, Color fg) {
		// The value `ColorInfo.alpha` gives for bg becomes the weight of bg, because
		// `blendColorsByRatio` weights its first argument. With weight 0.25, bg red 200 and fg red
		// 40, red is 0.25·200 + 0.75·40 = 80.
		return blendColorsByRatio(bg, fg, ColorInfo.alpha(bg));
	}

	public static Color fadeColorClamped(Color _c, double _ratio, double _min) {
		// Clamps only from below; ratios above 1 pass through unchanged.
		if (_ratio < _min) {
			_ratio = _min;
		}
		return fadeColor(_c, _ratio);
	}

	public static Color blendColorsClamped(Color bg, Color fg, double _ratio,
			double _min) {
		if (_ratio < _min) {
			_ratio = _min;
		}
		return blendColorsByRatio(bg, fg, _ratio);
	}

	public static Color fadeColor(Color _c, double _ratio) {
		// `rgba` scales the product by 255 and truncates: ratio 0.5 with alpha 0.8 gives 0.4,
		// which becomes 102. A product outside 0..1 makes the `Color` constructor throw
		// `IllegalArgumentException`.
		double _alpha = _ratio * ColorInfo.alpha(_c);

		return rgba(_c.getRed(), _c.getGreen(), _c.getBlue(), _alpha);
	}

	public static Color blendColorsByRatio(Color fg, Color bg, double _fgRatio) {
		// Each channel is a weighted average, truncated by the cast: weight 0.3, fg 100 and bg 200
		// give (int)(30 + 140) = 170. A weight outside 0..1 can push a channel out of 0..255, and
		// then `Color` throws.
		return rgb((int) (_fgRatio * fg.getRed() + (1.0D - _fgRatio) * bg
				.getRed()), (int) (_fgRatio * fg.getGreen() + (1.0D - _fgRatio)
				* bg.getGreen()), (int) (_fgRatio * fg.getBlue() + (1.0D - _fgRatio)
				* bg.getBlue()));
	}

	public static Color fadeAlpha(Color _c, double _ratio) {
		// Computes exactly what `fadeColor` computes.
		double _alpha = _ratio * ColorInfo.alpha(_c);

		return rgba(_c.getRed(), _c.getGreen(), _c.getBlue(), _alpha);
	}

	public static Color rgb(int r, int g, int b) {
		return new Color(r, g, b);
	}

	public static Color rgba(int red, int green, int blue, double alpha) {
		// The cast truncates, so alpha 0.5 gives 127, not 128.
		return new Color(red, green, blue, (int) (255.0D * alpha));
	}

	public static Color blendColorsRaw(Color bg, Color fg, double _ratio) {
		// Here the ratio weights the first argument, bg: ratio 1 returns bg's RGB and ratio 0
		// returns fg's. No alpha is carried over.
		return new Color((int) (_ratio * bg.getRed() + (1.0D - _ratio)
				* fg.getRed()), (int) (_ratio * bg.getGreen() + (1.0D - _ratio)
				* fg.getGreen()), (int) (_ratio * bg.getBlue() + (1.0D - _ratio)
				* fg.getBlue()));
	}

	public static Color colorOf(de.telnetec.geometry.formula.Formula f) {
		Vec _col = f.getColorVector();

		// A formula with no color vector falls back to black.
		if (_col != null) {
			return fromVec(_col);
		}
		return Color.black;
	}

	public static Color fromVec(Vec _v) {
		// Components are scaled and truncated first, then clamped, so out-of-range vectors cannot
		// make `Color` throw: x = 1.2 gives 306, then 255; x = -0.1 gives -25, then 0.
		int R = (int) (_v.x * 255.0D);
		int G = (int) (_v.y * 255.0D);
		int B = (int) (_v.z * 255.0D);

		R = Math.min(Math.max(R, 0), 255);
		G = Math.min(Math.max(G, 0), 255);
		B = Math.min(Math.max(B, 0), 255);

		return rgb(R, G, B);
	}
}
