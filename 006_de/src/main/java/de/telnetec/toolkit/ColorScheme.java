/*
 * Holds the application's color state: four named colors (background, black, selection,
 * highlight), a 26-slot color table whose first 22 slots come from a configurable palette,
 * darkened copies of those slots, and a mix factor used to fade colors. Changes to colors and the
 * mix factor are announced through fireChange, which first copies the named colors into table
 * slots 22 to 25 and then notifies Observers with a tag naming what changed. setDarkMode changes
 * its flag without notifying. The class is also Inspectable, with four color properties whose ids
 * are 193 to 196.
 */
package de.telnetec.toolkit;

import de.telnetec.controls.Settings;
import de.telnetec.geometry.GeometryContext;
import de.telnetec.geometry.GeometryObserver;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.ColorAttribute;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.InspectableAttributes;
import de.telnetec.inspector.Property;
import de.telnetec.inspector.PropertyException;

import java.awt.Color;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public final class ColorScheme extends Observable implements Inspectable {
    /**
     * 22 defaults, each of which Settings can override by key: entries 0 to 15 are the bright set
     * and 16 to 21 the pastel set. The array is built when the class loads.
     */
    public static final Color[] palette = {Settings.getColor("cinderella.color.bright.1", Color.white), Settings.getColor("cinderella.color.bright.2", Color.black), Settings.getColor("cinderella.color.bright.3", Color.red), Settings.getColor("cinderella.color.bright.4", Color.blue), Settings.getColor("cinderella.color.bright.5", Color.green), Settings.getColor("cinderella.color.bright.6", Color.yellow), Settings.getColor("cinderella.color.bright.7", Color.pink), Settings.getColor("cinderella.color.bright.8", Color.cyan), Settings.getColor("cinderella.color.bright.9", Color.orange), Settings.getColor("cinderella.color.bright.10", new Color(25, 158, 78)), Settings.getColor("cinderella.color.bright.11", new Color(183, 85, 0)), Settings.getColor("cinderella.color.bright.12", new Color(119, 0, 183)), Settings.getColor("cinderella.color.bright.13", new Color(255, 127, 0)), Settings.getColor("cinderella.color.bright.14", new Color(3, 167, 188)), Settings.getColor("cinderella.color.bright.15", new Color(193, 0, 0)), Settings.getColor("cinderella.color.bright.16", Color.gray), Settings.getColor("cinderella.color.pastell.17", new Color(255, 74, 74)), Settings.getColor("cinderella.color.pastell.18", new Color(250, 255, 158)), Settings.getColor("cinderella.color.pastell.19", new Color(182, 255, 170)), Settings.getColor("cinderella.color.pastell.20", new Color(130, 242, 255)), Settings.getColor("cinderella.color.pastell.21", new Color(212, 163, 255)), Settings.getColor("cinderella.color.pastell.22", new Color(255, 189, 119))};
    /**
     * Starts true, so getPaletteColor returns darkened palette entries until setDarkMode(false) is
     * called.
     */
    private boolean darkMode = true;
    /**
     * Fading amount that the mix methods pass to ColorUtils. It stays 0 until setMixFactor is
     * called.
     */
    public double mixFactor = 0.0d;
    public Color backgroundColor = Settings.getColor("cinderella.defaults.background", ColorUtils.rgb(168, 176, 192));
    public Color blackColor = Settings.getColor("cinderella.defaults.black", Color.black);
    public Color selectionColor = Settings.getColor("cinderella.defaults.selectionColor", Color.white);
    public Color highlightColor = Settings.getColor("cinderella.defaults.highlightColor", ColorUtils.rgb(235, 247, 155));

    public final void setMixFactor(double d) {
        this.mixFactor = d;
        fireChange("MIXFACTOR");
    }

    /**
     * Returns the larger of the stored mix factor and the argument. For example, with a mix factor
     * of 0.3, an argument of 0.5 gives 0.5 and an argument of 0.1 gives 0.3.
     */
    public final double getMixedFactor(double pFactor) {
        if (this.mixFactor > pFactor) {
            return this.mixFactor;
        }
        return pFactor;
    }

    /**
     * Table slots are synced before observers are notified, so observers that read colors see the
     * new named colors. setChanged is required because Observable.notifyObservers does nothing
     * without it.
     */
    private void fireChange(String msg) {
        ColorScheme colorScheme = this;
        syncTable();
        setChanged();
        notifyObservers(msg);
    }

    @Override // java.util.Observable
    public final synchronized void addObserver(Observer observer) {
        super.addObserver(observer);
    }

    public final void setBackgroundColor(Color c) {
        this.backgroundColor = c;
        fireChange("BACKGROUND");
    }

    public final void setSelectionColor(Color c) {
        this.selectionColor = c;
        // Announced with the tag HIGHLIGHT, the same tag that is sent when the highlight color (id
        // 195) changes.
        fireChange("HIGHLIGHT");
    }

    public final void setBlackColor(Color c) {
        this.blackColor = c;
        fireChange("BLACK");
    }

    public final Color mixBlack(double pFactor) {
        double f = this.mixFactor;
        Color pBlackColor = this.blackColor;
        return ColorUtils.fade(pBlackColor, pFactor, f);
    }

    /**
     * Unlike the other mix methods, this fades between the black color and the background instead
     * of fading a single color.
     */
    public final Color mixBlackBackground(double pFactor) {
        Color backgroundColor = this.backgroundColor;
        double d = this.mixFactor;
        return ColorUtils.fadeBetween(this.blackColor, backgroundColor, pFactor, d);
    }

    public final Color mixSelection(double pFactor) {
        double f = this.mixFactor;
        Color pSelectionColor = this.selectionColor;
        return ColorUtils.fade(pSelectionColor, pFactor, f);
    }

    public final Color mixBackground(double pFactor) {
        double f = this.mixFactor;
        Color pBackgroundColor = this.backgroundColor;
        return ColorUtils.fade(pBackgroundColor, pFactor, f);
    }

    /**
     * Slots 0 to 21 copy the palette, with a dark variant blended with black at 0.7 and a light
     * variant blended with white at 0.5. Slots 22 to 25 are filled by syncTable. In darkColors and
     * lightColors, slots 22 to 25 stay null.
     */
    public ColorScheme() {
        this.colors = new Color[26];
        this.darkColors = new Color[26];
        this.lightColors = new Color[26];
        for (int i = 0; i < 22; i++) {
            this.colors[i] = palette[i];
            this.darkColors[i] = ColorUtils.blend(palette[i], Color.black, 0.7d);
            this.lightColors[i] = ColorUtils.blend(palette[i], Color.white, 0.5d);
        }
        syncTable();
    }

    /**
     * The last constructor argument (193 to 196) is the id that setValue and getValue switch on.
     */
    private Property backgroundItem = new ColorAttribute(6, 41, 3, 193);
    private Property selectionItem = new ColorAttribute(6, 41, 1, 194);
    private Property highlightItem = new ColorAttribute(6, 41, 2, 195);
    private Property blackItem = new ColorAttribute(6, 41, 0, 196);
    /**
     * Built lazily by getAttributes and then reused, so every caller receives the same Vector.
     */
    private Vector<Property> inspectorItems = null;

    @Override // de.telnetec.inspector.Inspectable
    public final Vector<Property> getAttributes() {
        if (this.inspectorItems == null) {
            this.inspectorItems = new Vector<>();
            this.inspectorItems.add(this.backgroundItem);
            this.inspectorItems.add(this.selectionItem);
            this.inspectorItems.add(this.highlightItem);
            this.inspectorItems.add(this.blackItem);
        }
        return this.inspectorItems;
    }

    @Override // de.telnetec.inspector.Inspectable
    public final Inspectable[] getChildren() {
        return Inspectable.NO_INSPECTABLES;
    }

    @Override // de.telnetec.inspector.Inspectable
    public final void setAttribute(StringPGPair pKey, StringPGPair pValue) {
        InspectableAttributes.loadAttribute(this, pKey, pValue);
    }

    @Override // de.telnetec.inspector.Inspectable
    public final void setAttributeValue(String pName, String pValue) {
        InspectableAttributes.loadAttributeByName(this, pName, pValue);
    }

    @Override // de.telnetec.inspector.Inspectable
    public final void setValue(Property pProperty, AttributeValue pValue) throws PropertyException {
        // Ids 193, 194 and 196 go through the public setters. Id 195 has no setter, so it is
        // assigned and announced here. Any other id raises PropertyException.
        switch (pProperty.getId()) {
            case 193:
                setBackgroundColor(pValue.getColor());
                return;
            case 194:
                setSelectionColor(pValue.getColor());
                return;
            case 195:
                this.highlightColor = pValue.getColor();
                fireChange("HIGHLIGHT");
                return;
            case 196:
                setBlackColor(pValue.getColor());
                return;
            default:
                throw new PropertyException(this, pProperty, pValue);
        }
    }

    @Override // de.telnetec.inspector.Inspectable
    public final Object getValue(Property pProperty, GeometryContext geometryContext) throws PropertyException {
        // The geometry context is not consulted: the four ids map straight to fields, and an
        // unknown id throws with a null value.
        switch (pProperty.getId()) {
            case 193:
                return this.backgroundColor;
            case 194:
                return this.selectionColor;
            case 195:
                return this.highlightColor;
            case 196:
                return this.blackColor;
            default:
                throw new PropertyException(this, pProperty, null);
        }
    }

    /**
     * Inspector listeners are not registered here; observers hear about changes through the
     * Observable mechanism.
     */
    @Override // de.telnetec.inspector.Inspectable
    public final void addListener2(GeometryObserver listener) {
    }

    @Override // de.telnetec.inspector.Inspectable
    public final void removeListener2(GeometryObserver listener) {
    }

    /**
     * Slot layout: 0 to 21 are the palette, 22 is selection, 23 is black, 24 is background and 25
     * is highlight. The array is public, so writing to it directly skips both the dark copy and
     * the notification.
     */
    public Color[] colors;
    private Color[] darkColors;
    public Color[] lightColors;
    /**
     * Sixteen palette positions: bright entries 0 to 8, then the six pastel entries 16 to 21, then
     * bright entry 15.
     */
    public static final int[] paletteIndices;

    static {
        int[] defaultIndices = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
        paletteIndices = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 16, 17, 18, 19, 20, 21, 15};
    }

    // The last four table slots mirror the scheme's named colors.
    private void syncTable() {
        this.colors[24] = this.backgroundColor;
        this.colors[23] = this.blackColor;
        this.colors[22] = this.selectionColor;
        this.colors[25] = this.highlightColor;
    }

    /**
     * Slots 22, 23 and 24 are handed to the named setters. Each setter fires its own tag, and
     * COLORTABLE is then fired as well, so observers receive two notifications.
     */
    public final void setTableColor(int pIndex, Color pColor) {
        if (pIndex == 24) {
            setBackgroundColor(pColor);
            ColorScheme colorScheme = this;
            fireChange("COLORTABLE");
            return;
        }
        if (pIndex == 22) {
            setSelectionColor(pColor);
            ColorScheme colorScheme = this;
            fireChange("COLORTABLE");
            return;
        }
        if (pIndex == 23) {
            setBlackColor(pColor);
            ColorScheme colorScheme = this;
            fireChange("COLORTABLE");
            return;
        }
        // Other slots change only if the color differs. For example, setting slot 3 to its current
        // color does nothing, while a new color also recomputes darkColors[3] and fires COLORTABLE
        // once.
        if (!this.colors[pIndex].equals(pColor)) {
            this.colors[pIndex] = pColor;
            // Slot 25 reaches this point because the highlight color has no dedicated setter, so
            // its field is written together with the table slot.
            if (pIndex == 25) {
                this.highlightColor = pColor;
            }
            if (pIndex < 22) {
                this.darkColors[pIndex] = ColorUtils.blend(pColor, Color.black, 0.7d);
            }
            ColorScheme colorScheme = this;
            fireChange("COLORTABLE");
        }
    }

    /**
     * Announces writes made directly to colors. Because fireChange resyncs slots 22 to 25 from the
     * named fields, direct writes to those slots are overwritten.
     */
    public final void refreshTable() {
        fireChange("COLORTABLE");
    }

    public final Color getMixedTableColor(int i, double pFactor) {
        double f = this.mixFactor;
        return ColorUtils.fade(this.colors[i], pFactor, f);
    }

    public final boolean isDarkMode() {
        return this.darkMode;
    }

    public final void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }

    /**
     * In dark mode, only indices 0 to 21 have darkened entries; indices 22 to 25 are null in
     * darkColors.
     */
    public final Color getPaletteColor(int idx, double factor) {
        double d = this.mixFactor;
        return ColorUtils.fade(this.darkMode ? this.darkColors[idx] : this.colors[idx], factor, d);
    }
}
