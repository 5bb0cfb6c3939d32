/*
 * Checks that KeyChainGen turns a names file, holding one name and its secret per line, into a
 * KeyChain document whose Key values are MD5 digests. The check runs both from the command line
 * and through the Key Generator window. The output file is named by the second argument or, when
 * the window gets an empty name, def.
 */
package key_gen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import support.ChildJvm;
import support.Gui;

class KeyChainGenTest {
  @TempDir
  Path dir;

  /** Starts the Key Generator, chooses the names file with Create Keys, enters name a[1]. */
  public static class Window {
    /**
     * Passes the test's arguments on to KGFrame.main before driving the window, then leaves the
     * program to end the child itself.
     */
    public static void main(String[] a) throws Exception {
      KGFrame.main(a);
      KGFrame f = Gui.frame(KGFrame.class);
      Gui.click(f.create_Key);
      Gui.choose(new java.io.File(a[0]).getAbsoluteFile());
      f.readText.setText(a[1]);
      Gui.click(f.enter);
      Gui.waitForExit();
    }
  }

  /**
   * Gives each digest byte as a signed decimal with single spaces between, so a byte above 127
   * appears negative, matching the chain format.
   */
  private static String md5(String s) throws Exception {
    StringBuilder b = new StringBuilder();
    for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes())) {
      b.append(b.length() > 0 ? " " : "").append(x);
    }
    return b.toString();
  }

  private String expected() throws Exception {
    // Everything after the first space is the secret, so alice's secret one keeps its inner space
    // and is hashed whole.
    Files.writeString(dir.resolve("names.txt"), "alice secret one\nbob pass\n");
    return "<KeyChain><Key name=\"alice\">" + md5("secret one") + "</Key><Key name=\"bob\">" + md5("pass")
        + "</Key></KeyChain>";
  }

  @Test
  void commandLineWritesHashedKeyChain() throws Exception {
    String expected = expected();
    assertEquals(0, ChildJvm.run(dir, KeyChainGen.class, "names.txt", "chain").code());
    assertEquals(expected, Files.readString(dir.resolve("C:\\cryptoXML\\demo_enc\\chain.xml")).replaceAll("(?s)<\\?.*?\\?>\\s*", "").trim());
    // A names file that does not exist must end the command-line run with exit code 1.
    assertEquals(1, ChildJvm.run(dir, KeyChainGen.class, "missing.txt", "none").code());
  }

  @Test
  void windowWithEmptyNameWritesDefAndEnds() throws Exception {
    String expected = expected();
    ChildJvm.Result r = ChildJvm.run(dir, Window.class, "names.txt", "");
    assertEquals(0, r.code(), r.out());
    assertEquals(expected, Files.readString(dir.resolve("C:\\cryptoXML\\demo_enc\\def.xml")).replaceAll("(?s)<\\?.*?\\?>\\s*", "").trim());
  }
}
