/*
 * Keeps the program's color palette and tells Observers when it changes. The 22 base colors come
 * from preferences and sit in ctable slots 0 to 21, with darker and lighter shades in dctable and
 * lctable. The four UI colors (selection, label, background, highlight) sit in slots 22 to 25.
 * Each setter stores the new color in its field and then calls updateAndNotify. That method copies
 * the fields into the UI slots and notifies observers with a key string. The mixed getters hand a
 * table entry or field, an alpha and mixColorOffset to MixColor, and the four UI colors are also
 * exposed as inspector attributes.
 */
package de.telnetec.toolkit;

import de.telnetec.controls.Preferences;
import de.telnetec.geometry.AttributeChangeListener;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.SingleColorAttr;
import de.telnetec.inspector.UnsupportedAttributeException;

import java.awt.Color;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * Used by Cinderella to manage colors.
 */
public class ColorSpace extends Observable implements Inspectable {

	/**
	 * Passed to each MixColor call here and used by getAlpha as a floor; setMixColorOffset changes
	 * it and notifies with MIXFACTOR.
	 */
	public double mixColorOffset = 0;

	/**
	 * Read from user preferences, with the given defaults as fallback; field initializers run
	 * before the constructor body, so updateColorsFromColorSpace can copy these four into slots
	 * 24, 23, 22 and 25.
	 */
	public Color background =
		Preferences.getColor(
			"cinderella.defaults.background",
			MixColor.getHashedColor(0xa8, 0xb0, 0xc0));

	public Color labelColor =
		Preferences.getColor("cinderella.defaults.black", Color.black);
	public Color selectionColor =
		Preferences.getColor("cinderella.defaults.selectionColor", Color.white);
	public Color highlightColor =
		Preferences.getColor(
			"cinderella.defaults.highlightColor",
			MixColor.getHashedColor(0xeb, 0xf7, 0x9b));

	/**
	 * The last argument is the id that setAttribute and getAttribute switch on (BACKGROUND to LABEL_COLOR), so
	 * the two must stay in step.
	 */
	public Attribute backgroundAttr =
		new SingleColorAttr(ATT.TAB_PORT, ATT.G_PORT_COLORS, 3, ATT.BACKGROUND);

	public Attribute selectionAttr =
		new SingleColorAttr(ATT.TAB_PORT, ATT.G_PORT_COLORS, 1, ATT.SELECTION_COLOR);

	public Attribute highlightAttr =
		new SingleColorAttr(ATT.TAB_PORT, ATT.G_PORT_COLORS, 2, ATT.HIGHLIGHT_COLOR);

	public Attribute labelcolAttr =
		new SingleColorAttr(ATT.TAB_PORT, ATT.G_PORT_COLORS, 0, ATT.LABEL_COLOR);

	/**
	 * Built on first request in the order background, selection, highlight, label, and then
	 * returned as the same Vector each time.
	 */
	private Vector<Attribute> attributes;

	public Vector<Attribute> getInspectableAttributes() {
		if (attributes == null) {
			attributes = new Vector<Attribute>();
			attributes.add(backgroundAttr);
			attributes.add(selectionAttr);
			attributes.add(highlightAttr);
			attributes.add(labelcolAttr);
		}

		return attributes;
	}

	public void setAttribute(StringPGPair name, StringPGPair val) {
		Helper.setAttribute(this, name, val);
	}

	public void setAttribute(String name, String value) {
		Helper.setAttribute(this, name, value);
	}

	public void setAttribute(Attribute attribute, AttributeValue value)
		throws IllegalValueException, UnsupportedAttributeException {
		// Each case refreshes the ctable slots so getColorAt sees the new color, and notifies the
		// observers like setBackground and the other setters.
		switch (attribute.getId()) {
			case ATT.BACKGROUND :
				setBackground(value.getAsColor());
				break;
			case ATT.SELECTION_COLOR :
				setSelectionColor(value.getAsColor());
				break;
			case ATT.HIGHLIGHT_COLOR :
				highlightColor = value.getAsColor();
				updateAndNotify("HIGHLIGHT");
				break;
			case ATT.LABEL_COLOR :
				setLabelColor(value.getAsColor());
				break;
			default :
				throw new UnsupportedAttributeException(this, attribute, value);
		}
	}

	public Object getAttribute(Attribute attribute, CindyFormatter formatter)
		throws UnsupportedAttributeException {
		switch (attribute.getId()) {
			case ATT.BACKGROUND :
				return background;

			case ATT.SELECTION_COLOR :
				return selectionColor;
			case ATT.HIGHLIGHT_COLOR :
				return highlightColor;
			case ATT.LABEL_COLOR :
				return labelColor;
		}

		throw new UnsupportedAttributeException(this, attribute, null);
	}

