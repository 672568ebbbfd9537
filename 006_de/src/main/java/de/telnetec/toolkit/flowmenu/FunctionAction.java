/*
 * Leaf action for FlowMenuMode items that holds one function: a mode function becomes the
 * controller's current mode, a CindyAction is performed on the view stored at the last press, and
 * any other function does nothing.
 */
package de.telnetec.toolkit.flowmenu;

import de.telnetec.actions.CindyAction;
import de.telnetec.controls.CindyFunction;
import de.telnetec.modes.ModeBase;

final class FunctionAction
  implements ItemAction
{
  private CindyFunction function;
  private FlowMenuMode mode;

  public FunctionAction(FlowMenuMode mode, CindyFunction f)
  {
    this.mode = mode;
    this.function = f;
  }

  // modes are switched to, actions are performed directly
  @Override
  public final void onAction(MenuItem2 item)
  {
    if ((this.function instanceof ModeBase)) {
      this.mode.controller.modeSwitcher.setMode(this.function);
      return;
    }
    if ((this.function instanceof CindyAction))
      ((CindyAction)this.function).perform(this.mode.view, false);
  }
}
