/*
 * Image resource that keeps a decoded BufferedImage and, where available, its encoded bytes. Each
 * path that decodes data (stream, file, URL, zip entry or Base64 text) redraws the result into a
 * new image from ArcPort.createCompatibleImage2 before storing it. getBytes falls back to
 * PNG-encoding the image when no encoded bytes were kept. getPath builds the archive path that the
 * zip-entry constructor reads back, adding a .url suffix for items stored by reference.
 */
package de.telnetec.ports;

import de.telnetec.Base64Codec;
import de.telnetec.controls.FileOps;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.zip.ZipEntry;

import javax.imageio.ImageIO;
import javax.swing.Icon;

public final class MediaImage extends MediaItem {
    /**
     * Counter behind generated names: the first generated image is image-1.png, the next
     * image-2.png; it is shared by all instances and only findOrCreate lowers it.
     */
    private static int imageCount = 0;
    BufferedImage image;

    /** Encoded image data */
    private byte[] bytes;

    /**
     * Creates a new image from the supplied one.
     * 
     * @param img
     *            the basis image
     */
    public MediaImage(BufferedImage img) {
	// bytes stays null here, so getBytes encodes the image as PNG on its first call.
	image = img;
	imageCount++;
	setName("image-" + imageCount + ".png");
    }

    /**
     * Creates a new image.
     * 
     * @param img
     *            the basis image
     * @param name
     *            the name for identification
     */
    public MediaImage(BufferedImage img, String name) {
	image = img;
	setName(name);
    }

    public static MediaImage findOrCreate(Dispatcher d, String b64) {
	// The temporary image takes the next counter value and a generated name before the search
	// starts.
	MediaImage mi = new MediaImage(b64);
	// Items are compared by the Base64 of their encoded bytes, so only byte-identical encodings
	// match, not images with equal pixels stored differently.
	String encoded = Base64Codec.encode(mi.getBytes());
	for (Iterator it = d.resources.iterator(); it.hasNext();) {
	    MediaItem mi2 = (MediaItem) it.next();
	    if (! (mi2 instanceof MediaImage)) {
		continue;
	    }
	    MediaImage mi3 = (MediaImage) mi2;
	    // getBytes may PNG-encode an existing image that has no stored bytes.
	    String otherEncoded = Base64Codec.encode(mi3.getBytes());
	    if (otherEncoded.equals(encoded)) {
		// Gives back the counter value the discarded temporary took. For example, if the count was
		// 4, the temporary became image-5.png and the counter returns to 4.
		imageCount--;
		return mi3;
	    }

	}
	return mi;
    }

    public MediaImage(ZipEntry ze, InputStream is) 
    throws IOException {
	if (ze.getName().endsWith(".url")) { // referenced image: the entry holds its URL

	    InputStream in = is;
	    
	    ByteArrayOutputStream out = new ByteArrayOutputStream();
	    byte[] buf = new byte[1024];
	    int len;
	    // The whole entry is read in 1024-byte chunks; its bytes, decoded with the platform
	    // default charset, form the URL text.
	    while ((len = in.read(buf, 0, buf.length)) != -1) {
		    out.write(buf, 0, len);
	    }
	    out.flush();
	    
	    String url = new String(out.toByteArray());
	    loadUrl(new URL(url));
	    // Setting the URL after loading makes getPath append .url again on saving, so the item
	    // stays a reference.
	    setUrl(url);
	}
	else {
	    String name;
	    // Either prefix is stripped, so resources/images/cat.png becomes cat.png; any other entry
	    // name is treated as if it had the resources/images/ prefix.
	    if (ze.getName().startsWith("media/images/")) {
		name = ze.getName().substring("media/images/".length());
	    } else {
		name = ze.getName().substring("resources/images/".length());
	    }
	    readStream(name, is);
	}
    }

    private MediaImage(String b64) {
	bytes = Base64Codec.decode(b64);

	try {
	    // If reading fails, the error is printed and image is left null; the generated name is
	    // still assigned below.
	    image = ImageIO.read(new ByteArrayInputStream(bytes));
	    BufferedImage dup =
		ArcPort.createCompatibleImage2(image.getWidth(), image
		    .getHeight());
	    dup.getGraphics().drawImage(image, 0, 0, null);
	    image = dup;
	} catch (IOException e) {
	    e.printStackTrace();
	    image = null;
	}
	imageCount++;
	setName("image-" + imageCount + ".png");
    }

