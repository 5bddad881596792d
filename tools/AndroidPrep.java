// Build helper run by the JDK's single-file launcher from the pom (exec-maven-plugin, generate-sources).
// Maven puts no AAR on a class path and has no Android resource step, so this does what the Android
// Gradle plugin would: unpack the AARs that the dependency plugin copied, put their classes into the
// class output, make their res/ readable by Debian's aapt (aapt2-era syntax rewritten), run aapt on the
// app's manifest and res/ with them (R.java and the resource apk that Robolectric loads), and write each
// AAR package's R.java with the app's ids.
// Arguments: project dir, build dir, android-all jar, then the extra R packages that the code imports.

import java.io.*;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidPrep {
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]);
        target = Paths.get(args[1]);
        Path androidAll = Paths.get(args[2]);
        List<String> extraPackages = Arrays.asList(args).subList(3, args.length);

        Path classes = target.resolve("classes");
        deleteTree(classes);
        deleteTree(target.resolve("included-sources"));
        deleteTree(target.resolve("kotlin-classes"));
        Files.createDirectories(classes);
        Path aars = target.resolve("aars");
        deleteTree(aars);

        List<Path> aarFiles;
        try (Stream<Path> s = Files.list(target.resolve("aar-files"))) {
            aarFiles = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        List<Path> resDirs = new ArrayList<>();
        Map<String, Path> rTxtByPackage = new TreeMap<>();
        for (Path aar : aarFiles) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = aars.resolve(name);
            unzip(aar, dir);
            Path jar = dir.resolve("classes.jar");
            if (Files.exists(jar)) unzip(jar, classes);
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs)) {
                try (Stream<Path> s = Files.list(libs)) {
                    for (Path l : (Iterable<Path>) s.filter(p -> p.toString().endsWith(".jar"))::iterator) unzip(l, classes);
                }
            }
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            Path res = dir.resolve("res");
            if (Files.isDirectory(res) && hasFiles(res)) {
                sanitize(res);
                resDirs.add(res);
            }
            Path rTxt = dir.resolve("R.txt");
            if (pkg != null && Files.exists(rTxt) && Files.size(rTxt) > 0) rTxtByPackage.putIfAbsent(pkg, rTxt);
        }
        // Remove signature files of unpacked jars: they would not match the merged output.
        Path metaInf = classes.resolve("META-INF");
        if (Files.isDirectory(metaInf)) {
            try (Stream<Path> s = Files.list(metaInf)) {
                for (Path p : (Iterable<Path>) s::iterator) {
                    String n = p.getFileName().toString().toUpperCase(Locale.ROOT);
                    if (n.endsWith(".SF") || n.endsWith(".RSA") || n.endsWith(".DSA")) Files.delete(p);
                }
            }
        }

        // Ids referenced before they are declared (aapt2 allows it, aapt does not): declare them all.
        Path appRes = base.resolve("src/main/res");
        Set<String> ids = new TreeSet<>();
        Pattern idRef = Pattern.compile("@\\+?id/([A-Za-z0-9_.]+)");
        List<Path> allRes = new ArrayList<>();
        if (Files.isDirectory(appRes)) allRes.add(appRes);
        allRes.addAll(resDirs);
        for (Path r : allRes) {
            for (Path f : xmlFiles(r)) {
                Matcher m = idRef.matcher(read(f));
                while (m.find()) ids.add(m.group(1));
            }
        }
        Path idRes = target.resolve("aapt-ids/res");
        deleteTree(target.resolve("aapt-ids"));
        Files.createDirectories(idRes.resolve("values"));
        StringBuilder idXml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : ids) idXml.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.writeString(idRes.resolve("values/ids.xml"), idXml.append("</resources>\n").toString());

        Path genR = target.resolve("generated-sources/r");
        deleteTree(genR);
        Files.createDirectories(genR);
        Path symbols = target.resolve("aapt-symbols");
        deleteTree(symbols);
        Files.createDirectories(symbols);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString()));
        if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        cmd.add("-S"); cmd.add(idRes.toString());
        if (!extraPackages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", extraPackages)); }
        cmd.addAll(List.of("-I", "/usr/share/android-framework-res/framework-res.apk", "-J", genR.toString(),
                "-F", target.resolve("app-res.apk").toString(), "--output-text-symbols", symbols.toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Each AAR package gets an R with the app's ids; styleables are rebuilt for the merged ids.
        Map<String, Integer> appIds = new HashMap<>();
        Path appRTxt;
        try (Stream<Path> s = Files.list(symbols)) { appRTxt = s.filter(f -> f.toString().endsWith(".txt")).findFirst().orElseThrow(); }
        for (String line : Files.readAllLines(appRTxt)) {
            String[] t = line.split(" ", 4);
            if (t.length == 4 && t[0].equals("int") && !t[1].equals("styleable")) appIds.put(t[1] + "/" + t[2], Integer.decode(t[3].trim()));
        }
        Map<String, Integer> frameworkAttrs = new HashMap<>();
        try (URLClassLoader cl = new URLClassLoader(new URL[]{androidAll.toUri().toURL()}, null)) {
            for (java.lang.reflect.Field f : cl.loadClass("android.R$attr").getFields()) frameworkAttrs.put(f.getName(), f.getInt(null));
        }
        String appPackage = manifestPackage(base.resolve("src/main/AndroidManifest.xml"));
        for (Map.Entry<String, Path> e : rTxtByPackage.entrySet()) {
            if (e.getKey().equals(appPackage) || extraPackages.contains(e.getKey())) continue;
            writeLibraryR(e.getKey(), e.getValue(), appIds, frameworkAttrs, genR);
        }
    }

    static void writeLibraryR(String pkg, Path rTxt, Map<String, Integer> appIds, Map<String, Integer> fw, Path genR) throws IOException {
        Map<String, StringBuilder> byType = new TreeMap<>();
        String parent = null;
        List<String> children = new ArrayList<>();
        List<String[]> styleables = new ArrayList<>();
        List<String> lines = Files.readAllLines(rTxt);
        lines.add("end");
        for (String line : lines) {
            String[] t = line.split(" ", 4);
            boolean child = t.length >= 3 && t[0].equals("int") && t[1].equals("styleable");
            if (child && parent != null && t[2].startsWith(parent + "_")) { children.add(t[2].substring(parent.length() + 1)); continue; }
            if (parent != null) {
                styleables.add(new String[]{parent, String.join(" ", children)});
                parent = null;
                children.clear();
            }
            if (t.length < 3) continue;
            if (t[0].equals("int[]") && t[1].equals("styleable")) { parent = t[2]; continue; }
            if (!t[0].equals("int")) continue;
            Integer v = appIds.get(t[1] + "/" + t[2]);
            byType.computeIfAbsent(t[1], k -> new StringBuilder())
                    .append("    public static int ").append(t[2]).append(" = 0x").append(Integer.toHexString(v == null ? 0 : v)).append(";\n");
        }
        StringBuilder st = byType.computeIfAbsent("styleable", k -> new StringBuilder());
        for (String[] s : styleables) {
            List<long[]> attrs = new ArrayList<>(); // id, original position
            String[] names = s[1].isEmpty() ? new String[0] : s[1].split(" ");
            for (int i = 0; i < names.length; i++) {
                Integer id = names[i].startsWith("android_") ? fw.get(names[i].substring(8)) : appIds.get("attr/" + names[i]);
                attrs.add(new long[]{id == null ? 0 : id & 0xffffffffL, i});
            }
            attrs.sort(Comparator.comparingLong(a -> a[0]));
            st.append("    public static int[] ").append(s[0]).append(" = {");
            for (int i = 0; i < attrs.size(); i++) st.append(i == 0 ? " " : ", ").append("0x").append(Long.toHexString(attrs.get(i)[0]));
            st.append(" };\n");
            for (int i = 0; i < attrs.size(); i++) {
                st.append("    public static int ").append(s[0]).append("_").append(names[(int) attrs.get(i)[1]]).append(" = ").append(i).append(";\n");
            }
        }
        StringBuilder out = new StringBuilder("/* Written by tools/AndroidPrep.java from the library's R.txt with the app's ids. */\npackage ")
                .append(pkg).append(";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> e : byType.entrySet()) {
            out.append("  public static final class ").append(e.getKey()).append(" {\n").append(e.getValue()).append("  }\n");
        }
        out.append("}\n");
        Path f = genR.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(f.getParent());
        Files.writeString(f, out.toString());
    }

    // aapt2-era resource syntax that Debian's aapt (API 29 tools) rejects, rewritten in place.
    static void sanitize(Path res) throws IOException {
        try (Stream<Path> s = Files.list(res)) {
            for (Path d : (Iterable<Path>) s::iterator) {
                Matcher m = Pattern.compile("-v(\\d+)(-|$)").matcher(d.getFileName().toString());
                if (m.find() && Integer.parseInt(m.group(1)) >= 30) deleteTree(d);
            }
        }
        Map<String, String> macros = new HashMap<>();
        Pattern macro = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
        for (Path f : xmlFiles(res)) {
            Matcher m = macro.matcher(read(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Path f : xmlFiles(res)) {
            String x = read(f), o = x;
            x = macro.matcher(x).replaceAll("");
            if (!macros.isEmpty() && x.contains("@macro/")) {
                for (int i = 0; i < 5 && x.contains("@macro/"); i++) {
                    Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(x);
                    StringBuilder sb = new StringBuilder();
                    while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
                    m.appendTail(sb);
                    x = sb.toString();
                }
            }
            if (f.getParent().getFileName().toString().startsWith("values")) {
                x = x.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                x = x.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                x = x.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>([-0-9.]+%p?)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
                x = x.replaceAll("<attr\\s+name=\"android:lStar\"\\s*/>", "");
                x = dedupeFrameworkAttrs(x);
            }
            if (!x.equals(o)) Files.writeString(f, x);
        }
    }

    // <attr name="android:x" format="..."/> inside a declare-styleable: drop the format, keep one per styleable.
    static String dedupeFrameworkAttrs(String x) {
        Matcher m = Pattern.compile("(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL).matcher(x);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            Set<String> seen = new HashSet<>();
            Matcher a = Pattern.compile("<attr\\s+([^>]*?)name=\"(android:[^\"]+)\"([^>]*?)/>").matcher(m.group(2));
            StringBuilder body = new StringBuilder();
            while (a.find()) a.appendReplacement(body, seen.add(a.group(2)) ? Matcher.quoteReplacement("<attr name=\"" + a.group(2) + "\"/>") : "");
            a.appendTail(body);
            m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + body + m.group(3)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(manifest));
        return m.find() ? m.group(1) : null;
    }

    static List<Path> xmlFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            return s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
    }

    static boolean hasFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
    }

    static String read(Path f) throws IOException { return new String(Files.readAllBytes(f), StandardCharsets.UTF_8); }

    static void unzip(Path zip, Path dest) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = dest.resolve(e.getName()).normalize();
                if (!out.startsWith(dest)) continue;
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path f : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(f);
        }
    }
}
