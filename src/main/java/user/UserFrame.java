/*
 * Swing window that collects two file paths for decryption and hands them to DocDecrpt.xmlDec. The
 * Select XML and Select Key File buttons each fill one slot of the shared args array, and Decrypt
 * closes the window and passes the array as it stands. A slot whose button was never used, or
 * whose dialog was cancelled, stays null; choosing again overwrites it. The File menu's Exit item
 * ends the program with status 0.
 */
package user;

import decryption.DocDecrpt;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

public class UserFrame extends JFrame {
  JPanel contentPane;
  JMenuBar jMenuBar1 = new JMenuBar();
  JMenu jMenuFile = new JMenu();
  JMenuItem jMenuFileExit = new JMenuItem();
  JLabel statusBar = new JLabel();
  JButton keySelect = new JButton();
  JButton xmlSelect = new JButton();
  JButton decAction = new JButton();
  JFileChooser fc;
  /**
   * The handlers fix the slot order: index 0 holds the XML path and index 1 the key path, the
   * order in which xmlDec receives them.
   */
  String[] args = new String[2];
  DocDecrpt xmlDec = new DocDecrpt();

  public static void main(String[] args) {
    new UserFrame().setVisible(true);
  }
  //Construct the frame
  public UserFrame() {
    try {
    
	  setDefaultCloseOperation(EXIT_ON_CLOSE);
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  //Component initialization
  private void jbInit() throws Exception  {
    contentPane = (JPanel) this.getContentPane();
    // With a null layout, every component added below relies on its setBounds call for position
    // and size.
    contentPane.setLayout(null);
    this.setSize(new Dimension(400, 300));
    this.setTitle("Decryption Tool");
    statusBar.setText(" ");
    statusBar.setBounds(new Rectangle(0, 285, 400, 15));
    jMenuFile.setText("File");
    jMenuFileExit.setText("Exit");
    jMenuFileExit.addActionListener(new UserFrame_jMenuFileExit_ActionAdapter(this));
	keySelect.setBounds(new Rectangle(61, 57, 110, 23));
    keySelect.setText("Select Key File");
    keySelect.addActionListener(new UserFrame_keySelect_actionAdapter(this));
	xmlSelect.setBounds(new Rectangle(65, 112, 105, 23));
    xmlSelect.setText("Select XML");
    xmlSelect.addActionListener(new UserFrame_xmlSelect_actionAdapter(this));
	decAction.setBounds(new Rectangle(69, 198, 71, 23));
    decAction.setText("Decrypt");
    decAction.addActionListener(new UserFrame_decAction_actionAdapter(this));
    jMenuBar1.add(jMenuFile);
    jMenuFile.add(jMenuFileExit);
    this.setJMenuBar(jMenuBar1);
    contentPane.add(statusBar, null);
    contentPane.add(keySelect);
	contentPane.add(xmlSelect);
	contentPane.add(decAction);
  }

  void jMenuFileExit_actionPerformed(ActionEvent actionEvent) {
    System.exit(0);
  }
  
  public void keySelect_actionPerformed(ActionEvent e) {  
    fc = new JFileChooser();
    int retVal = fc.showOpenDialog(null);
    fc.requestFocus();      
    if (retVal == JFileChooser.APPROVE_OPTION) {
      File file = fc.getSelectedFile();
      //Path of chosen file
      String text = file.getPath();
	  args[1] = text;
    }
  }
  public void xmlSelect_actionPerformed(ActionEvent e) {  
    fc = new JFileChooser();
    int retVal = fc.showOpenDialog(null);
    fc.requestFocus();
    if (retVal == JFileChooser.APPROVE_OPTION) {
      File file = fc.getSelectedFile();
      //Path of chosen file
      String text = file.getPath();
	  args[0] = text;
    }
  }
  public void decAction_actionPerformed(ActionEvent e) {
  	  // The window is hidden and disposed before decryption runs, and the completion message is
  	  // printed after xmlDec returns; unlike the Exit item, this path does not call System.exit.
  	  this.setVisible(false);            
   	  this.dispose();
	  xmlDec.xmlDec(args);
      System.out.println("DECRYPTION DONE");
  } 
}
