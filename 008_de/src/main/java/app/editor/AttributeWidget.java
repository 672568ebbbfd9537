/*
 * Builds one inspector control for one attribute kind. Each build method sets widget, the
 * ActionSource that listeners attach to, and primaryView; some also set secondaryView, a companion
 * control. Where a method gives both views the same property model, they stay in step. The two
 * accepts methods test a value against a Bounds by running it through a reusable handler.
 */
package app.editor;

import de.telnetec.controls.Separator;
import de.telnetec.toolkit.Button;
import de.telnetec.toolkit.ChoiceList;
import de.telnetec.toolkit.ColorPatch;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.Control;
import de.telnetec.toolkit.DoubleProperty;
import de.telnetec.toolkit.DoubleSlider;
import de.telnetec.toolkit.InspectorPanel;
import de.telnetec.toolkit.IntegerProperty;
import de.telnetec.toolkit.IntegerSlider;
import de.telnetec.toolkit.Refreshable;

import java.awt.Color;
import java.awt.Dimension;

class AttributeWidget implements InspectorItem {
    /**
     * Both handlers are created once per widget and reused; hasResult reports the outcome of the
     * latest apply only.
     */
    private NullHandler nullHandler;
    private StringHandler stringHandler;
    /**
     * For the button and selector builders this is an adapter around the control, so it differs
     * from primaryView.
     */
    private ActionSource widget;
    private Control primaryView;
    private Control secondaryView;
    final int minHeight = 21;

    public ActionSource getWidget() {
        return widget;
    }

    public Control getPrimaryView() {
        return primaryView;
    }

    public Control getSecondaryView() {
        return secondaryView;
    }

    AttributeWidget() {
        nullHandler = new NullHandler(this);
        stringHandler = new StringHandler(this);
    }

    public void buildFromAttributes(AttributeSet attribute) {
        // The same DoubleProperty backs the slider and any secondary control built below, so they
        // share one value.
        DoubleProperty model = new DoubleProperty("dr", 0.0);
        DoubleSlider slr = ComponentFactory.createSlider(model);
        slr.setMinimum(attribute.getLow());
        slr.setMaximum(attribute.getHigh());
        primaryView = slr;
        // A fontsize attribute wins over textfield or secondary: an editable combo of standard
        // sizes, linked to the shared model by an action listener on the combo and an observer on
        // the model.
        if (InspectorPlugin.hasAttribute(attribute, "fontsize")) {
            ComboField ctl = ComponentFactory.createComboField();
            ctl.setEditable(true);
            ctl.setSize(new Dimension(10, 10));
            String[] standardSizes = {"6", "8", "9", "10", "11", "12", "14", "18", "24", "30"};
            for (String size : standardSizes) {
                ctl.addItem(size);
            }
            ctl.setPrototypeDisplayValue("100");
            ctl.addActionListener(new FontSizeAction(this, model, ctl));
            model.addObserver(new FontSizeObserver(this, ctl, model));
            secondaryView = ctl;
        } else if (InspectorPlugin.hasAttribute(attribute, "textfield") || InspectorPlugin.hasAttribute(attribute, "secondary")) {
            secondaryView = ComponentFactory.createSlider(model, 5);
        }
        widget = slr;
    }

    public void buildIntegerSlider(IntProperty2 attribute) {
        IntegerProperty model = new IntegerProperty("di", 0);
        IntegerSlider slr = ComponentFactory.createIntegerSlider(model);
        slr.setMinimum(attribute.getLow());
        slr.setMaximum(attribute.getHigh());
        // Ranges narrower than 21 units get a compact slider; for example low 0 and high 20 gives
        // 20 < 21, compact, while high 21 does not.
        if (attribute.getHigh() - attribute.getLow() < 21) {
            slr.setCompact(true);
        }
        if (InspectorPlugin.hasAttribute(attribute, "textfield") || InspectorPlugin.hasAttribute(attribute, "secondary")) {
            // The four-column text field shares the slider's IntegerProperty.
            secondaryView = ComponentFactory.createIntegerTextField(model, 4);
        }
        primaryView = slr;
        widget = slr;
    }

    public void buildInspectorPanel(InspectorAttribute attribute) {
        // The panel key is "inspector." plus the attribute name, so a name "gain" gives
        // "inspector.gain".
        InspectorPanel insp = ComponentFactory.createInspectorPanel("inspector." + attribute.getName(), attribute.getLow(), attribute.getHigh());
        primaryView = insp;
        widget = insp;
    }

