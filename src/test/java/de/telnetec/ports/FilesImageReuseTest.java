/*
 * Writes a 4×4 PNG to a temporary file, loads it as a media item of the document, then sets a
 * point's image attribute to the base64 of the same file bytes. The point must reuse the very
 * ImageData object already loaded, and the media list must keep one entry. The match rests on the
 * bytes, so the string is built from the file as written, not by encoding the image again.
 */
package de.telnetec.ports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.Test;

import de.telnetec.geometry.PGElement;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.StringAttributeValue;
import de.telnetec.modes.ConstructDriver;

/** Image data of a document that matches media loaded from a file. */
public class FilesImageReuseTest {

    @Test
    public void aPointImageWithTheBytesOfALoadedFileUsesThatMedia() throws Exception {
        final File f = File.createTempFile("red", ".png");
        f.deleteOnExit();
        BufferedImage red = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        red.setRGB(1, 1, 0xff0000);
        ImageIO.write(red, "png", f);
        // Exactly the bytes of the file on disk, which is what a match against the loaded media
        // compares.
        final String base64 = Base64.getEncoder().encodeToString(Files.readAllBytes(f.toPath()));

        final ConstructDriver u = new ConstructDriver();
        u.points(0, 0);
        final PGElement a = u.elements().get(0);
        final ImageData[] loaded = new ImageData[1];
        u.job(new Runnable() {
            public void run() {
                try {
                    loaded[0] = new ImageData(f);
                    u.dispatcher.addMedia(loaded[0]);
                    a.setAttribute(Attribute.ptImageAtt, new StringAttributeValue(base64));
                } catch (Throwable e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // Checks identity, not equality, so a second ImageData with the same bytes would fail.
        assertSame(loaded[0], a.getAppearance().getImageData());
        // A second entry would mean the attribute added its own media instead of reusing the
        // loaded one.
        assertEquals(1, u.dispatcher.media.size());
    }
}
