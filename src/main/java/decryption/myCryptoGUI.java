/*
 * Swing window that generates a DES or AES key into a file and encrypts or decrypts a file with it
 * in ECB, CBC, CFB or OFB mode with PKCS5 padding. Before its work, each main button action reads
 * the selected radio buttons through setTypeMode, which also names a parameter file after the type
 * and mode, such as AESCBC. The key travels between actions as a serialized SecretKey in the key
 * file, and the cipher parameters travel as a serialized byte array in that parameter file.
 * Encryption and decryption both stream the input file through a CipherInputStream into the output
 * file, reporting progress in the status label and errors in a dialog.
 */
package decryption;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.AlgorithmParameters;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

class myCryptoGUI extends JFrame implements ActionListener{

    private JMenuBar menuBar;
    private JMenu menuHelp;
    private JMenuItem miAbout;
    private String status=" ";
    /**
     * Algorithm name, mode name and parameter file name, refreshed by setTypeMode before each
     * action that needs them.
     */
    String eType="";
    String eMode="";
    String argFile="";

    /**
     * The radio buttons use this window as their listener, but their action commands match no
     * branch in actionPerformed; the selection is read only when a main button is pressed.
     */
    JRadioButton DESButton, AESButton;
    JRadioButton ECBButton, CBCButton, CFBButton, OFBButton;
    JButton generateButton, encryptButton, decryptButton;
    JLabel statusLabel, inLabel, outLabel, keyLabel, typeLabel, modeLabel;
    JPanel mainPanel,typePanel,topPanel,filePanel,modePanel,selectPanel;
    Container content;
    private JTextField inField,outField,keyField;
    
    /**
     * Window size passed to setSize in the constructor.
     */
    private final int APPLET_WIDTH = 525;
    private final int APPLET_HEIGHT = 280;
    private final int BUTTON_WIDTH = 105;        

    private final int BUTTON_HEIGHT = 31;
    
    private final int COMBO_WIDTH = 220;        
      
    /**
     * Builds the layout: the menu and status label stacked in the north, the three file fields
     * with the type and mode rows in the centre, and the action buttons in the south. DES and ECB
     * start selected, and every button and the menu item register this frame as their listener.
     */
    public myCryptoGUI() {      
        //create application window
        super("cryptoGUI - Encryption/Decryption Interface");
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        
        //set up type panel 
        JPanel typePanel = new JPanel();
        typeLabel=new JLabel("Type: ");
        typePanel.add(typeLabel);
         
        DESButton=new JRadioButton("DES", true);
        DESButton.addActionListener(this);
        typePanel.add(DESButton);

        AESButton=new JRadioButton("AES");
        AESButton.addActionListener(this);
        typePanel.add(AESButton);

        // The ButtonGroup lets only one of DES and AES be selected at a time.
        ButtonGroup typeGroup=new ButtonGroup();
        typeGroup.add(DESButton);
        typeGroup.add(AESButton);
        
        // set up mode panel
        modePanel = new JPanel();
        modeLabel=new JLabel("Mode: ");
        modePanel.add(modeLabel);
          
        ECBButton=new JRadioButton("ECB", true);
        ECBButton.addActionListener(this);
        modePanel.add(ECBButton);
  
        CBCButton=new JRadioButton("CBC");
        CBCButton.addActionListener(this);
        modePanel.add(CBCButton);
  
        CFBButton=new JRadioButton("CFB");
        CFBButton.addActionListener(this);
        modePanel.add(CFBButton);
 
        OFBButton=new JRadioButton("OFB");
        OFBButton.addActionListener(this);
        modePanel.add(OFBButton);

        ButtonGroup modeGroup=new ButtonGroup();
        modeGroup.add(ECBButton);
        modeGroup.add(CBCButton);
        modeGroup.add(CFBButton);
        modeGroup.add(OFBButton);
        
        // set up main panel and components  
        mainPanel = new JPanel();
        // Stacks the file fields above the type and mode rows.
        mainPanel.setLayout(new BoxLayout(mainPanel,BoxLayout.Y_AXIS));
         
        filePanel = new JPanel();
        filePanel.setLayout(new BoxLayout(filePanel,BoxLayout.Y_AXIS));
         
        JPanel keyPanel = new JPanel();
        keyLabel=new JLabel("     Key File: ");
        keyField=new JTextField("");
        keyField.setColumns(15);
        keyPanel.add(keyLabel);
        keyPanel.add(keyField);
        filePanel.add(keyPanel);
        
        JPanel inPanel = new JPanel();
        inLabel=new JLabel("   Input File: ");
        inField=new JTextField("");
        inField.setColumns(15);
        inPanel.add(inLabel);
        inPanel.add(inField);
        filePanel.add(inPanel);
        
        JPanel outPanel = new JPanel();
        outLabel=new JLabel("Output File: ");
        outField=new JTextField("");
        outField.setColumns(15);
        outPanel.add(outLabel);
        outPanel.add(outField);
        filePanel.add(outPanel);
        
        mainPanel.add(filePanel);
        mainPanel.add(typePanel);
        mainPanel.add(modePanel);
         
        //create menu bar with help tab only
        menuBar = new JMenuBar();
        menuHelp = new JMenu("Help");
        menuHelp.setBackground(Color.cyan);
        miAbout = new JMenuItem("About cryptoGUI");
        miAbout.addActionListener(this);
        menuHelp.add(miAbout);
   
        menuBar.add(menuHelp);
         
        //create status label
        JPanel statusPanel = new JPanel();
        statusLabel = new JLabel("");
        statusLabel.setBackground(Color.cyan);
        statusPanel.add(statusLabel);
        statusPanel.setBackground(Color.white);
        
        //combine menu and status on top panel
        JPanel topPanel = new JPanel();
        // Two rows, so the menu bar sits above the status line inside the north region instead of
        // in the frame's own menu bar slot.
        topPanel.setLayout(new GridLayout(2,1));
        topPanel.add(menuBar);
        topPanel.add(statusPanel);

        //create select button panel
        selectPanel = new JPanel();
        generateButton=new JButton("Generate Key");
        generateButton.addActionListener(this);
        selectPanel.add(generateButton);
        encryptButton=new JButton("Encrypt File");
        encryptButton.addActionListener(this);
        selectPanel.add(encryptButton);

        decryptButton=new JButton("Decrypt File");
        decryptButton.addActionListener(this);
        selectPanel.add(decryptButton);
  
        JButton exitButton=new JButton("Exit");
        exitButton.addActionListener(this);
        selectPanel.add(exitButton);
 
        content = getContentPane();
        content.setLayout(new BorderLayout());
        content.add(topPanel,BorderLayout.NORTH);
        content.add(mainPanel,BorderLayout.CENTER);
        content.add(selectPanel,BorderLayout.SOUTH);
        
        //display window
        setSize(APPLET_WIDTH, APPLET_HEIGHT);
        this.setLocation(100,100);
        setVisible(true);
        // Shows the initial single-space status.
        writeStatus(status);      
    }

