/*
 * Checks two helpers of this module. The config watcher must call back after the watched files are
 * rewritten, even when a callback adds a watch while the checker walks the watched files. The
 * class-path helper must return the classes folder for a class loaded from a folder, including one
 * with a space and a non-ASCII character in its name, and the jar's folder for a class loaded from
 * a jar.
 */
package ext.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.ApplicationContext;

class UtilTest {

    @Test
    void watchChangeCallsBackOnceTheFilesChange(@TempDir Path dir) throws Exception {
        // One count per watched file, so the wait succeeds only when both callbacks have run.
        CountDownLatch changed = new CountDownLatch(2);
        List<Path> files = new ArrayList<>();
        for (String name : new String[]{"one", "two"}) {
            Path file = Files.writeString(dir.resolve(name + ".properties"), "a=1");
            // Backdating by a minute ensures the rewrite below gives a newer modification time
            // than the one first seen.
            file.toFile().setLastModified(System.currentTimeMillis() - 60_000);
            Path included = Files.writeString(dir.resolve(name + "-included.properties"), "b=1");
            // the callback watches one more file while the checker walks the watched ones
            SyncConfigManager.watchChange(file.toString(), () -> {
                SyncConfigManager.watchChange(included.toString(), () -> { });
                changed.countDown();
            });
            files.add(file);
        }

        for (Path file : files) {
            Files.writeString(file, "a=2");
        }
        // The checker gets up to 45 seconds to notice both rewrites.
        assertTrue(changed.await(45, TimeUnit.SECONDS));
    }

    @Test
    void classPathIsTheClassesFolderOrTheJarsFolder(@TempDir Path dir) throws Exception {
        // Assumes the working directory is the module folder, where the build puts test classes in
        // target/test-classes.
        assertEquals(new File("target/test-classes").getAbsolutePath(), ClassUtil.getClassPath(UtilTest.class));

        // The space and ü check that the folder comes back as a decoded file path, not as an
        // escaped URL path.
        Path classes = dir.resolve("my classes ü");
        Path copy = Files.createDirectories(classes.resolve("ext/common/util")).resolve("UtilTest.class");
        Files.copy(Path.of("target/test-classes/ext/common/util/UtilTest.class"), copy);
        // A null parent loader forces the copy to be loaded from this folder instead of being
        // delegated to the loader that already has UtilTest.
        try (URLClassLoader loader = new URLClassLoader(new URL[]{classes.toUri().toURL()}, null)) {
            assertEquals(classes.toString(), ClassUtil.getClassPath(loader.loadClass(UtilTest.class.getName())));
        }

        // For a class loaded from a jar, the expected result is the folder that contains the jar.
        String jar = ApplicationContext.class.getProtectionDomain().getCodeSource().getLocation().getPath();
        assertEquals(new File(jar).getParent(), ClassUtil.getClassPath(ApplicationContext.class));
    }
}
