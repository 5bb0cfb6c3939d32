/*
 * Clicks the Encryption Tool's Encrypt button in a child JVM, answers its file chooser with a
 * one-block policy, and checks that its steps run in order and leave their files. The input files
 * under demo_enc are written into the child's working directory first. The step names ph0.bat
 * through clean.bat and then DONE must appear in the child's output in that order.
 */
package xml_main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import support.ChildJvm;
import support.Gui;

class UIFrameTest {
  static final String ROOT = "C:\\cryptoXML\\demo_enc\\";

  @TempDir
  Path dir;

  /** Starts the Encryption Tool, clicks Encrypt and chooses the policy file a[0]. */
  public static class Encrypt {
    public static void main(String[] a) throws Exception {
      UIFrame.main(a);
      Gui.click(Gui.frame(UIFrame.class).encryptDoc);
      Gui.choose(new File(a[0]).getAbsoluteFile());
      Gui.waitForExit();
    }
  }

  @Test
  void encryptRunsEveryStepInOrderAndEnds() throws Exception {
    // doc_2.xml holds an escaped ampersand, so finding it in Normed.xml shows that the fixAmp step
    // ran.
    Files.writeString(dir.resolve(ROOT + "hosp.xml"), "<?xml version=\"1.0\"?>\n<hospital><ward>east</ward></hospital>\n");
    Files.writeString(dir.resolve(ROOT + "kc.xml"), "<KeyChain><Key name=\"bob\">4 5 -6</Key></KeyChain>");
    Files.writeString(dir.resolve(ROOT + "doc_2.xml"), "<hospital><ward>A&amp;E</ward></hospital>");
    Files.writeString(dir.resolve(ROOT + "Normed1.xml"), "<hospital><ward>east</ward></hospital>");
    Files.writeString(dir.resolve("policy.txt"), "for $x in doc(\"hosp.xml\")/hospital\nkey getKey(\"bob\")\ntarget $x/ward\n\n");

    ChildJvm.Result r = ChildJvm.run(dir, Encrypt.class, "policy.txt");
    assertEquals(0, r.code(), r.out());
    int last = -1;
    // indexOf gives -1 for a step that never printed, and because last starts at -1, that case
    // fails the greater-than check just as an out-of-order step does.
    for (String step : new String[] {"ph0.bat", "ph1.bat", "ph2.bat", "clean.bat", "DONE"}) {
      int at = r.out().indexOf(step);
      assertTrue(at > last, step + " out of order in " + r.out());
      last = at;
    }
    // up1.xq must hold bob's value as written in kc.xml.
    assertTrue(Files.readString(dir.resolve(ROOT + "up1.xq")).contains("<key name=\"bob\">4 5 -6</key>"));
    assertTrue(Files.readString(dir.resolve(ROOT + "Normed.xml")).contains("<ward>A&amp;E</ward>"));
    assertTrue(Files.readString(dir.resolve("E:\\XML_E\\Encrypt.xml")).contains("<hospital><ward>east</ward></hospital>"));
  }
}
