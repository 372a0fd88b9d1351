/*
 * Edits XML files in place with dom4j. An action method reads the file, changes the nodes that an
 * XPath expression or a dependency id selects, writes the document back and returns true if it
 * made an edit; defineProjectName always writes and returns true. action finds these methods by
 * name through reflection, so they share one signature even where parameters go unused. comment
 * turns elements into XML comments and uncomment parses them back. Values pass through
 * ProjectVariable.replace, so placeholders expand only once ProjectVariable has a project name.
 */
package com.welvono.hbuild.utils;

import com.welvono.hbuild.configuration.ProjectVariable;
import com.welvono.hutils.StringUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.QName;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

public class XmlFileUtil {

    /**
     * Finds a public static method of this class with the action signature and calls it with a
     * null receiver. An unknown name, or any exception or assertion error raised inside the
     * action, is printed to standard output rather than thrown, and the result stays false.
     */
    public static boolean action(String xmlFile, String actionName, String xpathExpression, String dependencyId, String[] args) {
        boolean changed = false;
        try {
            Method method = XmlFileUtil.class.getMethod(actionName, String.class, String.class, String.class, String[].class);
            if (method != null) {
                changed = (boolean) method.invoke(null, xmlFile, xpathExpression, dependencyId, args);
            }
        } catch (InvocationTargetException e) {
            System.out.println(xmlFile + ",action:" + actionName + "," + e.getTargetException().toString());
        } catch (Exception e) {
            System.out.println(xmlFile + ";action:" + actionName + ";" + e.getMessage());
        }
        return changed;
    }

    /**
     * Without a dependency id, every node the XPath selects is commented out, and the file is
     * saved only if at least one matched. With an id, only the first dependency whose id matches
     * is commented out.
     */
    public static boolean comment(String xmlFile, String xpathExpression, String dependencyId, String[] args) {
        boolean changed = false;
        Document document = getDocument(xmlFile);

        if (StringUtil.isEmpty(dependencyId)) {
            List<Node> nodes = document.selectNodes(xpathExpression);
            for (Node node : nodes) {
                commentElement(node);
                changed = true;
                System.out.println(xmlFile + "，action:comment，xpathExpression：" + xpathExpression + "。");
            }
        } else {
            // The id may itself hold placeholders, so it is expanded before comparing.
            dependencyId = ProjectVariable.replace(dependencyId);
            changed = commentDependencyId(xmlFile, document, dependencyId);
        }

        if (changed) {
            saveDocumentToFile(xmlFile, document);
        }
        return changed;
    }

