/*
 * Describes one XML edit: an action name, an XPath expression, an optional dependency id and
 * string arguments, matching the parameters XmlFileUtil.action takes to look up and run the edit.
 */
package com.welvono.hbuild.configuration;

import java.util.List;

public class XmlConfiguration {
    private String actionName;
    private String xpathExpression;
    private String dependencyId;
    /**
     * Kept as a list here, while the action methods take a String[].
     */
    private List<String> args;

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String action) {
        this.actionName = action;
    }

    public String getXpathExpression() {
        return xpathExpression;
    }

    public void setXpathExpression(String xpathExpression) {
        this.xpathExpression = xpathExpression;
    }

    public String getDependencyId() {
        return dependencyId;
    }

    public void setDependencyId(String dependencyId) {
        this.dependencyId = dependencyId;
    }

    public List<String> getArgs() {
        return args;
    }

    public void setArgs(List<String> args) {
        this.args = args;
    }
}
