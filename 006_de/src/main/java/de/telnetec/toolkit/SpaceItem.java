/*
 * Single-space word item; setText also writes its width to the context and queues the item as
 * pending.
 */
package de.telnetec.toolkit;

public
class SpaceItem
  extends WordItem
  implements LayoutItem
{
  public SpaceItem () {
    text = " ";
  }

  @Override
  public final void setText (String text) {
    super.setText (text);
    context.width = getWidth();
    context.pending.add (this);
  }
}
