/*
 * Runnable that quits the application when run. Its Quit argument is ignored.
 */
package de.telnetec.actions;

import de.telnetec.Application;

final class QuitRunnable implements Runnable {
   QuitRunnable(Quit quit){}
   @Override
   public final void run() { Application.getApplication().quit(); }
}
