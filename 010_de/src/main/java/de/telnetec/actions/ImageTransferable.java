/*
 * Clipboard payload that offers one copied item under several flavors: a BufferedImage, PNG and
 * PICT encodings of it, the Cinderella text, and a byte stream for PDF and file-list requests.
 * When no byte stream was given, only the Cinderella flavor is advertised. Each image encoding is
 * made fresh on every request, and the flavor constants come from Copy.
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

// a class to transfer image and text
class ImageTransferable implements Transferable {
    final Copy copy;
    
    // the text
    private String text;

    // the image
    private BufferedImage image;

    // and an application/cinderella stream
    private ByteArrayOutputStream bytes;

    public ImageTransferable(Copy copy, String text,
            BufferedImage img, ByteArrayOutputStream cdystream) {
        this.copy=copy;
        this.text = text;
        this.image = img;
        this.bytes = cdystream;
    }

    // provide all flavors
    @Override
    public DataFlavor[] getTransferDataFlavors() {
        // When a byte stream is present, every flavor in Copy.supportedFlavors is offered, copied
        // into a new array of the same size.
        if (bytes != null) {
            return Copy.supportedFlavors.toArray(new DataFlavor[Copy.supportedFlavors.size()]);
        } else {
            return new DataFlavor[] {
                Copy.cindyFlavor
            };
        }
    }

    /*
     * check if a specific flavor is supported
     */
    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        if (bytes != null) {
            return Copy.supportedFlavors.contains(flavor);
        } else {
            return flavor.match(Copy.cindyFlavor);
        }
    }

    /*
     * try to return the image or the text, depending on the demanded flavor
     */
    @Override
    public Object getTransferData(DataFlavor flavor)
        throws UnsupportedFlavorException, IOException {
        if (flavor.match(Copy.imageFlavor)) {
            return image;
        } else if (flavor.match(Copy.pngFlavor)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Encodes the image into memory and returns an InputStream over the bytes;
            // ImageIO.write returns false without writing when no writer for the format is
            // installed.
            javax.imageio.ImageIO.write(image, "png", bos);
            bos.close();
            return new ByteArrayInputStream(bos.toByteArray());
        } else if (flavor.match(Copy.pictFlavor)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "pict", bos);
            bos.close();
            return new ByteArrayInputStream(bos.toByteArray());
        } else
            if (flavor.equals(Copy.cindyFlavor)) {
                // The Cinderella flavor yields the text string itself, not the byte stream.
                return text;
            } else
                if (flavor.equals(Copy.mimePdf)) {
                    // PDF and file-list requests both get a new stream over a copy of the stored
                    // bytes, so each read starts at the beginning.
                    return new ByteArrayInputStream(bytes.toByteArray());
                } else if (flavor.isFlavorJavaFileListType()) {
                    // this flavor returns an InputStream
                    return new ByteArrayInputStream(bytes.toByteArray());
                }

        // Any flavor that matches none of the branches above is rejected.
        throw new UnsupportedFlavorException(flavor);
    }
}
