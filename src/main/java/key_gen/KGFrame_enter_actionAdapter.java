/*
 * Forwards action events from KGFrame's Enter button to enter_actionPerformed on the frame given
 * at construction.
 */
package key_gen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KGFrame_enter_actionAdapter implements ActionListener {
  private KGFrame adaptee;
  
  KGFrame_enter_actionAdapter(KGFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.enter_actionPerformed(e);
  }
}
