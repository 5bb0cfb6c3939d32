/*
 * Wraps a text file in one AES/CTR encryption layer per key listed in a key file, then removes the
 * layers again and prints each intermediate result. main reads the keys into a shared static
 * vector and encrypts from the last key to the first, so each pass wraps the string the previous
 * pass produced. It writes the final string to a fixed file and reads it back before decrypting.
 * Each layer is carried as hex of the ciphertext followed by the encoded cipher parameters, then a
 * dash and the parameter length, which xDec splits apart again. Helpers pass values through static
 * fields such as encdedParamSize and toDecrypt, so the order of calls inside xEnc and xDec
 * matters.
 */
package decryption;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.security.AlgorithmParameters;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import xml_process.enc_Key;

public class docDecryption  {

    private static String key = "";
    /**
     * Holds the whole input text, each line followed by the platform line separator; it is the
     * input of the first encryption layer.
     */
    private static String toEncrpt ="";
    /**
     * Latest layered result in hex-dash-length form; once it has been read back from the file it
     * is where decryption starts.
     */
    private static String encrpted;
    /**
     * Result of the latest decryption layer, which becomes the input of the next pass.
     */
    private static String toDecrpt = "";

    private static byte[] encrptnKey;
    private static  byte[] decrptnKey;
    private static byte[] encrptedVal;
    private static Vector encodedParams = new Vector();
    /**
     * enc_Key entries in key-file order; encryption walks them backwards and decryption takes them
     * from the front.
     */
    private static Vector keys = new Vector();
    /**
     * xEnc adds one entry per call, so after encryption its size equals the key count, which the
     * decryption loop uses to detect its first pass.
     */
    private static Vector intermEncVals = new Vector(); //stores the intermediary encoded values
    private static Vector intermDecVals = new Vector();

    /**
     * Number of key lines accepted; the encryption loop counts it down to zero to pick each key.
     */
    private static int counter = 0;

    /**
     * Set by addEncodedParams and cleared at the end of xEnc; xDec and getEncodedParams reuse
     * these fields for the current layer's parameter length and bytes.
     */
    private static int encdedParamSize;
    private static byte[] encdedParams;
    
    /**
     * Ciphertext part of the current layer, filled by getToDecrypt just before xDec hands it to
     * the cipher.
     */
    private static byte[] toDecrypt;
    private static BufferedWriter out;
    /**
     * @param args the command line arguments
     */
    public static void main(String[] args){
        
        // The text file is args[0] and the key file is args[1]; with fewer arguments the program
        // exits with status 1.
        if(args.length < 2){
            System.err.println("Usage: cmd filename");
            System.exit(1);
        }
        else{
            docDecryption d = new docDecryption();
            int encParamSize=0;

            try{
                File fl = new File(args[1]);
                File f2 = new File(args[0]);
                BufferedReader in = new BufferedReader(new FileReader(fl));
                BufferedReader inText = new BufferedReader(new FileReader(f2));
                String str="";
                // A key line is a name, a space and a value; lines with no space, or with a space
                // at position 0, are skipped, so counter equals the number of keys stored.
                while((str = in.readLine()) != null){

                    int index = str.indexOf(" "); //finds the first space
                    if(index >0){
                        String name = str.substring(0, index); //gets the name of key
                        String val = str.substring(index).trim(); //gets the value of key
                        keys.add(new enc_Key(name, val)); //adds key to keys vector
                        counter ++;
                    }
                }
                in.close();

                // Every line keeps a line separator after it, so the text always ends with one
                // even if the file did not.
                while((str = inText.readLine()) != null){

                    d.toEncrpt = (d.toEncrpt + str + System.getProperty("line.separator")); //gets the text to be encrpted
               
                }
                inText.close();

                out = new BufferedWriter(new FileWriter("C:\\EncVal.txt"));
                //in here we encode what we have to encode
                while(counter > 0){
                    // Keys run from the last one read to the first, so the first key forms the
                    // outermost layer and is the first one the decryption loop removes: with keys
                    // k1, k2, k3 the text becomes E(k1, E(k2, E(k3, text))). With no usable key
                    // lines this loop never runs, encrpted stays null and the write below throws
                    // into the catch.
                    enc_Key k = (enc_Key) (keys.elementAt(counter-1));

                    encrptnKey = strToByte(k.getValue());

                    // On the first pass counter still equals the key count, so the plain text is
                    // encrypted; later passes encrypt the previous hex-dash-length string, so each
                    // layer is longer than the one inside it.
                    if(counter == keys.size()){
                        encrpted = d.xEnc(d.toEncrpt, encrptnKey);
                    }
                    else{
                        encrpted = d.xEnc(encrpted, encrptnKey);
                    }
                    counter--;
                    System.out.println("THIS IS TO_ENC "+d.toEncrpt);
                     System.out.println("THIS IS ENC "+encrpted);
              
                }
                
                String lineEnd = System.getProperty("line.separator");
                // The string gets a line end here; reading it back line by line and concatenating
                // drops that line end again, which restores exactly the string written.
                out.write(encrpted);
                out.write(lineEnd);
                out.close();
                BufferedReader inDec = new BufferedReader(new FileReader(new File("C:\\EncVal.txt")));

                str ="";
                encrpted = "";
                while((str = inDec.readLine()) != null){
                    encrpted = encrpted + str;
                }
                inDec.close();
               
                // Each pass removes the front key, which belongs to the outermost remaining layer,
                // until no keys remain.
                while(!keys.isEmpty()){
                    enc_Key k = (enc_Key) keys.firstElement();
                    decrptnKey = strToByte(k.getValue());

                    String decrptParam="";
                    encParamSize = 0;
                    
                    //the first layer is the file's text, every later one the previous result
                    if(keys.size() == intermEncVals.size()){
                        decrptParam = encrpted;
                    }
                    else {
                     decrptParam = toDecrpt;
                     if(d.intermEncVals.size() > 0){
                         byte[] test = (byte[]) ((d.intermEncVals).firstElement());
                         d.compareBytes(encrptedVal, test);
                     }
                    }
                    // Splits the layer string at its first dash: the number after it is the
                    // parameter length, and the hex before it becomes bytes holding the ciphertext
                    // followed by the parameters.
                    encParamSize = getEncParamSize(decrptParam);
                    encrptedVal = d.decStrToByte(getWOutSize(decrptParam));
 
                  
                    // The result is the next inner layer string, or the original text after the
                    // last key.
                    toDecrpt = (d.xDec(encrptedVal, decrptnKey, encParamSize));
                    keys.removeElementAt(0);
                    
                
                    System.out.println("THIS IS DEC "+toDecrpt);
                    
                }
            }
            catch(Exception e){
                // Any failure, such as an unreadable file, a key of unusable length or a malformed
                // layer string, is only printed and ends the run.
                System.err.println("ERROR!!!!!"+e.toString());
            }
     
        }
	}

