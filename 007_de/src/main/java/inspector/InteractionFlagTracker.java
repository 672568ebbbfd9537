package inspector;

/**
 * The flag is true for text, short text, label, action, option and refresh attributes. It is false
 * for the rest, including text areas.
 */
class InteractionFlagTracker implements AttributeVisitor {
  boolean changed;
  final AttributeEditor owner;
  InteractionFlagTracker(AttributeEditor owner) {
    this.owner = owner;
  }
  
  /**
   * Returns the field named changed, which holds the interactivity of the last visited kind.
   */
  public boolean isInteractive() { return changed; }
  
  public void buildNumberControl(NumberAttribute clo) { changed = false; }
  public void buildRangeControl(RangeAttribute crc) { changed = false; }
  public void buildInspectorControl(InspectorAttribute cic) { changed = false; }
  public void buildCheckControl(CheckAttribute ccc) { changed = false; }
  public void buildTextControl(TextAttribute ctc) { changed = true; }
  public void buildTextAreaControl(TextAttribute ctc) { changed = false; }
  public void buildShortTextControl(TextAttribute ctc) { changed = true; }
  public void buildLabelControl(LabelAttribute clc) { changed = true; }
  public void buildNamedControl(NamedAttribute cac, String name) { changed = false; }
  public void buildActionControl(ActionAttribute cab) { changed = true; }
  public void buildListControl(ListAttribute scr) { changed = false; }
  public void buildOptionControl(OptionAttribute cb) { changed = true; }
  public void buildRefreshControl(RefreshAttribute cb) { changed = true; }
  public void buildColorSwatch(ColorAttribute ccc) { changed = false; }
  public void buildChoiceControl(ChoiceAttribute cb) { changed = false; }
}