    public void writeStatus(String status){
              statusLabel.setText(status);
    }

    /**
     * Checks the fields in the order key, input, output and reports only the first empty one. Only
     * emptiness is tested; a missing or unreadable file shows up later, when it is opened.
     */
    public boolean checkFiles(){
        if(keyField.getText().length()==0){
            JOptionPane.showMessageDialog(this, "Key File must be entered.");
            return false;
        }
        if(inField.getText().length()==0){
            JOptionPane.showMessageDialog(this, "Input File must be entered.");
            return false;
        }
        if(outField.getText().length()==0){
            JOptionPane.showMessageDialog(this, "Output File must be entered.");
            return false;
        }
        return true;
    }

    /**
     * Starts from DES and ECB, then lets the selected buttons override them; argFile joins the two
     * names, so AES with CBC gives "AESCBC", a file in the working directory holding that
     * combination's saved parameters.
     */
    public void setTypeMode(){
        eType="DES";
        eMode="ECB";
        
        if(AESButton.isSelected()){
            eType="AES";
        }
        
        if(ECBButton.isSelected()){
            eMode="ECB";
        }
        else if(CBCButton.isSelected()){
            eMode="CBC";
        }
        else if(CFBButton.isSelected()){
            eMode="CFB";
        }
        else if(OFBButton.isSelected()){
            eMode="OFB";
        }
        argFile=eType+eMode;
    }

    /**
     * Dispatches on the action command, which for these buttons and the menu item is their label
     * text, so renaming a label also means changing the matching string here.
     */
    public void actionPerformed(ActionEvent e){
        String cmd=e.getActionCommand();
        if(cmd.equals("Generate Key")){
            generateKey();
        }
        else if(cmd.equals("Encrypt File")){
            encrypt();
        }
        else if(cmd.equals("Decrypt File")){
            decrypt();        
        }            
        else if(cmd.equals("Exit")){
            System.exit(0);
        }            
        else if(cmd.equals("About cryptoGUI")) {
            JOptionPane.showMessageDialog(this,
                "cryptoGUI Encryption/Decryption Interface\n" +
                "Version 1.0\n" +
                "crypto code by Alex Placeholder,\n" +
                "modified for direct file input and output by Jordan Sample\n" +
                "GUI by Jordan Sample");
        }
    }

    /**
     * Creates a random key for the selected type only, using SecureRandom and the generator's
     * default size, and writes it as a serialized SecretKey to the key file, replacing any
     * existing file. The mode plays no part here.
     */
    public void generateKey(){
        if(keyField.getText().length()==0){
            JOptionPane.showMessageDialog(this, "Key File must be entered.");
        }
        else{
            writeStatus("Generating key...");
            setTypeMode();
            try{
                KeyGenerator kg=KeyGenerator.getInstance(eType);
                kg.init(new SecureRandom());
                //Generate key
                SecretKey key=kg.generateKey();
                //Save the generated key
                ObjectOutputStream keyOS=new ObjectOutputStream(new FileOutputStream(keyField.getText()));
                keyOS.writeObject(key);
                //Release resources
                keyOS.close();
                writeStatus("Key Generation Complete.");
            }
            catch(Exception ee){
                JOptionPane.showMessageDialog(this, ee + "");
            }
        }
    }

