/*
 * Scans the Java and Kotlin sources under src/main/java for R.type.name references and checks by
 * reflection that each is a field of the matching nested R class. A second test checks that ids
 * pinned in public.xml keep their stated values, and that the video uri in HowToOpenActivity uses
 * the raw resource's number. Comments are stripped before matching, and references qualified with
 * android are skipped.
 */
package com.jalrilix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * The resources the code names exist in the R classes aapt built, and the ids the code writes as
 * numbers keep their values.
 */
public class ResourcesTest {

    /**
     * Group 1 is an optional dotted qualifier of lowercase-led parts, trailing dot included, as
     * "a.b." in a.b.R.id.btn; groups 2 and 3 are the type and the name.
     */
    private static final Pattern USE = Pattern.compile("((?:\\b[a-z_]\\w*\\.)*)\\bR\\.(\\w+)\\.(\\w+)");
    private static final Pattern PACKAGE = Pattern.compile("(?m)^\\s*package\\s+([\\w.]+)");
    /**
     * Group 1 is the package of an imported R, as "a.b" from import a.b.R; the semicolon is
     * optional, so Kotlin imports match too.
     */
    private static final Pattern IMPORT_R = Pattern.compile("(?m)^\\s*import\\s+([\\w.]+)\\.R\\s*;?\\s*$");
    /**
     * Hex digits are matched in lower case only.
     */
    private static final Pattern PUBLIC = Pattern.compile(
            "<public type=\"(\\w+)\" name=\"(\\w+)\" id=\"0x([0-9a-f]+)\"");

    @Test
    public void everyResourceTheCodeNamesIsInR() throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(Paths.get("src/main/java"))) {
            files = s.filter(p -> p.toString().endsWith(".java") || p.toString().endsWith(".kt"))
                    .collect(Collectors.toList());
        }
        TreeSet<String> used = new TreeSet<>();
        for (Path file : files) {
            // Block comments go first, across lines, then line comments; a "//" inside a string
            // literal also cuts the rest of its line.
            String src = new String(Files.readAllBytes(file), "UTF-8")
                    .replaceAll("(?s)/\\*.*?\\*/", "").replaceAll("//[^\n]*", "");
            Matcher pkg = PACKAGE.matcher(src);
            Matcher imp = IMPORT_R.matcher(src);
            // An imported R takes precedence over the file's package, and only the first such
            // import counts; a file with neither gets an empty qualifier.
            String own = imp.find() ? imp.group(1) : pkg.find() ? pkg.group(1) : "";
            Matcher m = USE.matcher(src);
            while (m.find()) {
                // The qualifier's trailing dot is cut, so "a.b." becomes "a.b".
                String qualifier = m.group(1).isEmpty() ? own : m.group(1).substring(0, m.group(1).length() - 1);
                if (!qualifier.equals("android")) {
                    used.add(qualifier + ".R." + m.group(2) + "." + m.group(3));
                }
            }
        }
        // More than 300 distinct names shows the scan actually found the sources instead of
        // passing on an empty set.
        assertTrue(used.size() > 300);
        List<String> missing = new ArrayList<>();
        for (String name : used) {
            // This is the dot before the type: for a.b.R.id.btn the class becomes a.b.R$id and the
            // field btn.
            int type = name.lastIndexOf('.', name.lastIndexOf('.') - 1);
            try {
                Class.forName(name.substring(0, type) + "$" + name.substring(type + 1, name.lastIndexOf('.')))
                        .getField(name.substring(name.lastIndexOf('.') + 1));
            } catch (ClassNotFoundException | NoSuchFieldException e) {
                missing.add(name);
            }
        }
        assertEquals("resources missing from R", new ArrayList<String>(), missing);
    }

    @Test
    public void pinnedIdsKeepTheirValues() throws Exception {
        String pins = new String(Files.readAllBytes(Paths.get("src/main/res/values/public.xml")), "UTF-8");
        Matcher m = PUBLIC.matcher(pins);
        int count = 0;
        while (m.find()) {
            // The entry's type picks the nested class, and getInt(null) reads its static constant.
            int value = Class.forName("com.jalrilix.android.R$" + m.group(1)).getField(m.group(2)).getInt(null);
            // Parsing as unsigned lets ids with the top bit set fit into an int.
            assertEquals(m.group(1) + "/" + m.group(2), Integer.parseUnsignedInt(m.group(3), 16), value);
            count++;
        }
        assertTrue(count > 0);
        // HowToOpenActivity plays the video by its number
        String howTo = new String(Files.readAllBytes(
                Paths.get("src/main/java/com/jalrilix/android/activity/HowToOpenActivity.java")), "UTF-8");
        // The number must appear as a literal right after the package name, in exactly this
        // concatenation.
        Matcher uri = Pattern.compile("\"android\\.resource://\" \\+ getPackageName\\(\\) \\+ \"/(\\d+)\"").matcher(howTo);
        assertTrue(uri.find());
        // That literal has to equal the id the raw video resource has in R.
        assertEquals(Integer.parseInt(uri.group(1)), R.raw.lockly_demo);
    }
}
