/*
 * Task that re-applies each construction element's own attributes to it. Once every element is
 * done, it passes the owner's dispatcher to the inspector through onDispatcherRemoved.
 */
package de.telnetec.controls;

import analyzer.AbstractTask;

import de.telnetec.geometry.PGElement;
import de.telnetec.inspector.Inspector;

import java.util.Iterator;

final class ElementRefresher extends AbstractTask {
  private RefreshContext owner;

  ElementRefresher(RefreshContext owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    for (Iterator it = owner.refreshable.dispatcher.construction.elements.iterator(); it.hasNext();) {
      final PGElement element = (PGElement) it.next();
      element.applyAttributes(element.getAttributes());
    }
    Inspector.onDispatcherRemoved(owner.refreshable.dispatcher);
  }
};
