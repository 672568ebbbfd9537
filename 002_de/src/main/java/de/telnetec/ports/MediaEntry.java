package de.telnetec.ports;

import javax.swing.Icon;

/**
 * A named media item that can be stored in a bundled file.
 */
public abstract class MediaEntry {
    private String name;

    public String getName() {
	return name;
    }

    public abstract byte[] getData();
    
    /**
     * Gets the path in which this MediaData should be stored in a zipped/bundled file
     */
    public abstract String getZipEntryName();

    /**
     * Equality compares names only, so two entries with the same name are equal.
     */
    public boolean equals(Object obj) {
	return obj instanceof MediaEntry
		&& ((MediaEntry) obj).getName().equals(name);
    }

    public void setName(String name) {
	this.name = name;
    }

    public Icon getIcon() {
	return null;
    }
}
