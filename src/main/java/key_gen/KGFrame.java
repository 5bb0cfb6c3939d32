/*
 * A small Swing window that gathers two inputs for key-chain generation. The Create Keys button
 * stores a chosen file in the shared file field. The Enter button reads the typed name, closes the
 * window and passes both to KeyChainGen.genXML, which writes the XML. The file must be chosen
 * before Enter is pressed; otherwise file is still null when genXML opens it for reading, and
 * genXML's error handling ends the program.
 */
package key_gen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class KGFrame extends JFrame {
  JPanel inWinPane;
  JButton enter = new JButton();
  JButton create_Key = new JButton();
  JTextField createKeyText = new JTextField();
  JTextField enterText = new JTextField();
  JTextField readText = new JTextField();

  JFileChooser fc;
  /**
   * Set only by create_Key_actionPerformed on approval and read by enter_actionPerformed; a
   * cancelled dialog keeps the earlier choice.
   */
  private File file;

  public static void main(String[] args) {
    new KGFrame().setVisible(true);
  }
  
  //Construct the frame
  public KGFrame() {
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
    inWinPane = (JPanel)this.getContentPane();
	// With no layout manager, each component is placed only by its setBounds call, and one without
	// bounds would have zero size.
	inWinPane.setLayout(null);
    this.setSize(new Dimension(400, 300));
    this.setTitle("Key Generator - File Name Request");    
    enter.setBounds(new Rectangle(51, 148, 108, 23));
    // Style 3 is Font.BOLD plus Font.ITALIC; the labels below use 1, bold only.
    enter.setFont(new java.awt.Font("Default", 3, 11));
    create_Key.setBounds(new Rectangle(50, 56, 108, 23));
    create_Key.setFont(new java.awt.Font("Default", 3, 11));
    create_Key.setText("Create Keys");
    create_Key.addActionListener(new KGFrame_create_Key_actionAdapter(this));
    createKeyText.setBackground(Color.lightGray);
    createKeyText.setFont(new java.awt.Font("Dialog", 1, 11));
    createKeyText.setBorder(null);
	createKeyText.setEditable(false);
    createKeyText.setText("Click button below to select file for keys");
	createKeyText.setBounds(new Rectangle(52, 34, 243, 20));
    enter.setText("Enter");    
    enter.addActionListener(new KGFrame_enter_actionAdapter(this));
    enterText.setBackground(Color.lightGray);
    enterText.setFont(new java.awt.Font("Dialog", 1, 11));
    enterText.setBorder(null);
	enterText.setEditable(false);
    enterText.setText("Enter the desired name for keys file");
	enterText.setBounds(new Rectangle(53, 102, 213, 20));
    readText.setBackground(Color.white);
    readText.setFont(new java.awt.Font("Dialog", 1, 11));
	readText.setEditable(true);
	readText.setBounds(new Rectangle(52, 126, 215, 20));
    
    inWinPane.setBackground(Color.lightGray);
    inWinPane.add(create_Key, null);
    inWinPane.add(createKeyText);
    inWinPane.add(enter, null);    
    inWinPane.add(readText);    
    inWinPane.add(enterText);	 
  }  
  public void create_Key_actionPerformed(ActionEvent e) {  
    fc = new JFileChooser();
    fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    int retVal = fc.showOpenDialog(null);
    fc.requestFocus();      
    if (retVal == JFileChooser.APPROVE_OPTION) {
      //Path of chosen file
      file = fc.getSelectedFile();      
    }      
  }
  
  public void enter_actionPerformed(ActionEvent e) {  
    // An empty name makes genXML fall back to "def", so "alpha" writes alpha.xml and an empty
    // field writes def.xml in genXML's output folder.
    String name = readText.getText();    
    
    //Call to generation of the keys xml file
    KeyChainGen kg = new KeyChainGen();
      
    //exit
    this.setVisible(false);            
    // The window is hidden and released before the XML is written, and exit status 0 follows only
    // if genXML returns.
    this.dispose();    
    kg.genXML(file,name);
    // genXML ends the program with status 1 when writing fails.
    System.exit(0);
  }
  
  
}
