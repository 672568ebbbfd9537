package de.telnetec.images;

/**
 * Has no members: the images are looked up as resources beside this class.
 */
public class ImageLoc {
}
