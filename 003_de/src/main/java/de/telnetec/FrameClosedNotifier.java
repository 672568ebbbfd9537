/*
 * FrameClosedNotifier is a job that, when run, makes the owner's application notify its port
 * listeners of a closed frame, passing null.
 */
package de.telnetec;

import cinderella.files.Job;

class FrameClosedNotifier extends Job {
 final ApplicationWindowListener owner;
 FrameClosedNotifier(ApplicationWindowListener owner) {
  this.owner = owner;
 }
 @Override
 public void execute() {
  owner.app.notifyFrameClosed(null);
 }
}
