/*
 * Drives a toggle button from a text input element. setFirstElement or setElements pick the text
 * element, and createOutput builds a ToggleButton and keeps its state holder. press and release
 * then set whether the button is showing. The remaining Interactive and Definable methods are
 * empty.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.InfluenceBlocker;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TextPG;
import de.telnetec.geometry.ToggleButton;
import de.telnetec.math.BooleanHolder;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.parser.ParserHelper;

import java.io.PrintWriter;
import java.util.Vector;

public class LogicButton extends ElementAlgorithm implements Definable, Interactive {

	public BooleanHolder buttonState; 

	public TextPG buttonElement;

	InfluenceBlocker outputElement;

	public void updateResult() {
	}

	public void setElements(PGElement[] elements) {
		input = elements.clone();
		try {
			// Keeps the first text element for later setElements calls; a non-TextPG input throws
			// ClassCastException, which is caught and printed.
			if (buttonElement == null) buttonElement = (TextPG) input[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public PGElement[] createOutput() {
		output = new PGElement[1];
		output[0] = new ToggleButton();
		buttonState = ((InfluenceBlocker) output[0]).state;
		outputElement = ((InfluenceBlocker) output[0]);
		output[0].algorithm = this;
		return output;
	}

	public void setFirstElement(ElementList elements) {
		PGElement[] input = new PGElement[1];
		PGElement text = elements.getText(0);
		input[0] = text;
		setElements(input);
	}

	public boolean isApplicable(ElementList elements) {
		// Applicable only when exactly one vertex is counted.
		int vCount = elements.countVertices();
		if (vCount != 1)
			return false;
		else
			return true;
	}

	public void applyTo(PGElement element, Vec mpos) {
	}

	public void finish() {
	}

	public void cancel() {
	}

	public void setPosition(Complex num) {
	}

	public void commit() {
	}

	public int priority(ElementList list) {
		return 0;
	}

	public boolean accepts(Constructible con) {
		return false;
	}

	/**
	 * An untoggled button shows while held. A toggled one shows the inverse of buttonState, so a
	 * true value hides it.
	 */
	public void press() {
		if (
			!((ToggleButton) outputElement).toggled) {
			outputElement.setShowing(true);
		} else {
			outputElement.setShowing(!buttonState.value);
		}
	}

	/**
	 * Only untoggled buttons hide on release; toggled buttons keep the state set by press.
	 */
	public void release() {
		if (
			!((ToggleButton) outputElement).toggled) {
			outputElement.setShowing(false);
		}
	}

	/**
	 * Appends the toggle setting after the base commands.
	 */
	public void writeCommands(java.io.PrintWriter out, boolean selectedVertices, ParserHelper ph, Vector macros) {
		super.writeCommands(out,selectedVertices,ph,macros);
		((ToggleButton) output[0]).writeToggle(out);
	}

}
