/*
 * Converts input bytes to UTF-8 JSON through two cache levels keyed by a 20-character name derived
 * from the input's SHA-256 digest. convert looks the name up in an LRU map of futures under that
 * map's lock. On a miss it submits a ConvertTask to a single-thread executor, so callers with
 * identical input wait on one shared future. The task calls readOrConvert, which first tries a
 * gzip file in the cache directory; otherwise it converts and queues both the JSON and the raw
 * input on a two-thread executor for writing. shutdown stops both executors.
 */
package de.telnetec.convert;

import de.telnetec.controls.FileDialogs;
import de.telnetec.ByteCoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.GZIPInputStream;

import org.apache.log4j.Logger;

class CachingConverter extends Converter {
	static final Logger log = Logger
			.getLogger("de.telnetec.convert.CachingConverter");
	public static final Charset UTF8 = Charset.forName("UTF-8");

	protected File cacheDir = new File("cache");
	/**
	 * Holds futures rather than results, so a request arriving while the same input is still
	 * converting reuses the pending future; entries beyond the map's capacity are dropped.
	 */
	protected Map<String, Future<byte[]>> memoryCache = new LruMap<String, Future<byte[]>>();
	protected ExecutorService conversionExecutor = Executors
			.newFixedThreadPool(1);
	protected ExecutorService fileExecutor = Executors.newFixedThreadPool(2);

	public byte[] convert(byte[] cdy) {
		String hash;
		try {
			MessageDigest digester = MessageDigest.getInstance("SHA-256");
			byte[] digest = digester.digest(cdy);
			// Slashes are replaced so the encoded digest can serve as a file name, then cut to 20
			// characters; distinct inputs sharing that prefix would share a cache entry.
			hash = ByteCoder.encode(digest, 0, digest.length, 8).replace("/", "-")
					.substring(0, 20);
			log.debug("Input hash is " + hash);
		} catch (NoSuchAlgorithmException e) {
			log.error(e);
			// Without SHA-256 there is no key, so caching is bypassed and the input is converted
			// directly.
			return convertJson(cdy);
		}

		Future<byte[]> cached;
		// Lookup and insertion happen under one lock, so two threads with the same hash cannot
		// both submit a task.
		synchronized (memoryCache) {
			cached = memoryCache.get(hash);
			if (cached == null) {
				log.debug("Not cached in memory");
				cached = conversionExecutor
						.submit(new ConvertTask(this, hash, cdy));
				memoryCache.put(hash, cached);
			} else if (log.isDebugEnabled()) {
				if (cached.isDone()) {
					log.debug("Obtained from memory");
				} else {
					log.debug("Conversion in progress");
				}
			}
		}
		try {
			// Blocks until the task finishes; any failure, including the wrapping
			// ExecutionException, is rethrown unchanged and undeclared.
			return cached.get();
		} catch (Throwable t) {
			throw throwIt(t);
		}
	}

	final byte[] readOrConvert(String hash, byte[] cdy) {
		File cacheFile = new File(cacheDir, hash + ".json.gz");
		// A file that cannot be read or unzipped is deleted, and control falls through to a fresh
		// conversion.
		if (cacheFile.exists()) {
			try (FileInputStream in = new FileInputStream(cacheFile);
					GZIPInputStream gz = new GZIPInputStream(in)) {
				byte[] json = readStream(gz);
				log.debug("Read from disk cache");
				return json;
			} catch (IOException e) {
				log.error(e);
				deleteQuietly(cacheFile);
			}
		}

		log.debug("Not cached");
		byte[] json = convertJson(cdy);
		log.debug("Converted successfully");

		// Results are written to disk only when the cache directory already exists; otherwise they
		// live only in memory.
		if (cacheDir.isDirectory()) {
			// Write to cache (in background)
			writeCacheAsync(cacheFile, json, true);
			writeCacheAsync(new File(cacheDir, hash + ".cdy"), cdy, false);
		}
		return json;
	}

	/**
	 * Synchronized so at most one toJson runs on this instance at a time, even when called from
	 * the fallback path in convert.
	 */
	private synchronized byte[] convertJson(byte[] cdy) {
		log.debug("Converting now");
		return toJson(cdy).getBytes(UTF8);
	}

	private Random random = new Random();
	private final String alphabet = "abcdefghijklmnopqrstuvwxyz";

	/**
	 * Builds a temporary sibling name of three random letters plus "_" before the target name, for
	 * example "qxk_ab12.json.gz", in the same directory.
	 */
	private void writeCacheAsync(File cacheFile, byte[] contents, boolean gzip) {
		String tmpName = "_";
		for (int i = 0; i < 3; ++i) {
			tmpName = alphabet.charAt(random.nextInt(alphabet.length()))
					+ tmpName;
		}
		File tmpFile = new File(cacheFile.getParentFile(), tmpName
				+ cacheFile.getName());

		fileExecutor.execute(new CacheWriter(this, tmpFile, gzip, contents, cacheFile));
	}

	private void deleteQuietly(File cacheFile) {
		try {
			Files.deleteIfExists(cacheFile.toPath());
		} catch (IOException e) {
			log.error(e);
		}
	}

	protected byte[] readStream(InputStream in) throws IOException {
		return FileDialogs.readAll(in);
	}

	public void shutdown() {
		conversionExecutor.shutdown();
		fileExecutor.shutdown();
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException throwIt(Throwable t) throws T {
		throw (T) t;
	}
}
