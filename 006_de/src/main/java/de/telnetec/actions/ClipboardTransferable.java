/*
 * Holds a view's text, its image and optional PDF bytes, and serves them to the clipboard in the
 * flavors defined on Copy. Whether PDF bytes were given decides what is advertised: with them,
 * every flavor in Copy.supportedFlavors; without them, only cindyFlavor. getTransferData converts
 * on request, so the image is encoded anew each time a PNG or PICT flavor is asked for.
 */
package de.telnetec.actions;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Provides the contents that are passed to the clipboard.
 */
final class ClipboardTransferable implements Transferable {

  private String text;

  private BufferedImage image;

  private ByteArrayOutputStream bytes;

  /**
   * Creates a new ClipboardTransferable.
   * 
   * @param text
   *          text data
   * @param image
   *          image data of the view
   * @param pdf
   *          pdf data of the view
   */
  public ClipboardTransferable(final Copy action, final String text,
      final BufferedImage image, final ByteArrayOutputStream pdf) {
    this.text = text;
    this.image = image;
    this.bytes = pdf;
  }

  /**
   * {@inheritDoc}
   */
  public final DataFlavor[] getTransferDataFlavors() {
    // A null pdf limits the offer to the text flavor, so clipboard readers never ask this object
    // for image or PDF data.
    if (bytes != null) {
      return Copy.supportedFlavors.toArray(new DataFlavor[Copy.supportedFlavors.size()]);
    } else {
      return new DataFlavor[] { Copy.cindyFlavor };
    }
  }

  /**
   * {@inheritDoc}
   */
  public final boolean isDataFlavorSupported(final DataFlavor df) {
    if (bytes != null) {
      return Copy.supportedFlavors.contains(df);
    } else {
      return df.match(Copy.cindyFlavor);
    }
  }

  /**
   * {@inheritDoc}
   */
  public final Object getTransferData(final DataFlavor df)
      throws UnsupportedFlavorException, IOException {
    if (df.match(Copy.imageFlavor)) {
      return image;
    } else if (df.match(Copy.pngFlavor)) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // Closing a ByteArrayOutputStream has no effect, so the bytes stay readable and are wrapped
      // in a fresh input stream.
      ImageIO.write(image, "png", out);
      out.close();
      return new ByteArrayInputStream(out.toByteArray());
    } else if (df.match(Copy.pictFlavor)) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ImageIO.write(image, "pict", out);
      out.close();
      return new ByteArrayInputStream(out.toByteArray());
    } else if (df.equals(Copy.cindyFlavor)) {
      return text;
    } else if (df.equals(Copy.mimePdf)) {
      // The bytes are copied on each request, so every caller gets its own stream that starts at
      // the first byte.
      return new ByteArrayInputStream(bytes.toByteArray());
    } else {
      throw new UnsupportedFlavorException(df);
    }
  }

}
