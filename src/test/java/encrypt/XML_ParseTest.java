/*
 * Encrypts a small hospital document with XML_Parse in a child JVM and checks that the result
 * parses and has the expected shape. It then decrypts the result through the Decryption Tool's
 * window driver, using the key line key toEncr. The round trip must give back the patient element
 * without its key child and leave the ward element as it was.
 */
package encrypt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import support.ChildJvm;
import user.UserFrameTest;

class XML_ParseTest {
  @TempDir
  Path dir;

  @Test
  void encryptedDocumentIsWellFormedAndDecryptsBack() throws Exception {
    Files.writeString(dir.resolve("in.xml"), "<?xml version=\"1.0\"?>\n<hospital><patient id=\"7\"><key name=\"doc\">12 3</key>"
        + "<name>John Smith</name><illness>flu &amp; cold</illness></patient><ward a=\"1\" b=\"2\">east &lt; west</ward></hospital>\n");
    assertEquals(0, ChildJvm.run(dir, XML_Parse.class, "in.xml").code());
    Path enc = dir.resolve("E:\\XML_E\\Encrypt.xml");
    DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(enc.toFile());
    String text = Files.readString(enc);
    // The patient element must become a single EncryptedData block under the key name key, with a
    // hex CipherValue ending in -18. The ward's attributes must come out with a space before each
    // equals sign.
    assertTrue(text.matches("(?s)<\\?xml[^>]*\\?>\\s*<hospital><EncryptedData><EncryptionMethod Alg=\"AES\" KeySize=\"128\"/>"
        + "<KeyInfo><Name>key</Name></KeyInfo><CipherData><CipherValue>[0-9a-f]+-18</CipherValue></CipherData>"
        + "</EncryptedData><ward a =\"1\" b =\"2\">east &lt; west</ward></hospital>\\s*"), text);

    Files.writeString(dir.resolve("keys.txt"), "key toEncr\n");
    ChildJvm.Result r = ChildJvm.run(dir, UserFrameTest.Decrypt.class, "keys.txt", enc.toString());
    assertEquals(0, r.code(), r.out());
    // After decryption the key element is gone, and the patient's id attribute keeps the space
    // before the equals sign that encryption wrote.
    assertEquals("<hospital><patient id =\"7\"><name>John Smith</name><illness>flu &amp; cold</illness></patient>"
        + "<ward a=\"1\" b=\"2\">east &lt; west</ward></hospital>",
        Files.readString(dir.resolve("C:\\cryptoXML\\dem_dec\\Decrypt.xml")).replaceAll("<\\?.*?\\?>", "").trim());
  }
}
