/*
 * Generates public.xml and ids.xml so that aapt assigns each resource the same id that the given
 * R.java already holds. args[0] is R.java, args[1] is the output values folder, and args[2] onward
 * are res folders. The program first parses R.java into a map of type to name to id. It then scans
 * every res folder, collecting defined names per type and every "@+id/" declaration. Ids that
 * R.java knows are written to ids.xml and pinned as well. Every defined name that R.java also
 * holds becomes a public entry carrying that id; names that R.java lacks are left out.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step: writes public.xml (and ids.xml) so that aapt gives every resource that the
 * res/ folders define the id the committed R.java holds for it.
 * Usage: java PublicXml.java R.java OUT_VALUES_DIR RES_DIR...
 */
public class PublicXml {

    /**
     * Matches nested class headers; readR treats the class name, such as "string" or "drawable",
     * as the current resource type.
     */
    private static final Pattern CLASS = Pattern.compile("class (\\w+) \\{");
    /**
     * Only plain decimal int fields match, so int[] fields and hex literals are never read.
     */
    private static final Pattern FIELD = Pattern.compile("public static final int (\\w+) = (\\d+);");
    /**
     * Captures the tag name and the raw attribute text of opening tags in values files; closing
     * tags and tags not listed here are ignored.
     */
    private static final Pattern VALUE = Pattern.compile(
            "<(string|color|dimen|style|attr|string-array|integer-array|array|bool|integer|plurals|item|drawable)\\b([^>]*)>");
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]+)\"");
    private static final Pattern TYPE = Pattern.compile("\\btype=\"([^\"]+)\"");
    private static final Pattern NEW_ID = Pattern.compile("@\\+id/(\\w+)");

    public static void main(String[] args) throws IOException {
        // Maps a type to its names and ids, for example "string" to {"app_name" to 2131034112}.
        Map<String, Map<String, Integer>> r = readR(Paths.get(args[0]));
        // The sorted TreeMap and TreeSet make the output order stable from one run to the next.
        Map<String, Set<String>> defined = new TreeMap<>();
        Set<String> newIds = new TreeSet<>();
        for (int i = 2; i < args.length; i++) {
            scan(Paths.get(args[i]), defined, newIds);
        }
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : newIds) {
            // Only ids that R.java contains are declared and pinned; an "@+id" missing from R.java
            // is dropped, so aapt numbers it freely.
            if (r.getOrDefault("id", Map.of()).containsKey(id)) {
                ids.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
                defined.computeIfAbsent("id", k -> new TreeSet<>()).add(id);
            }
        }
        for (Map.Entry<String, Set<String>> type : defined.entrySet()) {
            Map<String, Integer> known = r.getOrDefault(type.getKey(), Map.of());
            for (String name : type.getValue()) {
                // R.java field names use '_' where resource names use '.', so style "Theme.App" is
                // looked up as Theme_App while public.xml keeps the dotted name.
                Integer id = known.get(name.replace('.', '_'));
                if (id != null) {
                    // An id of 2131034112 is written as id="0x7f050000"; %n adds the platform line
                    // separator.
                    pub.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n",
                            type.getKey(), name, id));
                }
            }
        }
        Path out = Paths.get(args[1]);
        Files.createDirectories(out);
        Files.writeString(out.resolve("public.xml"), pub.append("</resources>\n"));
        Files.writeString(out.resolve("ids.xml"), ids.append("</resources>\n"));
    }

    private static Map<String, Map<String, Integer>> readR(Path file) throws IOException {
        Map<String, Map<String, Integer>> r = new TreeMap<>();
        String type = null;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            Matcher c = CLASS.matcher(line);
            // The outer class R is skipped, so fields before the first inner class are ignored;
            // type is never reset at a closing brace, so each field belongs to the most recent
            // inner class.
            if (c.find() && !c.group(1).equals("R")) {
                type = c.group(1);
            }
            Matcher f = FIELD.matcher(line);
            // styleable is skipped because its int fields are attribute indexes within arrays, not
            // resource ids.
            if (type != null && !type.equals("styleable") && f.find()) {
                r.computeIfAbsent(type, k -> new TreeMap<>()).put(f.group(1), Integer.parseInt(f.group(2)));
            }
        }
        return r;
    }

    private static void scan(Path res, Map<String, Set<String>> defined, Set<String> newIds) throws IOException {
        // A res path that is missing or is not a folder is skipped without error.
        if (!Files.isDirectory(res)) {
            return;
        }
        try (Stream<Path> dirs = Files.list(res)) {
            for (Path dir : (Iterable<Path>) dirs::iterator) {
                // Folder qualifiers are cut off, so "drawable-hdpi" and "values-zh" become
                // "drawable" and "values".
                String type = dir.getFileName().toString().split("-")[0];
                try (Stream<Path> files = Files.list(dir)) {
                    for (Path file : (Iterable<Path>) files::iterator) {
                        String name = file.getFileName().toString();
                        // Non-XML files such as PNGs give empty text, so they add no ids but are
                        // still registered under their file name.
                        String text = name.endsWith(".xml") ? Files.readString(file, StandardCharsets.UTF_8) : "";
                        Matcher id = NEW_ID.matcher(text);
                        while (id.find()) {
                            newIds.add(id.group(1));
                        }
                        if (type.equals("values")) {
                            values(text, defined);
                        } else {
                            // Removes the last extension and a nine-patch ".9", so "btn.9.png"
                            // becomes "btn" and "main.xml" becomes "main".
                            String base = name.replaceFirst("(\\.9)?\\.[^.]+$", "");
                            defined.computeIfAbsent(type.equals("mipmap") ? "mipmap" : type, k -> new TreeSet<>()).add(base);
                        }
                    }
                }
            }
        }
    }

    private static void values(String text, Map<String, Set<String>> defined) {
        Matcher m = VALUE.matcher(text);
        while (m.find()) {
            Matcher name = NAME.matcher(m.group(2));
            // Tags without a name, such as a plurals item that carries only a quantity, are
            // skipped, as are names beginning "android:", which refer to platform attributes.
            if (!name.find() || name.group(1).startsWith("android:")) {
                continue;
            }
            String type = m.group(1);
            // A top-level item such as <item type="id" name="x"/> is filed under its type
            // attribute.
            if (type.equals("item")) {
                Matcher t = TYPE.matcher(m.group(2));
                if (!t.find()) {
                    continue; // an item inside a style or an array
                }
                type = t.group(1);
            } else if (type.endsWith("array")) {
                type = "array";
            }
            defined.computeIfAbsent(type, k -> new TreeSet<>()).add(name.group(1));
        }
    }
}
