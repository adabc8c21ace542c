// Build helper run by Maven (exec-maven-plugin: `java tools/AndroidPrep.java key=value...`, Java 11+
// single-file source launch, so nothing has to be compiled first). Inputs: the AAR lists written by
// maven-dependency-plugin:build-classpath (target/android/aars-main.txt, aars-test.txt).
//
// For every AAR that Maven resolved it:
//   * extracts classes.jar and libs/*.jar into target/classes (test-only AARs, e.g. androidx.test:monitor,
//     into target/test-classes), so kotlinc, javac and surefire all see them,
//   * copies res/ into target/android/aar/<name>/res, rewriting what Debian's aapt 1 (API-29 framework)
//     cannot read: <id> tags, <macro> (inlined), forward @id refs, <dimen>NN%</dimen>, format= on
//     android: attrs, names the API-29 framework lacks (android:lStar, @android:color/system_*, ...),
//   * copies assets/ into target/android/assets and reads the package from its AndroidManifest.xml,
// then runs aapt once over src/main/res + all library res (--auto-add-overlay), giving R.java for the
// app package, the resource APK Robolectric loads (target/android/resources.ap_) and R.txt; from R.txt
// and each AAR's own R.txt it writes one R class per library package (rClasses=perLibrary, default),
// or lets aapt write the full R for every library package (rClasses=aapt, --extra-packages; slower).
// For this app it also writes res/values/public.xml from the hand-kept R.java (publicFrom=), so that aapt
// gives each resource that is defined the id the code was built with, and copies the app's R into the
// other packages the code imports it from (rAliases=, colon-separated).
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidPrep {
  static final Pattern PKG = Pattern.compile("package=\"([^\"]+)\"");
  static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>|>([^<]*)</id>)");
  static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>\\s*", Pattern.DOTALL);
  static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
  static final Pattern ATTR_EL = Pattern.compile("<attr\\b[^>]*>");
  static final Pattern ANDROID_NAME = Pattern.compile("name=\"android:([A-Za-z0-9_]+)\"");
  static final Pattern FORMAT = Pattern.compile("\\s+format=\"[^\"]*\"");
  static final Pattern XML_ATTR = Pattern.compile("\\s+android:([A-Za-z_][A-Za-z0-9_]*)=\"[^\"]*\"");
  static final Pattern STYLE_ITEM = Pattern.compile("<item\\s+name=\"android:([A-Za-z0-9_]+)\"[^>]*?(/>|>.*?</item>)\\s*", Pattern.DOTALL);
  static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*(-?[0-9.]+%p?)\\s*</dimen>");
  static final Pattern FW_REF = Pattern.compile("@\\*?android:([a-z]+)/([A-Za-z0-9_.]+)");
  static final Pattern FW_ATTR_REF = Pattern.compile("\\?\\*?android:(?:attr/)?([A-Za-z0-9_]+)");

  static Set<String> fw = new HashSet<>();           // "attr/name", "color/name", ... of the -I framework
  static Set<String> syntheticAttrs = new TreeSet<>(); // android:X attrs turned into local attrs android_X
  static Map<String, Integer> stats = new TreeMap<>();

  public static void main(String[] args) throws Exception {
    Map<String, String> o = new HashMap<>();
    for (String a : args) { int i = a.indexOf('='); o.put(a.substring(0, i), a.substring(i + 1)); }
    Path base = Paths.get(o.getOrDefault("basedir", "."));
    Path target = base.resolve(o.getOrDefault("target", "target"));
    Path work = target.resolve("android");
    String aapt = o.getOrDefault("aapt", "aapt");
    String framework = o.getOrDefault("framework", "/usr/share/android-framework-res/framework-res.apk");
    Path manifest = base.resolve(o.getOrDefault("manifest", "src/main/AndroidManifest.xml"));
    Path appRes = base.resolve(o.getOrDefault("res", "src/main/res"));
    Path appAssets = base.resolve(o.getOrDefault("assets", "src/main/assets"));
    Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
    Path gen = base.resolve(o.getOrDefault("gen", "target/generated-sources/r"));
    Path apk = work.resolve("resources.ap_");

    List<Path> mainAars = readList(target.resolve(o.getOrDefault("mainAars", "android/aars-main.txt")));
    List<Path> allAars = readList(target.resolve(o.getOrDefault("testAars", "android/aars-test.txt")));
    Set<Path> mainSet = new HashSet<>(mainAars);

    loadFramework(aapt, framework);
    deleteTree(work.resolve("aar")); deleteTree(gen); deleteTree(work.resolve("assets"));
    Files.createDirectories(gen); Files.createDirectories(work.resolve("assets"));

    List<String> resDirs = new ArrayList<>();
    LinkedHashSet<String> pkgs = new LinkedHashSet<>();
    Map<String, List<String>> libSymbols = new LinkedHashMap<>();   // package -> lines of the AAR's R.txt
    for (Path aar : allAars) {
      boolean main = mainSet.contains(aar);
      String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
      try (ZipFile z = new ZipFile(aar.toFile())) {
        // classes
        for (ZipEntry e : Collections.list(z.entries())) {
          String n = e.getName();
          if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar")))
            unjar(z.getInputStream(e), main ? classes : testClasses);
        }
        if (!main) continue;                       // test-only AARs (androidx.test:monitor): classes only
        ZipEntry m = z.getEntry("AndroidManifest.xml");
        if (m != null) {
          Matcher pm = PKG.matcher(new String(z.getInputStream(m).readAllBytes(), StandardCharsets.UTF_8));
          if (pm.find()) {
            pkgs.add(pm.group(1));
            ZipEntry rt = z.getEntry("R.txt");
            if (rt != null) libSymbols.computeIfAbsent(pm.group(1), k -> new ArrayList<>())
                .addAll(Arrays.asList(new String(z.getInputStream(rt).readAllBytes(), StandardCharsets.UTF_8).split("\\R")));
          }
        }
        // res (sanitized) and assets
        Map<String, String> files = new TreeMap<>();
        for (ZipEntry e : Collections.list(z.entries())) {
          if (e.isDirectory()) continue;
          if (e.getName().startsWith("res/")) {
            byte[] b = z.getInputStream(e).readAllBytes();
            if (e.getName().endsWith(".xml")) files.put(e.getName(), new String(b, StandardCharsets.UTF_8));
            else write(work.resolve("aar").resolve(name).resolve(e.getName()), b);
          } else if (e.getName().startsWith("assets/")) {
            write(work.resolve(e.getName()), z.getInputStream(e).readAllBytes());
          }
        }
        if (files.isEmpty()) continue;
        if (!"false".equals(o.get("rewrite"))) sanitize(name, files);
        for (Map.Entry<String, String> f : files.entrySet())
          write(work.resolve("aar").resolve(name).resolve(f.getKey()), f.getValue().getBytes(StandardCharsets.UTF_8));
        resDirs.add(work.resolve("aar").resolve(name).resolve("res").toString());
      }
    }
    // local stand-ins for android: attrs that the API-29 framework lacks (keeps R.styleable.X_android_Y)
    if (!syntheticAttrs.isEmpty()) {
      StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
      for (String a : syntheticAttrs)
        sb.append("  <attr name=\"android_").append(a).append("\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>\n");
      sb.append("</resources>\n");
      Path p = work.resolve("aar/_framework_compat/res/values/values.xml");
      write(p, sb.toString().getBytes(StandardCharsets.UTF_8));
      resDirs.add(work.resolve("aar/_framework_compat/res").toString());
    }
    if (Files.isDirectory(appAssets)) copyTree(appAssets, work.resolve("assets"));

    if (o.containsKey("publicFrom")) {
      Path pub = work.resolve("public/res");
      writePublicXml(base.resolve(o.get("publicFrom")), appRes, pub.resolve("values/public.xml"));
      resDirs.add(0, pub.toString());
    }
    String appPkg = readPackage(manifest);
    pkgs.remove(appPkg);
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
        "-M", manifest.toString(), "-I", framework, "-J", gen.toString(), "-F", apk.toString(),
        "-A", work.resolve("assets").toString(), "--output-text-symbols", work.toString()));
    if (Boolean.parseBoolean(o.getOrDefault("nonConstantId", "false"))) cmd.add("--non-constant-id");
    if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
    for (String d : resDirs) { cmd.add("-S"); cmd.add(d); }
    // rClasses=aapt: aapt writes the full R (every resource) once per library package (--extra-packages):
    //   simple, but 50 copies of a 2.6 MB R.java. rClasses=perLibrary (default): like AGP, each library
    //   package gets an R with only the symbols its own R.txt lists, ids taken from the app's R.txt.
    boolean perLibrary = !"aapt".equals(o.getOrDefault("rClasses", "perLibrary"));
    if (!perLibrary && !pkgs.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", pkgs)); }
    Files.writeString(work.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
    System.out.println("[android-prep] " + allAars.size() + " AARs (" + mainAars.size() + " main), "
        + resDirs.size() + " res dirs, " + pkgs.size() + " library packages; rewrites " + stats
        + (syntheticAttrs.isEmpty() ? "" : "; stand-in attrs " + syntheticAttrs));
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    int rc = p.waitFor();
    if (rc != 0) { System.err.println("[android-prep] aapt failed, rc=" + rc + "; command in " + work.resolve("aapt-command.txt")); System.exit(rc); }
    if (perLibrary) writeLibraryRClasses(work.resolve("R.txt"), libSymbols, pkgs, gen);
    String appR = Files.readString(gen.resolve(appPkg.replace('.', '/')).resolve("R.java"));
    for (String alias : o.getOrDefault("rAliases", "").split(":")) {
      if (alias.isBlank()) continue;
      write(gen.resolve(alias.replace('.', '/')).resolve("R.java"),
          appR.replace("package " + appPkg + ";", "package " + alias + ";").getBytes(StandardCharsets.UTF_8));
    }
  }

  /** public.xml for every resource of the hand-kept R.java that src/main/res defines (aapt 1 refuses a
   *  public entry with no resource behind it, and counts no layout's @+id), and for every id of it (each
   *  declared here, so that one a library declares too keeps its value); a style's dots stand as
   *  underscores in R. */
  static void writePublicXml(Path rJava, Path appRes, Path out) throws IOException {
    Map<String, String> defined = new HashMap<>();       // "type/name_with_underscores" -> res name
    Pattern valueName = Pattern.compile("<(string|color|dimen|style|attr|bool|integer|array|string-array|plurals)\\b[^>]*?name=\"([^\":]+)\"");
    Pattern itemName = Pattern.compile("<item\\b[^>]*?type=\"(\\w+)\"[^>]*?name=\"([^\"]+)\"|<item\\b[^>]*?name=\"([^\"]+)\"[^>]*?type=\"(\\w+)\"");
    if (Files.isDirectory(appRes)) try (Stream<Path> s = Files.walk(appRes)) {
      for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
        String dir = f.getParent().getFileName().toString().split("-")[0], file = f.getFileName().toString();
        String text = file.endsWith(".xml") ? Files.readString(f) : "";
        if (dir.equals("values")) {
          for (Matcher m = valueName.matcher(text); m.find(); )
            defined.put((m.group(1).endsWith("array") ? "array" : m.group(1)) + "/" + m.group(2).replace('.', '_'), m.group(2));
          for (Matcher m = itemName.matcher(text); m.find(); ) {
            String t = m.group(1) != null ? m.group(1) : m.group(4), n = m.group(1) != null ? m.group(2) : m.group(3);
            defined.put(t + "/" + n, n);
          }
        } else {
          String n = file.indexOf('.') < 0 ? file : file.substring(0, file.indexOf('.'));
          defined.put(dir + "/" + n, n);
        }
      }
    }
    StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
    String type = null;
    for (String l : Files.readAllLines(rJava)) {
      Matcher c = Pattern.compile("class (\\w+) \\{").matcher(l);
      if (c.find()) { type = c.group(1); continue; }
      Matcher f = Pattern.compile("public static int (\\w+) = (\\d+);").matcher(l);
      if (type == null || type.equals("styleable") || !f.find()) continue;
      String name = type.equals("id") ? f.group(1) : defined.get(type + "/" + f.group(1));
      if (name != null && type.equals("id")) sb.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
      if (name != null) sb.append("  <public type=\"").append(type).append("\" name=\"").append(name)
          .append("\" id=\"0x").append(Integer.toHexString(Integer.parseInt(f.group(2)))).append("\"/>\n");
    }
    write(out, sb.append("</resources>\n").toString().getBytes(StandardCharsets.UTF_8));
  }

  /** R.java per library package from its R.txt, values from the app's R.txt (all fields final: library
   *  bytecode reads them with getstatic, so constants are fine and keep each <clinit> small). */
  static void writeLibraryRClasses(Path appRTxt, Map<String, List<String>> libSymbols, Set<String> pkgs, Path gen) throws IOException {
    Map<String, String> values = new HashMap<>();          // "type name" -> value text
    for (String l : Files.readAllLines(appRTxt)) {
      String[] p = l.split(" ", 4);
      if (p.length == 4) values.put(p[1] + " " + p[2], p[3]);
    }
    int classes = 0, fields = 0, missing = 0;
    for (String pkg : pkgs) {
      List<String> lines = libSymbols.getOrDefault(pkg, List.of());
      Map<String, StringBuilder> byType = new TreeMap<>();
      Set<String> seen = new HashSet<>();
      for (String l : lines) {
        String[] p = l.trim().split(" ", 4);
        if (p.length < 3 || !seen.add(p[1] + " " + p[2])) continue;
        String v = values.get(p[1] + " " + p[2]);
        if (v == null) { missing++; continue; }      // dropped by the rewrite (none expected)
        StringBuilder b = byType.computeIfAbsent(p[1], k -> new StringBuilder());
        if (p[0].equals("int[]")) b.append("    public static final int[] ").append(p[2]).append(" = ").append(v).append(";\n");
        else b.append("    public static final int ").append(p[2]).append(" = ").append(v).append(";\n");
        fields++;
      }
      StringBuilder sb = new StringBuilder("/* generated by tools/AndroidPrep.java */\npackage ").append(pkg)
          .append(";\n\npublic final class R {\n  private R() {}\n");
      for (Map.Entry<String, StringBuilder> e : byType.entrySet())
        sb.append("  public static final class ").append(e.getKey()).append(" {\n    private ").append(e.getKey())
          .append("() {}\n").append(e.getValue()).append("  }\n");
      sb.append("}\n");
      write(gen.resolve(pkg.replace('.', '/')).resolve("R.java"), sb.toString().getBytes(StandardCharsets.UTF_8));
      classes++;
    }
    System.out.println("[android-prep] library R classes: " + classes + " packages, " + fields + " fields"
        + (missing > 0 ? ", " + missing + " symbols not in the app's R.txt (left out)" : ""));
  }

  // ---------------------------------------------------------------- sanitizing
  static void sanitize(String lib, Map<String, String> files) {
    // 1. macros: collect from values*/, then inline @macro/x everywhere in this library
    Map<String, String> macros = new HashMap<>();
    for (Map.Entry<String, String> f : files.entrySet()) {
      if (!f.getKey().startsWith("res/values")) continue;
      Matcher m = MACRO.matcher(f.getValue());
      boolean any = false;
      while (m.find()) { macros.put(m.group(1), m.group(2).trim()); any = true; }
      if (any) f.setValue(MACRO.matcher(f.getValue()).replaceAll(""));
    }
    for (Map.Entry<String, String> f : files.entrySet()) {
      String t = f.getValue();
      if (!macros.isEmpty() && t.contains("@macro/")) {
        for (int round = 0; round < 10 && t.contains("@macro/"); round++) {
          t = MACRO_REF.matcher(t).replaceAll(mr -> {
            String v = macros.get(mr.group(1));
            if (v == null) return Matcher.quoteReplacement(mr.group());
            count("macro");
            return Matcher.quoteReplacement(v);
          });
        }
      }
      // 1b. layouts may name an id (@id/x) before the element that creates it (@+id/x): aapt 2 allows
      //     that, aapt 1 does not -> let every reference outside values*/ create the id
      if (!f.getKey().startsWith("res/values") && t.contains("\"@id/")) {
        int before = t.length();
        t = t.replace("\"@id/", "\"@+id/");
        stats.merge("id-forward-ref", (t.length() - before), Integer::sum);
      }
      // 2. <id name="x"/> (aapt2 only) -> <item type="id" name="x"/>
      if (t.contains("<id")) {
        t = ID_TAG.matcher(t).replaceAll(mr -> {
          count("id-tag");
          String body = mr.group(3);
          return Matcher.quoteReplacement("<item type=\"id\" name=\"" + mr.group(1) + "\""
              + (body == null || body.isBlank() ? "/>" : ">" + body + "</item>"));
        });
      }
      // 2b. <dimen>30%</dimen>: aapt 2 stores a fraction, aapt 1 refuses it in a <dimen> tag
      t = FRACTION_DIMEN.matcher(t).replaceAll(mr -> {
        count("fraction-dimen");
        return Matcher.quoteReplacement("<item name=\"" + mr.group(1) + "\" type=\"dimen\" format=\"fraction\">" + mr.group(2) + "</item>");
      });
      // 3. <attr> elements naming android:X: drop format= (aapt 1 treats it as a redefinition);
      //    android:X missing from the API-29 framework -> local stand-in attr android_X
      t = ATTR_EL.matcher(t).replaceAll(mr -> {
        String el = mr.group();
        Matcher an = ANDROID_NAME.matcher(el);
        if (!an.find()) return Matcher.quoteReplacement(el);
        if (FORMAT.matcher(el).find()) { el = FORMAT.matcher(el).replaceAll(""); count("android-attr-format"); }
        if (!fw.contains("attr/" + an.group(1))) {
          syntheticAttrs.add(an.group(1)); count("android-attr-standin");
          el = el.replace("name=\"android:" + an.group(1) + "\"", "name=\"android_" + an.group(1) + "\"");
        }
        return Matcher.quoteReplacement(el);
      });
      // 4. style items setting framework attrs the API-29 framework lacks: drop
      t = STYLE_ITEM.matcher(t).replaceAll(mr -> {
        if (fw.contains("attr/" + mr.group(1))) return Matcher.quoteReplacement(mr.group());
        count("style-item-dropped"); return "";
      });
      // 5. XML attributes android:X="..." the API-29 framework lacks (android:lStar in color lists): drop
      t = XML_ATTR.matcher(t).replaceAll(mr -> {
        if (fw.contains("attr/" + mr.group(1))) return Matcher.quoteReplacement(mr.group());
        count("xml-attr-dropped"); return "";
      });
      // 6. references to framework resources the API-29 framework lacks (@android:color/system_*)
      t = FW_REF.matcher(t).replaceAll(mr -> {
        String k = mr.group(1) + "/" + mr.group(2);
        if (fw.contains(k) || mr.group().startsWith("@*")) return Matcher.quoteReplacement(mr.group());
        switch (mr.group(1)) {
          case "color": count("fw-color-ref"); return "#ff808080";
          case "dimen": count("fw-dimen-ref"); return "0dp";
          default: System.err.println("[android-prep] WARNING " + lib + ": unknown framework ref " + mr.group()); return Matcher.quoteReplacement(mr.group());
        }
      });
      t = FW_ATTR_REF.matcher(t).replaceAll(mr -> {
        if (fw.contains("attr/" + mr.group(1))) return Matcher.quoteReplacement(mr.group());
        count("fw-attr-ref"); return "@null";
      });
      f.setValue(t);
    }
  }

  static void count(String k) { stats.merge(k, 1, Integer::sum); }

  // ---------------------------------------------------------------- helpers
  static void loadFramework(String aapt, String framework) throws Exception {
    Process p = new ProcessBuilder(aapt, "dump", "resources", framework).redirectErrorStream(true).start();
    Pattern spec = Pattern.compile("^\\s+spec resource 0x[0-9a-f]+ android:([a-z]+)/([A-Za-z0-9_.]+):");
    try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
      for (String l; (l = r.readLine()) != null; ) { Matcher m = spec.matcher(l); if (m.find()) fw.add(m.group(1) + "/" + m.group(2)); }
    }
    if (p.waitFor() != 0 || fw.isEmpty()) throw new IllegalStateException("cannot read framework resources of " + framework);
  }

  static List<Path> readList(Path f) throws IOException {
    if (!Files.exists(f)) return List.of();
    return Arrays.stream(Files.readString(f).trim().split(File.pathSeparator))
        .filter(s -> !s.isBlank()).map(Paths::get).collect(Collectors.toList());
  }

  static String readPackage(Path manifest) throws IOException {
    Matcher m = PKG.matcher(Files.readString(manifest));
    if (!m.find()) throw new IllegalStateException("no package= in " + manifest);
    return m.group(1);
  }

  static void unjar(InputStream in, Path dest) throws IOException {
    try (ZipInputStream z = new ZipInputStream(in)) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        String n = e.getName();
        if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]*\\.(SF|RSA|DSA)")) continue;
        Path out = dest.resolve(n).normalize();
        if (!out.startsWith(dest)) continue;
        write(out, z.readAllBytes());
      }
    }
  }

  static void write(Path p, byte[] b) throws IOException {
    Files.createDirectories(p.getParent());
    Files.write(p, b);
  }

  static void copyTree(Path from, Path to) throws IOException {
    try (Stream<Path> s = Files.walk(from)) {
      for (Path p : (Iterable<Path>) s::iterator)
        if (Files.isRegularFile(p)) write(to.resolve(from.relativize(p).toString()), Files.readAllBytes(p));
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
    }
  }
}
