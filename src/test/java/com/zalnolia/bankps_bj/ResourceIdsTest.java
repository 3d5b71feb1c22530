package com.zalnolia.bankps_bj;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import org.robolectric.RuntimeEnvironment;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ids of the first commit's R$ files, and those the code holds as numbers, keep their values. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    private static final Path SOURCES = Paths.get("src/main/java/com/zalnolia/bankps_bj");

    @Test
    public void firstCommitIdsKeepTheirValues() throws Exception {
        for (String type : new String[] {"drawable", "layout", "anim"}) {
            String source = new String(Files.readAllBytes(SOURCES.resolve("R$" + type + ".java")), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("int (\\w+)=(0x[0-9a-f]+);").matcher(source);
            Class<?> generated = Class.forName("com.zalnolia.bankps_bj.R$" + type);
            while (m.find()) {
                assertEquals(type + "/" + m.group(1), (int) Integer.decode(m.group(2)),
                        generated.getField(m.group(1)).getInt(null));
            }
        }
    }

    @Test
    public void idsHeldAsNumbersNameResourcesOfTheirType() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        Pattern literal = Pattern.compile("\\b(213(?:08|10|12)\\d{5})\\b");
        try (Stream<Path> files = Files.walk(SOURCES)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java")
                    && !p.getFileName().toString().startsWith("R$"))::iterator) {
                Matcher m = literal.matcher(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
                while (m.find()) {
                    int id = Integer.parseInt(m.group(1));
                    String expected = (id >>> 16) == 0x7f02 ? "drawable" : (id >>> 16) == 0x7f06 ? "style" : "string";
                    assertEquals(file.getFileName() + ": " + id, expected, resources.getResourceTypeName(id));
                }
            }
        }
    }
}
