/*
 * Drives the Decryption Tool in a child JVM and builds encrypted XML for it by hand, in the
 * CipherValue form AESCipher produces. The cases cover nested blocks, OR and AND groups, long and
 * indented values, oversized and unusable keys, and the Exit menu item. Each case writes enc.xml
 * and keys.txt into the temp directory where the child runs. Decrypt.xml holds the first pass, and
 * a block left encrypted by that pass is opened in Decrypt1.xml.
 */
package user;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import decryption.docDecryption;
import encrypt.AESCipher;
import support.ChildJvm;
import support.Gui;

public class UserFrameTest {
  /**
   * The fixed output directory of the tool, read here through the temp directory because the child
   * runs there.
   */
  static final String OUT = "C:\\cryptoXML\\dem_dec\\";
  static final String DECL = "<?xml version='1.0' encoding='UTF-8'?>";

  @TempDir
  Path dir;

  /** Starts the Decryption Tool, selects key file a[0] and XML a[1], clicks Decrypt. */
  public static class Decrypt {
    public static void main(String[] a) throws Exception {
      // The keySelect and xmlSelect clicks each open a file chooser that choose must answer before
      // the next click, so the steps have to run in this order.
      UserFrame.main(a);
      UserFrame f = Gui.frame(UserFrame.class);
      Gui.click(f.keySelect);
      Gui.choose(new File(a[0]).getAbsoluteFile());
      Gui.click(f.xmlSelect);
      Gui.choose(new File(a[1]).getAbsoluteFile());
      Gui.click(f.decAction);
      Gui.waitForExit();
    }
  }

  public static class Exit {
    public static void main(String[] a) throws Exception {
      UserFrame.main(a);
      // doClick runs directly on this thread, and the exit code 3 after it is reached only if the
      // menu item did not end the program.
      Gui.frame(UserFrame.class).jMenuFileExit.doClick();
      System.exit(3);
    }
  }

  /** The CipherValue form DecCipher reads, under the key that docDecryption.strToByte makes of keyText. */
  static String enc(String text, String keyText) throws Exception {
    return enc(text, docDecryption.strToByte(keyText));
  }

  static String enc(String text, byte[] key) throws Exception {
    // A new cipher chooses its own IV on init, so encrypting the same text twice gives different
    // CipherValues. The encoded parameters carry that IV to the reader.
    Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
    c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
    byte[] params = c.getParameters().getEncoded();
    return docDecryption.asHex(docDecryption.addEncodedParams(c.doFinal(text.getBytes()), params)) + "-" + params.length;
  }

  static String block(String name, String cipherValue) {
    return "<EncryptedData><EncryptionMethod Alg=\"AES\" KeySize=\"128\"/><KeyInfo><Name>" + name
        + "</Name></KeyInfo><CipherData><CipherValue>" + cipherValue + "</CipherValue></CipherData></EncryptedData>";
  }

  /** An OR or AND group whose content is under groupKey, given in one key slot per name. */
  static String group(String bool, String names, String[][] slots, String content, String groupKey) throws Exception {
    // names is copied unchanged after EncryptionMethod. Each slot holds a name, the value stored
    // for that name, and the key text that encrypts that value.
    StringBuilder b = new StringBuilder("<" + bool + "><EncryptedData><EncryptionMethod Alg=\"AES\" KeySize=\"128\"/>" + names);
    for (String[] s : slots) {
      b.append("<KeyInfo><Name>").append(s[0]).append("</Name><CipherValue>").append(enc(s[1], s[2])).append("</CipherValue></KeyInfo>");
    }
    return b + "<CipherData><CipherValue>" + enc(content, groupKey) + "</CipherValue></CipherData></EncryptedData></" + bool + ">";
  }

  private ChildJvm.Result decrypt(String xml, String keys) throws Exception {
    Files.writeString(dir.resolve("enc.xml"), "<?xml version=\"1.0\"?>\n" + xml + "\n");
    Files.writeString(dir.resolve("keys.txt"), keys);
    ChildJvm.Result r = ChildJvm.run(dir, Decrypt.class, "keys.txt", "enc.xml");
    assertEquals(0, r.code(), r.out());
    return r;
  }

