/*
 * Keeps readable files in use order, most recent last, capped at maxcap entries, and stores the
 * readable ones in preferences under consecutive indices.
 */
package de.telnetec.toolkit;

import de.telnetec.controls.Preferences;

import java.io.File;
import java.util.Vector;

/**
 * Manager for the last open files.
 */

public class RecentFiles {
	private Vector rffiles=new Vector();
	private int maxcap;

	public RecentFiles(int maxcap) {
		this.maxcap=maxcap;
	}

	public void addFile(String path) {
		File f=new File(path);
		addFile(f);
	}

	public void addFile(File f) {
		// The absolute path lets removeElement find an earlier entry for the same file, so
		// re-adding moves it to the end rather than duplicating it.
		f=new File(f.getAbsolutePath());
		if(f.canRead()) {
			rffiles.removeElement(f);
			rffiles.addElement(f);
		}
		if(rffiles.size()>maxcap) 
			rffiles.removeElementAt(0);
	}

	public void writeToPreferences() {
		int count=0;
		for(int i=0; i<rffiles.size(); i++) {
			File file=(File) rffiles.elementAt(i);
			if(file.canRead()) {
				Preferences.putRecentFile(count, file);
				count++;
			}
		}
	}

	public Vector getFiles() {
		return (Vector)rffiles.clone();
	}
}
