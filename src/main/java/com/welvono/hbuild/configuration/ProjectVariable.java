/*
 * Holds the project-name values shared by the whole build as static state and expands
 * "${hbuild.*}" placeholders in strings with them. setNewProjectName fills every new* value in one
 * step, and until it has run, replace returns its input unchanged. XmlFileUtil reads these values
 * both through replace and through the getters. The default* values stay fixed unless their
 * setters are called, and the individual new* setters can set one value out of step with the
 * project name.
 */
package com.welvono.hbuild.configuration;

public final class ProjectVariable {
    /**
     * The default names are the text that the new project name is swapped in for.
     */
    private static String defaultHbmProjectName = "hbm";
    private static String defaultHbmProjectNameCapital = "HBM";
    private static String defaultHdfProjectName = "hdf";

    private static String defaultHdfArtifactId = "hdf";
    private static String defaultHbmArtifactId = "hbm";
    private static String defaultHdfPackage = "com.welvono.hdf";

    /**
     * All null until setNewProjectName runs.
     */
    private static String hbmProjectName;
    private static String newProjectName;
    private static String newProjectNameCapital;
    private static String newHdfArtifactId;
    private static String newHbmArtifactId;
    private static String newHdfPackage;

    /**
     * Expands each known placeholder by plain, non-regex text replacement, one pass per
     * placeholder in the order written; an unknown "${hbuild.*}" name is left as it is. Only
     * newProjectName is checked, which relies on the other new* values having been set with it, as
     * setNewProjectName does. With project "demo", "${hbuild.newHbmArtifactId}" becomes "hbm-demo"
     * and "${hbuild.hbmProjectNameCapital}" becomes "DEMO".
     */
    public static String replace(String source) {
        if (source == null || newProjectName == null) {
            return source;
        }

        source = source.replace("${hbuild.newProjectName}", newProjectName);
        source = source.replace("${hbuild.newProjectNameCapital}", newProjectNameCapital);
        source = source.replace("${hbuild.newHdfPackage}", newHdfPackage);
        source = source.replace("${hbuild.hbmProjectName}", hbmProjectName);
        // The capital form is computed here from hbmProjectName rather than stored, so
        // setHbmProjectName alone changes both placeholders.
        source = source.replace("${hbuild.hbmProjectNameCapital}", hbmProjectName.toUpperCase());
        source = source.replace("${hbuild.defaultHdfArtifactId}", defaultHdfArtifactId);
        source = source.replace("${hbuild.defaultHbmArtifactId}", defaultHbmArtifactId);
        source = source.replace("${hbuild.newHdfArtifactId}", newHdfArtifactId);
        source = source.replace("${hbuild.newHbmArtifactId}", newHbmArtifactId);
        source = source.replace("${hbuild.newHbmArtifactIdCapital}", newHbmArtifactId.toUpperCase());
        return source;
    }

    public static String getNewProjectName() {
        return newProjectName;
    }

    /**
     * Derives every new* value from one name. For "demo" it gives capital "DEMO", hbmProjectName
     * "demo", artifact ids "hdf-demo" and "hbm-demo", and package "com.welvono.demo". A null name
     * throws.
     */
    public static void setNewProjectName(String projectName) {
        newProjectName = projectName;
        setNewProjectNameCapital(projectName.toUpperCase());
        setHbmProjectName(projectName);
        setNewHdfArtifactId(defaultHdfArtifactId + "-" + projectName);
        setNewHbmArtifactId(defaultHbmArtifactId + "-" + projectName);
        // The package prefix is fixed text, not taken from defaultHdfPackage, so
        // setDefaultHdfPackage does not change it.
        setNewHdfPackage("com.welvono." + newProjectName.toLowerCase());
    }

    public static String getDefaultHbmProjectName() {
        return defaultHbmProjectName;
    }

    public static void setDefaultHbmProjectName(String defaultHbmProjectName) {
        ProjectVariable.defaultHbmProjectName = defaultHbmProjectName;
    }

    public static String getDefaultHbmProjectNameCapital() {
        return defaultHbmProjectNameCapital;
    }

    public static void setDefaultHbmProjectNameCapital(String defaultHbmProjectNameCapital) {
        ProjectVariable.defaultHbmProjectNameCapital = defaultHbmProjectNameCapital;
    }

    public static String getDefaultHdfProjectName() {
        return defaultHdfProjectName;
    }

    public static void setDefaultHdfProjectName(String defaultHdfProjectName) {
        ProjectVariable.defaultHdfProjectName = defaultHdfProjectName;
    }

    public static String getDefaultHdfPackage() {
        return defaultHdfPackage;
    }

    public static void setDefaultHdfPackage(String defaultHdfPackage) {
        ProjectVariable.defaultHdfPackage = defaultHdfPackage;
    }

    public static String getNewProjectNameCapital() {
        return newProjectNameCapital;
    }

    public static void setNewProjectNameCapital(String newProjectNameCapital) {
        ProjectVariable.newProjectNameCapital = newProjectNameCapital;
    }

    public static String getNewHdfPackage() {
        return newHdfPackage;
    }

    public static void setNewHdfPackage(String newHdfPackage) {
        ProjectVariable.newHdfPackage = newHdfPackage;
    }

    public static String getHbmProjectName() {
        return hbmProjectName;
    }

    public static void setHbmProjectName(String hbmProjectName) {
        ProjectVariable.hbmProjectName = hbmProjectName;
    }

    public static String getNewHdfArtifactId() {
        return newHdfArtifactId;
    }

    public static void setNewHdfArtifactId(String newHdfArtifactId) {
        ProjectVariable.newHdfArtifactId = newHdfArtifactId;
    }

    public static String getNewHbmArtifactId() {
        return newHbmArtifactId;
    }

    public static void setNewHbmArtifactId(String newHbmArtifactId) {
        ProjectVariable.newHbmArtifactId = newHbmArtifactId;
    }

    /**
     * Private, so the class is used only through its static members.
     */
    private ProjectVariable() {
    }
}
