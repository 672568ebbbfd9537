/*
 * Holds an image together with its encoded bytes, loaded from a file, a URL, a zip entry, Base64
 * text or an in-memory image. Every decoding path redraws the picture through toTransparent and
 * throws IOException when no reader knows the format, except the Base64 path, which leaves image
 * null. Images without source bytes get PNG bytes on the first getData call, and toBase64 builds
 * on getData. createImageData asks the dispatcher for an existing entry with the same bytes and
 * reuses it.
 */
package de.telnetec.ports;

import de.telnetec.Base64;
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
import java.util.zip.ZipEntry;

import javax.imageio.ImageIO;
import javax.swing.Icon;

/**
 * Image Data and Image Export routines.
 */
public class ImageData extends MediaEntry {
    /**
     * Holds the source bytes, or PNG bytes cached by getData. It is null until then for images
     * built from a BufferedImage or a zip entry.
     */
    private byte[] data;
    
    /**
     * fromfile
     */
    public ImageData(File f) throws IOException {
        FileInputStream fi = new FileInputStream(f);
        long len = f.length();
        int rlen;
        try {
            // A byte array holds at most Integer.MAX_VALUE entries. A single read that returns
            // fewer bytes than the file length is reported as a failure.
            if(len > Integer.MAX_VALUE) {
                throw new IOException("file too large");
            }
            data = new byte[(int)len];
            rlen = fi.read(data);
        } finally {
            fi.close();
        }
        if(rlen < len) {
            throw new IOException("expected " + len + " bytes, got only " + rlen);
        }
        
        image = toTransparent(ImageIO.read(f));
        setName(f.getName());
    }

    /**
     * Redraws a decoded image into an image from createTransparentImage so later code sees that
     * type, not whatever ImageIO returned. ImageIO returns null when no reader knows the format.
     */
    private static BufferedImage toTransparent(BufferedImage read) throws IOException {
        if(read == null) {
            throw new IOException("unsupported image format");
        }
        BufferedImage tmp = Java2DHelper.createTransparentImage(read.getWidth(), read.getHeight());
        tmp.getGraphics().drawImage(read, 0, 0, null);
        return tmp;
    }
    
    public ImageData(URL url) throws IOException {
        data = FileOps.readURLtoBuffer(url);
        image = toTransparent(ImageIO.read(new ByteArrayInputStream(data)));
        String surl = url.toExternalForm();
        // The name is the part after the last '/': a URL ending in /pics/a.png gives a.png.
        setName(surl.substring(surl.lastIndexOf('/') + 1));
    }
    
    public Icon getIcon() {
        return new PreviewIcon(image);
    }
    
    /**
     * Numbers the generated names, and createImageData gives a number back when it discards its
     * new instance. With count at 3, decoding gives image-4.png and count 4; if the dispatcher
     * already holds those bytes, count returns to 3.
     */
    static int count = 0;
    
    BufferedImage image;
    
    /**
     * fromeDraw
     */
    public ImageData(BufferedImage image) {
        this.image = image;
        count ++;
        setName("image-" +  count + ".png");
    }
    public ImageData(BufferedImage image, String name) {
        this.image = image;
        setName(name);
    }
    
    public static ImageData createImageData(Dispatcher dp, String b64) {
        ImageData nid = new ImageData(b64);
        if(nid.image == null) {
            return nid;
        }
        ImageData d = dp.getImageData(nid.toBase64());
        if(d != null) {
            count--;
            return d;
        } else {
            return nid;
        }
        
    }
    
    /**
     * fromZipFile
     */
    public ImageData(ZipEntry ze, InputStream is) throws IOException {
        image = toTransparent(ImageIO.read(is));
        // Strips the 13-character media/images/ prefix. Any other name is cut by 17 characters,
        // the length of the resources/images/ prefix that getZipEntryName writes.
        if(ze.getName().startsWith("media/images/")) {
            setName(ze.getName().substring(13));
        } else {
            setName(ze.getName().substring(17));
        }
    }
    
    /**
     * fromb64
     * @param b64 base64 encoded image data
     */
    private ImageData(String b64) {
        data = Base64.decode(b64);
        try {
            image = toTransparent(ImageIO.read(new ByteArrayInputStream(data)));
        } catch(IOException e) {
            e.printStackTrace();
            image = null;
        }
        count ++;
        setName("image-" +  count + ".png");
    }
    
    public byte[] getData() {
        if(data == null) {
            // If PNG encoding throws, data keeps whatever the stream received, and that result is
            // cached.
            ByteArrayOutputStream boat = new ByteArrayOutputStream();
            BufferedOutputStream bos = new BufferedOutputStream(boat);
            try {
                
                ImageIO.write(image, "png", bos);
                bos.close();
            } catch(IOException e) {
                e.printStackTrace();
            }
            data = boat.toByteArray();
        }
        return data;
    }
    
    /**
     * ZipEntryName
     */
    public String getZipEntryName() {
        return "resources/images/".concat( getName()) ;
    }
    
    public BufferedImage getBufferedImage() {
        return image;
    }
    
    public int getWidth() {
        return image.getWidth();
    }
    
    public int getHeight() {
        return image.getHeight();
    }
    
    public String toBase64() {
        return Base64.encodeBytes(getData());
    }
}
