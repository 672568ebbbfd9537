/*
 * Runnable that shows one JOptionPane message dialog over the application's front frame, using the
 * title, message, message type and icon given at construction.
 */
package de.telnetec.controls;

import de.telnetec.Application;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

final class ShowMessageTask implements Runnable {

    private String message;
    private String title;
    private int messageType;
    private ImageIcon icon;

    ShowMessageTask(String message, String title, int messageType, ImageIcon icon) {
        this.message = message;
        this.title = title;
        this.messageType = messageType;
        this.icon = icon;
    }

    @Override
    public final void run() {
        // A null icon lets JOptionPane pick the icon that matches the message type.
        JOptionPane.showMessageDialog(
            Application.getFrameInFront(), message, title,
            messageType, icon);
    }
}
