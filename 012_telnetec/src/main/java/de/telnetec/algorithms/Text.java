/*
 * Owns one TextElement whose definition source is parsed by TextHelper into the parent elements
 * that become its inputs. setLabel reparses that source when the algorithm is attached and
 * whenever an input changes, so the inputs and the dynamic flag follow the definition. writeTo
 * evaluates the text against an element index. update moves a docked text and records the current
 * text length.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.ElementIndex;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TextElement;
import de.telnetec.geometry.TextHelper;
import de.telnetec.ports.Kernel;

/**
 * Algorithm for the text element.
 */
public class Text extends AbstractAlgorithm implements ScriptableAlgorithm {

	/* The current length of the text */
	int textLength = 10;
	TextElement textElement;
	TextHelper helper = new TextHelper();

	public PGElement[] createElements(Kernel kernel) {
		textElement = new TextElement(kernel);
		elements = new PGElement[] { textElement };
		textElement.algorithm = this;
		return elements;
	}

	public void update() {

		// a docked text takes its position from its parent
		if (textElement.getDockMode() == 1) {
			textElement.position.assign(textElement.dockParent.dockPositionFor(textElement));
		}

		// This reads the text as it is now, so the text must not be null when update runs.
		textLength = textElement.text.length();

	}

	public void writeTo(ElementIndex index) {
		textElement.text = helper.evaluate(index);
	}

	@Override
	public void onElementChanged(PGElement e) {
		setLabel(getDefinition());
	}

	public void setLabel(String definition) {
		PGElement parent = textElement.dockParent;
		// The helper gets the element's context before parse runs, and the dock parent is passed
		// along to the parse.
		helper.setContext(textElement.context);
		PGElement[] parents = helper.parse(definition,
				parent);
		textElement.dynamic = helper.isDynamic();
		setInputs(parents);
	}

	public void setMode(int mode) {
	}

	public String getDefinition() {
		return helper.getSource();
	}

	@Override
	public String describeDefinition(ElementIndex index) {
		// For example, a definition "a" whose text is "3" is described as "Text: a = 3".
		return "Text: " + getDefinition() + " = "
				+ textElement.text;
	}

	public AbstractDockablePG getTextElement() {
		return textElement;
	}

	@Override
	public void onAttach() {
		setLabel(getDefinition());
	}
}
