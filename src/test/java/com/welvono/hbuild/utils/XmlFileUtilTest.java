package com.welvono.hbuild.utils;

import com.welvono.hbuild.configuration.ProjectVariable;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class XmlFileUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String xml;

    @Before
    public void setUp() throws Exception {
        File file = tmp.newFile("test.xml");
        FileUtils.writeStringToFile(file, "<project><dependencies>"
                + "<dependency><groupId>g</groupId><artifactId>a</artifactId></dependency>"
                + "<dependency><groupId>g</groupId><artifactId>b</artifactId></dependency>"
                + "</dependencies><plugins><plugin><id>p</id></plugin><plugin><id>q</id></plugin></plugins><e k=\"v-hbm\">text hbm</e></project>", StandardCharsets.UTF_8);
        xml = file.getAbsolutePath();
        ProjectVariable.setNewProjectName("demo");
    }

    private boolean act(String action, String xpath, String dependencyId, String... args) {
        return XmlFileUtil.action(xml, action, xpath, dependencyId, args);
    }

    private String content() throws Exception {
        return FileUtils.readFileToString(new File(xml), StandardCharsets.UTF_8);
    }

    @Test
    public void commentAndUncomment() throws Exception {
        String a = "//dependency[artifactId='a']";
        assertTrue(act("comment", a, null));
        assertTrue(content().contains("<!--<dependency><groupId>g</groupId><artifactId>a</artifactId></dependency>-->"));
        assertTrue(act("uncomment", a, null));
        assertFalse(content().contains("<!--"));
        assertTrue(content().contains("<artifactId>a</artifactId>"));
        // refused while the node exists
        assertFalse(act("uncomment", a, null));

        assertTrue(act("comment", null, "g.b"));
        assertTrue(content().contains("<!--<dependency><groupId>g</groupId><artifactId>b</artifactId></dependency>-->"));
        assertFalse(act("comment", null, "g.x"));

        // several commented elements under one parent are all restored, in their order
        assertTrue(act("comment", "//plugin", null));
        assertTrue(act("uncomment", "//plugin", null));
        assertTrue(content().contains("<plugin><id>p</id></plugin>") && content().contains("<plugin><id>q</id></plugin>"));
        assertTrue(content().indexOf("<id>p</id>") < content().indexOf("<id>q</id>"));
    }

    @Test
    public void attributesAndText() throws Exception {
        assertTrue(act("setAttribute", "//e", null, "n", "${hbuild.newProjectName}"));
        assertTrue(act("replaceAttribute", "//e", null, "k", "hbm", "${hbuild.newHbmArtifactId}"));
        assertFalse(act("replaceAttribute", "//e", null, "missing", "hbm", "x"));
        assertTrue(content().contains("k=\"v-hbm-demo\""));
        assertTrue(content().contains("n=\"demo\""));

        assertTrue(act("replaceText", "//e", null, "hbm", "${hbuild.newProjectNameCapital}"));
        assertTrue(content().contains(">text DEMO</e>"));
        assertTrue(act("setText", "//e", null, "new"));
        assertTrue(content().contains(">new</e>"));
        assertFalse(act("setText", "//none", null, "x"));

        assertFalse(act("noSuchAction", "//e", null));
    }
}
