/*
 * Forwards action events from UserFrame's Decrypt button to decAction_actionPerformed on the frame
 * given at construction.
 */
package user;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UserFrame_decAction_actionAdapter implements ActionListener {
  private UserFrame adaptee;

  UserFrame_decAction_actionAdapter(UserFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.decAction_actionPerformed(e);
  }
}
