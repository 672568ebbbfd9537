package de.telnetec.ports;

import javax.swing.Icon;

/**
 * Represents a set of binary data that is part of the construction.
 * Used for background images and figures referring to a data set.
 */
public abstract class MediaItem {
    private String name;
    private String url;

    public abstract String getPath();

    public final String getName() {
	return name;
    }

    public abstract byte[] getBytes();

    @Override
    public boolean equals(Object o) {
	if (o instanceof MediaItem) {
	    MediaItem md = (MediaItem) o;
	    if (md.name.equals(name)) {
		return true;
	    }
	}
	return false;
    }

    public final void setName(String s) {
	name = s;
    }

    public final String getUrl() {
	return url;
    }

    public final void setUrl(String u) {
	url = u;
    }

    public Icon getIcon() {
	return null;
    }
}