    public void buildSeparator(SeparatorAttribute attribute) {
        Separator sep = ComponentFactory.createSeparator();
        widget = sep;
        primaryView = sep;
    }

    public void buildShortText(KeyMapping attribute) {
        NumberField thefld = ComponentFactory.createNumberField(10);
        widget = thefld;
        primaryView = thefld;
    }

    public void buildMultilineText(KeyMapping attribute) {
        // Lines and columns default to 5 and 18 when the attribute does not set them.
        TextAreaWrapper textArea = ComponentFactory.createTextArea("", InspectorPlugin.getIntAttribute(attribute, "lines", 5), InspectorPlugin.getIntAttribute(attribute, "columns", 18));
        // The "..." button is the secondary view; its BrowseAction receives the attribute and the
        // text area it belongs to.
        Button bttn = ComponentFactory.createButton("...", (String) null);
        secondaryView = bttn;
        bttn.addActionListener(new BrowseAction(this, attribute, textArea));
        widget = textArea;
        primaryView = textArea;
    }

    public void buildWideText(KeyMapping attribute) {
        // Same as buildShortText except the field is 18 columns wide instead of 10.
        NumberField thefld = ComponentFactory.createNumberField(18);
        widget = thefld;
        primaryView = thefld;
    }

    public void buildEmptyLabel(EmptyAttribute attribute) {
        EmptyLabel lbl = ComponentFactory.createEmptyLabel("");
        primaryView = lbl;
        widget = lbl;
    }

    public void buildNamedItem(IntProperty attribute, String value) {
        NamedLabel lbl = ComponentFactory.createNamedLabel(value);
        primaryView = lbl;
        widget = lbl;
    }

    public void buildColorPatch(ColorAttribute attribute) {
        ColorPatch cpatch = ComponentFactory.createColorPatch(Color.black);
        primaryView = cpatch;
        widget = cpatch;
    }

    public void buildButton(ButtonAttribute attribute) {
        Button bttn = ComponentFactory.createButton(attribute.getLow(), attribute.getHigh());
        primaryView = bttn;
        // The raw button is shown, while listeners attach through the ButtonAdapter wrapping it.
        widget = new ButtonAdapter(bttn);
    }

    public void buildChoiceList(ChoiceAttribute attribute) {
        ChoiceList lst = ComponentFactory.createChoiceList();
        // Items come from ChoiceAttribute's static list, not from the argument; empty strings are
        // skipped and defaultItem is always appended last.
        for (String s : ChoiceAttribute.getItems()) {
            if (s.length() > 0) {
                lst.addItem(s);
            }
        }
        lst.addItem(ChoiceAttribute.defaultItem);
        primaryView = lst;
        widget = lst;
    }

    public void buildSelector(SelectAttribute attribute) {
        SelectBox sel = ComponentFactory.createSelectBox(attribute.getLow());
        primaryView = sel;
        // The selector's listeners attach through an ActionButton that carries the attribute's ids
        // from AttributeIds.idsOf.
        widget = new ActionButton(sel, AttributeIds.idsOf(attribute));
    }

    public void buildRefreshing(RefreshAttribute attribute) {
        // Builds a short-text field, then refreshes it once; the attribute must be a KeyMapping
        // and the field Refreshable, or a ClassCastException is thrown.
        buildShortText((KeyMapping) attribute);
        ((Refreshable) primaryView).refresh();
    }

    public void buildDropdown(DropdownAttribute attribute) {
        ComboField dropdown = ComponentFactory.createDropdown();
        // Each string from getLow becomes a dropdown item, in order.
        for (String I : attribute.getLow()) {
            dropdown.addItem(I);
        }
        primaryView = dropdown;
        widget = dropdown;
    }

    public boolean acceptsValue(Bounds bounds, String value) {
        // Bounds applies itself to the shared string handler with the value, and the handler then
        // reports whether it accepted it.
        bounds.apply(stringHandler, value);
        return stringHandler.hasResult();
    }

    public boolean acceptsEmpty(Bounds bounds) {
        // Same check as acceptsValue, with null as the value.
        bounds.apply(nullHandler, null);
        return nullHandler.hasResult();
    }
}
