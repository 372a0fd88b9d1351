/*
 * Applies one component's configuration to the copied project: build picks the sub-project folder
 * inside the given directory, then deletes the listed files and folders and runs each listed XML
 * action through XmlFileUtil. The sub-project path is kept in a field that build sets and the
 * private steps read, so build must run before them.
 */
package com.welvono.hbuild;

import com.welvono.hbuild.configuration.Configuration;
import com.welvono.hbuild.configuration.ProjectVariable;
import com.welvono.hbuild.configuration.XmlConfiguration;
import com.welvono.hbuild.utils.XmlFileUtil;
import com.welvono.hutils.FileUtil;
import com.welvono.hutils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ComponentBuilder {
    private String subProjectDirectory;

    /**
     * The directory must end with a separator because the folder name is appended directly. When
     * no new project name was set, the folder keeps its default name; otherwise the renamed folder
     * made during the copy is used. Deletion runs before the XML edits, so an edit aimed at a
     * just-deleted file is skipped by the existence check.
     */
    public void build(String directory, Configuration configuration) {
        if (ProjectVariable.getNewProjectName() == null) {
            subProjectDirectory = directory + ProjectVariable.getDefaultHbmProjectName() + File.separator;
        } else {
            subProjectDirectory = directory + ProjectVariable.getHbmProjectName() + File.separator;
        }

        // 1、删除文件
        removeFile(configuration);

        // 2、建表
        initSqlFile(configuration);

        // 3、修改文件
        operateXmlFile(configuration.getXmlFile());
    }

    /**
     * 删除文件或文件夹
     *
     * @param configuration
     */
    private void removeFile(Configuration configuration) {
        if (configuration.getRemoveFile() == null) {
            return;
        }
        for (String fileName : configuration.getRemoveFile()) {
            // Skipping empty names matters: an empty entry would resolve to the sub-project folder
            // itself, which is a directory and would be deleted whole.
            if (StringUtil.isEmpty(fileName)) {
                continue;
            }
            String fullFileName = subProjectDirectory + fileName;
            File file = new File(fullFileName);
            // Names are relative to the sub-project; paths that are already missing are ignored
            // rather than reported.
            if (!file.exists()) {
                continue;
            }
            if (file.isDirectory()) {
                FileUtil.delFolder(fullFileName);
            } else {
                FileUtil.delFile(fullFileName);
            }
        }
    }

    /**
     * 结构化到数据库
     *
     * @param configuration
     */
    private void initSqlFile(Configuration configuration) {
        if (configuration.getSqlFile() == null || configuration.getSqlFile().isEmpty()) {
            return;
        }

        for (String fileName : configuration.getSqlFile()) {
            // don`t support yet.
        }
    }

    /**
     * 执行xml文件操作
     *
     * @param xmlConfigurations
     */
    private void operateXmlFile(Map<String, List<XmlConfiguration>> xmlConfigurations) {
        if (xmlConfigurations == null) {
            return;
        }

        String fullFileName;
        // Each key is a file path relative to the sub-project and maps to actions run in list
        // order; a missing file skips all of its actions.
        for (Map.Entry<String, List<XmlConfiguration>> entry : xmlConfigurations.entrySet()) {
            fullFileName = subProjectDirectory + entry.getKey();
            if (!new File(fullFileName).exists()) {
                continue;
            }

            for (XmlConfiguration xmlConfiguration : entry.getValue()) {
                // A null argument list is replaced inside the configuration itself, so the array
                // conversion below has a list to work on.
                if (xmlConfiguration.getArgs() == null) {
                    xmlConfiguration.setArgs(new ArrayList<String>());
                }

                XmlFileUtil.action(fullFileName,
                        xmlConfiguration.getActionName(),
                        xmlConfiguration.getXpathExpression(),
                        xmlConfiguration.getDependencyId(),
                        xmlConfiguration.getArgs().toArray(new String[xmlConfiguration.getArgs().size()])
                );

            }

        }
    }
}
