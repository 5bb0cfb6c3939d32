package decryption;

import encrypt.XML_Parse;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import xml_process.enc_Key;

/**
 * SAX handler that copies an XML file to the output file. Each EncryptedData block whose Name
 * matches a key from the key file is replaced by its decrypted text, and a block with no known key
 * is copied unchanged. The run repeats on its own output while decrypted text still names a known
 * key.
 */
public class DocDecrpt extends DefaultHandler
{
 //Buffer for writing out the decrypted XML document
 private static BufferedWriter out;
 
 //**************************************************************************************FOR KEYS
 
   private StringBuffer toEmit = new StringBuffer();
 
   //**************************************************************************************
   private static String atoWrt = "";
   private static String secondArg;
   private StringBuffer s2 = new StringBuffer();
   private String eName;
   private boolean cipherFlag;
   private boolean orFlag;
   private boolean andFlag;
   private boolean decrFlag;
   private static final String testCipher = "EncryptedData";
   //key holds keys from the key file
   private static Vector keys = new Vector();
   //curDKey should hold current decrypting key
   private enc_Key curDKey = new enc_Key();
   //Stuff for OR
   private byte[] orKey = new byte[keySize];
   //Stuff for AND
   private Vector andKeys = new Vector();
   /**
    * Set once the first key of an OR block has been unwrapped into orKey, so later CipherValues in
    * that block do not replace it.
    */
   private boolean foundOR = false;
   //Set when CipherValue text is held in s2
   private boolean toLongS = false;
   //Set by endElement while the whole CipherValue text held in s2 is decrypted
   private boolean cvEnd = false;
   
   /**
    * Stack of open OR/AND names. endElement pops the top entry when it matches and then skips that
    * closing tag.
    */
   private Vector bools = new Vector();

   private static String docTag = "";
    
    private static DefaultHandler handler;
    
    private String andKeyDecrypt = "";
    
   //Key size for decrypting variable
   private static final int keySize = 16;
   
   private static final String root = "C:\\cryptoXML\\dem_dec\\";
   
   private static int passCount = 0;
   
   private static Cipher cipher;
   
  //**************************************************************************************

  public DocDecrpt(){
    try{
      jbInit();
    }
    catch(Exception ex){
      ex.printStackTrace();
    }
    
    
    
  }
  //**************************************************************************************

  public static void xmlDec(String[] argv)
  {
    String outArg = "";
    
    
    
    // argv[0] is the input XML and argv[1] the key file; argv[2], when given, is the number of the
    // last pass.
    if (argv.length < 2){
      System.err.println("Usage: cmd filename");
      System.exit(1);
    }

    // Use an instance of ourselves as the SAX event handler
    handler = new DocDecrpt();
    

    // Use the default (non-validating) parser
    SAXParserFactory factory = SAXParserFactory.newInstance();
    try{
      // Do not resolve external entities
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

      //Read the keys to be used in the decryption from the key file in argv[1]
      secondArg = argv[1];
      
      
      
      File fl = new File(secondArg);
     
      BufferedReader in = new BufferedReader(new FileReader(fl));
      
      String str = "";
      
      //Put keys from file into the vector keys
      while((str = in.readLine()) != null){
        
       
        
        // Each key line is a name, a space and a value. Lines with no space, or starting with one,
        // are skipped.
        int index = str.indexOf(" ");
        
                if(index > 0){
                  String name = str.substring(0,index);
                  String val = str.substring(index).trim();
                  
                  // keys is static, so every pass appends the key file again. Lookups take the
                  // first match.
                  keys.add(new enc_Key(name,val));
                  
                }
      }
      
      //If this is the first run then output to Decrypt.xml
      if(argv.length < 3){
      outArg = root + "Decrypt.xml";
      }
      else{
        //Get passCount from argv[2]
        passCount = Integer.parseInt(argv[2]);
        
        //Increase passCount
        outArg = root + "Decrypt" + ++passCount + ".xml";
      }
      
      out = new BufferedWriter(new FileWriter(outArg));
      
      // Parse the file named in argv[0]
      SAXParser saxParser = factory.newSAXParser();
      // The nested pass started from endDocument ends in System.exit, so the process finishes
      // inside the innermost pass.
      saxParser.parse(new File(argv[0]), handler);
      in.close();
      
    }
    catch (Throwable t){
      t.printStackTrace();
      System.exit(1);
    }
    System.exit(0);
  }

