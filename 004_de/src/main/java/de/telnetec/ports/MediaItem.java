package de.telnetec.ports;

import javax.swing.Icon;

/**
 * A MediaItem represents one resource. It may be of any type.
 */
public abstract class MediaItem {
    /**
     * @return the name of the media item, eg the filename.
     */
    public final String getName() {
        return name;
    }

    /**
     * @return the files content.
     */
    public abstract byte[] getData();

    /**
     * @return the mime type.
     */
    public abstract String getMimeType();

    /**
     * @return an Icon showing a preview of the image or null.
     */
    public Icon getPreview() {
        // By default there is no preview. Subclasses that can render one override this.
        return null;
    }

    /**
     * Sets the name of this media item.
     * @param name the name
     */
    public final void setName(String name) {
        this.name = name;
    }

    /**
     * Two items are equal when their names match, whatever their type, mime type or data.
     */
    public boolean equals(Object object) {
        if (object instanceof MediaItem) {
            MediaItem mediaItem = (MediaItem) object;
            if (mediaItem.name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    private String name;
}