	public Inspectable[] getInspectableChildren() {
		return NO_INSPECTABLE_CHILDREN;
	}

	public void addAttributeChangeListener(AttributeChangeListener listener) {
	}

	public void removeAttributeChangeListener(
		AttributeChangeListener listener) {
	}

	public void setMixColorOffset(double offset) {
		mixColorOffset = offset;
		updateAndNotify("MIXFACTOR");
	}

	public double getMixColorOffset() {
		return mixColorOffset;
	}

	/**
	 * Returns the larger of the two; with an offset of 0.3, an alpha of 0.1 becomes 0.3 while 0.8
	 * stays 0.8.
	 */
	public double getAlpha(double alpha) {
		return mixColorOffset > alpha ? mixColorOffset : alpha;
	}

	/**
	 * The 22 base colors that fill ctable slots 0 to 21; the first 16 are bright, the last six
	 * pastel, and each can be overridden by its preference key.
	 */
	public static final Color[] brightColors =
		{
			Preferences.getColor("cinderella.color.bright.1", Color.white),
			Preferences.getColor("cinderella.color.bright.2", Color.black),
			Preferences.getColor("cinderella.color.bright.3", Color.red),
			Preferences.getColor("cinderella.color.bright.4", Color.blue),
			Preferences.getColor("cinderella.color.bright.5", Color.green),
			Preferences.getColor("cinderella.color.bright.6", Color.yellow),
			Preferences.getColor("cinderella.color.bright.7", Color.pink),
			Preferences.getColor("cinderella.color.bright.8", Color.cyan),
			Preferences.getColor("cinderella.color.bright.9", Color.orange),
			Preferences.getColor(
				"cinderella.color.bright.10",
				new Color(25, 158, 78)),
			Preferences.getColor(
				"cinderella.color.bright.11",
				new Color(183, 85, 0)),
			Preferences.getColor(
				"cinderella.color.bright.12",
				new Color(119, 0, 183)),
			Preferences.getColor(
				"cinderella.color.bright.13",
				new Color(255, 127, 0)),
			Preferences.getColor(
				"cinderella.color.bright.14",
				new Color(3, 167, 188)),
			Preferences.getColor(
				"cinderella.color.bright.15",
				new Color(193, 0, 0)),
			Preferences.getColor("cinderella.color.bright.16", Color.gray),

			Preferences.getColor(
				"cinderella.color.pastell.17",
				new Color(255, 74, 74)),
			Preferences.getColor(
				"cinderella.color.pastell.18",
				new Color(250, 255, 158)),
			Preferences.getColor(
				"cinderella.color.pastell.19",
				new Color(182, 255, 170)),
			Preferences.getColor(
				"cinderella.color.pastell.20",
				new Color(130, 242, 255)),
			Preferences.getColor(
				"cinderella.color.pastell.21",
				new Color(212, 163, 255)),
			Preferences.getColor(
				"cinderella.color.pastell.22",
				new Color(255, 189, 119))
			};
	/**
	 * COLORS counts the base colors, so the UI slots follow right after them: SELECTION shares the
	 * value 22 as the first slot past the base range, and the table length 26 is HIGHLIGHT plus
	 * one.
	 */
	public static final int COLORS = 22;
	public static final int SELECTION = 22;
	public static final int LABELCOLOR = 23;
	public static final int BACKGROUND = 24;
	public static final int HIGHLIGHT = 25;