  //**************************************************************************************
  // SAX DocumentHandler methods
  //**************************************************************************************

  public void startDocument() throws SAXException
  {
      if(docTag.length() == 0){
        emit("<?xml version='1.0' encoding='UTF-8'?>");
        nl();
      }else{
        System.out.println(toEmit.toString());
          nl();
      }
      
  }

  //**************************************************************************************

  public void endDocument() throws SAXException{
    try{
      nl();
      out.close();
      
      //Check to see if more decrypting
      if(doAgain(keys,atoWrt)){
        
      String[] newArgs = new String[3];
        
      if(passCount == 0){
        newArgs[0] = root + "Decrypt.xml";
      }
      else
      {
        newArgs[0] = root + "Decrypt" + passCount + ".xml";
      }
        newArgs[1] = secondArg;
        newArgs[2] = String.valueOf(passCount);
        
        // atoWrt is static, so it must be cleared before the next pass starts.
        atoWrt = "";
        xmlDec(newArgs);
      }
    }
    catch(IOException e){
      throw new SAXException("I/O error", e);
    }
  }

  //**************************************************************************************

  
  public void startElement(String namespaceURI, String lName, // local name
                           String qName, // qualified name
                           Attributes attrs) throws SAXException
  {
   
      String aName = ""; // Attr name
      
      //Keep track of current tag and set eName to that tag next round
      eName = lName;
      
      
        if ("".equals(eName))
        {
          eName = qName;  // namespaceAware = false
        }
      
      if(docTag.equals(" ")){
        docTag = qName;
        
      }
     
      
      if(eName.equals(testCipher)){
      cipherFlag = true;
      
      }
      if(eName.equals("OR")){
        orFlag = true;
        bools.add("OR");
      }
      if(eName.equals("AND")){
        andFlag = true;
        
        bools.add("AND");
      }
      
      // Markup inside EncryptedData, OR or AND is held in toEmit instead of written. This lets the
      // block be copied raw when no key is found, or dropped in favour of the plaintext.
      if(!cipherFlag && !orFlag && !andFlag){
        
        emit("<"+eName);
    
        if (attrs != null)
        {
          for (int i = 0; i < attrs.getLength(); i++)
          {
            aName = attrs.getLocalName(i); // Attr name
            if ("".equals(aName)){
              aName = attrs.getQName(i);
            }
          
            // The space is written even for the skipped xmlns:cc attribute.
            emit(" ");
            if(aName.equals("xmlns:cc")){
            //DO NOT WRITE xmlns
            }
            else
            {
            
              emit(aName+"=\""+escape(attrs.getValue(i))+"\"");
            }
          }
        }
            // EncryptionMethod is written self-closed, and endElement never writes its closing
            // tag.
            if(eName.equals("EncryptionMethod")){
              emit("/>");
            }
            else
            {
              emit(">");
            }
      } else{

        toEmit.append("<"+eName);
        
        if (attrs != null)
        {
          for (int i = 0; i < attrs.getLength(); i++)
          {
            aName = attrs.getLocalName(i); // Attr name
            if ("".equals(aName)){
              aName = attrs.getQName(i);
            }
          
            toEmit.append(" ");
            
            if(aName.equals("xmlns:cc")){
            //DO NOT WRITE xmlns
            }
            else
            {
            
              toEmit.append(aName+"=\""+escape(attrs.getValue(i))+"\"");
            
            }
          }
        }
        if(eName.equals("EncryptionMethod")){
              toEmit.append("/>");
            }
            else
            {
              toEmit.append(">");
            }
      }
       //Jump to cipher value if doc key is not found
    if(eName.equals("CipherData")){
      
      // The name " " marks a Name with no matching key. The held markup is written, and cipherFlag
      // is cleared so the rest of the block is copied unchanged. The OR/AND entry is removed so
      // its closing tag is written too.
      if(curDKey.getName().equals(" ")) 
      {
        
        emit(toEmit.toString());
        emptyStrBuf();
        cipherFlag = false;
        
        if(orFlag){
          orFlag = false;
          bools.remove("OR");
        }
        
        if(andFlag){
          andFlag = false;
          
          bools.remove("AND");
          
        }
        
      }
      else
      {
        foundOR = false;
        // From here on, characters decrypts the CipherValue and the block's raw text and closing
        // tags are no longer held.
        decrFlag = true;
        
      }
      
    }
    
    
  }
    

  
  //**************************************************************************************

