/*
 * Component that paints its image stretched to its current size. When versionInfo is set, it also
 * draws version, license status, organisation and name text at fixed offsets, plus a 320x200
 * outline. Its preferred size is the image's own size.
 */
package de.telnetec.toolkit;

import de.telnetec.Version;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

public class ImageCanvas extends Component implements CComponent {
	Image image;
	private boolean versionInfo;
	public ImageCanvas(Image i, boolean versionInfo) {
		image = i;
		this.versionInfo=versionInfo;
	}

	public void paint(Graphics g) {
		Dimension d = getSize();
		g.drawImage(image, 0, 0, d.width, d.height, this);
		
		if(versionInfo){
			((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
			g.setColor(Color.gray);
			g.setFont(getNormalFont());
			g.drawString(Version.version, 15,15);
			
			// An unexpired license shows its expiry; an expired one shows one of two messages,
			// chosen by checkSignature.
			if(!LicenseManager.isExpired()){
				g.drawString("Licensed until " + LicenseManager.getExpiry(), 15,170);
			} else {
			  if (LicenseManager.checkSignature()) {
			    g.drawString("License expired, running in Demo mode", 15,170);
			  }
			  else {
			    g.drawString("Invalid License, running in Demo mode", 15,170);
			  }
			}
			
			g.setColor(Color.black);
			g.drawString(LicenseManager.getOrganisationSplash(), 15,152);
			g.setFont(getBoldFont());
			g.drawString(LicenseManager.getName(),15,140);
			// Covers pixels 0 to 319 and 0 to 199 whatever the component size.
			g.drawRect(0,0,319,199);
		}
		
	}

	private Font getBoldFont() {
		  return new Font("sansserif", Font.BOLD, 12);
	}
		  
	private Font getNormalFont() {
		  return new Font("sansserif", Font.PLAIN, 12);
		}

	public Dimension getPreferredSize() {
		// Image.getWidth and getHeight return -1 while the size is unknown, and this component is
		// passed as the observer to be told when it becomes known.
		return new Dimension(image.getWidth(this), image.getHeight(this));
	}
}