    /**
     * Encrypts the text's default-charset bytes with AES in CTR mode and returns hex(ciphertext +
     * encoded parameters) + "-" + parameter length. No IV is passed to init, so the provider picks
     * one, and getParameters returns it encoded; appending those bytes lets xDec rebuild the same
     * parameters. With 5 ciphertext bytes and 18 parameter bytes the result is 46 hex digits
     * followed by "-18".
     */
    public String xEnc(String toEnc, byte[] inKey)throws Exception {
        SecretKeySpec skeySpec = secKeyG(inKey);
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");

        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

        byte[] in = toEnc.getBytes();
        byte[] encrypted =cipher.doFinal(in);
        // Raw ciphertext is also kept in intermEncVals, one entry per layer.
        intermEncVals.add(encrypted);

        encdedParams = cipher.getParameters().getEncoded();
        String out = asHex(addEncodedParams(encrypted,encdedParams)) + "-" + encdedParams.length;
        encdedParamSize = 0;
        encdedParams = new byte[0];

        return out;
    }

    /**
     * Undoes one xEnc layer: the last encParSize bytes rebuild the AlgorithmParameters and the
     * bytes before them are the ciphertext. CTR has no padding check, so a different key of valid
     * length yields garbled text rather than an exception. Exceptions are printed and rethrown to
     * main.
     */
    public static String xDec(byte[] encrypted, byte[] decKey, int encParSize) throws Exception {
        String originalString = "";
        encdedParamSize = encParSize;

        try {

            AlgorithmParameters params = AlgorithmParameters.getInstance("AES");
            byte[] encParams = getEncodedParams(encrypted, encdedParamSize);

            params.init(encParams);

            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");

            SecretKeySpec skeySpec = secKeyG(decKey);

            cipher.init(Cipher.DECRYPT_MODE, skeySpec,params);


            // Must run before doFinal because it fills the static toDecrypt passed on the next
            // line.
            getToDecrypt(encrypted, encdedParamSize);
            byte[] original = cipher.doFinal(toDecrypt);

            // Decoded with the platform default charset, matching getBytes in xEnc.
            originalString = new String(original);
        } catch (Exception e) {
            System.err.println(e.toString());
            throw e;
        }

        return originalString;
    }

    /**
     * Each byte becomes two lowercase hex digits, with a leading zero below 0x10, so bytes {10,
     * -1} give "0aff". The output is always twice the input length, which decStrToByte relies on.
     */
    public static String asHex(byte buf[]) {
        //Converts the encrypted byte array to a hex string
        StringBuffer strbuf = new StringBuffer(buf.length * 2);
        int i;

        for (i = 0; i < buf.length; i++) {
            if ((buf[i] & 0xff) < 0x10) {
                strbuf.append("0");
            }

            strbuf.append(Long.toString(buf[i] & 0xff, 16));
        }

        return strbuf.toString();
    }

