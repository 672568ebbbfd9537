/*
 * Static entry point that hands out UI components without callers naming a toolkit. The static
 * initializer picks one TracingMover from Platform flags, and most create methods forward to it,
 * so the same call yields Swing, AWT or ToolkitFactory components depending on those flags. Other
 * methods, such as those for port frames, control panels, toolbars, radio buttons and sliders,
 * construct a fixed class directly and ignore that choice. A shared Vector of Refreshable items,
 * filled by register, is walked by refreshAll on the event thread.
 */
package de.telnetec.toolkit;

import de.telnetec.actions.CindyAction;
import de.telnetec.toolkit.awtimpl.AwtColorButton;
import de.telnetec.toolkit.awtimpl.AwtRadioButton;

import java.awt.Color;
import java.awt.Frame;
import java.util.Vector;

/**
 * Provides access to various functions that are dependend on the currently
 * available Java UI toolkit.
 */

public class GuiFactory {
	static {
		// Read once when the class is initialized, so changing the Platform flags afterwards does
		// not swap the factory.
		if (Platform.guiEnabled) {
			if (Platform.useSwing) {
				factory = new SwingFactory();
			} else {
				factory = new AwtFactory();
			}
		} else {
			// With the GUI disabled, ToolkitFactory is used whatever useSwing says.
			factory = new ToolkitFactory();
		}
		registeredItems = new Vector();
	}

	public static String lineSeparator = System.getProperty("line.separator");

	/**
	 * Declared after the static block and without an initializer, so the value assigned in the
	 * block is kept. Giving this field or registeredItems an initializer would overwrite it after
	 * the block has run.
	 */
	private static TracingMover factory;

	private static Vector registeredItems;

	public static ToolkitBase2 createImageButton(String name, String file) {
		return factory.createImageButton(name, file);
	}

	public static ToolkitBase2 createButton(String text) {
		return factory.createButton(text);
	}

	public static ActionHandler createOption(String addWork) {
		return factory.createOption(addWork);
	}

	public static ToolWindow createWindow(String title) {
		return factory.createWindow(title);
	}

	public static TextField2 createTextField(int sizeColumns) {
		return factory.createTextField(sizeColumns);
	}

	public static TextField2 createTextField(DoubleValue intValued, int cols) {
		return factory.createTextField(intValued, cols);
	}

	public static TextField2 createTextField(NamedIntValue intValued, int cols) {
		return factory.createTextField(intValued, cols);
	}

	public static ValueComponent createCheckbox(String caption) {
		return factory.createCheckbox(caption);
	}

	/**
	 * Always asks for the variant with isTop set to true; BaseToolkitFactory passes that flag on
	 * to AwtChoiceBox.
	 */
	public static ChoiceBox createChoiceBox() {
		return factory.createChoiceBox(true);
	}

	public static MultiChoiceBox createMultiChoice(int size, boolean b) {
		return factory.createMultiChoice(size, b);
	}

	/**
	 * Items are refreshed in registration order, and the size is re-read on every pass. An item
	 * registered during a refresh is therefore also refreshed in the same run, and an item
	 * registered twice is refreshed twice.
	 */
	public static void refreshAll() {
		SwingUtil.runOnEventThread(new Runnable() {
			public void run() {
				for (int i = 0; i < getRegisteredItems().size(); i++) {
					((Refreshable) getRegisteredItems().elementAt(i)).refresh();
				}
			}
		});
	}

	/**
	 * No duplicate check is made; the item stays in the list for the life of the class.
	 */
	public static void register(Refreshable refreshable) {
		registeredItems.addElement(refreshable);
	}

	/**
	 * Built directly rather than through the selected factory, so the same class is returned in
	 * every mode.
	 */
	public static ImageWindow createPortFrame(String title) {
		return new de.telnetec.controls.PortFrame(title);
	}

	public static de.telnetec.controls.ControlPanel createControlPanel() {
		return new de.telnetec.controls.ControlPanel();
	}

	public static InspectableControl createIntegerSelector(String title, int min, int max) {
		return new de.telnetec.toolkit.awtimpl.IntegerSelector(title, min, max);
	}

	public static ToolkitComponent createColorSwatch(final Color color) {
		return factory.createColorSwatch(color);
	}

	public static DialogWindow createDialog(Frame f, String title) {
		return factory.createDialog(f, title);
	}

	public static Toolbar createToolbar(String name, CindyAction[] actions) {
		return new de.telnetec.toolkit.awtimpl.AwtToolbar(name, actions);
	}

	public static HighlightableText createTextArea(String text, int rows, int columns, int style) {
		return factory.createTextArea(text, rows, columns, style);
	}

	public static ToolkitItem createRadioButton(ObservableValue layer, Object boolObject) {
		return new AwtRadioButton(layer, boolObject);
	}

	public static ToolkitItem createRadioButton(ObservableValue layer, Object boolObject, String sel, String uns) {
		return new AwtRadioButton(layer, boolObject, sel, uns);
	}

	public static ToolkitItem createRadioButton(NamedIntValue layer, int i) {
		return new AwtRadioButton(layer, i);
	}

	public static SceneElement createSceneElement(Palette palette, int preselect, NamedIntValue observable) {
		return new AwtColorButton(palette, preselect, observable);
	}

	public static ViewElement createViewElement(Toggle toggle) {
		return new de.telnetec.toolkit.awtimpl.BoundImageButton(toggle);
	}

	public static IntegerControl createIntegerControl(NamedIntValue layer) {
		return new de.telnetec.toolkit.awtimpl.AwtIntegerControl(layer);
	}

	public static DoubleControl createDoubleControl(DoubleValue controlled) {
		return new de.telnetec.toolkit.awtimpl.ValueSlider(controlled);
	}

	public static ElementVector createPanel() {
		return factory.createPanel();
	}

	public static TextField2 createTextField(String text, int sizeColumns) {
		return factory.createTextField(text, sizeColumns);
	}

	/**
	 * Package-private accessor; the anonymous Runnable in refreshAll reads the list through it.
	 */
	static Vector getRegisteredItems() {
		return registeredItems;
	}
}
