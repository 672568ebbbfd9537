/*
 * Reloads blog categories when the refresh button is pressed. The list is cleared first, because
 * fetchCategories appends to it, then refilled from the server and repainted.
 */
package de.telnetec.api.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshCategoriesListener implements ActionListener {

	final MetaBloggerPublishingMethod owner;

	RefreshCategoriesListener(MetaBloggerPublishingMethod aOwner) {
		owner = aOwner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.getCategoryList().clear();
		owner.fetchCategories();
		System.err.println("new Categories fetched");
		owner.getCategoryList().repaint();
		System.out.println("categoryList.getItemCount() = " + owner.getCategoryList().getItemCount());
	}
}
