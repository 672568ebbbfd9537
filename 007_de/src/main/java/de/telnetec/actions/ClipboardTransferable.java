/*
 * Offers copied content to the clipboard in flavors defined on Copy: text alone when no data
 * stream is given, otherwise also the image as an object, as PNG or PICT bytes, and as raw data.
 * The image encodings are produced each time a consumer asks for that flavor, not when the object
 * is built.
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

class ClipboardTransferable implements Transferable
{
    public ClipboardTransferable(Copy owner, final String text, final BufferedImage image, final ByteArrayOutputStream data)
    {
        this.owner = owner;
        this.text = text;
        this.image = image;
        this.data = data;
    }

    public DataFlavor[] getTransferDataFlavors()
    {
        // Without data only the text flavor is offered, so the image and data flavors are not
        // listed.
        if (data != null) {
            return Copy.FLAVORS.toArray(new DataFlavor[Copy.FLAVORS.size()]);
        } else {
            return new DataFlavor[] { Copy.TEXT_FLAVOR };
        }
    }

    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        if(data != null) {
            return Copy.FLAVORS.contains(flavor);
        } else {
            return flavor.match(Copy.TEXT_FLAVOR);
        }
    }

    public Object getTransferData(DataFlavor flavor)
            throws UnsupportedFlavorException, IOException
    {
        if(flavor.match(Copy.IMAGE_FLAVOR)) {
            return image;
        } else if(flavor.match(Copy.PNG_FLAVOR)) {
            // The PNG bytes are encoded into a fresh buffer on each request and returned as an
            // input stream over those bytes.
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            ImageIO.write(image, "png", os);
            os.close();

            return new ByteArrayInputStream(os.toByteArray());
        } else if (flavor.match(Copy.PICT_FLAVOR)) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // ImageIO.write returns false when no writer for the format is installed, and the
            // returned stream is then empty.
            ImageIO.write(image, "pict", os);
            os.close();

            return new ByteArrayInputStream(os.toByteArray());
        } else if (flavor.equals(Copy.TEXT_FLAVOR)) {
            return text;
        } else if (flavor.equals(Copy.DATA_FLAVOR)) {
            // Each call copies the data buffer into a new stream, so every reader starts at the
            // first byte.
            return new ByteArrayInputStream(data.toByteArray());
        } else {
            // Any other flavor is rejected as the Transferable contract requires.
            throw new UnsupportedFlavorException(flavor);
        }
    }

    final Copy owner;
	private String text;
	private BufferedImage image;
	private ByteArrayOutputStream data;
}
