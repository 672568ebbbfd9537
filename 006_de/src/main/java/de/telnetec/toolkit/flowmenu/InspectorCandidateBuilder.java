/*
 * Visitor that turns one inspector property into the value choices shown in its submenu. Each
 * visit replaces the items field, either with a new array whose slots from 1 on hold
 * AttributeSetAction items, or with null for property kinds it cannot offer as a fixed list,
 * logging an error. FlowMenuInspector reads items right after accept and writes its own header
 * into slot 0.
 */
package de.telnetec.toolkit.flowmenu;

import de.telnetec.controls.Messages;
import de.telnetec.inspector.AttributeVisitor;
import de.telnetec.inspector.BoundProperty;
import de.telnetec.inspector.ButtonAttribute;
import de.telnetec.inspector.ChoiceAttribute;
import de.telnetec.inspector.ColorIndexAttribute;
import de.telnetec.inspector.CustomAttribute;
import de.telnetec.inspector.DoubleProperty;
import de.telnetec.inspector.EnumValue;
import de.telnetec.inspector.IntRange;
import de.telnetec.inspector.IntValue;
import de.telnetec.inspector.LabeledIntRange;
import de.telnetec.inspector.StringAttribute;

final class InspectorCandidateBuilder
  implements AttributeVisitor
{
  /**
   * Result of the last visit; null means there are no choices.
   */
  MenuItem2[] items;
  private FlowMenuInspector inspector;

  InspectorCandidateBuilder(FlowMenuInspector inspector)
  {
    this.inspector = inspector;
  }

  // slot 0 of items is left for the header set by the caller
  @Override
  public final void visitNamedScript(BoundProperty property, String tag)
  {
    // Two choices after the header, setting true and false boolean values.
    this.items = new MenuItem2[3];

    this.items[1] = new MenuItem2(Messages.getString("flowmenu.inspector.attval.true"), new AttributeSetAction(this.inspector, property, new de.telnetec.inspector.BooleanValue(true)));

    this.items[2] = new MenuItem2(Messages.getString("flowmenu.inspector.attval.false"), new AttributeSetAction(this.inspector, property, new de.telnetec.inspector.BooleanValue(false)));
  }

  @Override
  public final void visitChoice(ColorIndexAttribute sw)
  {
    this.items = new MenuItem2[9];
    // Eight color indices, with 7 left out; each becomes a dot item that sets that index.
    int[] colorIndex = { 0, 1, 2, 3, 4, 5, 6, 8 };

    for (int i = 0; i < 8; ++i) {
      int thisColor = colorIndex[i];
      this.items[(i + 1)] = new MenuItem2(new ColorDotPainter(this.inspector, thisColor), new AttributeSetAction(this.inspector, sw, new IntValue(thisColor)));
    }
  }

  @Override
  public final void visitSource(DoubleProperty source)
  {
    this.items = new MenuItem2[9];

    double min = source.getMin();
    double max = source.getMax();

    // Eight evenly spaced values from min to max; e.g. min 0, max 1 gives a step of 1/7, shown by
    // the 0.## format as 0, 0.14, 0.29 and so on.
    double d = (max - min) / 7.0D;
    for (int i = 0; i < 8; ++i)
    {
      double val = min + i * d;

      this.items[(i + 1)] = new MenuItem2(this.inspector.decimalFormat.format(val), new AttributeSetAction(this.inspector, source, new de.telnetec.inspector.DoubleValue(val)));
    }
  }

  // small ranges list every value, larger ones 12 evenly spread values
  @Override
  public final void visitIntRange(IntRange range)
  {
    // candidates is max minus min, one less than the count of values; e.g. range 0..11 gives 11,
    // so all twelve values go into an array of 13, with slot 0 for the header.
    int candidates = range.getMax() - range.getMin();
    if (candidates < 12)
    {
      this.items = new MenuItem2[candidates + 2];
      int n = 1;

      for (int i = range.getMin(); i <= range.getMax(); ++i) {
        this.items[(n++)] = new MenuItem2("" + i, new AttributeSetAction(this.inspector, range, new IntValue(i)));
      }
      return;
    }

    // Wider ranges get 12 rounded samples with step (max - min)/11, so the first sample is min and
    // the last is max; e.g. 0..22 gives 0, 2, 4 up to 22.
    this.items = new MenuItem2[13];

    int min = range.getMin();

    double d = candidates / 11.0D;
    for (int i = 0; i < 12; ++i) {
      int x = (int)Math.round(min + i * d);
      this.items[(i + 1)] = new MenuItem2("" + x, new AttributeSetAction(this.inspector, range, new IntValue(x)));
    }
  }

  @Override
  public final void visitLabeledIntRange(LabeledIntRange range)
  {
    this.items = null;
    FlowMenuInspector.LOG.error("intrangenamed not implemented yet");
  }

  @Override
  public final void visitEnumeration(EnumValue values) {
    String[] options = values.getOptions();
    // One item per option, each setting that option as a string value.
    this.items = new MenuItem2[options.length + 1];

    for (int i = 0; i < options.length; ++i)
    {
      String label = options[i];
      this.items[(i + 1)] = new MenuItem2(label, new AttributeSetAction(this.inspector, values, new de.telnetec.inspector.StringValue(label)));
    }
  }

  @Override
  public final void visitReadOnlyAttribute()
  {
    this.items = null;
    FlowMenuInspector.LOG.error("pointless candidate; is read-only");
  }

  @Override
  public final void visitColor()
  {
    this.items = null;
    FlowMenuInspector.LOG.error("single color not implemented yet");
  }

  @Override
  public final void visitStringAttribute(StringAttribute s)
  {
    this.items = null;
    FlowMenuInspector.LOG.error("pointless candidate " + s + "; Strings can be anything");
  }

  @Override
  public final void visitCustom(CustomAttribute custom)
  {
    // Custom attributes are turned down the same way as plain strings.
    visitStringAttribute(custom);
  }

  @Override
  public final void visitExtendedString(StringAttribute s)
  {
    this.items = null;
    FlowMenuInspector.LOG.error("pointless candidate " + s + "; Strings can be anything");
  }

  @Override
  public final void visitApplyAttribute(StringAttribute parameter)
  {
    this.items = null;
    FlowMenuInspector.LOG.error("pointless candidate " + parameter + "; Strings can be anything");
  }

  @Override
  public final void visitUnit(de.telnetec.inspector.ActionButtonAttribute attribute)
  {
    this.items = null;
    FlowMenuInspector.LOG.error("unknown wht to do " + attribute + "; no button here.");
  }

  @Override
  public final void visitBoolean(ChoiceAttribute bool)
  {
    // The choices come from ChoiceAttribute itself, not from this instance, and each label is
    // stored as a string value.
    String[] options = ChoiceAttribute.getChoices();
    this.items = new MenuItem2[options.length + 1];

    for (int i = 0; i < options.length; ++i)
    {
      String label = options[i];
      this.items[(i + 1)] = new MenuItem2(label, new AttributeSetAction(this.inspector, bool, new de.telnetec.inspector.StringValue(label)));
    }
  }

  @Override
  public final void visitLabel(ButtonAttribute _label) {
    this.items = null;
    FlowMenuInspector.LOG.error("unknown wht to do " + _label + "; no image button here.");
  }
}
