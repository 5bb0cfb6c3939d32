/*
 * Forwards action events from UIFrame's Encrypt button to encryptDoc_actionPerformed on the frame
 * given at construction.
 */
package xml_main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UIFrame_encryptDoc_actionAdapter implements
		ActionListener {
	private UIFrame adaptee;

	UIFrame_encryptDoc_actionAdapter(UIFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.encryptDoc_actionPerformed(e);
	}
}
