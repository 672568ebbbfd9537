/*
 * Plays audio clips named by a path, resolved against a shared base URL once setBaseUrl has set
 * one and against the local file system otherwise; play2 builds the URL and hands it to playClip.
 */
package de.telnetec.toolkit.audio;

import java.applet.Applet;
import java.applet.AudioClip;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;

public class AudioManager {
	private static Logger log = Logger
			.getLogger("de.telnetec.toolkit.audio.AudioManager");
	private static URL baseUrl = null;

	public static void setBaseUrl(URL base) {
		baseUrl = base;
	}

	public static void play2(String file) {
		URL url = null;
		AudioClip clip = null;
		log.debug("trying to play " + file);
		try {
			// Without a base URL the name is taken as a local file path.
			if (baseUrl == null)
				url = new File(file).toURL();
			else
				url = new URL(baseUrl, file);
			System.out.println("url = " + url);
			log.debug("URL=" + url);
		} catch (MalformedURLException e) {
			log.error("could not get clip", e);
			return;
		}

		playClip(url);

	}

	public static void playClip(URL url) {
		AudioClip clip = Applet.newAudioClip(url);
		clip.play();

		log.debug("play() done");
	}

}
