/*
 * Visitor that sets a single flag from an attribute's kind and builds no widgets. Every visit
 * overwrites the flag. It is true only for named attributes and color swatches and false for all
 * other kinds, so a read after one accept describes that attribute alone.
 */
package inspector;

class ChangeFlagTracker implements AttributeVisitor {
  boolean changed;
  final AttributeEditor owner;
  ChangeFlagTracker(AttributeEditor owner) {
    this.owner = owner;
  }
  
  public boolean isChanged() { return changed; }
  
  public void buildNumberControl(NumberAttribute clo) { changed = false; }
  public void buildRangeControl(RangeAttribute crc) { changed = false; }
  public void buildInspectorControl(InspectorAttribute cic) { changed = false; }
  public void buildCheckControl(CheckAttribute ccc) { changed = false; }
  public void buildTextControl(TextAttribute ctc) { changed = false; }
  public void buildTextAreaControl(TextAttribute ctc) { changed = false; }
  public void buildShortTextControl(TextAttribute ctc) { changed = false; }
  public void buildLabelControl(LabelAttribute clc) { changed = false; }
  public void buildNamedControl(NamedAttribute cac, String name) { changed = true; }
  public void buildColorSwatch(ColorAttribute ccc) { changed = true; }
  public void buildChoiceControl(ChoiceAttribute cb) { changed = false; }
  public void buildActionControl(ActionAttribute cab) { changed = false; }
  public void buildListControl(ListAttribute scr) { changed = false; }
  public void buildOptionControl(OptionAttribute cb) { changed = false; }
  public void buildRefreshControl(RefreshAttribute cb) { changed = false; }
}
