package ext.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.ApplicationContext;

class UtilTest {

    @Test
    void watchChangeCallsBackOnceTheFileChanges(@TempDir Path dir) throws Exception {
        Path file = Files.writeString(dir.resolve("watched.properties"), "a=1");
        file.toFile().setLastModified(System.currentTimeMillis() - 60_000);
        CountDownLatch changed = new CountDownLatch(1);
        SyncConfigManager.watchChange(file.toString(), changed::countDown);

        Files.writeString(file, "a=2");
        assertTrue(changed.await(45, TimeUnit.SECONDS));
    }

    @Test
    void classPathIsTheClassesFolderOrTheJarsFolder() {
        assertEquals(new File("target/test-classes").getAbsolutePath(), ClassUtil.getClassPath(UtilTest.class));

        String jar = ApplicationContext.class.getProtectionDomain().getCodeSource().getLocation().getPath();
        assertEquals(new File(jar).getParent(), ClassUtil.getClassPath(ApplicationContext.class));
    }
}
