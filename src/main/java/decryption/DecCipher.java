package decryption;

import java.security.AlgorithmParameters;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers for one CipherValue text of the form "hex-size". The last size bytes of the
 * decoded hex are the encoded AES parameters, and everything before them is the ciphertext.
 */
class DecCipher {
//**************************************************************************************
//This method converts a hex String to a byte array

protected static byte[] decStrToByte(String str){

	String work = str.trim();
	
	String temp = "";
	int j = 0;
	
	int size = work.length()/2;
	byte[] out = new byte[size];
	
	// i is the second character of each pair and j the first, so "0aff" gives {0x0a, (byte)0xff}.
	// An odd trailing character is dropped, and a pair that fails to parse leaves a zero byte.
	for(int i = 1; i < work.length(); i+=2){
		
		temp = work.substring(j,i+1);
		
		try{
			long tLong = Long.parseLong(temp,16);
			out[i/2] = (byte)tLong;
		}catch(Exception e){
			System.out.println(e.toString());
		}
		
		j+=2;
		
	}//end of for loop
	
	return out;
	
}//end of decStrToByte method
//**************************************************************************************
//This method extracts the parameter size, which is appended to the end of the CipherValue

protected static int getEncParamSize(String in) throws Exception{

	String work = in.trim();
	
	// The text after the first "-" is the size. With no "-", indexOf gives -1 and the whole string
	// is parsed.
	String temp = work.substring(work.indexOf("-")+1);
	
	return Integer.parseInt(temp);

}//end of getEncParamSize
//**************************************************************************************
//This method removes the parameter size that was appended to the end of the CipherValue

protected static String getWOutSize(String in){

	String work = in.trim();
	
	// With no "-" this is substring(0,-1), which throws.
	return work.substring(0,work.indexOf("-"));
}//end of getWOutSize
//**************************************************************************************
//This method decrypts the document

protected static String xDec(byte[] encrypted, byte[] decKey, int encParSize, Cipher cipher) throws Exception{

	SecretKeySpec skeySpec;
	AlgorithmParameters params;
	
	byte[] original = new byte[0];
	byte[] toDecrypt;
	byte[] encParams;
	String originalString = "";
	
	try{
		
		params = AlgorithmParameters.getInstance("AES");
		
		//gets the encoded parameters
		encParams = getEncodedParams(encrypted,encParSize);
		
		// The parameters are the tail of the array, for example bytes 30..47 of 48 when encParSize
		// is 18.
		params.init(encParams);
		
		cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
	
		skeySpec = secKeyG(decKey);
	
		toDecrypt = getToDecrypt(encrypted,encParSize);

		cipher.init(Cipher.DECRYPT_MODE, skeySpec, params);
	
		original = cipher.doFinal(toDecrypt);

		// Uses the platform default charset.
		originalString = new String(original);
	
	}catch(Exception e){
		// Any failure is printed and passed on, so the caller can tell it from empty plaintext.
		System.err.println(e.toString());
		System.err.println(e.getCause());
		throw e;
	}
	
	return originalString;
	
}//end of xDec method
//**************************************************************************************
//This method generates the AES key for decrypting

private static SecretKeySpec secKeyG(byte[] inKey) throws Exception{

	SecretKeySpec skeySpec;
	
	skeySpec = new SecretKeySpec(inKey,"AES");

	return skeySpec;

}//end of secKeyG method

private static byte[] getEncodedParams(byte[] valToDecrypt, int encodParamSize){
	
	int baSize = valToDecrypt.length;
	
	int end = baSize - encodParamSize;
	
	byte[] encdedParams = new byte[encodParamSize];	
	
	//start fill array at the end position until end of array
	
	for(int i = 0; i < encodParamSize; i++){
	
		//end position and increase
		encdedParams[i] = valToDecrypt[end+i];
	}
	
	return encdedParams;
}//end getEncodedParams method

private static byte[] getToDecrypt(byte[] valToDecrypt, int encdedParamSize){

	// If encdedParamSize is larger than the array, this size is negative and the allocation
	// throws.
	byte[] toDecrypt = new byte[valToDecrypt.length - encdedParamSize];
	
	for(int i = 0; i < toDecrypt.length; i++){
		toDecrypt[i] = valToDecrypt[i];
	}
	
	return toDecrypt;

}//end getToDecrypt method
}//end of DecCipher class
