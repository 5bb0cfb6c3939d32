/*
 * Forwards action events from KGFrame's Create Keys button to create_Key_actionPerformed on the
 * frame given at construction.
 */
package key_gen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KGFrame_create_Key_actionAdapter implements ActionListener {
  private KGFrame adaptee;
  
  KGFrame_create_Key_actionAdapter(KGFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.create_Key_actionPerformed(e);
  }
}
