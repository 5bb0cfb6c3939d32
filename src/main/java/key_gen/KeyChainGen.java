package key_gen;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.xml.sax.helpers.AttributesImpl;

import com.megginson.sax.XMLWriter;
import xml_process.digest;

/**
 * The static fields are shared by every instance, and genXML reassigns dgst and xWrtr on each
 * call.
 */
public class KeyChainGen {
	protected static digest dgst;
	protected static XMLWriter xWrtr;
	protected static AttributesImpl atts = new AttributesImpl();
	
  /**
   * key is a 168-bit code for TripleDES encryption
   * 
   * @return the key's bytes as signed decimals separated by spaces, as in a key chain (java.lang.String)
   */
	public String keyGen() {
		/*
		 * Generate a TripleDES key with 168 bits
		 */
		String out = "";
		try {
			KeyGenerator keyGen = KeyGenerator.getInstance("TripleDES");
		    keyGen.init(168, new SecureRandom());
			SecretKey key = keyGen.generateKey();
			out = new digest().showByteArray(key.getEncoded());
		} catch(NoSuchAlgorithmException e) {
			
		}
		return out;
	}
   /** 
    * reads "name value" lines from the given file,
    * creates xml file and populates it with the hashed values
    * 
    * @param fName (java.io.File)
    * @param xmlName name of the xml file, "def" if empty
    */
	public void genXML(File fName,String xmlName ) {
		dgst = new digest();
		dgst.initializeDigest();
		//Initialize writer
		xWrtr = new XMLWriter();
		String xml_Name = "";
		// xmlName must not be null; an empty name becomes "def", so the output is def.xml.
		if (!xmlName.equals("")) {
			xml_Name = xmlName;
		} else{
			xml_Name = "def";
		}
		try{
			//Initializing writer
			BufferedReader in = new BufferedReader(new FileReader(fName));
			xWrtr = new XMLWriter(new BufferedWriter(new FileWriter("C:\\cryptoXML\\demo_enc\\" + xml_Name+".xml")));
			xWrtr.startDocument();
			xWrtr.startElement("KeyChain");
			String line;
			while((line = in.readLine()) != null) {
				  // Splits at the first space, so "user secret" gives name "user" and value
				  // "secret". With no space, index is 0, the name is empty and the whole line is
				  // the value.
				  int index = line.indexOf(" ") + 1;
				  String elem = line.substring(0,index);
				  
				  elem = elem.trim();
				  atts.addAttribute("","name","","CDATA",elem);
				  String val = line.substring(index);
				  val = val.trim();
				  
				String hashVal = dgst.showByteArray(dgst.hash(val));
				 xWrtr.dataElement("", "Key", "", atts, hashVal);
				// Drops the single attribute so the next Key element carries only its own name.
				atts.removeAttribute(0);
			}
			in.close();
			xWrtr.endElement("KeyChain");
			//End document
			xWrtr.endDocument();	
		}catch(Exception e){
			System.err.println(e.toString());
			System.exit(1);
		}
	}	

   /** 
    * main method of an application
    * 
    * @param argv Array of command line arguments	
    */
	 public static void main(String[] argv) {
		KeyChainGen kg = new KeyChainGen();
    	    try {
			// argv[0] is the source file and argv[1] the output name; with fewer arguments the
			// exception is printed below.
			kg.genXML(new File(argv[0]),argv[1]);
	   } catch (Exception e) {
	            System.err.println(e.toString());
	   }
	}
}