    /**
     * Reverses asHex by parsing each two-character pair, from j to i+1, as hex into out[i/2]. For
     * "0aff", "0a" gives 10 at index 0 and "ff" gives 255, cast to -1, at index 1. An odd trailing
     * character is dropped, and a pair that fails to parse is printed and leaves that byte 0.
     */
    public static byte[] decStrToByte(String str){
        String temp = "";
        int i = 1;
        int j = 0;
        int size = str.length()/2;
        byte[] out = new byte[size];
        while (i < str.length()){
            
            temp = str.substring(j, i+1);
            try{
            long tLong = Long.parseLong(temp, 16);
            out[i/2] = (byte)tLong;
            }
            catch(Exception e){
                System.out.println(e.toString());
            }
            i = i+2;
            j = j+2;
        }

        return out;
    }
    
    /**
     * Produces a fresh random 128-bit AES key spec from a KeyGenerator.
     */
    public static SecretKeySpec secKeyG()throws Exception{
        KeyGenerator kgen = KeyGenerator.getInstance("AES");

        kgen.init(128);
        SecretKey skey = kgen.generateKey();
        byte[] raw = skey.getEncoded();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        return skeySpec;
    }
    public static SecretKeySpec secKeyG(byte[] inKey)throws Exception{
        //builds an AES key spec directly from the given key bytes

        SecretKeySpec skeySpec = new SecretKeySpec(inKey, "AES");
        return skeySpec;
    }

    /**
     * A value without spaces is treated as text: "abcdef" becomes "abcdefabcdefabcd". A value with
     * spaces is read as signed decimal bytes, one per token, so "1 -2 3" gives three bytes; AES
     * then accepts only 16, 24 or 32 of them. A token outside -128..127, or an empty token left by
     * two spaces in a row, makes parseByte throw.
     */
    public static byte[] strToByte(String in){

        byte[] outB = new byte[16];
        String[] parts = in.split(" ");

        if(parts.length == 1) {
            //short text keys are padded to 16 bytes by repeating their own bytes, longer ones cut to 16
            byte[] outA = in.getBytes();
             int copyLoc =0;
             for(int i = 0; i< 16; i++){
             if(i< outA.length){
             outB[i] = outA[i];
             }
             else {
             outB[i] = outB[copyLoc];
             copyLoc++;
             }
             }
        }

        else {
            outB = new byte[parts.length];
            for(int i = 0; i< parts.length;i++){
                outB[i] = Byte.parseByte(parts[i].trim());
            }
        }

        return outB;
    }

    /**
     * Besides returning the ciphertext followed directly by the parameter bytes, this leaves the
     * parameter length in the static encdedParamSize, which xEnc clears afterwards.
     */
    public static byte[] addEncodedParams(byte[] encryptedVal, byte[] encodedParamsVal) {
        //appends the encoded cipher parameters to the encrypted bytes
        encdedParamSize = encodedParamsVal.length;
        byte[] r = new byte[encryptedVal.length + encdedParamSize];

        System.arraycopy(encryptedVal, 0, r, 0, encryptedVal.length);
        System.arraycopy(encodedParamsVal, 0, r, encryptedVal.length, encdedParamSize);

        return r;
    }

    /**
     * Copies the last encodParamSize bytes: with 30 bytes and a size of 18 it takes indexes 12 to
     * 29. The copy also replaces the static encdedParams.
     */
    private static byte[] getEncodedParams(byte[] valToDecrypt, int encodParamSize) {
        int baSize = valToDecrypt.length;
        int end = baSize - encodParamSize;
        encdedParams = new byte[encodParamSize];

             for(int i=0; i< encodParamSize; i++ ){
                    encdedParams[i] = valToDecrypt[end+i];
             }

        return encdedParams;
    }

    /**
     * Copies the bytes before the parameters into the static toDecrypt: with 30 bytes and 18 of
     * parameters it keeps indexes 0 to 11.
     */
    private static void getToDecrypt(byte[] valToDecrypt, int encdedParamSize) {
        int decrypSize = valToDecrypt.length - encdedParamSize;
        toDecrypt = new byte[decrypSize];
        for(int i = 0; i < toDecrypt.length; i++){
            toDecrypt[i] = valToDecrypt[i];
        }
    }

    /**
     * Parses the decimal after the first dash; hex digits contain no dash, so the first dash is
     * always the separator. A tail that is not a plain integer throws NumberFormatException.
     */
    private static int getEncParamSize(String in) throws Exception{
        String temp = in.substring(in.indexOf("-")+1);
        return Integer.parseInt(temp);
    }

    /**
     * Returns the hex part before the first dash; a string without a dash makes substring throw.
     */
    private static String getWOutSize(String in) {
        return in.substring(0, in.indexOf("-"));
    }

   /**
    * True only when both arrays have the same length and equal bytes at every index; two empty
    * arrays count as equal.
    */
   private static boolean compareBytes(byte[] init, byte[]  toComp) {
       if(init.length == toComp.length){
           for(int i=0; i < init.length; i++){
               if(init[i] != toComp[i]){
                   return false;
               }
           }
       }
       else {
           return false;
       }

       return true;
   }
}
