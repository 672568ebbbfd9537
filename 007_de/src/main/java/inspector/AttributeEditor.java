/*
 * Visitor that builds the editing widgets for one attribute, choosing a widget by the attribute's
 * kind. Each build method sets mainControl, the control that values are applied through, and
 * displayControl, the widget shown. Some also set secondaryControl, such as a text field, combo
 * box or edit button. Callers run the attribute's accept with this editor, then read the results
 * through the getters. Two internal visitors answer yes/no questions about an attribute kind
 * without building anything.
 */
package inspector;

import java.awt.Color;
import java.awt.Dimension;

import de.telnetec.controls.CheckBoxControl;
import de.telnetec.toolkit.ActionButton;
import de.telnetec.toolkit.ColorButton;
import de.telnetec.toolkit.DoubleSlider;
import de.telnetec.toolkit.DoubleValue;
import de.telnetec.toolkit.InspectorToggle;
import de.telnetec.toolkit.IntSlider;
import de.telnetec.toolkit.IntValue;
import de.telnetec.toolkit.ListControl;
import de.telnetec.toolkit.TextFieldBase;
import de.telnetec.toolkit.Widget;
import de.telnetec.toolkit.WidgetFactory;

class AttributeEditor implements AttributeVisitor {

  private InspectorControl mainControl;
  private Widget displayControl;
  /**
   * Only set by build methods that create a secondary widget; the others leave any earlier value
   * in place.
   */
  private Widget secondaryControl;
  
  private InteractionFlagTracker interactionTracker = new InteractionFlagTracker(this);
  private ChangeFlagTracker changeTracker = new ChangeFlagTracker(this);
  
  
  public InspectorControl getMainControl() {
    return mainControl;
  }
  
  public Widget getDisplayControl() {
    return displayControl;
  }

  public Widget getSecondaryControl() {
    return secondaryControl;
  }

  public void buildNumberControl(NumberAttribute clo) {
    // The slider and any secondary field or combo share this one value object, so editing one
    // updates the others.
    DoubleValue ad = new DoubleValue("dr", 0.0d);
    DoubleSlider tv;
    tv = WidgetFactory.createDoubleSlider(ad);
      tv.setLowerBound(clo.getMin());
      tv.setUpperBound(clo.getMax());
    displayControl = tv;
    
    // A "fontsize" flag adds an editable combo of preset sizes. The listener copies combo edits
    // into the value, and the observer writes value changes back into the combo.
    if (AttributeInspector.hasFlag(clo, "fontsize")) {
      ComboWidget jBox = WidgetFactory.createEditableCombo();
      jBox.setEditable(true);
      jBox.setSize(new Dimension(10, 10));
      String[]  sizes = {"6", "8", "9", "10", "11", "12", "14", "18", "24", "30"};
      for (String size : sizes) {
        jBox.addEntry(size);
      }
      // The prototype value sizes the combo for about three characters instead of the longest
      // preset.
      jBox.setPrototypeDisplayValue("100");
      jBox.addActionListener(new FontSizeListener(this, ad, jBox));
      ad.addObserver(new FontSizeObserver(this, jBox, ad));
      secondaryControl = jBox;
    } else if (AttributeInspector.hasFlag(clo, "textfield") || AttributeInspector.hasFlag(clo, "secondary")) {
      secondaryControl = WidgetFactory.createDoubleField(ad, 5);
    }
    mainControl = tv;
  }

  public void buildRangeControl(RangeAttribute crc) {
    IntValue ad = new IntValue("di", 0);
    IntSlider tr;
      tr = WidgetFactory.createIntSlider(ad);
      tr.setLowerBound(crc.getMin());
      tr.setUpperBound(crc.getMax());
      // The compact look applies only when the span is under compactHeight: min 0 and max 20 gives
      // 20 and is compact, while 0 to 21 is not.
      if (crc.getMax()-crc.getMin() < compactHeight) {
        tr.setCompact(true);
      }

    // The int field is 4 columns wide, against 5 for the double field, and is bound to the same
    // IntValue as the slider.
    if (AttributeInspector.hasFlag(crc, "textfield") || AttributeInspector.hasFlag(crc, "secondary")) {
      secondaryControl = WidgetFactory.createIntField(ad, 4);
    }

    displayControl = tr;
    mainControl = tr;
  }

