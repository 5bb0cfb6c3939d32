package encrypt;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import decryption.DocDecrpt;

/**
 DefaultHandler class is used to process the XML file.
 */
public class XML_Parse extends DefaultHandler
{

  private static BufferedWriter out; //output stream
  /**
   * The buffers are static, so all handler instances share them, and they are never cleared
   * between runs.
   */
  static StringBuffer toEmit = new StringBuffer(); //string buffer contains the complete encrypted xml
  static StringBuffer toEncrypt = new StringBuffer(); //string buffer contains the subelements which are to be encrypted
  //XML encryption format
  static final String defStart="<EncryptedData><EncryptionMethod Alg=\"AES\" KeySize=\"128\"/><KeyInfo><Name>";
  static final String defMid="</Name></KeyInfo><CipherData><CipherValue>";
  static final String defEnd="</CipherValue></CipherData></EncryptedData>";
  static final String bg1AndS="<AND><EncryptedData><EncryptionMethod Alg=\"AES\" KeySize=\"128\"/><Key_Name>";
  static final String bg1AndE="</Key_Name><Key_Name>";
  static final String bg2AndS="</Key_Name><KeyInfo><Name>";
  static final String bg2_3And_OrE="</Name><CipherValue>";
  static final String bg3AndS="</CipherValue></KeyInfo><KeyInfo><Name>";
  static final String bg4And_OrS="</CipherValue></KeyInfo><CipherData><CipherValue>";
  static final String bg4AndE="</CipherValue></CipherData></EncryptedData></AND>";
  static final String bg1OrS="<OR><EncryptedData><EncryptionMethod Alg=\"AES\" KeySize=\"128\"/><Key_Name>";
  static final String bg1OrE="</Key_Name><KeyInfo><Name>";
  static final String bgOrE="</CipherValue></CipherData></EncryptedData></OR>";
  private AESCipher cphr = new AESCipher();
  private String eName; //name of the element/attribute being processed
  private boolean encrFlag = false; //true - currently process is being encrypted; false - 
  // currently process is not being encrypted
  private boolean orFlag = false; //true - OR operation being processed; false - no OR operation
  private int orKeyCount = 0; //no of sub-elements being encrypted under OR condition
  private boolean andFlag = false; //true - AND operation being processed; false - no AND operation
  private int andKeyCount = 0; //no of sub-elements being encrypted under AND condition
  private String prev = ""; //string to hold previous element's name along with attribute
  private int elemCount = 0; // no of elements - not considering attributes
  private int vctrIndex = 0; //index of element in the Vector
  private Vector parentNames = new Vector(); //holds the nodes above the node currently being processed
  private Vector encrptKeys = new Vector(); //holds the constituent keys for constructing key under OR/AND
  private String andKey1Val=""; //holds the value of 1st sub-element under AND
  private String andKey2Val=""; //holds the value of 2nd sub-element under AND

