/*
 * Supplies ready-made AWT widgets for the creation methods declared here, plus a Swing-based text
 * area, and leaves only createOption for subclasses to provide. Each method builds a new component
 * on every call and returns it under a toolkit interface type, so callers never handle the
 * concrete class. The three-argument text field variant reuses the column-only constructor and
 * then sets the text.
 */
package de.telnetec.toolkit;

import de.telnetec.toolkit.awtimpl.AwtDialog;

import java.awt.Color;
import java.awt.Frame;

/**
 * For building an implementation of the {@link TracingMover} interface, this
 * class should be extended.
 */

public abstract class BaseToolkitFactory implements TracingMover {

	public ElementVector createPanel() {
		de.telnetec.toolkit.awtimpl.ComponentPanel cp = new de.telnetec.toolkit.awtimpl.ComponentPanel();
		// The panel is laid out by EasyLayout rather than ComponentPanel's own default layout
		// manager.
		cp.setLayout(new EasyLayout());
		return cp;
	}

	public ToolkitComponent createColorSwatch(final Color color) {
		return new ColorSwatch(color);
	}

	public ToolWindow createWindow(String title) {
		return new de.telnetec.toolkit.awtimpl.AwtFrame(title);
	}

	public ValueComponent createCheckbox(final String caption) {
		return new de.telnetec.toolkit.awtimpl.AwtCheckbox(caption);
	}

	public DialogWindow createDialog(Frame f, String title) {
		return new AwtDialog(f, title);
	}

	public TextField2 createTextField(final int columns) {
		return new TextFieldWrapper(columns);
	}

	/**
	 * The same TextFieldWrapper class serves both value kinds; only the constructor overload
	 * differs.
	 */
	public TextField2 createTextField(DoubleValue intValued, int cols) {
		return new TextFieldWrapper(intValued, cols);
	}

	public TextField2 createTextField(NamedIntValue intValued, int cols) {
		return new TextFieldWrapper(intValued, cols);
	}

	public ToolkitBase2 createButton(String text) {
		return new de.telnetec.toolkit.awtimpl.AwtButton(text);
	}

	public MultiChoiceBox createMultiChoice(int size, boolean b) {
		return new MultiChoiceBoxImpl(size, b);
	}

	public ChoiceBox createChoiceBox(boolean isTop) {
		return new de.telnetec.toolkit.awtimpl.AwtChoiceBox(isTop);
	}

	/**
	 * The text is set after construction because TextFieldWrapper is only given a column count
	 * here.
	 */
	public TextField2 createTextField(String text, int sizeColumns) {
		TextFieldWrapper t = new TextFieldWrapper(sizeColumns);
		t.setText(text);
		return t;
	}

	public ToolkitBase2 createImageButton(String name, String file) {
		return new de.telnetec.toolkit.awtimpl.ImageButton(name, file);
	}

	public HighlightableText createTextArea(String text, int rows, int columns, int style) {
		// Unlike its neighbours, this comes from the swingimpl package even though the rest of
		// this class builds AWT widgets.
		return new de.telnetec.toolkit.swingimpl.TextAreaWrapper(text, rows, columns, style);
	}

	/**
	 * Abstract, so each concrete factory must decide what an option item is.
	 */
	public abstract ActionHandler createOption(String addWork);

}
