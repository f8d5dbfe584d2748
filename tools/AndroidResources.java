/*
 * Prepares Android dependencies and resources for a Maven build that runs without Gradle: main
 * unpacks AAR archives, rewrites support-library references in their jars, extracts their classes,
 * patches library resource XML so aapt v1 accepts it, runs aapt, and generates Java R classes and
 * Kotlin view accessors. Control runs straight through main. The static fields base, out and
 * maxApi are set there first and read later by classExists and fixResources. The macros map is
 * filled by fixValues during rewriting and must be complete before expandMacros runs. Library R
 * classes take symbol names from each AAR's R.txt and values from the R.txt aapt writes for the
 * app.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Gradle-less Android resource step for a Maven build (run as a Java source file, JDK 11+):
 *  1. unpacks the AARs that maven-dependency-plugin copied to target/aar-files/{main,test};
 *  2. puts every AAR's classes.jar (+ libs/*.jar) into target/classes;
 *  3. rewrites the AAR resources that aapt v1 rejects (aapt2-only syntax);
 *  4. runs aapt v1: app R.java + resources apk (target/resources.ap_) for Robolectric;
 *  5. writes an R.java for every library package, holding the symbols its R.txt lists, with the app's ids.
 * usage: java AndroidResources.java basedir builddir framework(.apk|android-all.jar) appPackage [frameworkApiLevel [extraRPackages]]
 */
public class AndroidResources {
    /**
     * Set once at the start of main and read by classExists; the other helpers receive their paths
     * as arguments.
     */
    static Path base, out;
    /**
     * The MAX_VALUE default means that when no fifth argument is given, no -vN resource directory
     * is ever dropped.
     */
    static int maxApi = Integer.MAX_VALUE;