  public void endElement(String namespaceURI, String sName, // simple name
                         String qName // qualified name
                         ) throws SAXException
  {
    eName = sName;

      if ("".equals(eName))
      {
        eName = qName; // namespaceAware = false
      }
      //The whole CipherValue text is held now, so it is decrypted
      if(eName.equals("CipherValue") && decrFlag && toLongS)
      {
        cvEnd = true;
        characters(new char[0], 0, 0);
        cvEnd = false;
      }
      if(!eName.equals("EncryptionMethod"))
      {
        if(!cipherFlag){
          
          if(eName.equals("OR") || eName.equals("AND")){
            
            //Check to see if OR/AND matches the last in bools
            //If it does, then it's ok to omit the terminating tag
            
            int size = bools.size();
            
            // With an empty stack the closing tag is always written. When the top entry matches,
            // the opening tag went into the discarded buffer, so the closing tag is dropped as
            // well.
            if(bools.size() == 0){
              emit("</"+eName+">");
            }
            else if(bools.size() > 0)
            {
              String test = (String)bools.elementAt(size-1);
              
              if(!eName.equals(test))
              {
                emit("</"+eName+">");
                
                
              }
              else 
              {
                //It does match so remove the current element at end of buffer
                //So this OR/AND does not get picked up later if it is the last
                //in the buffer
                
                bools.removeElementAt(size-1);
              }
            }
            
          }
          else
          {
            emit("</"+eName+">");
          }
        
        }
        else if(cipherFlag && !decrFlag)
        {
          
          toEmit.append("</"+eName+">");
        }
      
      }
      
      //Decrypted value
      //Write out query that decrypted
      if(eName.equals(testCipher)){
        cipherFlag = false;
        decrFlag = false;
        // prepare the StringBuffer for the Cipher value
        s2.delete(0,s2.length());
        toLongS = false;
        //Reset the current key
        curDKey = new enc_Key();
        
        // Collected for doAgain at the end of the pass.
        atoWrt = atoWrt + toEmit.toString();
        
        emit(toEmit.toString());

        emptyStrBuf();
      }
        
      if(eName.equals(docTag)){
        docTag = "";
      }
      
      if(eName.equals("OR")){
        //Reset the OR key
        orKey = new byte[keySize];
      }
      
      if(eName.equals("AND")){
        
        andKeys = new Vector();
      }
      //Text after a closing tag is not inside it, so it is not read as a Name or CipherValue
      eName = "";
    }//end of endElement

  //**************************************************************************************

