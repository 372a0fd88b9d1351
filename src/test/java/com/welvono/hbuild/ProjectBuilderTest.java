package com.welvono.hbuild;

import com.welvono.hbuild.configuration.ProjectVariable;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ProjectBuilderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * ProjectVariable is static: a name set by one test must not leak into the next.
     */
    static void resetProjectName() throws Exception {
        Field field = ProjectVariable.class.getDeclaredField("newProjectName");
        field.setAccessible(true);
        field.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        resetProjectName();
    }

    private static String read(File file) throws Exception {
        return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
    }

    @Test
    public void commandBuildRenamesAndAppliesComponents() throws Exception {
        String dir = tmp.getRoot().getAbsolutePath() + "/out";
        ProjectBuilder.main(new String[]{dir, "demo", "mysql", "cache:none"});

        String pom = read(new File(dir, "demo/pom.xml"));
        assertTrue(pom.contains("<artifactId>demo</artifactId>"));
        assertTrue(pom.contains("<name>DEMO</name>"));
        assertTrue(pom.contains("<description>demo sample sub-project</description>"));
        assertTrue(pom.contains("<groupId>com.welvono.demo</groupId>\n        <artifactId>hbm-demo</artifactId>"));
        assertTrue(pom.contains("<groupId>com.welvono.demo</groupId>\n            <artifactId>demo-core</artifactId>"));
        assertTrue(pom.contains("<!--<dependency"));
        assertFalse(new File(dir, "demo/src/main/resources/redis.properties").exists());
        assertFalse(new File(dir, "hbm").exists());
    }

    @Test
    public void commandBuildWithDefaultNameKeepsHbm() throws Exception {
        String dir = tmp.getRoot().getAbsolutePath() + "/out";
        ProjectBuilder.main(new String[]{dir, "hdf", "oracle"});

        assertTrue(read(new File(dir, "hbm/pom.xml")).contains("<artifactId>hbm</artifactId>"));
        assertFalse(new File(dir, "null").exists());
    }

    private static void runWizard(String answers) throws Exception {
        InputStream in = System.in;
        System.setIn(new ByteArrayInputStream(answers.getBytes(StandardCharsets.UTF_8)));
        try {
            ProjectBuilder.main(new String[0]);
        } finally {
            System.setIn(in);
        }
    }

    @Test
    public void wizardBuildsUnderTarget() throws Exception {
        // The wizard builds into <root>/target/<name>, the root being two levels above target/classes.
        File out = new File(ProjectBuilder.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
        out = new File(out, "wizdemo");
        FileUtils.deleteDirectory(out);
        try {
            // name, database 1 (mysql), cache's config 2 (redis), then Enter
            runWizard("wizdemo\n1\n2\n\n");
            String pom = read(new File(out, "wizdemo/pom.xml"));
            assertTrue(pom.contains("<artifactId>wizdemo</artifactId>"));
            assertFalse(pom.contains("<!--<dependency"));
            assertTrue(new File(out, "wizdemo/src/main/resources/redis.properties").exists());
        } finally {
            FileUtils.deleteDirectory(out);
        }
    }

    @Test
    public void wizardRefusesDefaultName() throws Exception {
        try {
            runWizard("hdf\n");
            fail();
        } catch (RuntimeException e) {
            assertEquals("Repeated projectName!", e.getMessage());
        }
    }
}
