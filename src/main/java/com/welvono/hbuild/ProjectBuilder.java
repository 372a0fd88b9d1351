/*
 * Creates a new project by copying the project tree that holds this code, then applies each
 * component's JSON configuration to the copy. main uses command mode when given at least three
 * arguments and the console wizard otherwise. Both modes fill the component-to-config map, set
 * databaseId and call setProjectDirectory, which does the copy, before execBuild runs one
 * ComponentBuilder per component file found under /components/. The new project name lives in
 * ProjectVariable's static state, shared with ComponentBuilder, and must be set before
 * setProjectDirectory because the copy's rename reads it.
 */
package com.welvono.hbuild;

import com.welvono.hbuild.configuration.Configuration;
import com.welvono.hbuild.configuration.DatabaseId;
import com.welvono.hbuild.configuration.ProjectVariable;
import com.welvono.hbuild.utils.ConfigurationParseUtil;
import com.welvono.hutils.FileUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.io.FileUtils;

public class ProjectBuilder {
    /**
     * Key of the component that execBuild skips when no new project name was set.
     */
    private String projectNameConfigFile = "defineProjectName";
    /**
     * After setProjectDirectory it always ends with a separator, which ComponentBuilder relies on
     * when appending folder names.
     */
    private String projectDirectory;// 工程路径
    /**
     * Class-path folder of component JSON files; its leading and trailing slashes let it serve
     * both as a prefix test and as the slice length for keys.
     */
    private String componentsPath = "/components/";
    private String configurationFileSuffix = ".json";
    private DatabaseId databaseId = DatabaseId.mysql;

    ProjectBuilder() {
    }

    /**
     * With fewer than three arguments, any given ones are ignored and the wizard runs.
     */
    public static void main(String[] args) throws IOException {
        ProjectBuilder projectBuilder = new ProjectBuilder();
        Map<String, String> componentConfigs = new HashMap<String, String>();

        if (args.length >= 3) {
            commandBuild(projectBuilder, args, componentConfigs);
        } else {
            interactionBuild(projectBuilder, componentConfigs);
        }

        projectBuilder.execBuild(componentConfigs);

        System.out.println("======工程构建完成======");
    }

    /**
     * Arguments are the target directory, the project name and the database type, followed by
     * optional component settings.
     */
    public static void commandBuild(ProjectBuilder projectBuilder, String[] args, Map<String, String> componentConfigs) throws IOException {
        // 新工程所存放的路径
        String projectDirectory = projectBuilder.getCurDirectory() + File.separator + args[0];
        // An argument starting with "/" or with a colon as its second character, such as
        // "D:\work", is taken as absolute. Anything else is resolved against the code location,
        // and the canonical path below folds ".." segments.
        if (args[0].startsWith("/") || args[0].startsWith(":", 1)) {
            projectDirectory = args[0];// 绝对路径
        }
        // 新工程的名字
        if (!ProjectVariable.getDefaultHdfProjectName().equals(args[1])) {
            // This line runs only for a non-default name. Passing the default name leaves the new
            // name unset, so the copied folder is not renamed and execBuild skips the project-name
            // component.
            ProjectVariable.setNewProjectName(args[1]);
        }
        // The name is set first: the copy renames hbm to it.
        projectBuilder.setProjectDirectory(new File(projectDirectory).getCanonicalPath());

        // 数据库类型
        projectBuilder.databaseId = DatabaseId.valueOf(args[2].toLowerCase());

        // 每个组件的配置
        for (int i = 3; i < args.length; i++) {
            String arg = args[i];
            // Each argument is "name" or "name:config", and the name is lowercased to match the
            // component keys. For example, "Cache:redis" gives cache=redis, "cache" and "cache:"
            // give cache="", and "a:b:c" gives a=b.
            String componentName = arg.split(":")[0].toLowerCase();
            String val = (arg.indexOf(":") > -1) ? arg.split(":", -1)[1] : "";
            // The first setting for a name wins: "cache:a cache:b" keeps a.
            if (!componentConfigs.containsKey(componentName)) {
                componentConfigs.put(componentName, val);
                System.out.println(String.format("======命令参数 %s:%s======)", componentName, val));
            }
        }
    }

