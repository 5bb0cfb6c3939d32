/*
 * Runs pqToUp on a policy of four blocks and checks the XQuery files it writes under demo_enc: one
 * update script per block plus the OR, preE and Xnormalize scripts. Each block is a for line, a
 * key line and a target line, followed by an empty line. The blocks cover a plain key from kc.xml,
 * a key from a named chain, a key chosen by variable with a where line, and keys read from paths.
 */
package xml_process;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import support.ChildJvm;

class PqToUpTest {
  static final String ROOT = "C:\\cryptoXML\\demo_enc\\";

  @TempDir
  Path dir;

  @Test
  void policyBecomesUpdateScriptsWithKeysFromKcAndNamedChains() throws Exception {
    // The format argument fills the key line, so it can also carry a where line or a second key
    // line after it.
    String block = "for $x in doc(\"hosp.xml\")/hospital/patient\nkey %s\ntarget $x/illness\n\n";
    Files.writeString(dir.resolve(ROOT + "hosp.xml"),
        "<?xml version=\"1.0\"?>\n<hospital><patient><name>J</name><illness>flu</illness></patient></hospital>\n");
    Files.writeString(dir.resolve(ROOT + "kc.xml"), "<?xml version=\"1.0\"?>\n<KeyChain><Key name=\"alice\">1 -2 3</Key>"
        + "<Key name=\"bob\">4 5 -6</Key></KeyChain>\n");
    Files.writeString(dir.resolve(ROOT + "chain.xml"), "<KeyChain><Key name=\"alice\">7 8 9</Key></KeyChain>");
    // a second empty line, a where line after a key chain's variable name, two path keys, no empty line at the end
    Files.writeString(dir.resolve("policy.txt"), String.format(block, "getKey(\"bob\")") + "\n"
        + String.format(block, "getKey(\"alice\",keyChain(\"chain\"))")
        + String.format(block, "getKey(\"$n\",keyChain(\"chain\"))\nwhere $x/name = \"J\"")
        + String.format(block, "$x/name/text()\nkey $x/illness/text()").trim());
    // The last block has its closing empty line trimmed, so the end of the file must also close a
    // block, and the run must still exit with 0.
    assertEquals(0, ChildJvm.run(dir, pqToUp.class, "policy.txt").code());
    for (String f : new String[] {"bgnORIn1.xq", "bgnORXout1.xq", "or1.xq", "preE\\preE8.xq", "Xnormalize\\Xnrm7.xq"}) {
      assertTrue(Files.exists(dir.resolve(ROOT + f)), f);
    }
    String up = Files.readString(dir.resolve(ROOT + "up1.xq"));
    // getKey with only a name takes the value from kc.xml and inserts it into the target's cc.OR
    // inside its own cc.AND.
    assertTrue(up.contains("insert <cc.AND><key name=\"bob\">4 5 -6</key></cc.AND>\ninto $x/illness/cc.OR;"), up);
    up = Files.readString(dir.resolve(ROOT + "up2.xq"));
    assertTrue(up.contains("<key name=\"alice\">7 8 9</key>"), up);
    up = Files.readString(dir.resolve(ROOT + "up3.xq"));
    // A variable key name becomes a loop over the named chain, with the policy's where condition
    // joined to the name match.
    assertTrue(up.contains("$k in doc(\"chain.xml\")/KeyChain/*") && up.contains("<key name=\"{$n}\">{$k/text()}</key>")
        && up.contains("where $k/@name = $n and $x/name = \"J\""), up);
    up = Files.readString(dir.resolve(ROOT + "up4.xq"));
    // Path keys are bound to $in and $in1 in the order of their key lines. Each key element is
    // named after its path's element, with illness written before name.
    assertTrue(up.contains("let $in := $x/name/text()\nlet $in1 := $x/illness/text()\n")
        && up.contains("<key name=\"illness\">{$in1}</key><key name=\"name\">{$in}</key>"), up);
    assertTrue(Files.readString(dir.resolve(ROOT + "preE\\preE1.xq")).contains("$doc/hospital//cc.OR"));
    // A block with too few lines makes pqToUp exit with code 1.
    Files.writeString(dir.resolve("short.txt"), "for $x in doc(\"hosp.xml\")/hospital\nab\n");
    assertEquals(1, ChildJvm.run(dir, pqToUp.class, "short.txt").code());
  }
}
