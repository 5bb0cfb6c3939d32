/*
 * Forwards action events from UserFrame's Select Key File button to keySelect_actionPerformed on
 * the frame given at construction.
 */
package user;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UserFrame_keySelect_actionAdapter implements ActionListener {
  private UserFrame adaptee;

  UserFrame_keySelect_actionAdapter(UserFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.keySelect_actionPerformed(e);
  }
}
