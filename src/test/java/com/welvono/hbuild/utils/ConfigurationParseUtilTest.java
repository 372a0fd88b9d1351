package com.welvono.hbuild.utils;

import com.welvono.hbuild.configuration.Configuration;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class ConfigurationParseUtilTest {
    private static final String CACHE = "/components/Cache.json";

    @Test
    public void parseChoosesNamedConfigOrFallsBack() {
        Configuration redis = ConfigurationParseUtil.parse(CACHE, "redis");
        assertEquals("cache", redis.getName());
        assertEquals(20, redis.getOrder());
        assertEquals("uncomment", redis.getXmlFile().get("pom.xml").get(0).getActionName());
        assertNull(redis.getRemoveFile());

        Configuration none = ConfigurationParseUtil.parse(CACHE, "none");
        assertEquals("redis.clients.jedis", none.getXmlFile().get("pom.xml").get(0).getDependencyId());

        Configuration missing = ConfigurationParseUtil.parse(CACHE, "missing");
        assertEquals("missing", missing.getConfigName());
        assertNotNull(missing.getXmlFile().get("pom.xml").get(0).getActionName());
    }
}