    /**
     * Reads a png image from a stream.
     * 
     * @param name
     *            the name for identification
     * @param is
     *            the stream to read image from
     * @throws IOException
     */
    private void readStream(String name, InputStream is)
	throws IOException {
	// Only the redrawn copy is kept, and bytes stays null, so getBytes later re-encodes the image
	// as PNG.
	image = ImageIO.read(is);
	BufferedImage dup =
	    ArcPort.createCompatibleImage2(image.getWidth(), image
		.getHeight());
	dup.getGraphics().drawImage(image, 0, 0, null);
	image = dup;
	setName(name);
    }

    /**
     * Creates a new image from an stream.
     * 
     * @param name
     *            the name for identification
     * @param is
     *            the stream to read image from
     */
    public MediaImage(String name, InputStream is) 
    throws IOException {
	readStream(name, is);
    }

    /**
     * Creates a new image from the file f.
     * 
     * @param f
     *            the file to read from
     */
    public MediaImage(File f) 
    throws IOException {
	    long sz = f.length();
	    // The length must fit an int array size, so larger files are rejected before allocating.
	    if (sz > Integer.MAX_VALUE) {
	        throw new IOException("file too large");
	    }
	    bytes = new byte[(int)sz];
    	FileInputStream fis = new FileInputStream(f);
	    int didread;
	    try {
	        // A single read call; if it returns fewer bytes than the file length, the constructor
	        // fails below instead of keeping partial data.
	        didread = fis.read(bytes);
	    } finally {
	        fis.close();
	    }
	    if (didread < sz) {
	        throw new IOException("expected " + sz +" bytes, got only " + didread);
	    }
	    
	    // The file is decoded separately, while the raw bytes read above are kept as the encoded
	    // form.
	    image = ImageIO.read(f);
	    BufferedImage dup =
    	    ArcPort.createCompatibleImage2(image.getWidth(), image
    		    .getHeight());
    	dup.getGraphics().drawImage(image, 0, 0, null);
    	image = dup;
	    setName(f.getName());
    }

    public MediaImage(URL url) 
    throws IOException {
	loadUrl(url);
    }

    private void loadUrl(URL url) 
    throws IOException {
	String name = url.toExternalForm();
	loadUrl(name.substring(name.lastIndexOf('/') + 1), url);
    }

    public MediaImage(String name, URL url) 
    throws IOException {
	loadUrl(name, url);
    }

    public final void loadUrl(String name, URL url) 
    throws IOException {
    // The fetched bytes are kept as the encoded form, so getBytes returns them unchanged.
    bytes = FileOps.fetchUrlBytes(url);
	image = ImageIO.read(new ByteArrayInputStream(bytes));
	BufferedImage dup =
	    ArcPort.createCompatibleImage2(image.getWidth(), image.getHeight());
	dup.getGraphics().drawImage(image, 0, 0, null);
	image = dup;
	setName(name);
    }

    @Override
    public final byte[] getBytes() {
	// Encodes on first use and caches the result; on a write failure the error is printed and
	// whatever the stream holds is cached.
	if (bytes == null) {
	    ByteArrayOutputStream bs = new ByteArrayOutputStream();
	    BufferedOutputStream bos = new BufferedOutputStream(bs);
	    try {
		ImageIO.write(image, "png", bos);
		bos.close();
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	    bytes = bs.toByteArray();
	}
	return bytes;
    }

    @Override
    public final String getPath() {
	// Inverse of the zip-entry constructor: a stored item cat.png maps to
	// resources/images/cat.png, and a referenced one to resources/images/cat.png.url.
	String s = "resources/images/".concat(getName());
	if (getUrl() != null) {
	    s = s + ".url";
	}
	return s;
    }

    public final BufferedImage getImage() {
	return image;
    }

    public final int getWidth() {
	return image.getWidth();
    }

    public final int getHeight() {
	return image.getHeight();
    }

    @Override
    public final Icon getIcon() {
	return new PreviewIcon(image);
    }
}