    /**
     * Loads the serialized key, builds a type/mode/PKCS5Padding cipher, and streams the input file
     * through it into the output file. The key file must hold a key of the selected type, or init
     * fails and the error shows in a dialog. Padding rounds the output up to whole blocks: a
     * 20-byte file becomes 24 bytes with DES (8-byte blocks) and 32 with AES (16-byte blocks).
     */
    public void encrypt(){
        setTypeMode();
        if(checkFiles()){
            writeStatus("Encrypting...");
            try{
                // Read chunk size only; the cipher stream handles block boundaries itself.
                byte[] buf = new byte[8];

                Cipher enc=Cipher.getInstance(eType+"/"+eMode+"/"+"PKCS5Padding");
                ObjectInputStream objIS=new ObjectInputStream(new FileInputStream(keyField.getText()));
                SecretKey key=(SecretKey)objIS.readObject();
                objIS.close();
                // If a parameter file for this type and mode exists, its saved parameters are
                // reused, so every encryption in that combination shares the same IV and
                // decryption can rebuild it.
                if(new File(argFile).exists()){
                    objIS=new ObjectInputStream(new FileInputStream(argFile));
                    AlgorithmParameters params=AlgorithmParameters.getInstance(eType);
                    params.init((byte[])objIS.readObject());
                    objIS.close();
                    enc.init(Cipher.ENCRYPT_MODE,key,params);
                }
                else{
                    // Without saved parameters the cipher chooses its own; ECB needs none and
                    // getParameters returns null, while the other modes produce an IV, which is
                    // saved for decryption.
                    enc.init(Cipher.ENCRYPT_MODE,key);
                    if(enc.getParameters()!=null){
                        ObjectOutputStream paramsOS=new ObjectOutputStream(new FileOutputStream(argFile));
                        paramsOS.writeObject(enc.getParameters().getEncoded());
                        paramsOS.close();
                    }
                }
                //Open the files once the key and parameters are in place
                CipherInputStream  clearIS=new CipherInputStream(new FileInputStream(inField.getText()),enc);
                FileOutputStream clearOS=new FileOutputStream(outField.getText());

                int n;
                // read returns -1 only after the cipher has produced its final padded block.
                while ((n=clearIS.read(buf)) != -1){
                    clearOS.write(buf,0,n);
                }
                //Release resources
                clearIS.close();
                clearOS.flush();
                clearOS.close();
                writeStatus("Encryption Complete.");
            }
            catch(Exception ee){
                JOptionPane.showMessageDialog(this,ee + "");
            }
        }
    }

    /**
     * Mirrors encrypt in DECRYPT_MODE: the same key file, type and mode must be selected. For
     * modes that use an IV, the parameter file written during encryption must still be present,
     * because the output file does not contain the IV. Padding is stripped as the stream reaches
     * its end.
     */
    public void decrypt(){
        byte[] buf=new byte[8];    
        setTypeMode();
        if(checkFiles()){
            writeStatus("Decrypting...");
            try{
                Cipher enc=Cipher.getInstance(eType+"/"+eMode+"/"+"PKCS5Padding");
                ObjectInputStream objIS=new ObjectInputStream(new FileInputStream(keyField.getText()));
                SecretKey key=(SecretKey)objIS.readObject();
                objIS.close();
                if(new File(argFile).exists()){
                    objIS=new ObjectInputStream(new FileInputStream(argFile));
                    AlgorithmParameters params=AlgorithmParameters.getInstance(eType);
                    params.init((byte[])objIS.readObject());
                    objIS.close();
                    enc.init(Cipher.DECRYPT_MODE,key,params);
                }
                else{
                    // Taken when no parameter file exists, which suits ECB because it needs no IV.
                    enc.init(Cipher.DECRYPT_MODE,key);
                }
                //Open the files once the key and parameters are in place
                CipherInputStream  cipherIS=new CipherInputStream(new FileInputStream(inField.getText()),enc);
                FileOutputStream  cipherOS=new FileOutputStream(outField.getText());
                int n;
                // The output can be up to one block shorter than the input, because the padding
                // bytes at the end are removed.
                while((n=cipherIS.read(buf)) != -1){
                    cipherOS.write(buf,0,n);
                }
                //Release resources
                cipherIS.close();
                cipherOS.flush();
                cipherOS.close();
                writeStatus("Decryption Complete.");
            }
            catch(Exception ee){
                JOptionPane.showMessageDialog(this, ee + "");
            }
        }
    }
}
