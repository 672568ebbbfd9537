/*
 * Turns a source string into a floating text element whose content is computed from other
 * elements. setSource has textHelper parse the source with the text's anchor, stores the helper's
 * references on the element, and makes the parsed elements this algorithm's parents. updateText
 * evaluates the helper and stores the result as the element's content. elementChanged and refresh
 * both re-run setSource on the current source. recalc moves the text to its anchor position when
 * the dock mode is 1 and records the content length.
 */
package de.telnetec.algorithms;

import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.ElementStyle;
import de.telnetec.geometry.PGButtonText;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TextHelper;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.proguard.Load;

@Load
public class Text extends Algorithm implements Textual {

    /**
     * Starts at 10 and is overwritten only by recalc; setLength does not change it.
     */
    int textLength = 10;

    PGButtonText text;

    @Override
    public PGElement[] createElements(AlgorithmPort world) {
        this.text = new PGButtonText(world);
        this.elements = new PGElement[]{this.text};
        this.text.algorithm = this;
        this.text.setFloating(Vec.DEFAULT_OFFSET);
        return this.elements;
    }

    public String getText() {
        return this.text.content;
    }

    @Override
    public void recalc() {
        if (this.text.getDockMode() == 1) {
            // Only dock mode 1 follows the anchor; any other mode leaves position untouched.
            this.text.position.assign(this.text.getAnchor().anchorPositionFor(this.text));
        }
        this.textLength = this.text.content.length();
    }

    @Override
    public boolean updateText(ElementStyle style) {
        String newText = this.textHelper.evaluate(style);
        // Returns true only when the evaluated text differs from the stored content, for example
        // "x = 2" replacing "x = 1". Unchanged text returns false.
        boolean redo = !newText.equals(this.text.content);
        this.text.content = newText;
        return redo;
    }

    @Override
    public void elementChanged(PGElement element) {
        setSource(getSource());
    }

    TextHelper textHelper = new TextHelper();

    @Override
    public void setSource(String source) {
        PGElement anchor = this.text.getAnchor();
        // The world is handed to the helper before parse runs, so parsing uses the text element's
        // world.
        this.textHelper.setWorld(this.text.world);
        PGElement[] parents = this.textHelper.parse(source, anchor);
        this.text.references = this.textHelper.getReferences();
        setParents(parents);
    }

    @Override
    public void setLength(int textLength) {
    }

    @Override
    public String getSource() {
        return this.textHelper.getSource();
    }

    @Override
    public String describe(ElementStyle style) {
        return "Text: " + getSource() + " = " + this.text.content;
    }

    public AbstractDockablePG getDockable() {
        return this.text;
    }

    @Override
    public void refresh() {
        setSource(getSource());
    }

    @Override
    public void toJson(JsonObject object, JsonSerializationContext context) {
        // Only a pressed button writes a property, as "pressed": true. An unpressed one adds
        // nothing to the object.
        if (text.isPressed()) {
            object.addProperty("pressed", true);
        }
    }

}
