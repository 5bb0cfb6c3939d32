/*
 * Swing window that runs a fixed encryption pipeline on one chosen XML document. Pressing Encrypt
 * opens a chooser, and on approval the window closes. The handler then alternates batch scripts
 * run through sysRun with the in-process steps pqTransform, xml_p.start and XML_Parse.encXML, and
 * exits with status 0. The later steps read the fixed files doc_2.xml and Normed1.xml in the root
 * folder. sysRun waits for each script to finish, so the steps stay in order, and a cancelled
 * dialog does nothing and leaves the window open.
 */
package xml_main;

import encrypt.XML_Parse;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import xml_process.pqToUp;
import xml_process.xml_p;

public class UIFrame extends JFrame {
	JPanel contentPane;
	JButton encryptDoc = new JButton();
	JTextArea textEncrypt = new JTextArea();
	JFileChooser fc;
	boolean done = false;
	/**
	 * Holds the process most recently started by sysRun.
	 */
	Process prc;
	/**
	 * Starts with a quote; each call appends the script name and a closing quote, so step 0 runs
	 * "C:\cryptoXML\demo_enc\ph0.bat" as one quoted path. root names the same folder without the
	 * quote and serves as the prefix for the file arguments of the in-process steps.
	 */
	private static final String rootSys = "\"C:\\cryptoXML\\demo_enc\\";
	private static final String root = "C:\\cryptoXML\\demo_enc\\";

	public static void main(String[] args) {
		new UIFrame().setVisible(true);
	}

	// Construct the frame
	public UIFrame() {
		try {
			setDefaultCloseOperation(EXIT_ON_CLOSE);
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Component initialization
	private void jbInit() throws Exception {
		contentPane = (JPanel) this.getContentPane();
		contentPane.setLayout(null);
		this.setSize(new Dimension(400, 200));
		this.setTitle("Encryption Tool");
		encryptDoc.setBounds(new Rectangle(3, 65, 120, 23));
		encryptDoc.setFont(new java.awt.Font("Default", 3, 11));
		encryptDoc.setText("Encrypt ");
		encryptDoc.addActionListener(new UIFrame_encryptDoc_actionAdapter(this));
		textEncrypt.setBackground(Color.lightGray);
		textEncrypt.setFont(new java.awt.Font("Dialog", 1, 12));
		textEncrypt.setBorder(null);
		textEncrypt.setDoubleBuffered(true);
		textEncrypt.setDisabledTextColor(Color.white);
		textEncrypt.setEditable(false);
		textEncrypt
				.setText("Click button below to select & encrypt XML document");
		textEncrypt.setLineWrap(true);
		textEncrypt.setRows(2);
		textEncrypt.setWrapStyleWord(true);
		textEncrypt.setBounds(new Rectangle(4, 31, 315, 34));
		contentPane.setBackground(Color.lightGray);
		contentPane.add(textEncrypt);
		contentPane.add(encryptDoc, null);
	}

	
	public void encryptDoc_actionPerformed(ActionEvent e) {
		pqToUp queryGen = new pqToUp();
		xml_p fixAmp = new xml_p();
		XML_Parse encAll = new XML_Parse();
		fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		int retVal = fc.showOpenDialog(null);
		fc.requestFocus();
		if (retVal == JFileChooser.APPROVE_OPTION) {
			
			File file = fc.getSelectedFile();
			
			this.setVisible(false);
			this.dispose();
			// Step 0
			sysRun(rootSys + "ph0.bat\"");
			// Step 1
			queryGen.pqTransform(file);
			// Step 2
			sysRun(rootSys + "ph1.bat\"");
			String[] in = new String[1];
			in[0] = root + "doc_2.xml";
			// xml_p.start and encXML both take an argument array, given here with the single file
			// path as element 0.
			fixAmp.start(in);
			// Step 3
			sysRun(rootSys + "ph2.bat\"");
			String[] in2 = new String[1];
			in2[0] = root + "Normed1.xml";
			encAll.encXML(in2);
			// Step 4
			sysRun(rootSys + "clean.bat\"");
			System.out.println("DONE");
			System.exit(0);
		}
	}
	private void sysRun(String command) {

		if (command.equals(null)) {
			System.out.println("Usage: cmd sysRun");
			System.exit(1);
		}

		String sysType = System.getProperty("os.name");
		String comnd[];
		comnd = new String[3];
		// Windows 95 runs command.com and every other Windows cmd.exe. On any other system
		// comnd[0] stays null, exec throws, and the catch below prints the exception.
		if (sysType.startsWith("Windows") && !sysType.equals("Windows 95")) {
			comnd[0] = "C:\\WINDOWS\\system32\\cmd.exe ";
		} else if (sysType.equals("Windows 95")) {
			comnd[0] = "C:\\WINDOWS\\system32\\command.com ";
		}
		comnd[1] = "/C";
		comnd[2] = command;

		try {
			Runtime run = Runtime.getRuntime();
			System.out.println("Executing " + comnd[0] + " " + comnd[1] + " "
					+ comnd[2]);
			prc = run.exec(comnd);
			// Both output streams of the script are drained on separate threads while waitFor
			// blocks, so a script writing a lot to either pipe cannot stall on a full buffer.
			CleanStream errCStr = new CleanStream(prc.getErrorStream(), "ERROR");
			CleanStream inCStr = new CleanStream(prc.getInputStream(), "OUTPUT");
			errCStr.start();

			inCStr.start();
			int exVal = prc.waitFor();

			// A nonzero exit code or an exception is only printed, and the caller carries on with
			// the next pipeline step.
			if (exVal != 0) {
				System.out.println("Error - Exit Value is:  " + exVal);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
