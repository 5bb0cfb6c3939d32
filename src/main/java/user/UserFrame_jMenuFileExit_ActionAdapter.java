/*
 * Forwards action events from UserFrame's File, Exit menu item to jMenuFileExit_actionPerformed on
 * the frame given at construction.
 */
package user;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UserFrame_jMenuFileExit_ActionAdapter implements ActionListener {
  UserFrame adaptee;

  UserFrame_jMenuFileExit_ActionAdapter(UserFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent actionEvent) {
    adaptee.jMenuFileExit_actionPerformed(actionEvent);
  }
}