    /**
     * Compares against "groupId.artifactId" with placeholders in the artifactId expanded; groupId
     * "com.welvono.hdf" and artifactId "hbm" give "com.welvono.hdf.hbm". The name() test matches
     * dependency elements in any namespace, such as a pom's default one.
     */
    private static boolean commentDependencyId(String xmlFile, Document document, String dependencyId) {
        boolean found = false;
        List<Element> elements = document.selectNodes("//*[name()='dependency']");
        for (Element e : elements) {
            String foundId = e.elementTextTrim("groupId") + "." + ProjectVariable.replace(e.elementTextTrim("artifactId"));
            if (dependencyId.equals(foundId)) {
                commentElement(e);
                System.out.println(xmlFile + "，action:commentDependencyId，dependencyId：" + dependencyId + "。");
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Replaces the element with a comment holding its XML, at the same place among the parent's
     * elements. Comments cannot nest, so inner comments split the text: "<a><!--x--></a>" is
     * written as "<!--<a>--><!--x--><!--</a>-->", three adjacent comments.
     */
    private static void commentElement(Node node) {
        int pos = node.getParent().elements().indexOf(node);
        String comment = node.asXML().replace("-->", "--><!--");
        comment = comment.replaceAll("(?<!-->)<!--", "--><!--");
        node.getParent().elements().add(pos, DocumentHelper.createComment(comment));
        node.detach();
    }

    /**
     * Refuses when the XPath already selects a node, so an element is not restored twice.
     * Otherwise it collects every comment whose content, once restored, would make the XPath
     * select something, and restores them.
     */
    public static boolean uncomment(String xmlFile, String xpathExpression, String dependencyId, String[] args) {
        // 解除注释。
        Document document = getDocument(xmlFile);

        List<Node> nodes = document.selectNodes(xpathExpression);
        if (!nodes.isEmpty()) {
            System.out.println(xmlFile + "，action:uncomment，xpathExpression：" + xpathExpression + "，error:有存在的结点。");
            return false;
        }
        Map<String, Integer> matchNodes = new LinkedHashMap<>();
        boolean changed = false;

        uncommentMatch(document.getRootElement(), xpathExpression, matchNodes);
        if (!matchNodes.isEmpty()) {
            uncommentNodes(document, matchNodes);
            changed = true;
            saveDocumentToFile(xmlFile, document);
        }
        System.out.println(xmlFile + "，action:uncomment，xpathExpression：" + xpathExpression + "。");
        return changed;
    }

    /**
     * Walks the tree depth first. For each comment whose trimmed text looks like one element, it
     * reparses the whole document into a fresh copy, appends the parsed element to the comment's
     * parent there and tests the XPath on that copy; a fresh copy per comment keeps earlier trials
     * out of later ones. Comments that are not well-formed XML, such as the pieces commentElement
     * splits off, are skipped.
     */
    private static void uncommentMatch(Element element, String xpathExpression, Map<String, Integer> matchNodes) {
        // subElementPos counts the element siblings seen so far, which is the index among the
        // parent's elements where a restored element goes; subNodePos counts the comments seen so
        // far.
        int subElementPos = 0;
        int subNodePos = 0;
        for (Iterator<Node> nodeIterator = element.nodeIterator(); nodeIterator.hasNext(); ) {
            Node node = nodeIterator.next();
            if (node.getNodeType() == Node.COMMENT_NODE) {
                subNodePos++;
                String text = node.getText().trim();
                Pattern pattern = Pattern.compile("^<.+>$", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
                Matcher matcher = pattern.matcher(text);
                if (matcher.matches()) {
                    try {
                        Document documentClone = DocumentHelper.parseText(element.getDocument().asXML());
                        Document doc = DocumentHelper.parseText(text);
                        documentClone.selectSingleNode(node.getUniquePath()).getParent().add(doc.getRootElement());
                        Node selectedNode = documentClone.selectSingleNode(xpathExpression);
                        if (selectedNode != null) {
                            String xpath = node.getUniquePath();
                            // When the path has no index, the count of comments seen so far in
                            // this parent is added; a first comment gets "[1]".
                            if (!xpath.endsWith("]")) {
                                xpath += String.format("[%d]", subNodePos);
                            }
                            matchNodes.put(xpath, subElementPos);
                        }
                    } catch (DocumentException e) {
                    }
                }
            } else if (node.getNodeType() == Node.ELEMENT_NODE) {
                uncommentMatch((Element) node, xpathExpression, matchNodes);
                subElementPos++;
            }
        }
    }

    /**
     * The restored element takes the parent's namespace, so it is not written with an empty one;
     * its descendants keep the namespace they were parsed with. A blank line is put after it, and
     * the comment is removed. Entries run from the last in document order to the first, so each
     * restore leaves the recorded paths and positions of the ones still to come unchanged.
     */
    private static void uncommentNodes(Document document, Map<String, Integer> matchNodes) {
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(matchNodes.entrySet());
        Collections.reverse(entries);
        for (Map.Entry<String, Integer> entry : entries) {
            Node node = document.selectSingleNode(entry.getKey());
            assert (node != null);
            try {
                Document doc = DocumentHelper.parseText(node.getText().trim());
                // Inserted at the recorded element index, after as many element siblings as
                // preceded the comment.
                node.getParent().elements().add(entry.getValue(), doc.getRootElement());
                Element e = (Element) node.getParent().elements().get(entry.getValue());
                e.setQName(new QName(e.getName(), node.getParent().getNamespace()));
                node.getParent().elements().add(entry.getValue() + 1, DocumentHelper.createText("\r\n\r\n"));

                node.detach();
            } catch (DocumentException e) {
            }
        }
    }

    /**
     * Sets attribute args[0] on the first element the XPath selects to args[1] with placeholders
     * expanded, replacing any earlier value. No match, or a selected node that is not an element,
     * returns false and leaves the file untouched.
     */
    public static boolean setAttribute(String xmlFile, String xpathExpression, String dependencyId, String[] args) {
        assert (args.length >= 2);

        Document document = getDocument(xmlFile);

        Node node = document.selectSingleNode(xpathExpression);
        if (node != null && node.getNodeType() == Node.ELEMENT_NODE) {
            Element e = (Element) node;
            e.addAttribute(args[0], ProjectVariable.replace(args[1]));

            saveDocumentToFile(xmlFile, document);
            System.out.println(xmlFile + "，action:setAttribute，xpathExpression：" + xpathExpression + "。");
            return true;
        }
        return false;
    }

    /**
     * In attribute args[0] of the first selected element, replaces every occurrence of the literal
     * args[1] with args[2] after expansion. With project "demo", the value "hbm-web" and args
     * "hbm" and "${hbuild.newHbmArtifactId}" give "hbm-demo-web". A missing attribute returns
     * false without saving.
     */
    public static boolean replaceAttribute(String xmlFile, String xpathExpression, String dependencyId, String[] args) {
        assert (args.length >= 3);

        Document document = getDocument(xmlFile);

        Node node = document.selectSingleNode(xpathExpression);
        if (node != null && node.getNodeType() == Node.ELEMENT_NODE) {
            Element e = (Element) node;
            if (e.attribute(args[0]) == null || e.attribute(args[0]).getValue() == null) {
                return false;
            }

            e.addAttribute(args[0], e.attribute(args[0]).getValue().replace(args[1], ProjectVariable.replace(args[2])));

            saveDocumentToFile(xmlFile, document);
            System.out.println(xmlFile + "，action:setAttribute，xpathExpression：" + xpathExpression + "。");
            return true;
        }
        return false;
    }

    /**
     * Sets the text of the first node the XPath selects, an element or an attribute, to args[0]
     * with placeholders expanded.
     */
    public static boolean setText(String xmlFile, String xpathExpression, String dependencyId, String[] args) {
        assert (args.length >= 1);

        Document document = getDocument(xmlFile);

        Node node = document.selectSingleNode(xpathExpression);
        if (node != null) {
            node.setText(ProjectVariable.replace(args[0]));

            saveDocumentToFile(xmlFile, document);
            System.out.println(xmlFile + "，action:setText，xpathExpression：" + xpathExpression + "。");
            return true;
        }
        return false;
    }

    /**
     * Needs two args: the literal args[0] is replaced in the node's text by args[1] expanded;
     * args[0] itself is not expanded.
     */
    public static boolean replaceText(String xmlFile, String xpathExpression, String dependencyId, String[] args) {
        Document document = getDocument(xmlFile);

        Node node = document.selectSingleNode(xpathExpression);
        if (node != null) {

            node.setText(node.getText().replace(args[0], ProjectVariable.replace(args[1])));

            saveDocumentToFile(xmlFile, document);
            System.out.println(xmlFile + "，action:setText，xpathExpression：" + xpathExpression + "。");
            return true;
        }
        return false;
    }

    /**
     * Renames a pom from the default hbm project to the current one.
     * ProjectVariable.setNewProjectName must have run first, because the renames use
     * hbmProjectName.
     */
    public static boolean defineProjectName(String xmlFile, String xpathExpression, String dependencyId, String[] args) {
        Document document = getDocument(xmlFile);

        String[] nodePaths = {
                "/*[name()='project']/*[name()='artifactId']",
                "/*[name()='project']/*[name()='name']",
                "/*[name()='project']/*[name()='description']",
        };
        for (String nodePath : nodePaths) {
            Node node = document.selectSingleNode(nodePath);
            if (node != null) {
                // The lowercase default is replaced before the capital one; with project "demo",
                // "hbm-core" becomes "demo-core" and "HBM Server" becomes "DEMO Server".
                node.setText(node.getText().replace(ProjectVariable.getDefaultHbmProjectName(), ProjectVariable.getHbmProjectName()));
                node.setText(node.getText().replace(ProjectVariable.getDefaultHbmProjectNameCapital(), ProjectVariable.getHbmProjectName().toUpperCase()));
            }
        }

        List<Element> pElements = document.selectNodes("/*[name()='project']/*[name()='parent']");
        for (Element e : pElements) {
            // A parent in the default package moves to the new package and the new hbm artifact
            // id, e.g. "com.welvono.demo" and "hbm-demo".
            if (ProjectVariable.getDefaultHdfPackage().equals(e.elementTextTrim("groupId"))) {

                e.element("groupId").setText(ProjectVariable.getNewHdfPackage());
                e.element("artifactId").setText(ProjectVariable.getNewHbmArtifactId());
            }
        }
        List<Element> dElements = document.selectNodes("//*[name()='dependency']");
        for (Element e : dElements) {
            // A dependency in the default package gets the new package and has the default hbm
            // name swapped inside its artifactId, so "hbm-api" becomes "demo-api".
            if (ProjectVariable.getDefaultHdfPackage().equals(e.elementTextTrim("groupId"))) {

                e.element("groupId").setText(ProjectVariable.getNewHdfPackage());
                String newText = e.elementTextTrim("artifactId").replace(ProjectVariable.getDefaultHbmProjectName(), ProjectVariable.getHbmProjectName());
                e.element("artifactId").setText(newText);
            }
        }

        saveDocumentToFile(xmlFile, document);

        return true;
    }

    /**
     * Prints the stack trace and returns null when the file cannot be read or parsed. The actions
     * use the result directly, so the failure ends in an exception that action reports.
     */
    private static Document getDocument(String xmlFile) {
        SAXReader reader = new SAXReader();
        Document document = null;
        try {
            document = reader.read(xmlFile);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        return document;
    }

    private static void saveDocumentToFile(String xmlFile, Document document) {
        XMLWriter writer = null;
        try {
            writer = new XMLWriter(new FileOutputStream(xmlFile));
            writer.write(document);
            writer.close();
        } catch (IOException e) {
            System.out.println(xmlFile + "," + "save file error!");
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
        }
    }

}
