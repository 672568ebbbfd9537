package de.telnetec.inspector;

import de.telnetec.toolkit.ActionButton;
import de.telnetec.toolkit.DoubleControl;
import de.telnetec.toolkit.ChoiceBox;
import de.telnetec.toolkit.ComponentWrapper;
import de.telnetec.toolkit.ValueComponent;
import de.telnetec.toolkit.GuiFactory;
import de.telnetec.toolkit.DoubleValue;
import de.telnetec.toolkit.NamedIntValue;

import java.awt.Color;

/**
   Creates the components the inspector shows for attribute definitions.

   The buildXYZControl methods take an appropriate definition and store
   the created <code>AttributeControl</code> and the
   <code>ComponentWrapper</code> used for input, which can be read
   afterwards with the getters.
 */
class ControlBuilder implements ActionSource {

  /**
     Contains the <code>AttributeControl</code> created in the last call
     of a buildXYZControl method.
   */
  private AttributeControl control;

  /**
     Contains the <code>ComponentWrapper</code> to use for retrieving
     and setting new values.
   */
  private ComponentWrapper input;

  /**
     Text field created for attributes that carry the "textfield" flag.
   */
  private ComponentWrapper text;
  
  /**
   * Both checkers are created once and reused by every matches call. Their flag holds only the
   * result of the latest accept.
   */
  private ValueChecker valueChecker = new ValueChecker();
  private InputChecker inputChecker = new InputChecker();


  /**
     Returns the AttributeControl created by last call of a buildXYZControl
     method.
   */
  public AttributeControl getControl() {
    return control;
  }

  /**
     Returns the input component created by the last call of a buildXYZControl
     method.
   */
  public ComponentWrapper getInputControl() {
    return input;
  }

  public ComponentWrapper getTextControl () {
    return text;
  }


    final int minHeight = 21; 

  /**
     Builds the control for numeric <code>Attribute</code>s.
   */
  public void buildDoubleControl(RangeProperty a) {
    // The number control and the optional text field are both created on this same value object.
    DoubleValue value = new DoubleValue("dr", 0.0);
    DoubleControl numberControl = GuiFactory.createDoubleControl(value);
    numberControl.setMinimum(a.getMin());
    numberControl.setMaxValue(a.getMax());
    // The flag only adds the five-column text field, read through getTextControl. The input stays
    // the number control either way.
    if (AbstractInspector.hasFlag(a, "textfield")) {
      text = GuiFactory.createDoubleTextField(value, 5);
      input = numberControl;
    }
    else
      input = numberControl;
    // Here the stored control wraps the value, whereas the integer and the other builders store
    // the input component itself.
    control = new NumberAttribute(value);
  }

  /**
     Builds the control for <code>Attribute</code>s whose value is
     an int, bounded by the values of the <code>IntRangeProperty</code>.
     Narrow ranges are made editable.
   */
  public void buildIntControl(IntRangeProperty a) {
    NamedIntValue value = new NamedIntValue("di", 0);
    de.telnetec.toolkit.IntegerControl intControl = GuiFactory.createIntegerControl(value);

    // The range start becomes the control's minimum and starting value, and the range end becomes its maximum.
    intControl.setMinimum(a.getStart());
    intControl.setValue(a.getStart());
    intControl.setMaximum(a.getEnd());
    // The span is end minus start. For example, start 0 and end 20 gives 20, which is editable;
    // end 21 gives 21, which is not.
    if (a.getEnd()-a.getStart()<21)
      intControl.setEditable(true);

    // As in the double case, the four-column text field is extra, and the input stays the integer
    // control.
    if (AbstractInspector.hasFlag(a, "textfield")) {
      text = GuiFactory.createIntTextField(value, 4);
      input = intControl;
    }
    else
      input = intControl;
    control = intControl;
  }

  /**
     Builds the control for named <code>Attribute</code>s from the
     "inspector."-prefixed name and the attribute's range.
   */
  public void buildNamedControl(NamedAttribute a) {
    // The message key is the name with "inspector." put in front, so a name x is looked up as
    // "inspector.x".
    de.telnetec.toolkit.InspectableControl namedControl = GuiFactory.createInspectableControl("inspector."+a.getName(), a.getStart(), a.getEnd());
    input = namedControl;
    control = namedControl;
  }

  /**
     Builds a control panel for the given attribute.
   */
  public void buildButtonControl(ControlPanelAttribute a) {
    de.telnetec.controls.ControlPanel bc = GuiFactory.createControlPanel();
    control = bc;
    input = bc;
  }

  public void buildGapControl (AttributeDefinition a) {
    de.telnetec.toolkit.TextField2 spacer = GuiFactory.createSpacer(10);
    control = spacer;
    input = spacer;
  }

  public void buildTextAreaControl (AttributeDefinition a) {
    de.telnetec.toolkit.HighlightableText e = GuiFactory.createTextArea("", 5, 18, 0);
    control = e;
    input = e;
  }

