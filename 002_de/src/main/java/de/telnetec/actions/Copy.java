/*
 * Puts the current construction on the system clipboard in several formats at once. doIt asks
 * createTransferable for a CindyTransferable that holds the construction text, the viewport's
 * export image and a PDF rendered into memory, and registers this action as the clipboard owner.
 * The PDF is rendered when the copy happens, while PNG and PICT bytes are encoded from the image
 * only when a paste asks for that flavor. If PDF rendering fails, only the text flavor is offered.
 */
package de.telnetec.actions;

import de.telnetec.Version;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.PGElement;
import de.telnetec.parser.ParserHelper;
import de.telnetec.ports.ViewPort;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.imageio.ImageIO;

public class Copy extends Action implements ClipboardOwner {
    public static DataFlavor cindyFlavor = DataFlavor.stringFlavor;
    /**
     * Flavors offered when a PDF is available, filled by the static block in the order PDF, PNG,
     * image, text; pictFlavor is created there but not added, so it is not advertised.
     */
    static ArrayList<DataFlavor> supportedFlavors = new ArrayList<DataFlavor>(10);
    static DataFlavor mimePdf, imageFlavor = new DataFlavor("image/x-java-image; class=java.awt.Image", "Image"), pngFlavor;
    static DataFlavor pictFlavor;

    static {
        mimePdf = new DataFlavor("application/pdf;class=java.io.InputStream", "PDF");
        supportedFlavors.add(mimePdf);
        pngFlavor =  new DataFlavor("image/png;class=java.io.InputStream", "PNG");
        supportedFlavors.add(pngFlavor);
        pictFlavor = new DataFlavor("image/pict;class=java.io.InputStream", "PICT");
        supportedFlavors.add(imageFlavor);
        supportedFlavors.add(cindyFlavor);
    }

    @Override
    public void doIt(ViewPort curPort, boolean shiftdown) {
        Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        Transferable transferable = createTransferable(curPort);
        systemClipboard.setContents(transferable, this);
    }

    /**
     * create the transferable
     */
    protected Transferable createTransferable(ViewPort curPort) {
        ByteArrayOutputStream out;
        try {
            out = new ByteArrayOutputStream();
            CreatePDF.createPDFStream(curPort, out, dispatcher);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A null stream tells CindyTransferable to advertise only the text flavor.
            out = null;
        }
        
        return this.new CindyTransferable(getTransferDataCindy(), curPort.getExportImage(), out);
    }

    private String getTransferDataCindy() {
        StringWriter sw = new StringWriter();
        PrintWriter out = new PrintWriter(sw);
        ArrayList<PGElement> hash = new ArrayList<PGElement>();
        // The header line carries the program version ahead of the data; the same hash list is
        // passed to both writes, construction first and simulation second.
        out.println("//Cindy-" + Version.version);
        dispatcher.construction.write(out, true, Preferences.getBoolean("cinderella.copyLikeSketchpad"), new ParserHelper(out), hash);
        dispatcher.simulation.write(out, hash);
        return sw.toString();
    }

    /**
     * The transferable holds everything it needs, so losing clipboard ownership needs no cleanup.
     */
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
        // nothing to do.
    }

    public boolean isSpecial() {
        return true;
    }

    class CindyTransferable implements Transferable {
        private String s;

        private BufferedImage exportImage;

        private ByteArrayOutputStream out;

        public CindyTransferable(String s, BufferedImage exportImage, ByteArrayOutputStream out) {
            this.s = s;
            this.exportImage = exportImage;
            this.out = out;
        }

        public DataFlavor[] getTransferDataFlavors() {
            // Without PDF data the flavor list shrinks to the text flavor alone, which is also
            // what CopyTool produces by passing null.
            return (out != null) ? supportedFlavors.toArray(new DataFlavor[supportedFlavors.size()]) : new DataFlavor[] {
                    cindyFlavor };
        }

        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return (out != null) ? supportedFlavors.contains(flavor) : (flavor.match(cindyFlavor));
        }

        public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
            // Flavors are tested in a fixed order and the first match wins; PNG and PICT are
            // encoded from exportImage on each request, so every paste gets a fresh stream.
            if (flavor.match(imageFlavor)) {
                return exportImage;
            } else if (flavor.match(pngFlavor)) {
                ByteArrayOutputStream outImage = new ByteArrayOutputStream();
                ImageIO.write(exportImage, "png", outImage);
                outImage.close();
                return new ByteArrayInputStream(outImage.toByteArray());
            } else if (flavor.match(pictFlavor)) {
            ByteArrayOutputStream outImage = new ByteArrayOutputStream();
            ImageIO.write(exportImage, "pict", outImage);
            outImage.close();
            return new ByteArrayInputStream(outImage.toByteArray());
        } else if (flavor.equals(cindyFlavor)) {
                // we requested string, deliver string.
                return s;
            }
            else if (flavor.equals(mimePdf)) {
                // The PDF bytes are copied out of the buffer that createTransferable filled,
                // giving each request its own stream.
                return new ByteArrayInputStream(out.toByteArray());
            } 
            else {
                // Unmatched flavors are rejected, as the Transferable contract requires.
                throw new UnsupportedFlavorException(flavor);
            }
        }
    }
}
