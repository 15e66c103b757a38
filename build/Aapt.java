/*
 * Reads the app's checked-in R.java into a map of type to name to id, and collects the resources
 * that res/ defines. For each defined resource that R.java lists, it writes an entry into a
 * generated values/public.xml, so that aapt gives it the same number. It then runs aapt package
 * with that generated directory as a second source, reads back the R.java that aapt wrote, and
 * compares every non-styleable id with the original. On any difference it prints each one and
 * throws. Only after a clean comparison does it write the properties file that points at the
 * manifest and the built apk.
 */
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Compiles src/main/res with Debian's aapt into target/resources.ap_, keeping the ids that the app's
 * R.java gives (a public.xml made from R.java for the resources that res/ defines), and fails when
 * an id that aapt made differs from R.java. Writes the test_config.properties that Robolectric reads.
 * Usage: java build/Aapt.java PROJECT_DIR FRAMEWORK_RES_APK
 */
public class Aapt {
    /**
     * Matches the header of each nested type class, for example "public static final class
     * drawable {" gives "drawable". readR files every following entry under that type.
     */
    static final Pattern CLASS = Pattern.compile("static final class (\\w+)");
    /**
     * Accepts hex or decimal values, for example "int Foo_bar = 0;" for a styleable index. Lines
     * declaring "int[]" don't match, because "int" must be followed by a space.
     */
    static final Pattern ENTRY = Pattern.compile("int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]);
        Path target = base.resolve("target");
        Path res = base.resolve("src/main/res");
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path assets = base.resolve("src/main/assets");
        // When there is no assets directory, an empty one under target is used, so -A always names
        // an existing directory.
        if (!Files.isDirectory(assets)) {
            assets = target.resolve("empty-assets");
        }
        Files.createDirectories(assets);

        Map<String, Map<String, Long>> app = readR(base.resolve("src/main/java/com/solralix/tiger/R.java"));
        Map<String, Set<String>> defined = defined(res);

        Path gen = target.resolve("generated-res");
        Files.createDirectories(gen.resolve("values"));
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // Only names that are both defined in res/ and listed in R.java get an entry. A name
        // defined in res/ but absent from R.java gets no entry, so aapt picks its id freely, and
        // the comparison below then reports it as missing.
        for (Map.Entry<String, Set<String>> type : defined.entrySet()) {
            Map<String, Long> ids = app.getOrDefault(type.getKey(), Map.of());
            for (String name : type.getValue()) {
                Long id = ids.get(name);
                if (id != null) {
                    // For example, id 2130837504 is written as 0x7f020000.
                    pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type.getKey(), name, id));
                }
            }
        }
        Files.writeString(gen.resolve("values/public.xml"), pub.append("</resources>\n"));

        Path rOut = target.resolve("aapt-r");
        Path apk = target.resolve("resources.ap_");
        Files.createDirectories(rOut);
        // -m writes R.java under package directories inside -J. --auto-add-overlay lets the
        // generated values directory, the second -S, add resources such as the public entries.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-S", res.toString(), "-S", gen.toString(), "-A", assets.toString(),
                "-I", args[1], "-J", rOut.toString(), "-F", apk.toString()));
        // Without res/, the first "-S" and its path are removed together, so aapt reads only the
        // generated directory.
        if (!Files.isDirectory(res)) {
            cmd.subList(cmd.indexOf("-S"), cmd.indexOf("-S") + 2).clear();
        }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }

        List<String> diff = new ArrayList<>();
        // The path follows the package directories that -m creates under aapt-r.
        Map<String, Map<String, Long>> made = readR(rOut.resolve("com/solralix/tiger/R.java"));
        for (Map.Entry<String, Map<String, Long>> type : made.entrySet()) {
            // Styleable entries are index numbers and int arrays, which public.xml cannot fix, so
            // they are never compared.
            if (type.getKey().equals("styleable")) {
                continue;
            }
            for (Map.Entry<String, Long> e : type.getValue().entrySet()) {
                Long mine = app.getOrDefault(type.getKey(), Map.of()).get(e.getKey());
                // When R.java lacks the name, mine is null, equals returns false, and the entry is
                // reported as "missing". Names that appear only in R.java and not in aapt's output
                // are not checked.
                if (!e.getValue().equals(mine)) {
                    diff.add(String.format("R.%s.%s: aapt 0x%08x, R.java %s", type.getKey(), e.getKey(), e.getValue(),
                            mine == null ? "missing" : String.format("0x%08x", mine)));
                }
            }
        }
        if (!diff.isEmpty()) {
            diff.forEach(System.err::println);
            throw new IllegalStateException(diff.size() + " resource ids differ between aapt and R.java");
        }

        // Paths are written as absolute paths, so the file does not depend on the working
        // directory of the process that reads it.
        Files.writeString(target.resolve("test_config.properties"),
                "android_merged_manifest=" + manifest.toAbsolutePath() + "\n"
                        + "android_resource_apk=" + apk.toAbsolutePath() + "\n"
                        + "android_custom_package=com.solralix.tiger\n");
    }

    /**
     * Scans line by line, and the most recent class header decides the type. Entries that come
     * before any header are ignored, and a repeated name within one type keeps its last value.
     * Long.decode accepts both "0x7f010000" and "12". Types and names come out sorted because both
     * maps are TreeMaps.
     */
    static Map<String, Map<String, Long>> readR(Path file) throws IOException {
        Map<String, Map<String, Long>> types = new TreeMap<>();
        String type = null;
        for (String line : Files.readAllLines(file)) {
            Matcher c = CLASS.matcher(line);
            if (c.find()) {
                type = c.group(1);
                continue;
            }
            Matcher e = ENTRY.matcher(line);
            if (type != null && e.find()) {
                types.computeIfAbsent(type, k -> new TreeMap<>()).put(e.group(1), Long.decode(e.group(2)));
            }
        }
        return types;
    }

    /** The resources that res/ defines, by type; ids only where a values file declares them. */
    static Map<String, Set<String>> defined(Path res) throws Exception {
        // Types and names are kept sorted, and a name found under several qualifier directories is
        // stored once.
        Map<String, Set<String>> out = new TreeMap<>();
        File[] dirs = res.toFile().listFiles();
        if (dirs == null) {
            return out;
        }
        for (File dir : dirs) {
            // Qualifiers are stripped: "drawable-hdpi" gives "drawable" and "values-zh" gives
            // "values".
            String type = dir.getName().split("-")[0];
            File[] files = dir.listFiles();
            // Plain files lying directly in res/ return null here and are skipped.
            if (files == null) {
                continue;
            }
            for (File f : files) {
                if (!type.equals("values")) {
                    // The name is cut at the first dot, so both "icon.png" and "icon.9.png" give
                    // "icon".
                    out.computeIfAbsent(type, k -> new TreeSet<>()).add(f.getName().replaceFirst("\\..*$", ""));
                    continue;
                }
                Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getDocumentElement();
                for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (!(n instanceof Element)) {
                        continue;
                    }
                    Element el = (Element) n;
                    String tag = el.getTagName();
                    // For example, <item type="id" name="x"/> is counted as an id, <string-array>
                    // as an array, and <dimen> as a dimen.
                    String kind = switch (tag) {
                        case "item" -> el.getAttribute("type");
                        case "string-array", "integer-array" -> "array";
                        case "declare-styleable" -> "styleable";
                        default -> tag;
                    };
                    // Dots become underscores to match R.java's field names, for example a style
                    // named "Theme.App" gives Theme_App.
                    out.computeIfAbsent(kind, k -> new TreeSet<>()).add(el.getAttribute("name").replace('.', '_'));
                    for (Node a = el.getFirstChild(); a != null; a = a.getNextSibling()) {
                        if (!(a instanceof Element)) {
                            continue;
                        }
                        String name = ((Element) a).getAttribute("name");
                        // Attributes declared inside a styleable become attr resources of their
                        // own, except framework attributes named "android:...".
                        if (tag.equals("declare-styleable") && !name.startsWith("android:")) {
                            out.computeIfAbsent("attr", k -> new TreeSet<>()).add(name);
                        }
                        // an attr's enum and flag values are ids too
                        for (Node v = a.getFirstChild(); tag.equals("declare-styleable") && v != null; v = v.getNextSibling()) {
                            if (v instanceof Element) {
                                out.computeIfAbsent("id", k -> new TreeSet<>()).add(((Element) v).getAttribute("name"));
                            }
                        }
                        // For a top-level <attr>, the children are its enum or flag values, and
                        // their names are recorded as ids.
                        if (tag.equals("attr")) {
                            out.computeIfAbsent("id", k -> new TreeSet<>()).add(name);
                        }
                    }
                }
            }
        }
        return out;
    }
}