    /**
     * The new project goes into the target folder found by getFoundProjectDirectory; reusing the
     * default name is refused with an exception.
     */
    public static void interactionBuild(ProjectBuilder projectBuilder, Map<String, String> componentConfigs) {
        Scanner scanner = new Scanner(System.in);
        System.out.println("======工程构建向导======");
        String baseDir = projectBuilder.getFoundProjectDirectory();
        System.out.println(String.format("工具将在目录：%s 下生成一个新工程：", baseDir));
        System.out.println("请输入新的工程名称（即工程文件夹名，请使用英文字母）：");
        String projectName = scanner.next();
        if (ProjectVariable.getDefaultHdfProjectName().equals(projectName)) {
            throw new RuntimeException("Repeated projectName!");
        }
        System.out.println(String.format("新工程目录是：%s", baseDir + File.separator + projectName));
        System.out.println(String.format("正在复制工程……"));

        // Set before setProjectDirectory so that the copy renames the default folder to this name.
        ProjectVariable.setNewProjectName(projectName);
        String projectDirectory = baseDir + File.separator + projectName;
        projectBuilder.setProjectDirectory(projectDirectory);

        System.out.println(String.format("请选择数据库类型：%s(输入数字)：", DatabaseId.getNamesStr()));
        // DatabaseId.get maps the typed number to a type; a non-numeric entry makes parseInt throw
        // NumberFormatException.
        projectBuilder.databaseId = DatabaseId.get(Integer.parseInt(scanner.next()));
        System.out.println(String.format("您选择的数据库类型是：%s", projectBuilder.databaseId.name()));

        System.out.println("");
        System.out.println("======选择需要的组件======");
        // Keys come from the same loader that execBuild uses, so the chosen names line up with its
        // lookups.
        Map<String, String> componentsFile = projectBuilder.loadComponentsFile();

        for (Map.Entry<String, String> entry : componentsFile.entrySet()) {
            Configuration configuration = ConfigurationParseUtil.parse(entry.getValue());
            // A component with one config is given entry 1 without a prompt, the same index base
            // that the typed numbers use.
            if (configuration.getConfig().size() == 1) {
                componentConfigs.put(entry.getKey(), configuration.getNameFromConfig(1));
                continue;
            }
            System.out.println(String.format("\r\n请选择组件“%s”的配置：%s(输入数字)：", configuration.getName(), configuration.getConfigStr()));
            int inputIndex = scanner.nextInt();
            String configName = configuration.getNameFromConfig(inputIndex);
            componentConfigs.put(entry.getKey(), configName);
            System.out.println(String.format("组件：%s，%s", configuration.getName(), configName));
        }
        System.out.println("======配置完成，按回车键开始构建======");
        // next and nextInt leave the rest of the last line unread, so the first nextLine consumes
        // it and the second waits for Enter.
        scanner.nextLine();
        scanner.nextLine();
        System.out.println("======工程构建开始======");
        // Closing the Scanner also closes System.in.
        scanner.close();
    }

    /**
     * Each component file gets a fresh ComponentBuilder over the same project directory, and a
     * component with no chosen config is passed to the parser as null. HashMap iteration gives no
     * fixed order between components.
     */
    private void execBuild(Map<String, String> componentConfigs) {
        Map<String, String> componentsFile = this.loadComponentsFile();

        for (Map.Entry<String, String> entry : componentsFile.entrySet()) {
            if (projectNameConfigFile.equalsIgnoreCase(entry.getKey()) && ProjectVariable.getNewProjectName() == null) {
                continue;
            }
            Configuration configuration = ConfigurationParseUtil.parse(entry.getValue(), componentConfigs.get(entry.getKey()));
            configuration.setDatabaseId(this.databaseId);

            ComponentBuilder componentBuilder = new ComponentBuilder();
            componentBuilder.build(this.projectDirectory, configuration);
        }
    }

    /**
     * Maps each component's lowercased file name without .json to its resource path, so
     * "Cache.json" gives key "cache" and value "/components/Cache.json". Lowercasing lets
     * command-line names, which are lowercased too, match.
     */
    private Map<String, String> loadComponentsFile() {
        Map<String, String> componentsFile = new HashMap<String, String>();

        // When running from unpacked classes, /components/ is a real directory. Otherwise the
        // entries are read from the jar. Values are class-path resource paths. toFile decodes the
        // URL, so a folder with spaces in its path is found; a URL inside a jar gives null.
        File componentsFolder = FileUtils.toFile(this.getClass().getResource(componentsPath));
        if (componentsFolder != null && componentsFolder.exists()) {
            // Only files directly in the folder are read here, while the jar branch also takes
            // nested entries.
            for (File file : componentsFolder.listFiles()) {
                if (file.isFile() && file.getName().endsWith(configurationFileSuffix)) {
                    String fileNameNoSuffix = file.getName().substring(0, file.getName().length() - configurationFileSuffix.length());
                    componentsFile.put(fileNameNoSuffix.toLowerCase(), componentsPath + file.getName());
                }
            }
        } else {
            try {
                loadComponentsFileFromJar(componentsFile);
            } catch (IOException e) {
                System.out.println("组件读取失败： " + e.getMessage());
                throw new RuntimeException(e);
            }
        }

        return componentsFile;
    }

