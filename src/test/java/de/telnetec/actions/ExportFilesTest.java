/*
 * One driver builds the triangle and line once, and each test exports or prints it through the
 * File menu with scripted answers to the dialogs. The output is then read back with ImageIO, the
 * PDF reader, or as PostScript text, and checked for the view's width and the red of the points.
 * Printing works without a printer because a registered lookup hands out a PostScript stream
 * service that writes into a file.
 */
package de.telnetec.actions;

import static de.telnetec.modes.ConstructDriver.button;
import static de.telnetec.modes.ConstructDriver.file;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;
import de.telnetec.modes.ConstructDriver;

/**
 * File > Export (PDF, PNG, JPEG) and File > Print, each from the construction on screen.
 */
public class ExportFilesTest {

    private static ConstructDriver d;
    private static File dir;

    @BeforeClass
    public static void start() throws Exception {
        dir = Files.createTempDirectory("export").toFile();
        d = new ConstructDriver();
        d.buildTriangleAndLine();
    }

    /** The red of a point is drawn at the place of A (0,0) and not in an empty place. */
    private static void assertShowsPointA(BufferedImage img) {
        // pixel maps world coordinates to view pixels: A lies at (0,0), and (1,−1) holds no
        // element.
        Point a = d.pixel(0, 0);
        Point empty = d.pixel(1, -1);
        assertTrue("no point at A: " + new Color(img.getRGB(a.x, a.y)), isRed(img.getRGB(a.x, a.y)));
        assertTrue(!isRed(img.getRGB(empty.x, empty.y)));
    }

    private static boolean isRed(int rgb) {
        Color c = new Color(rgb);
        // Loose bounds, so near-red counts: (200,60,60) is red, while (200,100,60) is not.
        return c.getRed() > 180 && c.getGreen() < 90 && c.getBlue() < 90;
    }

    @Test
    public void pngAndJpegShowTheConstruction() throws Exception {
        for (String kind : new String[] { "PNG...", "JPEG..." }) {
            // "PNG..." gives view.png and "JPEG..." gives view.jpg.
            File f = new File(dir, "view." + (kind.startsWith("P") ? "png" : "jpg"));
            d.answer(file(f), button("OK"));
            d.menuLater("File", "Export", kind);
            d.awaitAnswers();
            BufferedImage img = ImageIO.read(f);
            assertEquals(d.port.getWidth(), img.getWidth());
            assertShowsPointA(img);
        }
    }

    @Test
    public void pdfHoldsThePageOfTheView() throws Exception {
        File f = new File(dir, "view.pdf");
        d.answer(file(f));
        d.menuLater("File", "Export", "PDF...");
        d.awaitAnswers();
        PdfReader r = new PdfReader(f.getAbsolutePath());
        assertEquals(1, r.getNumberOfPages());
        // The PDF page width in points matches the view width in pixels within half a unit.
        assertEquals(d.port.getWidth(), r.getPageSize(1).getWidth(), 0.5);
        String page = new String(r.getPageContent(1), "ISO-8859-1");
        // the points are filled red and the line is stroked
        assertTrue(page, page.contains("1 0 0 rg"));
        assertTrue(page, page.contains(" l"));
        // After the export the draw mode must be back at 0.
        assertEquals(0, d.dispatcher.drawMode.value);
    }

    @Test
    public void printWritesTheViewThroughAPrintService() throws Exception {
        // no printer here: a PostScript print service writes into a file
        File ps = new File(dir, "view.ps");
        FileOutputStream out = new FileOutputStream(ps);
        // The first factory that turns a printable job into PostScript gives a service writing
        // into the file stream.
        StreamPrintService service = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
                DocFlavor.SERVICE_FORMATTED.PRINTABLE, "application/postscript")[0].getPrintService(out);
        final PrintService[] services = { service };
        // The lookup returns only this service and makes it the default, so the print dialog finds
        // it.
        PrintServiceLookup.registerServiceProvider(new PrintServiceLookup() {
            public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
                return services;
            }

            public PrintService[] getPrintServices() {
                return services;
            }

            public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
                return new MultiDocPrintService[0];
            }

            public PrintService getDefaultPrintService() {
                return services[0];
            }
        });
        d.answer(button("Print"));
        d.menuLater("File", "Print...");
        d.awaitAnswers();
        // Closed only after the dialogs are answered, so the print job has written its output
        // before the file is read.
        out.close();
        String text = new String(Files.readAllBytes(ps.toPath()), "ISO-8859-1");
        assertTrue(text.startsWith("%!PS"));
        // the red of the points is set on the page
        assertTrue(text.contains("1.0 0.0 0.0  SC"));
        assertEquals(0, d.dispatcher.drawMode.value);
    }
}
