/*
 * Runs cryptoGUI in a new JVM for each case, drives its buttons through Click, and checks key
 * generation, file encryption and decryption, the About and Exit items and the empty-field
 * messages. Each case is judged by the text the child prints and the files left behind. Each child
 * works in the test's temp directory, so short file names typed into the fields are read and
 * written there.
 */
package decryption;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import support.ChildJvm;
import support.Gui;

class CryptoGUITest {
  @TempDir
  Path dir;

  /** Starts cryptoGUI, fills key, input and output, selects type and mode, clicks a[0]. */
  public static class Click {
    /**
     * Arguments 1 to 3 go into the text fields in the order the component tree lists them, so the
     * frame's field order decides which field gets which value. From argument 4 on, each argument
     * names a radio button to select.
     */
    public static void main(String[] a) throws Exception {
      cryptoGUI.main(new String[0]);
      myCryptoGUI gui = Gui.frame(myCryptoGUI.class);
      for (int i = 1; i < a.length; i++) {
        if (i < 4) {
          Gui.find(gui, JTextField.class).get(i - 1).setText(a[i]);
        } else {
          ((JRadioButton) Gui.button(gui, a[i])).setSelected(true);
        }
      }
      Gui.click(Gui.button(gui, a[0]));
      // Polls up to 400 times at 50 ms, about 20 seconds. A message dialog, or a status ending in
      // Complete., is printed and ends the child with 0. Exit code 2 means neither appeared.
      for (int i = 0; i < 400; i++) {
        JDialog d = Gui.showing();
        if (d != null) {
          System.out.println(Gui.message(d));
          System.exit(0);
        }
        if (gui.statusLabel.getText().endsWith("Complete.")) {
          System.out.println(gui.statusLabel.getText());
          System.exit(0);
        }
        Thread.sleep(50);
      }
      System.exit(2);
    }
  }

  /**
   * Any exit code but 0 fails the test with the child's output as the message, so a timeout with
   * code 2 still shows what was printed.
   */
  private String click(String... a) throws Exception {
    ChildJvm.Result r = ChildJvm.run(dir, Click.class, a);
    assertEquals(0, r.code(), r.out());
    return r.out();
  }

  /**
   * Writes a newly generated key of the given algorithm as a serialized object named key, plus the
   * text file in.txt, so the key and input fields can name both by their short names.
   */
  private void makeKey(String type) throws Exception {
    try (ObjectOutputStream o = new ObjectOutputStream(new FileOutputStream(dir.resolve("key").toFile()))) {
      o.writeObject(KeyGenerator.getInstance(type).generateKey());
    }
    Files.writeString(dir.resolve("in.txt"), "some plain text to keep safe");
  }

  @Test
  void generateKeyWritesSerializedKeyOfTheChosenType() throws Exception {
    assertEquals("Key Generation Complete.", click("Generate Key", "key", "", "", "AES").trim());
    try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(dir.resolve("key").toFile()))) {
      assertEquals("AES", ((SecretKey) in.readObject()).getAlgorithm());
    }
  }

  @Test
  void encryptWritesCiphertextAndParametersFileNamedTypeMode() throws Exception {
    makeKey("AES");
    assertEquals("Encryption Complete.", click("Encrypt File", "key", "in.txt", "out.bin", "AES", "CBC").trim());
    assertTrue(Files.exists(dir.resolve("AESCBC")));
    byte[] out = Files.readAllBytes(dir.resolve("out.bin"));
    // 32 bytes fits the 28-byte text rounded up to two 16-byte AES blocks, so the output file
    // holds only ciphertext while AESCBC sits beside it.
    assertEquals(32, out.length);
    assertFalse(new String(out).contains("plain"));
  }

  @Test
  void decryptGivesBackTheOriginalBytes() throws Exception {
    // DES with CFB makes the round trip cover a second key type and mode besides the AES and CBC
    // case.
    makeKey("DES");
    click("Encrypt File", "key", "in.txt", "out.bin", "DES", "CFB");
    assertEquals("Decryption Complete.", click("Decrypt File", "key", "out.bin", "back.txt", "DES", "CFB").trim());
    assertArrayEquals(Files.readAllBytes(dir.resolve("in.txt")), Files.readAllBytes(dir.resolve("back.txt")));
  }

  @Test
  void aboutExitAndEmptyFieldCheck() throws Exception {
    assertTrue(click("About cryptoGUI").startsWith("cryptoGUI Encryption/Decryption Interface"));
    // Exit prints nothing, yet it must still end the child with code 0, which click requires.
    assertEquals("", click("Exit"));
    // With every field empty the key field is reported first. Once a key is given, the missing
    // input file is reported next.
    assertEquals("Key File must be entered.", click("Encrypt File").trim());
    assertEquals("Input File must be entered.", click("Decrypt File", "key").trim());
  }
}
