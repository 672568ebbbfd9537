package de.telnetec.api;

/**
 * Marker interface with no methods; DrawTarget extends it.
 */
public interface ApiMarker {
}
