/*
 * Steps a flow menu back one level by popping the previous item array from its history and showing
 * it again; with an empty history it does nothing.
 */
package de.telnetec.toolkit.flowmenu;

final class BackNavigationListener
  implements ItemAction
{
  private FlowMenu menu;

  BackNavigationListener(FlowMenu menu)
  {
    this.menu = menu;
  }

  @Override
  public final void onAction(MenuItem2 item) {
    if (!this.menu.history.isEmpty())
    {
      this.menu.currentItems = ((MenuItem2[])(MenuItem2[])this.menu.history.pop());
      this.menu.layout.setItems(this.menu.currentItems);
    }
  }
}
