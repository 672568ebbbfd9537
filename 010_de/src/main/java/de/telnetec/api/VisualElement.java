package de.telnetec.api;

import de.telnetec.controls.ControlElement;
import de.telnetec.proguard.API;
import de.telnetec.proguard.Application;

/**
 * Interface to a class representing a geometric element.
 */
@API
@Application
public interface VisualElement extends ControlElement {}