  public void characters(char[] buf, int offset, int len)
      throws SAXException
  {
    String s = new String(buf, offset, len);
    String decrypted = "";
    
    if(cipherFlag){
    
      // Whitespace-only text is not held. Once decrFlag is set, the raw text is not held either,
      // because it is replaced by the plaintext.
      if(!Pattern.matches("\\s+",s) && !"".equals(s) && !decrFlag)
      {
        toEmit.append(escape(s));
      }
      
      //Here the decryption takes place
      if(eName.equals("Name"))
      {
        int change = 0;
        String curKName = "";
        //Check to see if the current key is the same as one just learned
        //Assumption is that encrypted data is grouped according to cipher key
        if((curDKey.equals(null) || !s.equals(curDKey.getName())) && !(orKey[0] != 0)){
        
        for(int i = 0; i< keys.size(); i++){
        
            //Check to see if key name is the same as one in enc_Key vector
            enc_Key temp = (enc_Key)keys.elementAt(i);
          
            curKName = temp.getName();
          
            if(s.equals(curKName)){
                //This key name matches so bring us its value
                curDKey = temp;
                
                //Increment change so the key is not marked as unknown
                change++;
                
                break;
            
            }
          
        }//end of for loop
            if(change == 0)
            {
                // Read by startElement at CipherData to copy this block unchanged.
                curDKey = new enc_Key(" "," ");
            }
        return;
        }
      }
      
      else if(eName.equals("CipherValue"))
      {
        //Check to see if inside of CipherValue and if so, check to see if OR
        //If OR then decrypt but store as second key
        if(!decrFlag)
        {   
        
            // Without decrFlag, a CipherValue inside OR or AND holds a key rather than content. In
            // OR, the first one, decrypted with the current key, becomes orKey. In AND, each
            // decrypted value is added to andKeys.
            String funcParam = DecCipher.getWOutSize(s).trim();
            byte[] encBytes = DecCipher.decStrToByte(funcParam);
  
            //Now decrypt with second decrypt method
            try{
                
                
                //Check to see if inside of an OR and then check to see if the 
                //enum key value has something in it
                
                if(orFlag && !foundOR && curDKey.getValue().length() > 1){
                    
                    orKey = docDecryption.strToByte(curDKey.getValue());
                    
                    decrypted = DecCipher.xDec(encBytes,orKey,DecCipher.getEncParamSize(s), cipher);
                    
                    orKey = docDecryption.strToByte(decrypted);
                    
                    //Dont use it until the OR block closes
                    foundOR = true;

                }//end if(orFlag && !foundOR) 
                else if(andFlag && curDKey.getValue().length() > 1){
                    
                    //Same as start_Element use curDKey to decrypt
                    andKeyDecrypt = curDKey.getValue();
            
                    
                    //Get an array of bytes from andKeyDecrypt
                    byte[] currentAnd = docDecryption.strToByte(andKeyDecrypt);
            
                    //Decrypt cipher value
                    
                    
                    decrypted = DecCipher.xDec(encBytes,currentAnd,DecCipher.getEncParamSize(s), cipher);
                    
                    //Put decrypted key string into key vector
                    andKeys.add(decrypted);
                    
                }
            
            }catch(Exception e){
                System.out.println(e.toString() + " B ");
            }
            
        }//end if search
        else
        {
            //Check for end of buffer
            String funcParam = "";
            int epSize = 0;
            
            // The parser may hand the text over in several chunks, so each is held in s2 until
            // endElement calls again with cvEnd set.
            if(!cvEnd)
            {
                 //Keep adding to StringBuffer
                s2.append(buf,offset,len);
                
                toLongS = true;
                
                
            }
            else
            {
                byte[] encBytes;
                
                // A value with nothing held; endElement only calls once text is held in s2.
                if(s2.length() == 0 && !toLongS)
                {
                //this will not be true if EOB
                funcParam = DecCipher.getWOutSize(s).trim();
                
                //gets the parameter size appended
                try{
                  epSize = DecCipher.getEncParamSize(s);
                }catch(Exception e){
                  System.err.println("NUMBER_" + 1 + e.toString());
                }
            
                //convert to byte array
                encBytes = DecCipher.decStrToByte(funcParam);
                } 
                else {
                // The held pieces and this last chunk are joined before splitting at "-".
                s2.append(buf, offset, len);
                funcParam = DecCipher.getWOutSize(s2.toString());
                
                //gets the parameter size appended
                try{
                  epSize = DecCipher.getEncParamSize(s2.toString());
                }catch(Exception e){
                  System.err.println("NUMBER_" + 2 + e.toString());
                }
            
                //convert to byte array
                encBytes = DecCipher.decStrToByte(funcParam);  
                }
                
                
                    if(!orFlag && !andFlag){
                        
                        //Not in an OR block so use original key
                        //gets byte array of the decryption key
                        
                        byte[] byteKey = docDecryption.strToByte(curDKey.getValue());
                        
                        try{
                            decrypted = DecCipher.xDec(encBytes,byteKey,epSize, cipher);
                        }catch(Exception e){
                            System.out.println(e.toString() + " C ");
                            // The block is copied unchanged, as for a key that is not known.
                            emit(toEmit.toString() + escape(s2.toString()));
                            emptyStrBuf();
                            cipherFlag = false;
                        }
                    }
                    else if(orFlag)
                    {
                        //Use orKey
                        try{
                            // Inside OR, the key unwrapped earlier is used. The flag and orKey are
                            // then cleared so the next Name is looked up again.
                            decrypted = DecCipher.xDec(encBytes,orKey,epSize, cipher);

                            //Reset the flag and clear orKey for use
                            
                                orFlag = false;
                            
                            
                            
                               
                            orKey = new byte[keySize];
                        }catch(Exception e){
                            System.out.println(e.toString() + " D ");
                        }
                    }
                    else if(andFlag){
                        // The AND key is the combination of all keys collected in andKeys by
                        // XML_Parse.getBitwiseKey.
                        String bitXOR = XML_Parse.getBitwiseKey(andKeys);
              
                        byte[] andKey = docDecryption.strToByte(bitXOR);
              
                        //Decrypt cipher value
                        try{
                            decrypted = DecCipher.xDec(encBytes,andKey,epSize, cipher);
                            andFlag = false;
                        
                        }catch(Exception e){
                            System.out.println(e.toString() + " E ");
                        }
                
                
                    }
                        
                        //Clean out buffer
                        emptyStrBuf();

                //append the decrypted text to the buffer
                toEmit.append(decrypted);
            
            
            
            } 
            }
      }//end of 'CipherValue' if statement
    }//end of 'if(cipherFlag)' statement
    
    else
    {
      emit(escape(s));
    }
    
    
    
  }//end characters method