  public XML_Parse()
  {
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public static void main(String[] args)
  {
    if(args.length != 1)
    {
      System.err.println("Usage: cmd filename");
      System.exit(1);
    }
    XML_Parse handler = new XML_Parse();
    handler.encXML(args);
    // encXML ends with status 1 when parsing fails.
    System.exit(0);
  }

  /**
   * Parses args[0] with this handler and writes the encrypted document to E:\XML_E\Encrypt.xml.
   */
  public void encXML(String[] args)
  {
    // Use an instance of ourselves as the SAX event handler
    // Use the default (non-validating) parser
    SAXParserFactory factory = SAXParserFactory.newInstance();
    try
    {   
      // Set up output stream
      out = new BufferedWriter(new FileWriter("E:\\XML_E\\Encrypt.xml"));     

      // Do not resolve external entities or DTDs
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      // This is a parser-specific feature. setFeature throws if it is unsupported, and that
      // failure ends in the catch below.
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

      // Parse the input
      SAXParser saxParser = factory.newSAXParser();
      saxParser.parse( new File(args[0]), this );

    }
    catch (Throwable t)
    {
      t.printStackTrace();
      System.exit(1);
    }
  }

  //===========================================================
  // SAX DocumentHandler methods
  //===========================================================
  public void startDocument() throws SAXException
  {
    toEmit.append("<?xml version='1.0' encoding='UTF-8'?>");
    toEmit.append("  ");
    nl();
  }
  public void endDocument() throws SAXException
  {
    try
    {
      nl();
      out.flush();
      System.out.println(toEmit.toString());
      // The whole document is written only here, after parsing ends.
      emit(toEmit.toString());
    }
    catch (IOException e)
    {
      throw new SAXException("I/O error", e);
    }
  }
  public void startElement(String uri, String localName, String qName,
      Attributes attributes) throws SAXException
  {

    eName = localName; // element name    
    if ("".equals(eName))
      eName = qName; // qualified name if no namespace processing
    //counting the Keys under OR/AND condition
    if(orFlag)
      orKeyCount++;
    // Every start tag inside an AND/OR group is counted, so the count tells which child of the
    // group is being handled.
    if(andFlag)
      andKeyCount++;
    
    if(elemCount==0)
    {
      parentNames.add(vctrIndex,eName);      
      elemCount++;
    }
    else if(eName.equals("key")) //encryption tag for a simple element
    {
      if(toEncrypt.length()==0)
      {
        toEmit.append(defStart);
        toEmit.append("key");
        toEmit.append(defMid);
        // The pending parent start tag becomes the first part of the content to be encrypted.
        toEncrypt.append("<"+parentNames.elementAt(vctrIndex).toString()+">");
      }
      else if((!andFlag)&&(!orFlag))
      {
        // Drops the most recently buffered start tag (from its last "<" to the end), so a nested
        // key starts a fresh EncryptedData block in its place.
        toEncrypt.delete(toEncrypt.lastIndexOf("<"),toEncrypt.length());
        System.out.println(toEncrypt.toString());
        toEncrypt.append(defStart);        
        toEncrypt.append("key");
        toEncrypt.append(defMid);
      }
      else if(andFlag||orFlag)
      {
        toEncrypt.append("key");
        toEncrypt.append(bg2_3And_OrE);
      }
      // When already encrypting, the previous element is kept as a parent so the nested block can
      // be wrapped in it.
      if(encrFlag&&(!prev.equals(null))&&(!prev.equals("")))
      {
        parentNames.add(prev);
      }
      if(!encrFlag)
        encrFlag=true;
      // New pending names go after every name still held for the open encrypted blocks.
      vctrIndex = parentNames.size();      
    }
    else //elements other than it contain key
    {
      if(eName.equals("cc.OR")||eName.equals("cc.AND"))
      {
        parentNames.add(vctrIndex,eName);
        encrFlag = true;
        if(eName.equals("cc.OR"))
        {
          orFlag = true;
          toEmit.append(bg1OrS);
          System.out.println(toEmit.toString()+" ssss ");
        }
        else
        {
          andFlag = true;
          // encrFlag was set just above, so the AND opening always goes into toEncrypt, while the
          // OR opening goes straight to toEmit.
          if(!encrFlag)
            toEmit.append(bg1AndS);
          else
            toEncrypt.append(bg1AndS);
        }
        prev="";
      }
      else if((orKeyCount==1)||(andKeyCount==1)||(andKeyCount==2))
      {
        if(orKeyCount==1)
          toEncrypt.append(eName+bg1OrE);        
        else if(andKeyCount==1)
          toEncrypt.append(eName+bg1AndE);        
        else if(andKeyCount==2)
          toEncrypt.append(eName+bg2AndS);
      }      
      else
      {
        String attrText="";
        // Any other element clears the AND/OR flags. The counters stay until the group's end tag
        // resets them.
        if(andFlag||orFlag)
        {
          andFlag = false;
          orFlag = false;
        }
        if((!encrFlag)&&(parentNames.size()>0))
        {
          // Start tags are held in parentNames rather than written at once, because if the next
          // child is a key, that tag belongs inside the encrypted content instead.
          toEmit.append("<"+parentNames.elementAt(vctrIndex)+">");
          System.out.println(toEmit.toString()+" ???? ");
          parentNames.remove(vctrIndex);
        }
        if (attributes != null)
        {
          //reads the attributes and their values
          for (int i = 0; i < attributes.getLength(); i++)
          {
            String aName = attributes.getLocalName(i); // Attr name
            if ("".equals(aName))
              aName = attributes.getQName(i);
            String nameEq=aName+" ";
            attrText=attrText+" "+nameEq+"="+"\""+DocDecrpt.escape(attributes.getValue(i))+"\"";
          }
        }
        if(!attrText.equals(""))
        {
          parentNames.add(vctrIndex,eName+attrText);
          prev = eName+attrText;
        }
        else
        {
          parentNames.add(vctrIndex,eName);
          prev = eName;
        }
        if(encrFlag)
        {
          toEncrypt.append("<"+parentNames.elementAt(vctrIndex)+">");
          parentNames.remove(vctrIndex);
        }
      } //end else of outer if
    }

  }
  public void endElement(String uri, String localName, String qName) throws SAXException
  {


    eName = localName;
    if ("".equals(eName))
      eName = qName; // qualified name if no namespace processing
    if(encrFlag)
    {
      if(!eName.equals("key"))
      {
        String lastName = ((parentNames.lastElement()).toString());
        //a held start tag may carry attributes after the element's name
        if(eName.equals(lastName.split(" ")[0]))
        {
          int start = 0;
          String content = "";
          prev="";              
          if(parentNames.size()>1)
          {
            if((!eName.equals("cc.AND"))&&(!eName.equals("cc.OR")))
              start = toEncrypt.lastIndexOf("CipherValue")+12;

            else if(eName.equals("cc.AND"))
            {
              // The +4 skips "AND" and the character after it before searching on.
              int searchFrom = toEncrypt.lastIndexOf("AND")+4;
              // "CipherData><CipherValue>" is 24 characters, so start lands right after the
              // opening CipherData and CipherValue tags that follow the group's start.
              start = toEncrypt.indexOf("CipherData",searchFrom)+24;              
            }
            else if(eName.equals("cc.OR"))
            {
              // The +3 skips "OR" and the character after it before searching on.
              int searchFrom = toEncrypt.lastIndexOf("OR")+3;
              start = toEncrypt.indexOf("CipherData",searchFrom)+24;
            }
          }
          else if((parentNames.size()==1)&&(eName.equals("cc.OR")))
          {
            int searchFrom = toEncrypt.lastIndexOf("OR")+3;
            start = toEncrypt.indexOf("CipherData",searchFrom)+24;
          }

          content = toEncrypt.substring(start);
          if((!eName.equals("cc.AND"))&&(!eName.equals("cc.OR")))
          {
            if(parentNames.size()>1)
            {              
              // A nested block's content is wrapped in its own start and end tags before
              // encryption.
              content="<"+lastName+">"+content+"</"+eName+">";
            }
            else
              content=content+"</"+eName+">";
          }
          toEncrypt.delete(start,toEncrypt.length());                  
          System.out.println("******"+content);
          System.out.println("$$$$$$"+toEncrypt.toString());
          System.out.println(toEmit.toString());

          //encryption is happening here
          try 
          {

            String encrCont=cphr.xEnc(content);
            toEncrypt.append(encrCont);            
            if(eName.equals("cc.OR"))
              toEncrypt.append(bgOrE);
            else if(eName.equals("cc.AND"))
              toEncrypt.append(bg4AndE);
            else
              toEncrypt.append(defEnd);
            // The name, index and key are popped together so each nested block unwinds exactly one
            // level.
            parentNames.removeElementAt(parentNames.size()-1);            
            vctrIndex --;            
            encrptKeys.removeElementAt(encrptKeys.size()-1);
          } 
          catch (Exception e)
          {
            System.out.println("Encryption error !!!!");
          }

        }
        else
        {
          if((!andFlag)&&(!orFlag))
            toEncrypt.append("</"+eName+">");
        }            
      }

      // Encrypted output reaches toEmit only when no pending names or keys remain, so nested
      // blocks build up until the outermost one closes.
      if((parentNames.size()==0)&&(encrptKeys.size()==0)) 
      {
        encrFlag=false;
        toEmit.append(toEncrypt);
        toEncrypt.delete(0,toEncrypt.length());
      }
      // Resets the AND state so the next AND group counts from zero.
      if(eName.equals("cc.AND"))
      {
        andFlag=false;
        andKeyCount=0;
        andKey1Val="";
        andKey2Val="";
      }
      if(eName.equals("cc.OR"))
      {
        orFlag=false;
        orKeyCount=0;
      }
    }
    else
    {
      if(!eName.equals("key"))
      {
        System.out.println(toEmit.toString()+" *** ");
        emitPending();
        toEmit.append("</" + eName + ">");
        System.out.println(toEmit.toString());
      }
    }
  }
  public void characters(char buf[], int offset, int len)
  throws SAXException
  {
    String s = new String(buf, offset, len);
    if((!encrFlag)&&(!orFlag)&&(!andFlag))
    {
      // Whitespace between tags is dropped; text is kept, escaped.
      if(!Pattern.matches("\\s*",s))
      {
        emitPending();
        toEmit.append(DocDecrpt.escape(s));
        System.out.println(toEmit.toString()+" //// ");
      }
    }
    else
    {
      if(!eName.equals("key"))
      {
        try
        {          
          if(!Pattern.matches("\\s*",s))
          {
            if((andFlag)&&((andKeyCount==1)||(andKeyCount==2)))
            {              
              if(andKeyCount==1)
                andKey1Val = s;
              else
                andKey2Val = s;
            }
            else if((orFlag)&&(orKeyCount==1))
              encrptKeys.add(s);
            else
              toEncrypt.append(DocDecrpt.escape(s));
          }
        }
        catch(Exception e)
        {          
        } 
      }
      else if(!s.equals("")&&(s.length()>1))
      {
        try
        {
          // Under AND, children 1 and 2 supply values and children 3 and 4 are key elements. The
          // third encrypts the first value. The fourth encrypts the second value and stores their
          // combined key.
          if((andFlag)&&(andKeyCount>2))
          {
            if(andKeyCount==3)
            {
              String b=cphr.xEnc(andKey1Val);
              toEncrypt.append(b);
              toEncrypt.append(bg3AndS);              
            }
            else if(andKeyCount==4)
            {
              String a=cphr.xEnc(andKey2Val);
              toEncrypt.append(a);
              toEncrypt.append(bg4And_OrS);
              // getBitwiseKey returns null when the two values differ in length, and that null is
              // what gets stored.
              String bitwiseKey=getBitwiseKey(andKey1Val,andKey2Val);
              encrptKeys.add(bitwiseKey);
            }
          }
          else if((orFlag)&&(orKeyCount>1))
          {          
            // Under OR, the last collected value is encrypted twice, and that same result is
            // written for both key slots.
            String con=cphr.xEnc(encrptKeys.lastElement().toString());                                
            String con2=cphr.xEnc(con);
            if(orKeyCount==2)
            {
              toEncrypt.append(con2);              
              toEncrypt.append(bg3AndS);
            }
            if(orKeyCount==3)
            {
              toEncrypt.append(con2);
              toEncrypt.append(bg4And_OrS);
            }                  
          }     
          else if(s.trim().length()>0)
            encrptKeys.add(s);  
        }
        catch(Exception e)
        {          
          System.out.println("Encryption error !!!!");
        }       
      }
    }
  }
  //===========================================================
  // Utility Methods ...
  //===========================================================
  //Wrap I/O exceptions in SAX exceptions, to
  // suit handler signature 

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
  //Start a new line
  private  void nl() throws SAXException
  {
    String lineEnd = System.getProperty("line.separator");
    toEmit.append(lineEnd);
  }

  //Writes the start tag still held in parentNames: a leaf element outside the encrypted parts has
  //no child element to write it
  private void emitPending()
  {
    if(parentNames.size()>0)
    {
      toEmit.append("<"+getTop(vctrIndex)+">");
      parentNames.remove(vctrIndex);
    }
  }

  private String getTop(int index)
  {
    return parentNames.elementAt(index).toString();
  }

  /**
   * Combines two keys of equal length by XOR-ing their characters.
   * @param key1 first constituent key
   * @param key2 second constituent key
   * @return the concatenated XOR values, or null if the lengths differ
   */
  public static String getBitwiseKey(String key1,String key2)
  {
    String key[]=new String[3];
    key[0]=key1;key[1]=key2;    
    String concKey="";
    if(key1.length()==key2.length())
    {
      for(int i=0;i<key1.length();i++)
      {        
        // The XOR results are appended as decimal numbers. For example, "ab" and "cb" give 97^99=2
        // and 98^98=0, so the result is "20". Its length can therefore differ from the inputs.
        int temp =key1.charAt(i)^key2.charAt(i);
        concKey=concKey+temp;
      }
      key[2]=concKey;
    }
    else
    {
      System.out.println("Keys are not of equal length - bitwise OR not possible");
    }
    return key[2];
  }

  /**
   * Combines the first two keys of the vector, as getBitwiseKey(String,String) does.
   */
  public static String getBitwiseKey(Vector keys)
  {
    return getBitwiseKey(keys.elementAt(0).toString(),keys.elementAt(1).toString());
  }

  private void jbInit() throws Exception
  {
  }
}
