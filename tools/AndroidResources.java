/*
 * Drives the Android half of a Maven build from one main method, which fills two static paths and
 * then calls the four stages in order; each stage reads what the one before wrote to disk. Every
 * AAR under the test list is unpacked to BUILDDIR/aars. Only those whose relative path also
 * appears under the main list join the resource directories and send their classes to classes/;
 * the rest go to test-classes/. Main fixes the -S order before attribute deduplication, so that
 * order decides which library keeps each attr definition. Marker files let later builds skip AARs
 * already unpacked, while the staged sources and the generated R folder are rebuilt on every run.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * The build's Android step, run by Maven (exec-maven-plugin) in generate-sources:
 *   java tools/AndroidResources.java BASEDIR BUILDDIR
 * 1. stages src/main/java into BUILDDIR/staged-sources, less the files named in build/excluded-sources.txt;
 * 2. unpacks the AARs that Maven copied to BUILDDIR/aar-files/{main,test}: classes into classes/ or test-classes/,
 *    res/ into aars/, rewriting what Debian's aapt (aapt1) rejects in resources written for aapt2;
 * 3. runs aapt over src/main/res and every library res/ (app first, the old support library last), writing the
 *    app's R (final ids), R.txt and BUILDDIR/resources.ap_, which Robolectric loads;
 * 4. writes an R class for each library package, holding that library's own symbols with the app's ids.
 */