  //**************************************************************************************
  // Utility Methods ...
  //**************************************************************************************

  // Wrap I/O exceptions in SAX exceptions, to
  // suit handler signature requirements

  private void emit(String s) throws SAXException
  {
    try
    {
      out.write(s);
      out.flush();
    }
    catch (IOException e)
    {
      throw new SAXException("I/O error", e);
    }
  }

  //**************************************************************************************

  // Start a new line
  private void nl() throws SAXException
  {
    String lineEnd =  System.getProperty("line.separator");

    try
    {
      out.write(lineEnd);
    }
    catch (IOException e)
    {
      throw new SAXException("I/O error", e);
    }
  }
  
  //**************************************************************************************
  //Escapes text or an attribute value that the parser delivered unescaped
  
  public static String escape(String s){
    return s.replaceAll("&","&amp;").replaceAll("<","&lt;").replaceAll("\"","&quot;");
  }
  
  //**************************************************************************************
  //Empty StringBuffer that holds file contents
  
  private void emptyStrBuf(){
    // StringBuffer.delete clamps the end to the length, so passing the capacity clears the whole
    // buffer.
    toEmit = toEmit.delete(0,toEmit.capacity());
    
  }
  
  //**************************************************************************************
  //Method that checks to see if more decrypting to do call recursively in
  //endDocument if true
  
  private boolean doAgain(Vector keys, String chk){
    
    //Run atoWrt through all keys in Vector
    //If ANY key is in atoWrt then we know that there is something
    //that needs decrypting
    for(int i = 0; i < keys.size(); i++){
      String name = ((enc_Key)keys.elementAt(i)).getName();
      
      // Only a match after index 0 counts.
      if(chk.indexOf("<Name>"+name+"</Name>") > 0){
        return true;
      }
    }
    
    return false;
  }
  
  //**************************************************************************************

  private void jbInit() throws Exception
  {
  }

}
