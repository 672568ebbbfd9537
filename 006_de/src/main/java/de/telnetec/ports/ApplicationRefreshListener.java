/*
 * Turns construction change notifications into repaint requests queued through the shared
 * Dispatcher.jobs; only the dispatcher stored at construction is repainted, and the construction
 * passed to the callback is not read.
 */
package de.telnetec.ports;

import de.telnetec.geometry.Construction;
import de.telnetec.geometry.ConstructionChangeAdapter;

/**
 * Each reported change requests a repaint of its dispatcher.
 */
final class ApplicationRefreshListener
    extends ConstructionChangeAdapter {
  private Dispatcher document;

  @Override
public final void constructionChanged(Construction construction) {
    Dispatcher.jobs.requestRepaint(document);
  }

  ApplicationRefreshListener(Dispatcher document) {
    this.document = document;
  }
}
