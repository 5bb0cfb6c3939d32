/*
 * Runs xml_p's copy mode in a child JVM on doc_2.xml and checks that Normed.xml keeps the document
 * with its ampersands escaped.
 */
package xml_process;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import support.ChildJvm;

class XmlPTest {
  @TempDir
  Path dir;

  /** UIFrame's fixAmp step. */
  public static class FixAmp {
    public static void main(String[] a) {
      new xml_p().start(new String[] {"C:\\cryptoXML\\demo_enc\\doc_2.xml"});
    }
  }

  @Test
  void fixAmpWritesNormedWithAmpersandsEscaped() throws Exception {
    Files.writeString(dir.resolve("C:\\cryptoXML\\demo_enc\\doc_2.xml"),
        "<?xml version=\"1.0\"?>\n<a x=\"1&amp;2\"><b>AT&amp;T</b><c/></a>\n");
    assertEquals(0, ChildJvm.run(dir, FixAmp.class).code());
    // The parser decodes &amp; to a bare ampersand and the copy escapes it again. The empty c
    // element comes out as a start and end tag pair.
    assertEquals("<a x=\"1&amp;2\"><b>AT&amp;T</b><c></c></a>",
        Files.readString(dir.resolve("C:\\cryptoXML\\demo_enc\\Normed.xml")).replaceAll("<\\?.*?\\?>", ""));
  }
}
