/*
 * Marker interface that adds no members to AlgorithmControl.
 */
package de.telnetec.api;

import de.telnetec.controls.AlgorithmControl;
import de.telnetec.proguard.API;
import de.telnetec.proguard.Application;

@API
@Application
public interface VisualElement extends AlgorithmControl {
}
