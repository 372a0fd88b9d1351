package com.welvono.hbuild;

import com.welvono.hbuild.configuration.Configuration;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ComponentBuilderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void removeFileSkipsEmptyAndMissingNames() throws Exception {
        ProjectBuilderTest.resetProjectName();
        File hbm = tmp.newFolder("hbm");
        File file = new File(hbm, "a.txt");
        File folder = new File(hbm, "d");
        assertTrue(file.createNewFile());
        assertTrue(new File(folder, "e").mkdirs());

        Configuration configuration = new Configuration();
        configuration.setRemoveFile(Arrays.asList("", "missing.txt", "a.txt", "d"));
        new ComponentBuilder().build(tmp.getRoot().getAbsolutePath() + File.separator, configuration);

        assertTrue(hbm.exists());
        assertFalse(file.exists());
        assertFalse(folder.exists());
    }
}
