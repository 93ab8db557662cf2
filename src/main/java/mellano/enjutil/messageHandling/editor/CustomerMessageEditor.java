/*
 * Opens the message editor with the static isEditable flag cleared before the window is
 * constructed, sizes it to 700 by 500 and centers it on the screen before showing it.
 */
package mellano.enjutil.messageHandling.editor;

import java.awt.Dimension;
import java.awt.Toolkit;

/**
    * This just opens an editor window for the customers
 */

public class CustomerMessageEditor extends MessageEditor {

	public static void main(String[] args) {

		isEditable = false;

		CustomerMessageEditor messageEditor = new CustomerMessageEditor();
		messageEditor.setSize(700,500);
				
		//Center the window
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		int w = messageEditor.getSize().width;
		int h = messageEditor.getSize().height;
		// On a 1920 by 1080 screen this gives x = (1920 - 700) / 2 = 610 and y = (1080 - 500) / 2
		// = 290.
		int x = (dim.width - w)/2;
		int y = (dim.height - h)/2;
		messageEditor.setBounds(x, y, w, h);
		
		messageEditor.setVisible(true);
	}
}
