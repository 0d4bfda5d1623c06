/*
 * AndroidPrep: the Android half of the Maven build (see ../shared/BUILD.md, sections 4 and 6).
 * Run by exec-maven-plugin in generate-sources as `java tools/AndroidPrep.java <project dir>`.
 * JDK only, single file, source mode.
 *
 *  1. reads target/aars.txt (written by maven-dependency-plugin), unzips each AAR into
 *     target/android/aar/<artifact>-<version>/ and its classes.jar + libs/*.jar into target/classes;
 *  2. rewrites the unpacked AAR resources so that Debian's aapt v1 (API 29 framework) accepts them;
 *  3. runs aapt: R.java into target/generated-sources/r, resources into target/android/resources.ap_;
 *  4. makes the app R's nested classes non-final and writes one small R per AAR package extending them;
 *  5. checks that every R field the AAR classes read exists in the merged R;
 *  6. writes target/test-classes/com/android/tools/test_config.properties for Robolectric;
 *  7. skips all of this when its inputs are unchanged (target/android/stamp).
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidPrep {
    static final String APP_PACKAGE = "com.valvarel.WordCounter.free";
    static final String FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk";
    static final int MAX_API = 29; // API level of framework-res.apk

    Path base, target, android, aarRoot, classes, gen, apk, manifest, res, assets, tool;
    Set<String> frameworkAttrs;
    List<String> warnings = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        AndroidPrep p = new AndroidPrep(Paths.get(args.length > 0 ? args[0] : ".").toAbsolutePath().normalize());
        try {
            p.run();
        } catch (BuildError e) {
            System.err.println("[AndroidPrep] ERROR: " + e.getMessage());
            System.exit(1);
        }
    }

    static class BuildError extends RuntimeException { BuildError(String m) { super(m); } }

    AndroidPrep(Path base) {
        this.base = base;
        target = base.resolve("target");
        android = target.resolve("android");
        aarRoot = android.resolve("aar");
        classes = target.resolve("classes");
        gen = target.resolve("generated-sources/r");
        apk = android.resolve("resources.ap_");
        manifest = base.resolve("src/main/AndroidManifest.xml");
        res = base.resolve("src/main/res");
        assets = base.resolve("src/main/assets");
        tool = base.resolve("tools/AndroidPrep.java");
    }

    void run() throws Exception {
        long t0 = System.currentTimeMillis();
        Path aarsTxt = target.resolve("aars.txt");
        if (!Files.isRegularFile(aarsTxt)) throw new BuildError(aarsTxt + " is missing (maven-dependency-plugin list-aars)");
        if (!Files.isRegularFile(manifest)) throw new BuildError(manifest + " is missing");
        List<Path> aars = new ArrayList<>();
        for (String s : Files.readString(aarsTxt).trim().split(Pattern.quote(File.pathSeparator)))
            if (!s.isBlank()) aars.add(Paths.get(s.trim()));

        Path stampFile = android.resolve("stamp");
        Path testConfig = target.resolve("test-classes/com/android/tools/test_config.properties");
        String stamp = stamp(aars);
        if (Files.isRegularFile(stampFile) && Files.readString(stampFile).equals(stamp)
                && Files.isRegularFile(apk) && Files.isDirectory(gen) && Files.isRegularFile(testConfig)
                && Files.isRegularFile(android.resolve("extracted.txt"))) {
            System.out.println("[AndroidPrep] inputs unchanged, skipping");
            return;
        }
        Files.deleteIfExists(stampFile);

        // 1. unzip AARs and their classes
        deleteTree(aarRoot);
        Files.createDirectories(aarRoot);
        Files.createDirectories(classes);
        Path extractedList = android.resolve("extracted.txt");
        if (Files.isRegularFile(extractedList)) // classes of a previous AAR set
            for (String s : Files.readAllLines(extractedList)) if (!s.isEmpty()) Files.deleteIfExists(classes.resolve(s));
        Set<String> extracted = new TreeSet<>();
        Map<String, Set<String>> rRefs = new TreeMap<>(); // "pkg/R$type" -> field names read by AAR classes
        List<Path> aarDirs = new ArrayList<>();
        Set<String> usedNames = new HashSet<>();
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            if (!usedNames.add(name)) { // same artifactId-version in two groups
                name = aar.getParent().getParent().getParent().getFileName() + "." + name;
                usedNames.add(name);
            }
            Path dir = aarRoot.resolve(name);
            unzip(aar, dir);
            aarDirs.add(dir);
            List<Path> jars = new ArrayList<>();
            if (Files.isRegularFile(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs")))
                try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                    s.filter(f -> f.toString().endsWith(".jar")).sorted().forEach(jars::add);
                }
            for (Path jar : jars) extractClasses(jar, extracted, rRefs);
        }
        Files.write(extractedList, extracted);

        // 2. rewrite AAR resources for aapt v1
        frameworkAttrs = readFrameworkAttrs();
        Map<String, String> macros = new HashMap<>();
        for (Path dir : aarDirs) if (Files.isDirectory(dir.resolve("res"))) collectMacros(dir.resolve("res"), macros);
        int changed = 0;
        for (Path dir : aarDirs) if (Files.isDirectory(dir.resolve("res"))) changed += rewriteRes(dir.resolve("res"), macros);

        // 3. aapt
        deleteTree(gen);
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", rel(manifest), "-I", FRAMEWORK_RES));
        if (Files.isDirectory(res)) { cmd.add("-S"); cmd.add(rel(res)); }
        for (Path dir : aarDirs) if (Files.isDirectory(dir.resolve("res"))) { cmd.add("-S"); cmd.add(rel(dir.resolve("res"))); }
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(rel(assets)); }
        cmd.addAll(List.of("-J", rel(gen), "-F", rel(apk)));
        Files.writeString(android.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
        Files.deleteIfExists(apk);
        ProcessBuilder pb = new ProcessBuilder(cmd).directory(base.toFile()).redirectErrorStream(true);
        Process proc = pb.start();
        String out = new String(proc.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = proc.waitFor();
        if (rc != 0 || !Files.isRegularFile(apk)) {
            System.err.println(out);
            throw new BuildError("aapt failed (exit " + rc + "); command in " + rel(android.resolve("aapt-command.txt")));
        }
        if (!out.isBlank()) Files.writeString(android.resolve("aapt-output.txt"), out);

        // 4. R classes
        String appPackage = manifestPackage();
        Path appR = gen.resolve(appPackage.replace('.', '/') + "/R.java");
        if (!Files.isRegularFile(appR)) throw new BuildError("aapt wrote no " + rel(appR));
        String rSrc = Files.readString(appR).replace("public static final class ", "public static class ");
        Files.writeString(appR, rSrc);
        Map<String, Set<String>> rFields = parseR(rSrc); // type -> field names
        Map<String, Set<String>> libTypes = new TreeMap<>(); // library package -> resource types in its R.txt
        for (Path dir : aarDirs) {
            Path rTxt = dir.resolve("R.txt");
            if (!Files.isRegularFile(rTxt) || Files.size(rTxt) == 0) continue;
            String pkg = xmlAttr(Files.readString(dir.resolve("AndroidManifest.xml")), "package");
            if (pkg == null || pkg.equals(appPackage)) continue;
            Set<String> types = libTypes.computeIfAbsent(pkg, k -> new TreeSet<>());
            for (String line : Files.readAllLines(rTxt)) {
                String[] f = line.trim().split("\\s+");
                if (f.length >= 3) types.add(f[1]);
            }
        }
        for (Map.Entry<String, Set<String>> e : libTypes.entrySet()) {
            StringBuilder sb = new StringBuilder("/* AUTO-GENERATED by tools/AndroidPrep.java: fields resolve through "
                    + appPackage + ".R */\npackage " + e.getKey() + ";\n\npublic final class R {\n    private R() {}\n");
            for (String type : e.getValue()) {
                if (!rFields.containsKey(type)) { warn("no R." + type + " in the merged R for " + e.getKey()); continue; }
                sb.append("    public static final class ").append(type).append(" extends ").append(appPackage)
                  .append(".R.").append(type).append(" {}\n");
            }
            sb.append("}\n");
            Path f = gen.resolve(e.getKey().replace('.', '/') + "/R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, sb.toString());
        }

        // 5. R field check
        int refs = 0, missing = 0;
        for (Map.Entry<String, Set<String>> e : rRefs.entrySet()) {
            String cls = e.getKey();
            String pkg = cls.substring(0, cls.lastIndexOf("/R$")).replace('/', '.');
            String type = cls.substring(cls.lastIndexOf('$') + 1);
            boolean known = pkg.equals(appPackage) || libTypes.getOrDefault(pkg, Set.of()).contains(type);
            Set<String> have = rFields.getOrDefault(type, Set.of());
            for (String field : e.getValue()) {
                refs++;
                if (!known || !have.contains(field)) {
                    missing++;
                    warn("R field " + pkg + ".R." + type + "." + field + " is read by AAR code but missing (NoSuchFieldError at run time)");
                }
            }
        }

        // 6. Robolectric's test config (what the Android Gradle plugin would write)
        Files.createDirectories(testConfig.getParent());
        StringBuilder tc = new StringBuilder("# written by tools/AndroidPrep.java\n");
        tc.append("android_merged_manifest=").append(manifest).append('\n');
        tc.append("android_resource_apk=").append(apk).append('\n');
        tc.append("android_custom_package=").append(APP_PACKAGE).append('\n');
        if (Files.isDirectory(assets)) tc.append("android_merged_assets=").append(assets).append('\n');
        Files.writeString(testConfig, tc.toString());

        for (String w : warnings.subList(0, Math.min(warnings.size(), 100))) System.out.println("[AndroidPrep] WARNING: " + w);
        if (warnings.size() > 100) System.out.println("[AndroidPrep] ... " + (warnings.size() - 100) + " more warnings");
        Files.writeString(stampFile, stamp);
        System.out.printf("[AndroidPrep] %d AARs, %d classes extracted, %d res files rewritten, %d library R classes,"
                + " %d R references checked (%d missing), %.1f s%n", aars.size(), extracted.size(), changed,
                libTypes.size(), refs, missing, (System.currentTimeMillis() - t0) / 1000.0);
    }

    // ---------------------------------------------------------------- inputs and files

    String stamp(List<Path> aars) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        StringBuilder sb = new StringBuilder();
        for (Path a : aars) sb.append("aar ").append(fileStamp(a)).append('\n');
        for (Path p : List.of(manifest, tool)) sb.append("file ").append(fileStamp(p)).append('\n');
        for (Path dir : List.of(res, assets)) {
            sb.append("dir ").append(dir).append(Files.isDirectory(dir)).append('\n');
            if (!Files.isDirectory(dir)) continue;
            try (Stream<Path> s = Files.walk(dir)) {
                for (Path p : s.sorted().collect(Collectors.toList())) sb.append(fileStamp(p)).append('\n');
            }
        }
        sb.append("framework ").append(fileStamp(Paths.get(FRAMEWORK_RES))).append('\n');
        return HexFormat.of().formatHex(md.digest(sb.toString().getBytes(StandardCharsets.UTF_8))) + "\n";
    }

    static String fileStamp(Path p) throws IOException {
        if (!Files.exists(p)) return p + " -";
        BasicFileAttributes a = Files.readAttributes(p, BasicFileAttributes.class);
        return p + " " + (a.isDirectory() ? "d" : a.size()) + " " + a.lastModifiedTime().toMillis();
    }

    String rel(Path p) {
        return p.startsWith(base) ? base.relativize(p).toString() : p.toString();
    }

    void warn(String w) { warnings.add(w); }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir)) continue;
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Unzips a jar's classes into target/classes and collects the R fields its classes read. */
    void extractClasses(Path jar, Set<String> extracted, Map<String, Set<String>> rRefs) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String name = e.getName();
                if (e.isDirectory() || name.startsWith("META-INF/") || name.endsWith("module-info.class")) continue;
                Path out = classes.resolve(name).normalize();
                if (!out.startsWith(classes)) continue;
                byte[] bytes = in.readAllBytes();
                Files.createDirectories(out.getParent());
                Files.write(out, bytes);
                extracted.add(name);
                if (name.endsWith(".class") && !name.matches(".*/R(\\$\\w+)?\\.class")) scanRRefs(bytes, rRefs);
            }
        }
    }

    /** Reads the constant pool of a class file and records every field reference to a ".../R$type" class. */
    static void scanRRefs(byte[] bytes, Map<String, Set<String>> rRefs) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        if (in.readInt() != 0xCAFEBABE) return;
        in.readInt();
        int n = in.readUnsignedShort();
        String[] utf = new String[n];
        int[] classIdx = new int[n], natName = new int[n];
        List<int[]> fieldrefs = new ArrayList<>();
        for (int i = 1; i < n; i++) {
            int tag = in.readUnsignedByte();
            switch (tag) {
                case 1: utf[i] = in.readUTF(); break;
                case 3: case 4: in.readInt(); break;
                case 5: case 6: in.readLong(); i++; break;
                case 7: classIdx[i] = in.readUnsignedShort(); break;
                case 8: case 16: case 19: case 20: in.readUnsignedShort(); break;
                case 9: fieldrefs.add(new int[]{in.readUnsignedShort(), in.readUnsignedShort()}); break;
                case 10: case 11: case 17: case 18: in.readInt(); break;
                case 12: natName[i] = in.readUnsignedShort(); in.readUnsignedShort(); break;
                case 15: in.readUnsignedByte(); in.readUnsignedShort(); break;
                default: throw new IOException("bad constant pool tag " + tag);
            }
        }
        for (int[] f : fieldrefs) {
            String owner = utf[classIdx[f[0]]];
            if (owner != null && owner.matches("(.+/)?R\\$\\w+"))
                rRefs.computeIfAbsent(owner, k -> new TreeSet<>()).add(utf[natName[f[1]]]);
        }
    }

    static String xmlAttr(String xml, String attr) {
        Matcher m = Pattern.compile("\\s" + attr + "\\s*=\\s*\"([^\"]*)\"").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    String manifestPackage() throws IOException {
        String pkg = xmlAttr(Files.readString(manifest), "package");
        return pkg != null ? pkg : APP_PACKAGE;
    }

    static Map<String, Set<String>> parseR(String src) {
        Map<String, Set<String>> out = new TreeMap<>();
        Set<String> cur = null;
        Matcher m = Pattern.compile("public static (?:final )?class (\\w+)|public static final int(?:\\[\\])? (\\w+)").matcher(src);
        while (m.find()) {
            if (m.group(1) != null) out.put(m.group(1), cur = new TreeSet<>());
            else if (cur != null) cur.add(m.group(2));
        }
        return out;
    }

    /** Public attrs of the framework, from `aapt dump resources` (android attrs not in it are unknown to aapt). */
    Set<String> readFrameworkAttrs() throws Exception {
        Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK_RES).redirectErrorStream(true).start();
        Set<String> attrs = new HashSet<>();
        Pattern spec = Pattern.compile("spec resource 0x\\w+ android:attr/(\\w+)");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                Matcher m = spec.matcher(line);
                if (m.find()) attrs.add(m.group(1));
            }
        }
        if (p.waitFor() != 0 || attrs.size() < 1000)
            throw new BuildError("cannot read the attrs of " + FRAMEWORK_RES + " with `aapt dump resources`");
        return attrs;
    }

    // ---------------------------------------------------------------- resource rewrites (BUILD.md section 6)

    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>\\s*", Pattern.DOTALL);
    static final Pattern MACRO_REF = Pattern.compile("@macro/([\\w.]+)");
    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(?:/>|>\\s*</id>)");
    static final Pattern PCT_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*([^<]*%)\\s*</dimen>");
    static final Pattern ATTR_TAG = Pattern.compile("<attr((?:\\s+\\w+=\"[^\"]*\")*?)\\s+name=\"android:(\\w+)\"([^>]*?)(/?)>");
    static final Pattern STYLE_ITEM = Pattern.compile(
            "<item\\s+name=\"android:(\\w+)\"[^>]*?(?:/>|>.*?</item>)[ \\t]*\\n?", Pattern.DOTALL);
    static final Pattern ANDROID_XML_ATTR = Pattern.compile("\\s+android:(\\w+)\\s*=\\s*\"[^\"]*\"");
    static final Pattern INLINE_ATTR = Pattern.compile(
            "<aapt:attr\\s+name=\"([\\w:]+)\"\\s*>((?:(?!<aapt:attr).)*?)</aapt:attr>", Pattern.DOTALL);
    static final Pattern TAG = Pattern.compile("<!--.*?-->|<\\?.*?\\?>|<!\\[CDATA\\[.*?]]>|<(/?)([\\w:.-]+)[^>]*?(/?)>", Pattern.DOTALL);

    static int apiOf(String dirName) {
        for (String q : dirName.split("-")) if (q.matches("v\\d+")) return Integer.parseInt(q.substring(1));
        return 0;
    }

    static List<Path> xmlFiles(Path resDir) throws IOException {
        try (Stream<Path> s = Files.walk(resDir)) {
            return s.filter(p -> p.toString().endsWith(".xml") && Files.isRegularFile(p)).sorted().collect(Collectors.toList());
        }
    }

    /** b: collect `<macro name=…>value</macro>` of all AARs. */
    static void collectMacros(Path resDir, Map<String, String> macros) throws IOException {
        for (Path f : xmlFiles(resDir)) {
            if (!f.getParent().getFileName().toString().startsWith("values")) continue;
            String s = Files.readString(f);
            if (!s.contains("<macro")) continue;
            Matcher m = MACRO.matcher(s);
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
    }

    /** Rewrites one unpacked AAR res folder; returns the number of files changed or created. */
    int rewriteRes(Path resDir, Map<String, String> macros) throws IOException {
        // a: drop folders qualified above the framework's API level
        try (Stream<Path> s = Files.list(resDir)) {
            for (Path d : s.collect(Collectors.toList()))
                if (Files.isDirectory(d) && apiOf(d.getFileName().toString()) > MAX_API) deleteTree(d);
        }
        int changed = 0;
        for (Path f : xmlFiles(resDir)) {
            String folder = f.getParent().getFileName().toString();
            if (folder.startsWith("raw")) continue; // not compiled by aapt
            String s = Files.readString(f), o = s;
            s = inlineMacros(MACRO.matcher(s).replaceAll(""), macros);                                           // b
            if (folder.startsWith("values")) {
                s = ID_TAG.matcher(s).replaceAll("<item type=\"id\" name=\"$1\"/>");                              // c
                s = PCT_DIMEN.matcher(s).replaceAll("<item type=\"dimen\" name=\"$1\">$2</item>");                // d
                s = replace(s, ATTR_TAG, m -> {                                                                   // e, e′
                    String attr = m.group(2), rest = (m.group(1) + m.group(3)).replaceAll("\\s+format=\"[^\"]*\"", "");
                    if (frameworkAttrs.contains(attr)) return "<attr name=\"android:" + attr + "\"" + rest + m.group(4) + ">";
                    return "<attr name=\"android_" + attr + "\" format=\"" + localFormat(attr) + "\"" + rest + m.group(4) + ">";
                });
                s = replace(s, STYLE_ITEM, m -> frameworkAttrs.contains(m.group(1)) ? m.group() : "");            // f
            } else {
                if (s.contains("<aapt:attr")) { s = extractInlineAttrs(f, s); changed++; }                        // i
                s = s.replaceAll("=\"@id/", "=\"@+id/");                                                          // g
                s = replace(s, ANDROID_XML_ATTR, m -> frameworkAttrs.contains(m.group(1)) ? m.group() : "");      // h
            }
            if (!s.equals(o)) { Files.writeString(f, s); changed++; }
        }
        return changed;
    }

    /** Format of the local stand-in for an android attr that framework-res does not know (e′). */
    static String localFormat(String attr) {
        switch (attr) {
            case "lStar": return "float";
            default: return "reference|string|integer|boolean|color|float|dimension|fraction";
        }
    }

    static String inlineMacros(String s, Map<String, String> macros) {
        for (int i = 0; i < 5 && s.contains("@macro/"); i++)
            s = replace(s, MACRO_REF, m -> macros.containsKey(m.group(1)) ? macros.get(m.group(1)) : m.group());
        return s;
    }

    interface Repl { String apply(Matcher m); }

    static String replace(String s, Pattern p, Repl r) {
        Matcher m = p.matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(r.apply(m)));
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * i: moves each inline `<aapt:attr name="X">child</aapt:attr>` (innermost first) into its own file
     * `<file>__<n>.xml` in the same folder and sets `X="@<type>/<file>__<n>"` on the parent element, as aapt2 does.
     */
    static String extractInlineAttrs(Path f, String s) throws IOException {
        String type = f.getParent().getFileName().toString().split("-")[0];
        String name = f.getFileName().toString().replaceFirst("\\.xml$", "");
        StringBuilder ns = new StringBuilder(); // namespace declarations of the root element
        Matcher root = Pattern.compile("<[\\w:.-]+\\s[^>]*>").matcher(s.replaceAll("(?s)<!--.*?-->|<\\?.*?\\?>", ""));
        if (root.find()) {
            Matcher x = Pattern.compile("xmlns:(\\w+)\\s*=\\s*\"[^\"]*\"").matcher(root.group());
            while (x.find()) if (!x.group(1).equals("aapt")) ns.append(' ').append(x.group());
        }
        int n = 0;
        for (Matcher m; (m = INLINE_ATTR.matcher(s)).find(); n++) {
            String child = m.group(2).trim().replaceAll("(?s)^(<!--.*?-->\\s*)+", "");
            Matcher tag = Pattern.compile("^<([\\w:.-]+)").matcher(child);
            if (!tag.find()) throw new BuildError("cannot extract aapt:attr in " + f);
            String childName = name + "__" + n;
            String childTag = child.substring(0, child.indexOf('>') + 1);
            StringBuilder decl = new StringBuilder();
            for (String d : ns.toString().trim().split(" (?=xmlns:)"))
                if (!d.isEmpty() && !childTag.contains(d.substring(0, d.indexOf('=')))) decl.append(' ').append(d);
            String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + child.substring(0, tag.end())
                    + decl + child.substring(tag.end()) + "\n";
            Files.writeString(f.resolveSibling(childName + ".xml"), body);
            // parent element of the block: the innermost element still open at its start
            Deque<int[]> open = new ArrayDeque<>(); // {start, end} of start tags
            Matcher t = TAG.matcher(s).region(0, m.start());
            while (t.find()) {
                if (t.group(2) == null || !t.group(3).isEmpty()) continue;
                if (t.group(1).isEmpty()) open.push(new int[]{t.start(), t.end()});
                else if (!open.isEmpty()) open.pop();
            }
            if (open.isEmpty()) throw new BuildError("aapt:attr without parent in " + f);
            int insertAt = open.peek()[1] - 1;
            s = s.substring(0, insertAt) + " " + m.group(1) + "=\"@" + type + "/" + childName + "\""
                    + s.substring(insertAt, m.start()) + s.substring(m.end());
        }
        return s;
    }
}
