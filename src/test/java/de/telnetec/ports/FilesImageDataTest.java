/*
 * Gives a point an image attribute whose base64 decodes to bytes that are no image, then writes
 * the document's media into a zip stream held in memory. The test passes when writing completes
 * and the point has no image data. Both steps run in one driver job, wrapped so that the checked
 * exceptions of writeMedia can leave Runnable.run.
 */
package de.telnetec.ports;

import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

import de.telnetec.geometry.PGElement;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.StringAttributeValue;
import de.telnetec.modes.ConstructDriver;

/** Image data of a document that is no readable image. */
public class FilesImageDataTest {

    @Test
    public void aPointImageThatIsNoImageIsSkippedAndTheMediaStillSave() throws Exception {
        final ConstructDriver u = new ConstructDriver();
        u.points(0, 0);
        final PGElement a = u.elements().get(0);
        u.job(new Runnable() {
            public void run() {
                try {
                    // base64 of the text "hello"
                    a.setAttribute(Attribute.ptImageAtt, new StringAttributeValue("aGVsbG8="));
                    // The zip bytes are thrown away; the check is that writing media does not stop
                    // on the unreadable image.
                    u.dispatcher.writeMedia(new ZipOutputStream(new ByteArrayOutputStream()));
                } catch (Throwable e) {
                    throw new RuntimeException(e);
                }
            }
        });
        assertNull(a.getAppearance().getImageData());
    }
}
