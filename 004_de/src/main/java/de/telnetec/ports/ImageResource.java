/*
 * Image media item that keeps a decoded image and, lazily, its encoded bytes. Each loading
 * constructor reads the image from a file, URL, ZIP stream or encoded string and redraws it onto a
 * translucent screen-compatible image from GraphicsUtil. getData returns the original file or URL
 * bytes when they were kept; otherwise it encodes the image to PNG once and caches the result.
 * Images without a source name get a generated name from a shared counter.
 */
package de.telnetec.ports;

import app.export.ConfirmDialog;

import de.telnetec.DataCodec;

import java.awt.Graphics;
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

public final class ImageResource extends MediaItem {

  private byte[] data; //null when image was just loaded but not yet compressed.

  /**
   * Shared counter for generated names such as image-3.png; loadCached decrements it when a newly
   * built image turns out to be a duplicate.
   */
  private static int imageCounter = 0;
  private BufferedImage image;

  public ImageResource(File file) throws IOException {
    //1. get the file's length !
    long length;
    // A length above Integer.MAX_VALUE cannot fit in a byte array.
    if ((length = file.length()) > (long)Integer.MAX_VALUE)
      throw new IOException("file too large");

    //2. read it into a byte[]
    data = new byte[(int)length];
    FileInputStream fis = new FileInputStream(file);
    int read;
    try {
      // A single read call may return fewer bytes than requested; any shortfall is reported as an
      // IOException below rather than retried.
      read = fis.read(data);
    } finally {
      fis.close();
    }
    if (read < length)
      throw new IOException("expected "+length+" bytes, got only "+read);

    // The file is decoded a second time from disk, while the bytes read above stay in data for
    // getData.
    this.image = ImageIO.read(file);
    // Copying onto a compatible image gives every source format the same translucent pixel layout
    // for later drawing.
    BufferedImage tmp = GraphicsUtil.createCompatibleImage2(image.getWidth(), image.getHeight());
    Graphics g = tmp.getGraphics();
    g.drawImage(image, 0, 0, null);
    image = tmp;

    setName(file.getName());
  }

  public ImageResource(URL url) throws IOException {
    data=ConfirmDialog.readBytes(url);
    this.image = ImageIO.read(new ByteArrayInputStream(data));

    BufferedImage tmp = GraphicsUtil.createCompatibleImage2(image.getWidth(), image.getHeight());
    Graphics g = tmp.getGraphics();
    g.drawImage(image, 0, 0, null);
    image = tmp;

    String filename = url.toExternalForm();
    // Keeps only the part after the last slash, so a URL ending in /pics/a.png gives a.png.
    setName(filename.substring(filename.lastIndexOf('/')+1));
  }


  @Override
  public final Icon getPreview()
    {

      return (new ThumbnailIcon(image));
    }

  public ImageResource(BufferedImage image) {
    this.image = image;
    imageCounter++;
    setName("image-"+imageCounter+".png");
  }

  public ImageResource(BufferedImage image, String name) {
    this.image = image;
    setName(name);
  }

  // returns an already registered image with the same data instead of the new one, if there is one
  public static ImageResource loadCached(CindyController document, String data) {
    // The new image has no data yet, so getData PNG-encodes it, and that encoding is what
    // findImage compares against images already registered.
    ImageResource newImage = new ImageResource(data),
      original = null;
    if ((original=document.findImage(DataCodec.encode(newImage.getData())))!=null) {
      // Takes back the counter step made by the discarded image's constructor, so the next
      // generated name skips no number.
      imageCounter--;
      return original;
    }
    return newImage;
  }

  public ImageResource(ZipEntry ze, InputStream f) throws IOException {
    this.image = ImageIO.read(f);

    BufferedImage tmp = GraphicsUtil.createCompatibleImage2(image.getWidth(), image.getHeight());
    Graphics g = tmp.getGraphics();
    g.drawImage(image, 0, 0, null);
    image = tmp;

    // Entries under media/images/ lose that 13-character prefix, e.g. media/images/a.png becomes
    // a.png; any other entry loses its first 17 characters.
    if (ze.getName().startsWith("media/images/"))
      setName(ze.getName().substring(13));
    else
      setName(ze.getName().substring(17));
  }

  private ImageResource(String encoded) {
    byte[] bytes=DataCodec.decode(encoded);

    try {
      image = ImageIO.read(new ByteArrayInputStream(bytes));
      BufferedImage tmp = GraphicsUtil.createCompatibleImage2(image.getWidth(), image.getHeight());
      Graphics g = tmp.getGraphics();
      g.drawImage(image, 0, 0, null);
      image = tmp;
    } catch (IOException e) {
      e.printStackTrace();
      image=null;
    }

    imageCounter++;
    setName("image-"+imageCounter+".png");
  }


  @Override
  public final byte[] getData() {
    // Only resources built from a BufferedImage, a ZIP stream or an encoded string reach this
    // branch, and the PNG bytes are cached so later calls skip the encoding.
    if (data == null) {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      BufferedOutputStream bos = new BufferedOutputStream(baos);
      try {
        javax.imageio.ImageIO.write(image, "png", bos);
        bos.close();
      } catch (IOException e) {
        e.printStackTrace();
      }

      data = baos.toByteArray();
    }

    return data;
  }

  @Override
  public final String getMimeType() {
    // Puts resources/images/ before the name, e.g. a.png gives resources/images/a.png.
    return "resources/images/"+getName();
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

  public final String getEncodedData() {
    return DataCodec.encode(getData());
  }

}