    public static void main(String[] a) throws Exception {
        base = Paths.get(a[0]).toAbsolutePath();
        out = Paths.get(a[1]).toAbsolutePath();
        String framework = a[2], appPkg = a[3];
        if (a.length > 4) maxApi = Integer.parseInt(a[4]); // API level of the framework linked against
        Path aarDir = out.resolve("aar"), aarTest = out.resolve("aar-test"), rDir = out.resolve("generated-sources/r");
        // Each run wipes and recreates these directories, so AARs or R.java files from an earlier
        // run cannot leak into this one.
        for (Path p : List.of(aarDir, aarTest, rDir)) { deleteTree(p); Files.createDirectories(p); }

        // Test AARs whose file name matches a main AAR are skipped, so each library is unpacked
        // once and the main copy wins; for example, foo-1.0.aar in both lists yields only
        // aar/foo-1.0.
        Set<String> mainNames = new TreeSet<>();
        for (Path f : list(out.resolve("aar-files/main"), ".aar")) {
            String n = stripExt(f); mainNames.add(n);
            unzip(f, aarDir.resolve(n), null);
        }
        for (Path f : list(out.resolve("aar-files/test"), ".aar")) {
            String n = stripExt(f);
            if (!mainNames.contains(n)) unzip(f, aarTest.resolve(n), null);
        }
        // all AAR classes (main and test-only) into target/classes: javac, kotlinc test-compile and surefire see them there
        // (kotlinc main compile does not see nested classes in its own -d dir: the pom hands it the classes.jar files)
        Path classes = out.resolve("classes");
        // Every jar is rewritten in place before any is extracted, so the classes copied into
        // target/classes, and the jar files themselves, carry AndroidX names.
        for (Path d : dirs(aarDir)) for (Path j : jarsOf(d)) jetify(j);
        for (Path d : dirs(aarTest)) for (Path j : jarsOf(d)) jetify(j);
        // Main jars are extracted before test-only jars, and unzip overwrites existing files, so a
        // later jar replaces a class at the same path.
        for (Path d : dirs(aarDir)) for (Path j : jarsOf(d)) unzip(j, classes, AndroidResources::keepClassEntry);
        for (Path d : dirs(aarTest)) for (Path j : jarsOf(d)) unzip(j, classes, AndroidResources::keepClassEntry);

        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
            "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", framework));
        Path appRes = base.resolve("src/main/res");
        // The app's own res directory is added before any library directory.
        if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
        Map<String, Set<String>> libSymbols = new TreeMap<>();
        List<Path> libRes = new ArrayList<>();
        for (Path d : dirs(aarDir)) {
            Path res = d.resolve("res");
            // An empty res directory is skipped entirely: it is neither rewritten nor passed with
            // -S.
            if (Files.isDirectory(res) && Files.list(res).findAny().isPresent()) {
                fixResources(res);
                libRes.add(res);
            }
        }
        // Expansion is a separate pass because a macro may be defined in one library and used in
        // another, so every values directory must have been scanned first.
        if (!macros.isEmpty()) for (Path res : libRes) expandMacros(res);
        for (Path res : libRes) { cmd.add("-S"); cmd.add(res.toString()); }
        for (Path d : dirs(aarDir)) {
            Path rtxt = d.resolve("R.txt"), man = d.resolve("AndroidManifest.xml");
            if (Files.isRegularFile(rtxt) && Files.size(rtxt) > 0 && Files.isRegularFile(man)) {
                String pkg = manifestPackage(man);
                // Libraries without a package, or sharing the app's package, are skipped. AARs
                // that share a package merge their symbols into one set.
                if (pkg != null && !pkg.equals(appPkg)) {
                    Set<String> s = libSymbols.computeIfAbsent(pkg, k -> new TreeSet<>());
                    for (String line : Files.readAllLines(rtxt)) {
                        // An R.txt line reads "javaType type name value"; tokens 1 and 2 form the
                        // key, so "int id title 0x7f0a0001" gives "id title". Blank or short lines
                        // are ignored.
                        String[] t = line.trim().split(" ");
                        if (t.length >= 3) s.add(t[1] + " " + t[2]);
                    }
                }
            }
        }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        // aapt writes the app's R.java under rDir, its R.txt into out (read back below) and the
        // resource archive to resources.ap_.
        cmd.addAll(List.of("-J", rDir.toString(), "--output-text-symbols", out.toString(),
            "-F", out.resolve("resources.ap_").toString()));
        System.out.println(String.join(" ", cmd));
        Process p;
        try {
            // inheritIO sends aapt's output to this process's console; a missing aapt binary
            // surfaces as an IOException here.
            p = new ProcessBuilder(cmd).inheritIO().start();
        } catch (IOException e) {
            throw new IllegalStateException("aapt not found: apt-get install aapt android-framework-res", e);
        }
        // A nonzero exit stops the build before any library R class is written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // library R classes: only each library's own symbols (from its R.txt), with the ids aapt gave them
        Map<String, String[]> app = new LinkedHashMap<>(); // "type name" -> [javaType, value]
        // The first space ends the Java type and the third space ends the key; everything after
        // that is the value, spaces included. For example, "int[] styleable Foo { 0x7f010000,
        // 0x7f010001 }" maps "styleable Foo" to int[] and "{ 0x7f010000, 0x7f010001 }".
        for (String line : Files.readAllLines(out.resolve("R.txt"))) {
            int i1 = line.indexOf(' '), i2 = line.indexOf(' ', i1 + 1), i3 = line.indexOf(' ', i2 + 1);
            app.put(line.substring(i1 + 1, i3), new String[] {line.substring(0, i1), line.substring(i3 + 1)});
        }
        for (Map.Entry<String, Set<String>> e : libSymbols.entrySet()) {
            // The TreeMap orders the nested classes by resource type, and the TreeSet already
            // orders the names within each type.
            Map<String, StringBuilder> byType = new TreeMap<>();
            for (String sym : e.getValue()) {
                String[] v = app.get(sym);
                if (v == null) continue; // symbol of a resource left out by overlay rules
                String[] tn = sym.split(" ");
                // For arrays, the outer braces are stripped and the contents trimmed, then wrapped
                // again as "{ ... }", so "{0x1, 0x2}" becomes "{ 0x1, 0x2 }".
                String val = v[0].equals("int[]") ? "{ " + v[1].replaceAll("^\\{|}$", "").trim() + " }" : v[1];
                byType.computeIfAbsent(tn[0], k -> new StringBuilder())
                    .append("        public static final ").append(v[0]).append(' ').append(tn[1]).append(" = ").append(val).append(";\n");
            }
            StringBuilder src = new StringBuilder("/* generated from R.txt by tools/AndroidResources.java */\npackage ")
                .append(e.getKey()).append(";\n\npublic final class R {\n");
            for (Map.Entry<String, StringBuilder> t : byType.entrySet())
                src.append("    public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("    }\n");
            src.append("}\n");
            // Written under the same root as the app's R.java, so a single generated-sources
            // directory covers all R classes.
            Path f = rDir.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, src);
        }
        // library packages whose R the app's code names (a[5], comma-separated): they get the app's ids
        if (a.length > 5) for (String pkg : a[5].split(",")) {
            if (pkg.isBlank()) continue;
            StringBuilder src = new StringBuilder("/* generated by tools/AndroidResources.java: the app's ids */\npackage ")
                .append(pkg.trim()).append(";\n\npublic final class R {\n    public static final class id {\n");
            for (Map.Entry<String, String[]> e : app.entrySet())
                if (e.getKey().startsWith("id ")) src.append("        public static final int ").append(e.getKey().substring(3))
                    .append(" = ").append(e.getValue()[1]).append(";\n");
            src.append("    }\n}\n");
            Path f = rDir.resolve(pkg.trim().replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, src);
        }
        // The count covers only AAR library packages, not the extra packages from the sixth
        // argument.
        System.out.println("R classes: " + appPkg + " + " + libSymbols.size() + " library packages");
        // If the app has no res directory, dirs returns an empty list, so the synthetic output
        // directory is only cleared.
        generateSynthetics(appRes, out.resolve("generated-sources/synthetic"), appPkg);
    }

    /**
     * Leaves out each jar's manifest, module descriptor and signature files, so the merged class
     * directory does not keep these files from whichever jar was extracted last.
     */
    static boolean keepClassEntry(String name) {
        return !name.equals("META-INF/MANIFEST.MF") && !name.endsWith("module-info.class")
            && !name.matches("META-INF/[^/]*\\.(SF|RSA|DSA)");
    }

    // ---------- resource rewriting for aapt v1 ----------
    static int inlineCounter;

    static void fixResources(Path res) throws Exception {
        for (Path dir : dirs(res)) {
            String type = dir.getFileName().toString();
            // variants for an API level above the framework's (e.g. values-v31 with @android:color/system_*) cannot link
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("-v(\\d+)$").matcher(type);
            if (m.find() && Integer.parseInt(m.group(1)) > maxApi) {
                System.out.println("dropped " + res.getParent().getFileName() + "/res/" + type + " (API " + m.group(1) + " > " + maxApi + ")");
                deleteTree(dir);
                continue;
            }
            // values* directories hold many definitions per file; the others (layout, drawable,
            // ...) hold one resource per file with possible inline children.
            for (Path f : list(dir, ".xml")) {
                if (type.startsWith("values")) fixValues(f);
                else fixInlineXml(f, type);
            }
        }
    }

    static Document parse(Path f) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Without namespace awareness, prefixed names such as "android:id" and "aapt:attr" are
        // matched as plain strings throughout.
        dbf.setNamespaceAware(false);
        return dbf.newDocumentBuilder().parse(f.toFile());
    }

    static void write(Document doc, Path f) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        try (OutputStream os = Files.newOutputStream(f)) { t.transform(new DOMSource(doc), new StreamResult(os)); }
    }

    static void fixValues(Path f) throws Exception {
        Document doc = parse(f);
        Element root = doc.getDocumentElement();
        boolean changed = false;
        // children returns a copied list, so replacing or removing root's children inside the loop
        // does not disturb iteration.
        for (Element e : children(root)) {
            switch (e.getTagName()) {
                case "id": { // aapt2 shorthand <id name="x"/> -> <item type="id" name="x"/>
                    Element item = doc.createElement("item");
                    item.setAttribute("type", "id");
                    item.setAttribute("name", e.getAttribute("name"));
                    root.replaceChild(item, e); changed = true; break;
                }
                case "dimen": { // aapt v1 rejects <dimen>30%</dimen>; the same fraction-typed dimen as an <item>
                    String v = e.getTextContent().trim();
                    // For example, <dimen name="w">30%</dimen> becomes <item name="w" type="dimen"
                    // format="fraction">30%</item>, while "16dp" is left alone.
                    if (v.endsWith("%") || v.endsWith("%p")) {
                        Element item = doc.createElement("item");
                        item.setAttribute("name", e.getAttribute("name"));
                        item.setAttribute("type", "dimen");
                        item.setAttribute("format", "fraction");
                        item.setTextContent(v);
                        root.replaceChild(item, e); changed = true;
                    }
                    break;
                }
                case "macro": { // aapt2-only compile-time alias: remember it, expand @macro/name later
                    // The map is static, so macros from every library share one namespace, and a
                    // later definition of the same name replaces the earlier one.
                    macros.put(e.getAttribute("name"), e.getTextContent().trim());
                    root.removeChild(e); changed = true; break;
                }
                case "declare-styleable": {
                    Set<String> seen = new HashSet<>();
                    for (Element at : children(e)) {
                        if (!at.getTagName().equals("attr")) continue;
                        String name = at.getAttribute("name");
                        // A repeated attr inside one styleable is removed, keeping the first.
                        if (!seen.add(name)) { e.removeChild(at); changed = true; continue; }
                        // aapt v1: an android: attr inside a styleable must not be redefined
                        if (name.startsWith("android:") && (at.hasAttribute("format") || at.hasChildNodes())) {
                            at.removeAttribute("format");
                            while (at.getFirstChild() != null) at.removeChild(at.getFirstChild());
                            changed = true;
                        }
                    }
                    break;
                }
                default:
            }
        }
        // Files with no changes are left untouched.
        if (changed) write(doc, f);
    }

    /** aapt2 inline resources: <aapt:attr name="android:x"><vector/></aapt:attr> -> separate file + @type/name */
    static void fixInlineXml(Path f, String dirName) throws Exception {
        String text = Files.readString(f, StandardCharsets.UTF_8);
        // aapt v1 links a file's XML in order: a forward reference "@id/x" before "@+id/x" fails; "@+id/x" is always legal
        if (text.contains("\"@id/")) { text = text.replace("\"@id/", "\"@+id/"); Files.writeString(f, text); }
        if (!text.contains("aapt:attr")) return;
        Document doc = parse(f);
        Element root = doc.getDocumentElement();
        // The reference type is the directory name before its first qualifier, so "drawable-v24"
        // gives "drawable". The extracted file goes into the same directory.
        String type = dirName.contains("-") ? dirName.substring(0, dirName.indexOf('-')) : dirName;
        String baseName = stripExt(f);
        extractInline(doc, root, root, f.getParent(), type, baseName);
        write(doc, f);
    }

    static void extractInline(Document doc, Element docRoot, Element e, Path dir, String type, String baseName) throws Exception {
        for (Element c : children(e)) {
            if (c.getTagName().equals("aapt:attr")) {
                // The first element child becomes the new root; an aapt:attr with no element child
                // throws here.
                Element inner = children(c).get(0);
                String resName = baseName + "__aapt" + (inlineCounter++);
                Document nd = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
                Element nr = (Element) nd.importNode(inner, true);
                NamedNodeMap rootAttrs = docRoot.getAttributes();
                // The new file inherits no namespace declarations, so the outer root's xmlns
                // attributes are copied, except the aapt one.
                for (int i = 0; i < rootAttrs.getLength(); i++) {
                    Attr at = (Attr) rootAttrs.item(i);
                    if (at.getName().startsWith("xmlns:") && !nr.hasAttribute(at.getName()) && !at.getName().equals("xmlns:aapt"))
                        nr.setAttribute(at.getName(), at.getValue());
                }
                nd.appendChild(nr);
                // Nested inline resources inside the extracted element are extracted in turn, with
                // the new root as their namespace source.
                extractInline(nd, nr, nr, dir, type, baseName);
                write(nd, dir.resolve(resName + ".xml"));
                e.setAttribute(c.getAttribute("name"), "@" + type + "/" + resName);
                e.removeChild(c);
            } else {
                extractInline(doc, docRoot, c, dir, type, baseName);
            }
        }
    }

    /**
     * Stand-in for the dead kotlin-android-extensions plugin: for every app layout, Kotlin extension properties in
     * kotlinx.android.synthetic.main.<layout> (Activity, Fragment, Dialog receivers) and ...<layout>.view (View receiver),
     * so that "import kotlinx.android.synthetic.main.<layout>.*" compiles unchanged. No view caching.
     */
    static void generateSynthetics(Path appRes, Path outDir, String appPkg) throws Exception {
        // Layouts are keyed by file name across all layout* directories, so layout/main.xml and
        // layout-land/main.xml merge into one id map.
        deleteTree(outDir);
        Map<String, Map<String, String>> layouts = new TreeMap<>(); // layout -> id -> type
        for (Path dir : dirs(appRes)) {
            if (!dir.getFileName().toString().startsWith("layout")) continue;
            for (Path f : list(dir, ".xml")) {
                Map<String, String> ids = layouts.computeIfAbsent(stripExt(f), k -> new TreeMap<>());
                collectIds(parse(f).getDocumentElement(), ids);
            }
        }
        for (Map.Entry<String, Map<String, String>> l : layouts.entrySet()) {
            String pkg = "kotlinx.android.synthetic.main." + l.getKey();
            // Each layout yields two files: properties on Activity, Fragment and Dialog in the
            // layout's package, and on View in its .view subpackage. Each property calls
            // findViewById on every access, and the Fragment one goes through requireView.
            StringBuilder main = new StringBuilder("@file:Suppress(\"UNCHECKED_CAST\", \"unused\")\npackage " + pkg + "\n\nimport " + appPkg + ".R\n\n");
            StringBuilder view = new StringBuilder("@file:Suppress(\"UNCHECKED_CAST\", \"unused\")\npackage " + pkg + ".view\n\nimport " + appPkg + ".R\n\n");
            for (Map.Entry<String, String> id : l.getValue().entrySet()) {
                String n = id.getKey(), t = id.getValue();
                main.append("val android.app.Activity.").append(n).append(": ").append(t).append(" get() = findViewById<").append(t).append(">(R.id.").append(n).append(")\n");
                main.append("val androidx.fragment.app.Fragment.").append(n).append(": ").append(t).append(" get() = requireView().findViewById<").append(t).append(">(R.id.").append(n).append(")\n");
                main.append("val android.app.Dialog.").append(n).append(": ").append(t).append(" get() = findViewById<").append(t).append(">(R.id.").append(n).append(")\n");
                view.append("val android.view.View.").append(n).append(": ").append(t).append(" get() = findViewById<").append(t).append(">(R.id.").append(n).append(")\n");
            }
            Path d = outDir.resolve(pkg.replace('.', '/'));
            Files.createDirectories(d.resolve("view"));
            Files.writeString(d.resolve("Synthetic.kt"), main);
            Files.writeString(d.resolve("view/Synthetic.kt"), view);
        }
    }

    static void collectIds(Element e, Map<String, String> ids) {
        String id = e.getAttribute("android:id");
        if (id.startsWith("@+id/") || id.startsWith("@id/")) {
            String name = id.substring(id.indexOf('/') + 1), tag = e.getTagName(), type;
            // A lowercase <view class="..."> element takes its type from the class attribute.
            if (tag.equals("view") && e.hasAttribute("class")) tag = e.getAttribute("class");
            // Fully qualified tags keep their class only if classExists finds it; otherwise the
            // property type is View. For example, <TextView> maps to android.widget.TextView.
            if (tag.contains(".")) type = classExists(tag) ? tag : "android.view.View"; // a view class not (yet) built
            else if (List.of("include", "merge", "fragment", "requestFocus").contains(tag)) type = "android.view.View";
            else if (List.of("View", "ViewStub", "SurfaceView", "TextureView", "ViewGroup").contains(tag)) type = "android.view." + tag;
            else if (tag.equals("WebView")) type = "android.webkit.WebView";
            else type = "android.widget." + tag;
            // If the same id has different types across a layout's variants, such as TextView in
            // one and Button in another, it falls back to android.view.View.
            String prev = ids.putIfAbsent(name, type);
            if (prev != null && !prev.equals(type)) ids.put(name, "android.view.View");
        }
        for (Element c : children(e)) collectIds(c, ids);
    }

    static boolean classExists(String fqcn) {
        String p = fqcn.replace('.', '/');
        // Looks in the extracted classes directory and for .java or .kt sources under
        // src/main/java and stubs/java.
        return Files.exists(out.resolve("classes/" + p + ".class"))
            || Stream.of("src/main/java/", "stubs/java/").anyMatch(r -> Files.exists(base.resolve(r + p + ".java")) || Files.exists(base.resolve(r + p + ".kt")));
    }

    // ---------- jetifier: support-library references in pre-AndroidX AARs (SmartRefreshLayout 2.x) -> AndroidX ----------
    static final String[][] JETIFY = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
        {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
        {"android/support/v4/app/", "androidx/fragment/app/"},
        {"android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"},
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"}};

    /**
     * Reads the whole jar into memory in entry order. The jar is rewritten only if jetifyClass
     * returned a different array for some class; directory entries are not written back.
     */
    static void jetify(Path jar) throws IOException {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        boolean changed = false;
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory()) continue;
                byte[] b = in.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    byte[] j = jetifyClass(b);
                    changed |= j != b;
                    b = j;
                }
                entries.put(e.getName(), b);
            }
        }
        if (!changed) return;
        try (ZipOutputStream zo = new ZipOutputStream(new BufferedOutputStream(Files.newOutputStream(jar)))) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) { zo.putNextEntry(new ZipEntry(e.getKey())); zo.write(e.getValue()); }
        }
    }

    /** Rewrites the class file's constant-pool strings; returns b itself when nothing refers to the support library. */
    static byte[] jetifyClass(byte[] b) throws IOException {
        // Decoding as ISO-8859-1 maps each byte to one char, so this cheap scan skips classes with
        // no support-library reference.
        if (!new String(b, StandardCharsets.ISO_8859_1).contains("android/support/")) return b;
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        ByteArrayOutputStream bo = new ByteArrayOutputStream(b.length);
        DataOutputStream o = new DataOutputStream(bo);
        // Eight bytes: the 4-byte magic plus the minor and major version shorts.
        o.writeLong(in.readLong()); // magic, minor, major
        // Constant-pool indices run from 1 to count minus 1.
        int n = in.readUnsignedShort();
        o.writeShort(n);
        for (int i = 1; i < n; i++) {
            int tag = in.readUnsignedByte();
            o.writeByte(tag);
            int len;
            switch (tag) {
                // Tag 1 entries are modified-UTF-8 strings. The JETIFY pairs apply in table order,
                // so the ViewPager pair must stay ahead of the broader "android/support/v4/view/"
                // prefix, or ViewPager would land in androidx/core/view. Changed string lengths
                // need no other edits, because the rest of the class refers to constants by index.
                case 1: String s = in.readUTF(); for (String[] m : JETIFY) s = s.replace(m[0], m[1]); o.writeUTF(s); continue;
                // Tags 5 and 6 take eight bytes and two pool slots, hence the extra i++.
                case 5: case 6: len = 8; i++; break;
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: len = 4; break;
                case 15: len = 3; break;
                default: len = 2; // 7, 8, 16, 19, 20
            }
            o.write(in.readNBytes(len));
        }
        // Everything after the constant pool is copied unchanged.
        o.write(in.readAllBytes());
        return bo.toByteArray();
    }

    /**
     * Filled by fixValues and read by expandMacros.
     */
    static final Map<String, String> macros = new HashMap<>();

    static void expandMacros(Path res) throws IOException {
        // Macro names may contain letters, digits, underscores and dots.
        java.util.regex.Pattern ref = java.util.regex.Pattern.compile("@macro/([A-Za-z0-9_.]+)");
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList()); }
        for (Path f : files) {
            String text = Files.readString(f, StandardCharsets.UTF_8), orig = text;
            // Up to ten passes resolve macros that refer to other macros: @macro/a with value
            // "@macro/b", and b with value "@color/x", resolves in two passes. Unknown names stop
            // the build.
            for (int depth = 0; depth < 10 && text.contains("@macro/"); depth++) {
                java.util.regex.Matcher m = ref.matcher(text);
                StringBuilder sb = new StringBuilder();
                while (m.find()) {
                    String v = macros.get(m.group(1));
                    if (v == null) throw new IllegalStateException("unknown macro " + m.group() + " in " + f);
                    // quoteReplacement keeps $ or \ in a macro value from being read as group
                    // references.
                    m.appendReplacement(sb, java.util.regex.Matcher.quoteReplacement(v));
                }
                m.appendTail(sb);
                text = sb.toString();
            }
            if (!text.equals(orig)) Files.writeString(f, text);
        }
    }

    // ---------- helpers ----------
    static String manifestPackage(Path man) throws Exception {
        // getAttribute returns an empty string when package is absent; it becomes null so main
        // skips that library.
        String pkg = parse(man).getDocumentElement().getAttribute("package");
        return pkg.isEmpty() ? null : pkg;
    }

    static List<Element> children(Element e) {
        List<Element> l = new ArrayList<>();
        // Only element children are kept; text and comment nodes are skipped.
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) l.add((Element) n);
        return l;
    }

    static List<Path> list(Path dir, String ext) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            // Sorted for a deterministic order. A missing directory gives an empty list.
            return s.filter(p -> p.toString().endsWith(ext) && Files.isRegularFile(p)).sorted().collect(Collectors.toList());
        }
    }

    static List<Path> dirs(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) { return s.filter(Files::isDirectory).sorted().collect(Collectors.toList()); }
    }

    static List<Path> jarsOf(Path aar) throws IOException {
        List<Path> l = new ArrayList<>();
        if (Files.isRegularFile(aar.resolve("classes.jar"))) l.add(aar.resolve("classes.jar"));
        l.addAll(list(aar.resolve("libs"), ".jar"));
        return l;
    }

    static String stripExt(Path f) {
        String n = f.getFileName().toString();
        // Cuts at the last dot, so "foo-1.2.aar" gives "foo-1.2"; callers pass only names already
        // filtered by extension.
        return n.substring(0, n.lastIndexOf('.'));
    }

    interface Filter { boolean keep(String name); }

    static void unzip(Path zip, Path dest, Filter filter) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // A null filter keeps every entry.
                if (filter != null && !filter.keep(e.getName())) continue;
                Path t = dest.resolve(e.getName()).normalize();
                // After normalize, an entry such as "../x" resolves outside dest and is refused.
                if (!t.startsWith(dest)) throw new IOException("bad zip entry " + e.getName());
                if (e.isDirectory()) { Files.createDirectories(t); continue; }
                Files.createDirectories(t.getParent());
                Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse path order deletes children before their parent directories.
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }
}