    private void loadComponentsFileFromJar(Map<String, String> componentsFile) throws IOException {
        // The jar path comes from the code source URL and is URL-decoded so that escapes such as
        // %20 become real characters; try-with-resources closes the jar.
        String jarName = this.getClass().getProtectionDomain().getCodeSource().getLocation().getFile();
        jarName = URLDecoder.decode(jarName, "UTF-8");
        try (JarFile jarFile = new JarFile(jarName)) {
            Enumeration<JarEntry> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                JarEntry jarEntry = entries.nextElement();
                // Jar entry names have no leading slash, so one is added to match componentsPath.
                // Nested entries keep their subpath, so "/components/x/y.json" gives key "x/y". Keys
                // are lowercased, as in the folder branch.
                String name = "/" + jarEntry.getName();
                if (name.startsWith(componentsPath) && name.endsWith(configurationFileSuffix)) {
                    String key = name.substring(componentsPath.length(), name.length() - configurationFileSuffix.length()).toLowerCase();
                    componentsFile.put(key, name);
                }
            }
        }
    }

    /**
     * Normalizes the path and adds a trailing separator. When the target is missing it copies the
     * source tree; an existing target is left as it is, with only a notice printed, and the
     * components are still applied to it later.
     */
    private void setProjectDirectory(String projectDirectory) {
        projectDirectory = FileUtil.formatPath(projectDirectory);
        projectDirectory = projectDirectory.endsWith(File.separator) ? projectDirectory : projectDirectory + File.separator;
        this.projectDirectory = projectDirectory;

        if (!new File(projectDirectory).exists()) {
            // The source is two levels above the code location: for classes under
            // /src/proj/target/classes it is /src/proj.
            String sourceProjectDirectory = new File(getCurDirectory()).getParentFile().getParent();

            try {
                FileUtils.copyDirectory(new File(sourceProjectDirectory), new File(projectDirectory), new FileFilter() {
                    private boolean check(File path, String check) {
                        String currPath;
                        try {
                            currPath = path.getCanonicalPath();
                            return currPath.endsWith(check);
                        } catch (IOException e) {
                            System.out.println("文件复制失败： " + e.getMessage());
                            throw new RuntimeException(e);
                        }
                    }

                    @Override
                    public boolean accept(File path) {
                        // Paths whose canonical form ends with one of these suffixes are left out,
                        // which keeps version-control files, IDE files, build output and the last
                        // named folder out of the copy. Excluding target also keeps the copy from
                        // entering a new project placed under target, as the wizard does.
                        if (check(path, ".git") || check(path, ".gitignore") || check(path, ".svn") || check(path, "target")
                                || check(path, ".idea") || check(path, ".iml") || check(path, "安装和说明")) {
                            return false;
                        }
                        return true;
                    }
                });
            } catch (IOException e) {
                System.out.println("文件复制失败： " + e.getMessage());
                throw new RuntimeException(e);
            }

            // The copied default folder is renamed only when a new name was given.
            // ComponentBuilder then looks for that new name, and without one it uses the default.
            if (ProjectVariable.getNewProjectName() != null) {
                new File(projectDirectory + ProjectVariable.getDefaultHbmProjectName()).renameTo(new File(projectDirectory + ProjectVariable.getHbmProjectName()));
            }
        } else {
            System.out.println("目标目录已存在，建议您删除后重新执行本程序。");
        }
    }

    /**
     * For a jar, the file name is cut after the last slash. new File normalizes separators and
     * drops the trailing one, and the result is URL-decoded so a folder with spaces is found. If
     * UTF-8 decoding is unsupported, the undecoded path is returned.
     */
    private String getCurDirectory() {
        String path = this.getClass().getProtectionDomain().getCodeSource().getLocation().getPath();
        try {
            if (path.toLowerCase().endsWith(".jar")) {
                path = path.substring(0, path.lastIndexOf("/") + 1);
            }
            path = new File(path).getPath();
            return java.net.URLDecoder.decode(path, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return path;
        }
    }

    /**
     * Goes up two levels from the code location and adds target, so /src/proj/target/classes gives
     * /src/proj/target.
     */
    private String getFoundProjectDirectory() {
        String path = getCurDirectory();
        return new File(path).getParentFile().getParentFile().getAbsolutePath() + File.separator + "target";
    }
}
