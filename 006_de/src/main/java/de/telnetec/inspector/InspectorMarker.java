package de.telnetec.inspector;

/**
 * A marker interface for supporting classes of the inspector.
 */
public interface InspectorMarker {
}