	/**
	 * Sixteen indexes into brightColors; the pastel list keeps positions 0 to 8 and 15 and swaps
	 * positions 9 to 14 for the pastel colors 16 to 21.
	 */
	static final int[] brightClassic =
		{ 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
	public static final int[] pastellClassic =
		{ 0, 1, 2, 3, 4, 5, 6, 7, 8, 16, 17, 18, 19, 20, 21, 15};

	public String name;

	/**
	 * Indexed by the slot constants; only ctable has all 26 entries filled, while dctable and
	 * lctable get entries for slots 0 to 21 alone.
	 */
	public Color[] ctable;
	public Color[] dctable; // darker
	public Color[] lctable; // lighter

	/**
	 * The UI slots of ctable are rewritten before setChanged and notifyObservers, so observers
	 * reacting to the key s already read the new colors through getColorAt.
	 */
	public void updateAndNotify(String s) {
		updateColors();
		setChanged();
		notifyObservers(s);
	}

	public synchronized void addObserver(Observer o) {
		super.addObserver(o);
	}

	public void updateColors() {
		updateColorsFromColorSpace();
	}

	public void setBackground(Color color) {
		background = color;
		updateAndNotify("BACKGROUND");
	}

	public void setSelectionColor(Color color) {
		selectionColor = color;
		updateAndNotify("HIGHLIGHT");
	}

	public void setLabelColor(Color color) {
		labelColor = color;
		updateAndNotify("BLACK");
	}

	public Color getBackground() {
		return background;
	}

	/**
	 * Label color mixed with the current offset; the Pure variants below also hand the background
	 * to MixColor.alphaColorPure.
	 */
	public Color getBlack(double alpha) {
		return MixColor.alphaColor(labelColor, alpha, mixColorOffset);
	}

	public Color getLabelColor() {
		return labelColor;
	}

	public Color getSelectionColor() {
		return selectionColor;
	}

	public Color getBlackPure(double alpha) {
		return MixColor.alphaColorPure(
			labelColor,
			background,
			alpha,
			mixColorOffset);
	}

	public Color getHighlight(double alpha) {
		return MixColor.alphaColor(selectionColor, alpha, mixColorOffset);
	}

	public Color getHighlightPure(double alpha) {
		return MixColor.alphaColorPure(
			selectionColor,
			background,
			alpha,
			mixColorOffset);
	}

	public Color getBackground(double opacity) {
		return MixColor.alphaColor(background, opacity, mixColorOffset);
	}

	public ColorSpace() {
		ctable = new Color[26];
		dctable = new Color[26];
		lctable = new Color[26];

		// Base slots are filled once here, with the darker shade mixed toward black at factor 0.7
		// and the lighter one toward white at 0.5.
		for (int i = 0; i < 22; i++) {
			ctable[i] = brightColors[i];
			dctable[i] = dark(brightColors[i]);
			lctable[i] =
				MixColor.mixByHand(brightColors[i], Color.white, 0.5);
		}

		updateColorsFromColorSpace();
	}

	private static Color dark(Color c) {
		return MixColor.mixByHand(c, Color.black, 0.7);
	}

	public void updateColorsFromColorSpace() {
		ctable[BACKGROUND] = background;
		ctable[LABELCOLOR] = labelColor;
		ctable[SELECTION] = selectionColor;
		ctable[HIGHLIGHT] = highlightColor;
	}

	public void setColorAt(int i, Color color) {
		// The named slots set their fields, through the setters where they exist, so the field and
		// the table stay in step. With a setter, observers are then notified twice: once with the
		// setter's key and once with COLORTABLE.
		if (i == ColorSpace.BACKGROUND) {
			setBackground(color);
			fireColorSpaceChanged();
		} else if (i == ColorSpace.SELECTION) {
			setSelectionColor(color);
			fireColorSpaceChanged();
		} else if (i == ColorSpace.LABELCOLOR) {
			setLabelColor(color);
			fireColorSpaceChanged();
		} else if (i == ColorSpace.HIGHLIGHT) {
			highlightColor = color;
			fireColorSpaceChanged();
		} else if (!ctable[i].equals(color)) {
			ctable[i] = color;
			if (i < COLORS)
				dctable[i] = dark(color);
			fireColorSpaceChanged();
		}
	}

	public void fireColorSpaceChanged() {
		updateAndNotify(COLORTABLE);
	}

	public Color getColorAt(int i) {
		return ctable[i];
	}
	public int getColors() {
		return COLORS;
	}

	/**
	 * Index i must lie in 0 to 25, or the array access throws.
	 */
	public Color getMixedColor(int i, double alpha) {
		return MixColor.alphaColor(ctable[i], alpha, mixColorOffset);
	}

	/**
	 * Picks dctable over ctable in getMixedColorDark; it starts as true, and setDarkPalette
	 * changes it without notifying observers.
	 */
	boolean darkPalette = true;

	public boolean isDarkPalette() {
		return darkPalette;
	}

	public boolean getDarkPalette() {
		return darkPalette;
	}

	public void setDarkPalette(boolean darkPallette) {
		this.darkPalette = darkPallette;
	}

	/**
	 * With darkPalette true, only slots 0 to 21 hold entries in dctable.
	 */
	public Color getMixedColorDark(int i, double alpha) {
		return MixColor.alphaColor(
			darkPalette ? dctable[i] : ctable[i],
			alpha,
			mixColorOffset);
	}

	/**
	 * lctable holds entries for slots 0 to 21 only.
	 */
	public Color getMixedColorLight(int i, double alpha) {
		return MixColor.alphaColor(lctable[i], alpha, mixColorOffset);
	}

	public Color getBorderColor() {
		return labelColor;
	}

	/**
	 * Key sent to observers by fireColorSpaceChanged, for example after setColorAt changes a base
	 * slot.
	 */
	public static final String COLORTABLE = "COLORTABLE";
}
