import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Lays out the sources that the build compiles:
 *
 * <pre>java tools/Sources.java BASEDIR OUT_DIR</pre>
 *
 * copies every .java and .kt file of BASEDIR/src/main/java, except those named in
 * BASEDIR/outside.txt (first-commit files still outside the build, one path a line relative to
 * src/main/java; '#' starts a comment), and of BASEDIR/stubs into OUT_DIR, which kotlinc and javac
 * take as their only source root besides R.
 */
public class Sources {
  public static void main(String[] args) throws IOException {
    Path base = Paths.get(args[0]).toAbsolutePath();
    Path out = Paths.get(args[1]).toAbsolutePath();
    Set<String> outside = new HashSet<>();
    for (String line : Files.readAllLines(base.resolve("outside.txt"))) {
      String path = line.replaceAll("#.*", "").trim();
      if (!path.isEmpty()) outside.add(path);
    }
    if (Files.exists(out)) {
      try (Stream<Path> old = Files.walk(out)) {
        for (Path p : old.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
      }
    }
    int copied = copy(base.resolve("src/main/java"), out, outside);
    copied += copy(base.resolve("stubs"), out, Set.of());
    System.out.println("[sources] " + copied + " files compiled, " + outside.size() + " outside");
  }

  private static int copy(Path from, Path out, Set<String> skip) throws IOException {
    if (!Files.isDirectory(from)) return 0;
    List<Path> files;
    try (Stream<Path> all = Files.walk(from)) {
      files = all.filter(p -> p.toString().endsWith(".java") || p.toString().endsWith(".kt")).toList();
    }
    int n = 0;
    for (Path p : files) {
      String rel = from.relativize(p).toString().replace('\\', '/');
      if (skip.contains(rel)) continue;
      Path target = out.resolve(rel);
      Files.createDirectories(target.getParent());
      Files.copy(p, target);
      n++;
    }
    return n;
  }
}
