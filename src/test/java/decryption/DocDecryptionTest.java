/*
 * Checks that docDecryption, given a text file and a key list, wraps the text in one encryption
 * layer per key and then removes the layers in reverse order. The child's output is searched for
 * lines tagged THIS IS ENC and THIS IS DEC. The last encrypted value must match what the program
 * wrote to EncVal.txt.
 */
package decryption;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import support.ChildJvm;

class DocDecryptionTest {
  @TempDir
  Path dir;

  private static List<String> lines(String out, String prefix) {
    List<String> found = new ArrayList<>();
    for (String line : out.split("\\R")) {
      if (line.startsWith(prefix)) {
        found.add(line.substring(prefix.length()));
      }
    }
    return found;
  }

  @Test
  void layersPeelOffOneKeyEachBackToTheText() throws Exception {
    Files.writeString(dir.resolve("text.txt"), "hello world\n");
    String keys = "";
    // The key list grows by one line per run, so the runs cover one, two and three layers.
    for (String key : new String[] {"k1 alpha", "k2 beta", "k3 gamma"}) {
      keys += key + "\n";
      Files.writeString(dir.resolve("keys.txt"), keys);
      ChildJvm.Result r = ChildJvm.run(dir, docDecryption.class, "text.txt", "keys.txt");
      List<String> enc = lines(r.out(), "THIS IS ENC ");
      List<String> dec = lines(r.out(), "THIS IS DEC ");
      assertEquals(enc.size(), dec.size(), r.out());
      assertEquals(enc.get(enc.size() - 1), Files.readString(dir.resolve("C:\\EncVal.txt")).trim());
      // The first decryption must equal the next-to-last encryption, the second the one before
      // that, and so on inward.
      for (int i = 0; i < dec.size() - 1; i++) {
        assertEquals(enc.get(enc.size() - 2 - i), dec.get(i), r.out());
      }
      assertEquals("hello world", dec.get(dec.size() - 1), r.out());
    }
  }
}
