/*
 * Callable run on the conversion executor; it delegates to readOrConvert with the hash and input
 * it was built with, so the future yields cached or freshly converted JSON.
 */
package de.telnetec.convert;

import java.util.concurrent.Callable;

class ConvertTask implements Callable<byte[]> {
	final String hash;
	final byte[] cdy;
	final CachingConverter converter;

	ConvertTask(CachingConverter converter, String hash, byte[] cdy) {
		this.hash = hash;
		this.cdy = cdy;
		this.converter = converter;
	}

	public byte[] compute() {
		return converter.readOrConvert(hash, cdy);
	}

	@Override
	public byte[] call() {
		return compute();
	}
}
