/*
 * Explodes each AAR in {root}/main-files and {root}/test-files into a folder of the same name
 * under {root}/main or {root}/test, rewrites <id name=".."/> entries in its values resources, and
 * collects the jars of AARs not named androidx.* into one set. After both kinds have been walked,
 * Jetifier transforms the whole set in one pass. Each output file is then moved back over its
 * source jar, so later build steps see the rewritten jars under their original names.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Build step run by antrun: explodes the AARs copied to {aar}/main-files and {aar}/test-files into
 * {aar}/main and {aar}/test, rewrites the aapt2-only <id name=".."/> form that aapt v1 rejects, and
 * runs Jetifier over the jars of the AARs that were built against the old support library.
 */
public class AarPrep {

    public static void main(String[] args) throws Exception {
        // The only argument is the root folder that holds the -files inputs and receives the
        // exploded output.
        Path root = Path.of(args[0]);
        Set<FileMapping> jars = new HashSet<>();
        for (String kind : new String[]{"main", "test"}) {
            File[] aars = root.resolve(kind + "-files").toFile().listFiles((d, n) -> n.endsWith(".aar"));
            // listFiles returns null when the -files folder does not exist, so a missing kind is
            // skipped instead of failing the build.
            if (aars == null) continue;
            for (File aar : aars) {
                // Only a trailing .aar is dropped, e.g. foo-1.2.aar explodes into
                // {root}/main/foo-1.2.
                Path out = root.resolve(kind).resolve(aar.getName().replaceAll("\\.aar$", ""));
                // An existing output folder means an earlier run handled this AAR, so it is
                // skipped entirely and its jars are not queued a second time.
                if (Files.isDirectory(out)) continue;
                unzip(aar, out);
                fixIds(out.resolve("res"));
                // Jars of androidx.* AARs are left as they are; every other AAR has its jars
                // queued for Jetifier.
                if (!aar.getName().startsWith("androidx.")) {
                    collectJars(out, jars);
                }
            }
        }
        if (!jars.isEmpty()) {
            Processor processor = Processor.Companion.createProcessor3(
                    ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
            processor.transform2(jars, true, false);
            for (FileMapping m : jars) {
                // Each mapping's output (x.jar.jetified) replaces its input x.jar. This runs only
                // after transform2 has finished the whole set.
                Files.move(m.getTo().toPath(), m.getFrom().toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private static void unzip(File aar, Path out) throws IOException {
        try (ZipFile zip = new ZipFile(aar)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry e = entries.nextElement();
                Path target = out.resolve(e.getName()).normalize();
                // Entries whose normalized path leaves the output folder, such as ../x, are not
                // written.
                if (!target.startsWith(out)) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(target);
                } else {
                    // Parents are created for each file because an archive need not contain
                    // directory entries.
                    Files.createDirectories(target.getParent());
                    try (InputStream in = zip.getInputStream(e)) {
                        Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    private static void fixIds(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        try (var dirs = Files.list(res)) {
            // Only folders whose name starts with values (values, values-v21 and so on) are
            // scanned; other resource folders are left untouched.
            for (Path dir : (Iterable<Path>) dirs.filter(p -> p.getFileName().toString().startsWith("values"))::iterator) {
                try (var files = Files.list(dir)) {
                    for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".xml"))::iterator) {
                        String xml = Files.readString(f, StandardCharsets.UTF_8);
                        // Example: <id name="tab"/> becomes <item type="id" name="tab"/>. An <id>
                        // with other attributes or with a body does not match and is kept as it
                        // is.
                        String fixed = xml.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                        // Files with no match are not written back.
                        if (!fixed.equals(xml)) Files.writeString(f, fixed, StandardCharsets.UTF_8);
                    }
                }
            }
        }
    }

    private static void collectJars(Path out, Set<FileMapping> jars) throws IOException {
        try (var files = Files.walk(out)) {
            // Every .jar anywhere in the exploded folder maps to a sibling output path, e.g.
            // classes.jar to classes.jar.jetified; the set drops a repeated mapping.
            files.filter(p -> p.toString().endsWith(".jar")).forEach(p ->
                    jars.add(new FileMapping(p.toFile(), new File(p + ".jetified"))));
        }
    }
}
