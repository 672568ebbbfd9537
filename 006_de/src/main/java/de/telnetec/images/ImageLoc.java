package de.telnetec.images;

import de.telnetec.proguard.Applet;

/**
 * Has no members, so only its name and its annotation carry meaning.
 */
@Applet
public class ImageLoc {
}