  public void buildIndentControl (AttributeDefinition a) {
    de.telnetec.toolkit.TextField2 spacer = GuiFactory.createSpacer(18);
    control = spacer;
    input = spacer;
  }

  /**
     Builds an initially empty read-only text control.
   */
  public void buildReadOnlyControl(ReadOnlyAttribute a) {
                de.telnetec.toolkit.StaticText ns = GuiFactory.createStaticText("");
                input= ns;
                control= ns;

  }

  public void buildLabelControl (IntProperty a, String name) {
    ValueComponent vc = GuiFactory.createLabel(name);
    input = vc;
    control = vc;
  }

  public void buildNamedLabelControl (PGPoint p, String name) {
    ValueComponent vc = GuiFactory.createLabel(p.getName());
    input = vc;
    control = vc;
  }

  /**
     Builds a color control, initially showing black.
   */
  public void buildColorControl(ColorAttribute a) {
    de.telnetec.toolkit.ToolkitComponent ci= GuiFactory.createColorControl(Color.black);
    input= ci;
    control= ci;
  }

  /**
     Builds an <code>ActionButton</code>; the control is a
     <code>ButtonControl</code> wrapping it.
   */
  public void buildChoiceControl (TracingMover a) {
    // The button is built from the attribute's name and command. Only the control wraps it in a
    // ButtonControl; the input is the bare button.
    ActionButton choice = GuiFactory.createActionButton(a.getName(), a.getCommand());
    input = choice;
    control = new ButtonControl(choice);
  }

  /**
     Builds a <code>ChoiceBox</code> filled with the attribute's items.
   */
  public void buildListControl(ListAttribute a) {
    ChoiceBox choice= GuiFactory.createChoiceBox();
    String[] s= a.getItems();
    // Items are added in array order. An empty item array gives an empty choice box.
    for (int i= 0; i < s.length; i++)
      choice.add(s[i]);
    input= choice;
    control = choice;
  }
  
  // true for label and color attributes
  public boolean matches (Attribute a ,  String idString) {
    // The visitor sets the flag on every dispatch, so it must be read right after accept.
    a.accept(inputChecker, idString);
    return inputChecker.isMatched();
  }
  
  // true for gap, indent, read-only and choice attributes
  public boolean matches (Attribute a) {
    // No id string is passed, because ValueChecker ignores it.
    a.accept(valueChecker, null);
    return valueChecker.isMatched();
  }


  /**
   * A visitor that builds nothing. It only records whether the attribute dispatches to a gap,
   * indent, read-only or choice builder.
   */
  private class ValueChecker implements ActionSource {
    boolean matched;

    public boolean isMatched () {
      return matched;
    }

    public void buildDoubleControl(RangeProperty a) {
      matched = false;
    }

    public void buildIntControl(IntRangeProperty a) {
      matched = false;
    }

    public void buildNamedControl(NamedAttribute a) {
      matched = false;
    }

    public void buildButtonControl(ControlPanelAttribute a) {
      matched = false;
    }

    public void buildGapControl(AttributeDefinition a) {
      matched = true;
    }

    public void buildTextAreaControl(AttributeDefinition a) {
      matched = false;
    }

    public void buildIndentControl(AttributeDefinition a) {
      matched = true;
    }

    public void buildReadOnlyControl(ReadOnlyAttribute a) {
      matched = true;
    }

    public void buildLabelControl(IntProperty a, String idString) {
      matched = false;
    }

    public void buildNamedLabelControl(PGPoint a, String idString) {
      matched = false;
    }

    public void buildChoiceControl(TracingMover a) {
      matched = true;
    }

    public void buildColorControl(ColorAttribute a) {
      matched = false;
    }

    public void buildListControl(ListAttribute a) {
      matched = false;
    }
  }

  /**
   * A visitor that builds nothing. It only records whether the attribute dispatches to a label,
   * named-label or color builder.
   */
  private class InputChecker implements ActionSource {
    boolean matched;

    public boolean isMatched () {
      return matched;
    }

    public void buildDoubleControl(RangeProperty a) {
      matched = false;
    }

    public void buildIntControl(IntRangeProperty a) {
      matched = false;
    }

    public void buildNamedControl(NamedAttribute a) {
      matched = false;
    }

    public void buildButtonControl(ControlPanelAttribute a) {
      matched = false;
    }

    public void buildGapControl(AttributeDefinition a) {
      matched = false;
    }

    public void buildTextAreaControl(AttributeDefinition a) {
      matched = false;
    }

    public void buildIndentControl(AttributeDefinition a) {
      matched = false;
    }

    public void buildReadOnlyControl(ReadOnlyAttribute a) {
      matched = false;
    }

    public void buildLabelControl(IntProperty a, String idString) {
      matched = true;
    }

    public void buildNamedLabelControl(PGPoint a, String idString) {
      matched = true;
    }

    public void buildColorControl(ColorAttribute a) {
      matched = true;
    }

    public void buildListControl(ListAttribute a) {
      matched = false;
    }

    public void buildChoiceControl(TracingMover a) {
      matched = false;
    }
  }
}
