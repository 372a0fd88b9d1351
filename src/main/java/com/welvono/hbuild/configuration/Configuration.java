/*
 * Holds one build configuration as read from JSON: descriptive fields, a database choice, a map of
 * named config entries, and lists of files to remove, SQL files and XML edit actions. getConfigStr
 * and getNameFromConfig let a caller show the config keys as numbered choices and map a chosen
 * number back to its key. Both number by the map's iteration order, so that order must not change
 * between the two calls.
 */
package com.welvono.hbuild.configuration;

import java.util.List;
import java.util.Map;

public class Configuration {
    private String name;
    private String description;
    /**
     * Defaults to 10 when the source sets no order.
     */
    private int order = 10;

    private DatabaseId databaseId;
    private String configName;

    private Map<String, Object> config;
    private List<String> removeFile;
    private List<String> sqlFile;
    private Map<String, List<XmlConfiguration>> xmlFile;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public DatabaseId getDatabaseId() {
        return databaseId;
    }

    public void setDatabaseId(DatabaseId databaseId) {
        this.databaseId = databaseId;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public Map<String, Object> getConfig() {
        return config;
    }

    public void setConfig(Map<String, Object> config) {
        this.config = config;
    }

    public List<String> getRemoveFile() {
        return removeFile;
    }

    public void setRemoveFile(List<String> removeFile) {
        this.removeFile = removeFile;
    }

    public List<String> getSqlFile() {
        return sqlFile;
    }

    public void setSqlFile(List<String> sqlFile) {
        this.sqlFile = sqlFile;
    }

    public Map<String, List<XmlConfiguration>> getXmlFile() {
        return xmlFile;
    }

    public void setXmlFile(Map<String, List<XmlConfiguration>> xmlFile) {
        this.xmlFile = xmlFile;
    }

    /**
     * Builds a menu of the config keys, each as "n[key]", joined by a full-width semicolon; keys a
     * and b give "1[a]；2[b]". Each entry is prefixed with the one-character separator, and
     * substring(1) cuts the first one; no keys give "". config must be set before this is called.
     */
    public String getConfigStr() {
        int i = 1;
        String configStr = "";
        for (Map.Entry<String, Object> entry : this.getConfig().entrySet()) {
            configStr += String.format("；%s[%s]", (i++), entry.getKey());
        }
        return configStr.isEmpty() ? configStr : configStr.substring(1);
    }

    /**
     * Uses the same 1-based numbering as getConfigStr and returns "" for 0, a negative index or one
     * past the last key.
     */
    public String getNameFromConfig(int index) {
        int i = 1;
        for (Map.Entry<String, Object> entry : this.getConfig().entrySet()) {
            if (i++ == index) {
                return entry.getKey();
            }
        }
        return "";
    }
}
