/*
 * Drains one stream on its own thread until end of stream, so the type ERROR and the line x print
 * as ERROR>x.
 */
package xml_main;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads a process stream and prints each line prefixed with the stream type.
 */
class CleanStream extends Thread {  
  InputStream inStr;
  String strType;
    
  CleanStream(InputStream in, String type) {
    inStr = in;
    strType = type;
  }
  public void run() {
    try {
      InputStreamReader inStrRead = new InputStreamReader(inStr);
      BufferedReader bufRead = new BufferedReader(inStrRead);
      String line = null;      
      while ((line = bufRead.readLine()) != null) {
        System.out.println(strType + ">" + line);         
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
