/*
 * Handles the media browser's add button. It asks whether to load an image from a file, the system
 * clipboard or a URL, builds an ImageResource from that choice and passes it to
 * MediaBrowser.addImage, which registers it and applies it to the current selection. A failed load
 * prints its trace and beeps, and the media list stays unchanged.
 */
package de.telnetec.ports;

import app.export.MessageDialogs;

import de.telnetec.Application;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;

final class LoadMediaListener implements ActionListener {
    private MediaBrowser owner;

    private LoadMediaListener(MediaBrowser owner) {
        this.owner=owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Returns the index of the chosen button: 0 for file, 1 for clipboard, 2 for URL; any
        // other result falls through the switch and does nothing.
        switch (MessageDialogs.showOptionDialog("LoadMediaTitle", "LoadMediaMsg", "loadFile", "getClipboard", "loadURL", "cancel", 0, 3, owner.window)) {
        case 0:
            //load from file
            FileDialog    fd = new FileDialog((Frame)null, "loadMediaTitle");
            Application.showModalDialog(fd);
            String fileName = fd.getFile();
            String dirName  = fd.getDirectory();
            // getFile is null when the dialog was closed without choosing a file.
            if (fileName != null) {
                File   pic = new File(dirName, fileName);
                try {
                    ImageResource data = new ImageResource(pic);
                    System.out.println("data.getHeight() = "+data.getHeight());
                    owner.addImage(data);
                } catch (Exception ee) {
                    // the file could not be loaded; nothing is added
                    Toolkit.getDefaultToolkit().beep();
                    ee.printStackTrace();
                }
            }
            break;
        case 1:
            //load from clipboard
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            Transferable content = clipboard.getContents(this);
            // Only clipboard content delivered as a BufferedImage is added; other image objects
            // are ignored without a beep.
            if (content.isDataFlavorSupported(DataFlavor.imageFlavor)) {
                try {
                    Object o = content.getTransferData(DataFlavor.imageFlavor);
                    if (o instanceof BufferedImage) {
                        owner.addImage(new ImageResource((BufferedImage)o));
                    }
                }
                catch (UnsupportedFlavorException ez) {ez.printStackTrace();}
                catch (IOException ez) {ez.printStackTrace();}
                catch (NoSuchMethodError ez) {
                    // A NoSuchMethodError thrown while reading the clipboard is caught, so the
                    // action ends with a beep instead of an uncaught error.
                    System.out.println("No such method. Bug in Apple Java Implementation");
                    Toolkit.getDefaultToolkit().beep();
                    ez.printStackTrace();
                }
             }
            break;
        case 2:
            //load from URL
            String  url = MessageDialogs.showInputDialog("inputURLimageTitle", "inputURLimageMsg", "http://");
            if (url == null) break; // cancelled
            try {
                // A malformed address throws MalformedURLException, which is an IOException, so it
                // takes the same beep path as a failed download.
                ImageResource data = new ImageResource(new URL(url));
                owner.addImage(data);
            } catch (IOException ez) {
                // the image could not be loaded; nothing is added
                Toolkit.getDefaultToolkit().beep();
                ez.printStackTrace();
            }
            break;
        }
    }

    /**
     * Package-level constructor used by MediaBrowser; the byte argument is ignored.
     */
    LoadMediaListener(MediaBrowser owner, byte unused) {
        this(owner);
    }
}