public class AndroidResources {
    /**
     * These are the absolute forms of BASEDIR and BUILDDIR, set first in main; every stage
     * resolves its inputs and outputs against them, so they must be set before any stage runs.
     */
    static Path base, build;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        build = Paths.get(args[1]).toAbsolutePath();
        stageSources();
        List<Path> mainAars = listAars(build.resolve("aar-files/main"));
        // The test list serves as the full set, because the loop below walks only allAars, so an
        // AAR present only under main is never unpacked.
        List<Path> allAars = listAars(build.resolve("aar-files/test"));
        Set<String> mainNames = new HashSet<>();
        // An AAR counts as main when the same relative path, such as com/x/lib/1.0/lib-1.0.aar,
        // sits under both folders.
        for (Path p : mainAars) mainNames.add(build.resolve("aar-files/main").relativize(p).toString());
        List<Path> libDirs = new ArrayList<>();
        for (Path aar : allAars) {
            String rel = build.resolve("aar-files/test").relativize(aar).toString();
            // The output folder keeps the AAR's relative path minus the .aar suffix, so AARs with
            // the same file name in different groups do not collide.
            Path out = build.resolve("aars").resolve(rel.replaceAll("\\.aar$", ""));
            boolean main = mainNames.contains(rel);
            unpack(aar, out, build.resolve(main ? "classes" : "test-classes"));
            if (main) libDirs.add(out);
        }
        // Paths containing /com/android/support/ get key 1 and all others 0, with ties broken by
        // path text, so support resources come last in a stable order; both dedupeAttrs and aapt
        // depend on this order.
        libDirs.sort(Comparator.comparing((Path p) -> p.toString().contains("/com/android/support/") ? 1 : 0)
                .thenComparing(Path::toString));
        // This must run before aapt because it rewrites library values files in place.
        dedupeAttrs(libDirs);
        runAapt(libDirs);
        writeLibraryRs(libDirs);
    }

    // ---- 1. sources ----
    static void stageSources() throws IOException {
        Path src = base.resolve("src/main/java"), out = build.resolve("staged-sources");
        Set<String> excluded = new HashSet<>();
        Path list = base.resolve("build/excluded-sources.txt");
        // A missing list excludes nothing, and blank lines or lines starting with # are skipped.
        if (Files.exists(list)) for (String l : Files.readAllLines(list)) {
            l = l.trim();
            if (!l.isEmpty() && !l.startsWith("#")) excluded.add(l);
        }
        // The stage is rebuilt from scratch, so a file removed from src or newly excluded does not
        // linger; this is also why the copy below needs no replace option.
        deleteTree(out);
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                String rel = src.relativize(p).toString();
                boolean skip = false;
                // An entry matches its exact path or anything under it: both "a/b" and "a/b/"
                // exclude a/b/C.java, while "a/b" does not exclude a/bc/D.java, because the prefix
                // tested is "a/b/".
                for (String e : excluded) if (rel.equals(e) || rel.startsWith(e.endsWith("/") ? e : e + "/")) skip = true;
                if (skip) continue;
                Path t = out.resolve(rel);
                Files.createDirectories(t.getParent());
                Files.copy(p, t);
            }
        }
    }

    // ---- 2. AARs ----
    static List<Path> listAars(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return new ArrayList<>();
        try (Stream<Path> s = Files.walk(dir)) {
            return s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
    }

    static void unpack(Path aar, Path out, Path classesDir) throws IOException {
        Path marker = out.resolve(".unpacked");
        // The classes marker is named from the unpack folder's name plus the hex hash of its full
        // path and lives in the destination, so extracting into classes/ and into test-classes/
        // are tracked separately.
        Path classesMarker = classesDir.resolve(".aar-" + out.getFileName() + "-" + Integer.toHexString(out.toString().hashCode()));
        // The .unpacked marker is created only after extraction and fixing finish, so a run that
        // fails midway starts again next time from a freshly deleted folder.
        if (!Files.exists(marker)) {
            deleteTree(out);
            Files.createDirectories(out);
            try (ZipInputStream z = new ZipInputStream(Files.newInputStream(aar))) {
                for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                    if (e.isDirectory()) continue;
                    Path t = out.resolve(e.getName()).normalize();
                    // Entries whose normalized path would leave the output folder, such as ../x,
                    // are skipped.
                    if (!t.startsWith(out)) continue;
                    Files.createDirectories(t.getParent());
                    Files.copy(z, t, StandardCopyOption.REPLACE_EXISTING);
                }
            }
            // Fixing happens only on the first unpack; later runs reuse the files already
            // rewritten.
            fixResources(out.resolve("res"));
            Files.createFile(marker);
        }
        // This is checked apart from the unpack marker, so classes are extracted again if
        // classesDir was cleaned while aars/ survived.
        if (!Files.exists(classesMarker)) {
            Files.createDirectories(classesDir);
            List<Path> jars = new ArrayList<>();
            if (Files.exists(out.resolve("classes.jar"))) jars.add(out.resolve("classes.jar"));
            if (Files.isDirectory(out.resolve("libs")))
                try (Stream<Path> s = Files.list(out.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add); }
            // Copying uses REPLACE_EXISTING, so a later jar overwrites same-named entries from an
            // earlier one; classes.jar is always first in the list.
            for (Path jar : jars) extractJar(jar, classesDir);
            Files.createFile(classesMarker);
        }
    }

    static void extractJar(Path jar, Path dir) throws IOException {
        try (ZipInputStream z = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                // The && binds tighter than ||, so directories are always skipped and META-INF
                // entries are skipped unless they end in .kotlin_module.
                if (e.isDirectory() || e.getName().startsWith("META-INF/") && !e.getName().endsWith(".kotlin_module")) continue;
                Path t = dir.resolve(e.getName()).normalize();
                if (!t.startsWith(dir)) continue;
                Files.createDirectories(t.getParent());
                Files.copy(z, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Rewrites what aapt1 rejects in resources written for aapt2. */
    static void fixResources(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
        for (Path f : files) {
            String text = new String(Files.readAllBytes(f), StandardCharsets.UTF_8), t = text;
            // Only the folder-name prefix is tested, so qualified folders such as values-v21 count
            // as values folders too.
            boolean values = f.getParent().getFileName().toString().startsWith("values");
            if (values) {
                // Both forms, <id name="x"/> and <id name="x"></id>, become <item type="id"
                // name="x"/>.
                t = t.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                t = t.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                // This drops the format from attrs that name android: attributes, matching only a
                // format and name pair directly adjacent in either order.
                t = t.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
                t = t.replaceAll("<attr\\s+name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\"", "<attr name=\"$1\"");
            } else {
                // Outside values folders, every "@id/ reference becomes "@+id/, which declares the
                // id if no other file does.
                t = t.replaceAll("\"@id/", "\"@+id/");
            }
            if (!t.equals(text)) Files.write(f, t.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The same attr defined in several libraries: the first in -S order keeps its definition, later ones become references. */
    static void dedupeAttrs(List<Path> libDirs) throws Exception {
        // The app's own resources are read first with editing off, so library copies of any attr
        // the app defines become references while the app's files stay untouched.
        Set<String> seen = new HashSet<>();
        collectAttrs(base.resolve("src/main/res"), seen, false);
        for (Path lib : libDirs) collectAttrs(lib.resolve("res"), seen, true);
    }

    static void collectAttrs(Path res, Set<String> seen, boolean edit) throws Exception {
        if (!Files.isDirectory(res)) return;
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            // Only XML files in values* folders are read, sorted so that the first definition wins
            // in a stable file order.
            files = s.filter(p -> p.getParent().getFileName().toString().startsWith("values") && p.toString().endsWith(".xml"))
                    .sorted().collect(Collectors.toList());
        }
        DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        for (Path f : files) {
            Document doc = db.parse(f.toFile());
            boolean changed = false;
            // Names defined in the current file wait in local until the file ends, so a file's own
            // nested use of an attr it defines is not taken for a duplicate.
            Set<String> local = new HashSet<>();
            NodeList attrs = doc.getElementsByTagName("attr");
            for (int i = 0; i < attrs.getLength(); i++) {
                Element a = (Element) attrs.item(i);
                String name = a.getAttribute("name");
                if (name.startsWith("android:")) continue;
                // An attr defines a type when it has a format or enum or flag children; a bare
                // attr, as inside a declare-styleable, only refers.
                boolean defining = a.hasAttribute("format") || a.getElementsByTagName("enum").getLength() > 0
                        || a.getElementsByTagName("flag").getLength() > 0;
                boolean topLevel = a.getParentNode().getNodeName().equals("resources");
                // Example: library A defines a top-level <attr name="x" format="color"/>, and
                // library B later has the same at top level and inside a declare-styleable. B's
                // top-level copy is removed, and its styleable copy loses its format and children,
                // becoming a reference to A's.
                if (seen.contains(name) && !local.contains(name)) {
                    if (edit && topLevel) {
                        a.getParentNode().removeChild(a);
                        // getElementsByTagName returns a live list, so removing a node shifts
                        // later items down by one; stepping i back keeps the next attr from being
                        // skipped.
                        i--;
                        changed = true;
                    } else if (edit && defining) {
                        a.removeAttribute("format");
                        while (a.getFirstChild() != null) a.removeChild(a.getFirstChild());
                        changed = true;
                    }
                } else if (defining || topLevel) {
                    local.add(name);
                }
            }
            seen.addAll(local);
            if (changed) {
                Transformer tf = TransformerFactory.newInstance().newTransformer();
                tf.transform(new DOMSource(doc), new StreamResult(f.toFile()));
            }
        }
    }

    // ---- 3. aapt ----
    static void runAapt(List<Path> libDirs) throws Exception {
        Path rDir = build.resolve("generated-sources/r"), symbols = build.resolve("r-symbols");
        deleteTree(rDir);
        Files.createDirectories(rDir);
        Files.createDirectories(symbols);
        // With -f aapt overwrites its outputs, with -m it writes R under package folders in -J,
        // and with --auto-add-overlay later -S folders may add resources missing from earlier
        // ones.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-S", base.resolve("src/main/res").toString()));
        // Library folders follow the app's folder in main's sorted order, and a library without
        // res/ adds no -S.
        for (Path lib : libDirs) if (Files.isDirectory(lib.resolve("res"))) { cmd.add("-S"); cmd.add(lib.resolve("res").toString()); }
        if (Files.isDirectory(base.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString()); }
        cmd.addAll(List.of("-J", rDir.toString(), "--output-text-symbols", symbols.toString(),
                "-F", build.resolve("resources.ap_").toString()));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Output is read in full before waitFor, with stderr merged in, so a full pipe cannot
        // stall aapt.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = p.waitFor();
        // Lines containing "warning" are not echoed, but a non-zero exit always stops the build.
        for (String line : out.split("\n")) if (!line.isBlank() && !line.contains("warning")) System.out.println("[aapt] " + line);
        if (rc != 0) throw new IllegalStateException("aapt failed (" + rc + ")");
    }

    // ---- 4. library R classes ----
    static void writeLibraryRs(List<Path> libDirs) throws Exception {
        Map<String, String> ids = new HashMap<>(); // "type name" -> line of the app's R.txt
        for (String l : Files.readAllLines(build.resolve("r-symbols/R.txt"))) {
            String[] f = l.split(" ", 4);
            // R.txt lines read "int type name value" or "int[] styleable name { ... }"; the split
            // limit of 4 keeps a whole array value in the fourth field, and shorter lines are
            // skipped.
            if (f.length == 4) ids.put(f[1] + " " + f[2], l);
        }
        String appPackage = manifestPackage(base.resolve("src/main/AndroidManifest.xml"));
        Map<String, Set<String>> byPackage = new TreeMap<>();
        for (Path lib : libDirs) {
            Path rtxt = lib.resolve("R.txt"), manifest = lib.resolve("AndroidManifest.xml");
            if (!Files.exists(rtxt) || !Files.exists(manifest)) continue;
            String pkg = manifestPackage(manifest);
            // A library without a package, or one sharing the app's package, gets no separate R,
            // since aapt already wrote R for the app's package.
            if (pkg == null || pkg.equals(appPackage)) continue;
            // Libraries sharing a package merge into one symbol set, and the sorted collections
            // make reruns write identical files.
            Set<String> syms = byPackage.computeIfAbsent(pkg, k -> new TreeSet<>());
            for (String l : Files.readAllLines(rtxt)) {
                String[] f = l.split(" ", 4);
                if (f.length == 4) syms.add(f[1] + " " + f[2]);
            }
        }
        int missing = 0;
        for (Map.Entry<String, Set<String>> e : byPackage.entrySet()) {
            Map<String, StringBuilder> types = new TreeMap<>();
            for (String key : e.getValue()) {
                String line = ids.get(key);
                // A library symbol absent from the app's table is counted and left out rather than
                // failing the build.
                if (line == null) { missing++; continue; }
                String[] f = line.split(" ", 4);
                String type = f[1];
                // Type and value come from the app's line, so a library constant carries the app's
                // id; for example, "int color primary 0x7f040001" becomes an int named primary
                // inside nested class color.
                String decl = f[0].equals("int[]")
                        ? "        public static final int[] " + f[2] + " = " + f[3] + ";\n"
                        : "        public static final int " + f[2] + " = " + f[3] + ";\n";
                types.computeIfAbsent(type, k -> new StringBuilder()).append(decl);
            }
            StringBuilder src = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, StringBuilder> t : types.entrySet())
                src.append("    public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("    }\n");
            src.append("}\n");
            // The file lands in the folder that runAapt just cleared, so no R from an earlier run
            // survives.
            Path f = build.resolve("generated-sources/r").resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.write(f, src.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (missing > 0) System.out.println("[aapt] " + missing + " library symbols not in the merged table, left out");
    }

    static String manifestPackage(Path manifest) throws IOException {
        // The first package="..." anywhere in the manifest text is taken, not only one on the
        // manifest element.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8));
        return m.find() ? m.group(1) : null;
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts children before their parents, so each directory is empty when it
            // is deleted.
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }
}
