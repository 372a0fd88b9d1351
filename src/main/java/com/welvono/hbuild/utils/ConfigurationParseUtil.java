/*
 * Reads a JSON resource from the classpath and turns it into a Configuration, either from its
 * top-level keys or from one named entry under its "config" object. In both paths top-level keys
 * are applied through the object's setters. In the named path they are applied after the entry is
 * mapped, so a top-level value replaces the one the entry gave.
 */
package com.welvono.hbuild.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welvono.hbuild.configuration.Configuration;
import com.welvono.hutils.FileUtil;
import com.welvono.hutils.ReflectUtil;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class ConfigurationParseUtil {

    public static Configuration parse(String resName) {
        return parseJsonFile(resName);
    }

    /**
     * Picks the entry called configName or, when there is none, the first entry the "config"
     * object yields. The result keeps configName as requested even when the fallback entry was
     * used.
     */
    public static Configuration parse(String resName, String configName) {
        JSONObject jsonObject = getJSON(resName);

        JSONObject configs = jsonObject.getJSONObject("config");
        JSONObject config = configs.getJSONObject(configName);
        if (config == null && !configs.isEmpty()) {

            Map.Entry<String, Object> entry = configs.entrySet().iterator().next();
            config = (JSONObject) entry.getValue();
        }
        Configuration configuration = JSON.parseObject(config.toJSONString(), Configuration.class);

        // Runs after the entry is mapped, so top-level keys override fields the entry set.
        setConfigurationFromProperty(configuration, jsonObject);
        configuration.setConfigName(configName);

        return configuration;
    }

    /**
     * Only top-level keys that have a setter are copied. config is rebuilt as a LinkedHashMap in
     * the parsed order, which getConfigStr and getNameFromConfig number by.
     */
    private static Configuration parseJsonFile(String resName) {
        JSONObject jsonObject = getJSON(resName);

        Configuration configuration = new Configuration();

        setConfigurationFromProperty(configuration, jsonObject);

        if (configuration.getConfig() != null) {
            Map<String, Object> newConfig = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : configuration.getConfig().entrySet()) {
                newConfig.put(entry.getKey(), entry.getValue());
            }
            configuration.setConfig(newConfig);
        }

        return configuration;
    }

    private static JSONObject getJSON(String resName) {
        // The name resolves relative to this class's package unless it starts with "/".
        InputStream inputStream = ConfigurationParseUtil.class.getResourceAsStream(resName);
        String jsonTxt = FileUtil.readTxt(inputStream);
        return JSON.parseObject(jsonTxt);
    }

    private static void setConfigurationFromProperty(Configuration configuration, JSONObject jsonObject) {
        for (Map.Entry<String, Object> property : jsonObject.entrySet()) {
            String key = property.getKey();
            Object value = property.getValue();

            if (ReflectUtil.hasSetter(configuration, key)) {
                ReflectUtil.setFieldValue(configuration, key, value);
            }
        }
    }

}
