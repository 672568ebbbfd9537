/*
 * Close action that hides its window, and also disposes of it when the handler's disposeOnClose
 * flag is set. cancel does nothing.
 */
package cinderella.files;

import java.awt.Window;

class WindowCloser extends CloseAction {

  final Window w;
  final WindowHandler par;

  WindowCloser(WindowHandler par, Window w) {
    this.par = par;
    this.w = w;
  }

  @Override
  public void close() {
    w.setVisible(false);
    if (par.disposeOnClose)
      w.dispose();
  }

  @Override
  public void cancel() {
  }

}