  public void buildInspectorControl(InspectorAttribute cic) {
    InspectorToggle inspector = WidgetFactory.createInspectorToggle(
      "inspector."+cic.getName(), cic.getLabel(), cic.getToolTip());
    displayControl = inspector;
    mainControl = inspector;
  }

  public void buildCheckControl(CheckAttribute ccc) {
    CheckBoxControl jCheckBox = WidgetFactory.createCheckBox();
    mainControl = jCheckBox;
    displayControl = jCheckBox;
  }

  public void buildTextControl(TextAttribute ctc) {
    TextFieldWidget tb = WidgetFactory.createTextField(10);
    mainControl = tb;
    displayControl = tb;
  }

  public void buildTextAreaControl(TextAttribute ctc) {
    // The "lines" and "columns" options fall back to 5 and 18 when the attribute does not set
    // them.
    TextAreaField txt = WidgetFactory.createTextArea(
      "",
      AttributeInspector.getIntOption(ctc, "lines", 5),
      AttributeInspector.getIntOption(ctc, "columns", 18)
    );
    // The "..." button opens a larger editor dialog for the same text area.
    ActionButton jEdit = WidgetFactory.createButton("...", null);
    secondaryControl = jEdit;
    jEdit.addActionListener(new TextEditListener(this, ctc, txt));
    mainControl = txt;
    displayControl = txt;
  }
  
  // range sizes below this get a compact slider
  final int compactHeight = 21;
  
  public void buildShortTextControl(TextAttribute ctc) {
    TextFieldWidget tb  = WidgetFactory.createTextField(18);
    mainControl = tb;
    displayControl = tb;
  }

  public void buildLabelControl(LabelAttribute clc) {
    LabelWidget lbl;
    lbl = WidgetFactory.createLabel("");
    displayControl = lbl;
    mainControl = lbl;
  }

  public void buildNamedControl(NamedAttribute cac, String name) {
    NameWidget gl;
    gl = WidgetFactory.createNameLabel(name);
    displayControl = gl;
    mainControl = gl;
  }

  public void buildColorSwatch(ColorAttribute ccc) {
    ColorButton cb = WidgetFactory.createColorButton(Color.black);
    displayControl = cb;
    mainControl = cb;
  }

  public void buildActionControl(ActionAttribute cac) {
    ActionButton jBut;
    jBut = WidgetFactory.createButton(cac.getLabel(), cac.getToolTip());
    displayControl = jBut;
    // The raw button is shown, but values are applied through a ButtonControl wrapper, because
    // mainControl must be an InspectorControl.
    mainControl = new ButtonControl(jBut);
  }
  
  public void buildListControl(ListAttribute clc) {
    ListControl list = WidgetFactory.createList();
    for (String x : ListAttribute.getEntries()) {
      // Empty entries are skipped; LAST_ENTRY is appended after the others whatever the entries
      // are.
      if (x.length() > 0) {
        list.addEntry(x);
      }
    }
    list.addEntry(ListAttribute.LAST_ENTRY);
    
    displayControl = list;    
    mainControl = list;
  }
    

  public void buildOptionControl(OptionAttribute cb) {
    ToggleWidget toggle = WidgetFactory.createToggle(cb.getLabel());
    displayControl = toggle;
    // The toggle is wrapped together with the option values for this attribute, so a toggle state
    // maps to an attribute value.
    mainControl = new ToggleControl(toggle, OptionValues.forAttribute(cb));
  }
  
  public void buildRefreshControl(RefreshAttribute cb) {
    // same widget as a plain text control, switched to read-only afterwards
    buildTextControl(cb);
    ((TextFieldBase) displayControl).makeReadOnly();
  }

  public void buildChoiceControl(ChoiceAttribute cb) {
    ComboWidget jChoice;
    jChoice = WidgetFactory.createCombo();
    for (String x : cb.getChoices()) {
      jChoice.addEntry(x);
    }
    displayControl = jChoice;
    mainControl = jChoice;
  }
    
  /**
   * The result depends only on the attribute's kind: ChangeFlagTracker reports true just for named
   * and color attributes.
   */
  public boolean applyAndTrack(Attribute attribute, String newValue) {
    attribute.accept(changeTracker, newValue);
    return changeTracker.isChanged();
  }
  
  /**
   * The tracker overwrites its flag on every visit, so the result reflects only this attribute.
   */
  public boolean applyWithoutValue(Attribute attribute) {
    attribute.accept(interactionTracker, null);
    return interactionTracker.isInteractive();
  }
}