  private String read(String name) throws Exception {
    // Drops the XML declaration the tool writes so that only the body is compared.
    return Files.readString(dir.resolve(OUT + name)).replace(DECL, "").trim();
  }

  @Test
  void decryptReplacesKnownBlocksCopiesOthersAndPassesAgain() throws Exception {
    AESCipher cphr = new AESCipher();
    String other = block("other", cphr.xEnc("<x>1</x>"));
    String inner = block("key", cphr.xEnc("<illness>flu</illness>"));
    // The outer block contains inner still encrypted, so the first pass leaves inner in place and
    // only the second pass opens it. The key name other is not in keys.txt, so that block stays
    // unchanged in both files.
    decrypt("<hospital>" + block("key", cphr.xEnc("<patient><name>John</name>" + inner + "</patient>")) + other
        + "<ward>east</ward></hospital>", "key toEncr\n");
    assertEquals("<hospital><patient><name>John</name>" + inner + "</patient>" + other + "<ward>east</ward></hospital>",
        read("Decrypt.xml"));
    assertEquals("<hospital><patient><name>John</name><illness>flu</illness></patient>" + other + "<ward>east</ward></hospital>",
        read("Decrypt1.xml"));
  }

  @Test
  void orAndAndBlocksDecryptThroughTheirKeySlots() throws Exception {
    // Both OR slots hold the same group key, orsecret, each encrypted under its holder's own key,
    // so either holder alone can recover it.
    String or = group("OR", "<Key_Name>x</Key_Name>",
        new String[][] {{"alice", "orsecret", "alicekey"}, {"bob", "orsecret", "bobkey"}}, "<a>one</a>", "orsecret");
    // Each AND slot holds one share, and the content key is XML_Parse.getBitwiseKey of both
    // shares, so both bob's and carol's keys are needed.
    String and = group("AND", "<Key_Name>x</Key_Name><Key_Name>y</Key_Name>",
        new String[][] {{"bob", "abcd", "bobkey"}, {"carol", "wxyz", "carolkey"}}, "<b>two</b>",
        encrypt.XML_Parse.getBitwiseKey("abcd", "wxyz"));
    // bob alone opens the OR group; the AND group needs bob and carol
    decrypt("<doc>" + or + and + "</doc>", "bob bobkey\ncarol carolkey\n");
    assertEquals("<doc><a>one</a><b>two</b></doc>", read("Decrypt.xml"));
  }

  @Test
  void decryptReadsIndentedAndLongBlocksAndEscapesText() throws Exception {
    // the parser hands a CipherValue this long over in several chunks
    String notes = "<notes>" + "x".repeat(10000) + "</notes>";
    String text = "\n  <w>x &lt; y &amp; z</w>\n</doc>";
    // The replace puts a line break and indent between every pair of tags in the block. The
    // entities in the attribute check that decoded text is written back escaped.
    decrypt("<doc note=\"&quot;a&quot; &lt; b\">\n  " + block("key", enc(notes, "toEncr")).replace("><", ">\n    <") + text,
        "key toEncr\n");
    assertEquals("<doc note=\"&quot;a&quot; &lt; b\">\n  " + notes + text, read("Decrypt.xml"));
  }

  @Test
  void decryptCutsLongKeysAndKeepsBlocksItCannotDecrypt() throws Exception {
    String bad = block("bad", enc("<b>2</b>", "toEncr"));
    // a key of 16 characters or more gives its first 16 bytes; "1 2 3" is too short for AES
    decrypt("<doc>" + block("long", enc("<a>1</a>", "abcdefghijklmnop".getBytes())) + bad + "</doc>",
        "long abcdefghijklmnopqrst\nbad 1 2 3\n");
    // Only the long block is replaced. The bad block is copied exactly as written, and the run
    // must still exit with 0.
    assertEquals("<doc><a>1</a>" + bad + "</doc>", read("Decrypt.xml"));
  }

  @Test
  void fileExitEndsTheProgram() throws Exception {
    // The menu item must end the child with 0 before the fallback exit 3 is reached.
    assertEquals(0, ChildJvm.run(dir, Exit.class).code());
  }
}
