package encrypt;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import decryption.docDecryption;

/**
 * Encrypts text for XML_Parse under its one key, the text "toEncr", in the CipherValue form that
 * DecCipher reads back: the hex of the ciphertext and the encoded parameters, "-" and the size of
 * those parameters.
 */
public class AESCipher
{
  private SecretKeySpec skeySpec = new SecretKeySpec(docDecryption.strToByte("toEncr"),"AES");

  public String xEnc(String toEnc) throws Exception
  {
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
    byte[] encrypted = cipher.doFinal(toEnc.getBytes());
    byte[] encParams = cipher.getParameters().getEncoded();
    return docDecryption.asHex(docDecryption.addEncodedParams(encrypted, encParams)) + "-" + encParams.length;
  }
}
