package support;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs a main class in a new JVM with the test class path, in a working directory of the test's
 * own, so the fixed Windows paths and System.exit of the programs stay out of the test JVM.
 */
public class ChildJvm {
  public record Result(int code, String out) {}

  public static Result run(Path dir, Class<?> main, String... args) throws Exception {
    List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
        "-cp", System.getProperty("java.class.path"), main.getName()));
    cmd.addAll(List.of(args));
    File log = dir.resolve("child.log").toFile();
    Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).redirectOutput(log).start();
    if (!p.waitFor(60, TimeUnit.SECONDS)) {
      p.destroyForcibly().waitFor();
      throw new AssertionError("timed out: " + Files.readString(log.toPath()));
    }
    return new Result(p.exitValue(), Files.readString(log.toPath()));
  }
}
