/*
 * Forwards action events from UserFrame's Select XML button to xmlSelect_actionPerformed on the
 * frame given at construction.
 */
package user;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UserFrame_xmlSelect_actionAdapter implements ActionListener {
  private UserFrame adaptee;
  
  UserFrame_xmlSelect_actionAdapter(UserFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.xmlSelect_actionPerformed(e);
  }
}
