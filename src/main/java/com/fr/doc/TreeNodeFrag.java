/*
 * A node in the documentation tree. It holds a name, a page path, an id, an editable flag, a
 * lazily loaded Frame and an ordered list of children that link back to their parent. readXML and
 * writeXML map the tree to nested TNF elements. previous and next find neighbouring pages by
 * walking the whole tree from its top each time. toJSONConfig turns the tree into the nested JSON
 * that the index page uses, writing each node's page through DocAttributes as it goes.
 */
package com.fr.doc;

import com.fr.base.StringUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLWriter;
import com.fr.base.xml.XMLableReader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of the document tree, written as a TNF element with its children nested:
 * &lt;TNF name="Intro" path="Frame/Help/Intro" id="10"/&gt;. The page of an editable node is
 * the file &lt;project&gt;/&lt;path&gt;.xml; a node that is not editable has no page.
 */
public class TreeNodeFrag implements XMLReadable, XMLWriter {

    private String name;
    private String path;
    private int id;
    /**
     * Defaults to true. In XML the attribute is written only when it is false.
     */
    private boolean editable = true;
    private Frame frame;
    private TreeNodeFrag parent;
    private List children = new ArrayList();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The page file's path relative to the project folder, without ".xml", with "/" separators.
     */
    public String getPath() {
        return path;
    }

    /**
     * Backslashes are taken as separators, so Windows paths work everywhere.
     */
    public void setPath(String path) {
        // For example, "Help\Intro" becomes "Help/Intro".
        this.path = path == null ? null : path.replace('\\', '/');
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean getEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public Frame getFrame() {
        return frame;
    }

    public void setFrame(Frame frame) {
        this.frame = frame;
    }

    /**
     * Loads the page file of an editable node as its frame; without the file the frame stays null.
     */
    public void genFrame(DocAttributes docAttr) throws Exception {
        // If the file is missing, the frame keeps whatever value it had before.
        if (!editable || StringUtils.isBlank(path)) {
            return;
        }
        File file = new File(docAttr.getProjectDir(), path + ".xml");
        if (file.isFile()) {
            Frame f = new Frame();
            f.readXMLFile(file);
            this.frame = f;
        }
    }

    /**
     * Whether genFrame finds a page file for this node, in the current project folder.
     */
    private boolean hasPageFile() {
        // This uses the same conditions as genFrame, so collectPages counts a node whose page file
        // exists even when its frame has not been loaded.
        return editable && !StringUtils.isBlank(path) && new File(DocAttributes.getProjectDir(), path + ".xml").isFile();
    }

    public TreeNodeFrag getParent() {
        return parent;
    }

    public int getChildCount() {
        return children.size();
    }

    public TreeNodeFrag getChild(int index) {
        return (TreeNodeFrag) children.get(index);
    }

    public void addChild(TreeNodeFrag child) {
        insertChild(child, children.size());
    }

    /**
     * The child is not taken out of any earlier parent, so a node being moved must be removed with
     * removeChild first. An index outside 0..size throws IndexOutOfBoundsException.
     */
    public void insertChild(TreeNodeFrag child, int index) {
        child.parent = this;
        children.add(index, child);
    }

    /**
     * Removes this very node (not an equal one).
     */
    public void removeChild(TreeNodeFrag child) {
        // Identity is compared rather than equals. A node that is not a child is ignored.
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) == child) {
                children.remove(i);
                child.parent = null;
                return;
            }
        }
    }

    /**
     * The node with a page before this one in reading order (depth first, the top node left
     * out): a loaded frame or an existing page file; null at the start.
     */
    public TreeNodeFrag previous() {
        // The list is rebuilt from the top on every call. With pages A, B and C, B.previous()
        // returns A. A node without a page is not in the list, so indexOf gives -1 and the result
        // is null.
        List pages = pages();
        int index = pages.indexOf(this);
        return index > 0 ? (TreeNodeFrag) pages.get(index - 1) : null;
    }

    /**
     * The node with a page after this one in reading order; null at the end.
     */
    public TreeNodeFrag next() {
        List pages = pages();
        int index = pages.indexOf(this);
        return index >= 0 && index < pages.size() - 1 ? (TreeNodeFrag) pages.get(index + 1) : null;
    }

    /**
     * Climbs to the root first so that neighbours are found across the whole tree, not only among
     * siblings.
     */
    private List pages() {
        TreeNodeFrag top = this;
        while (top.parent != null) {
            top = top.parent;
        }
        List pages = new ArrayList();
        top.collectPages(pages);
        return pages;
    }

    /**
     * Pre-order: a node comes before its own children, and the node the walk starts from is never
     * added.
     */
    private void collectPages(List pages) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChild(i).frame != null || getChild(i).hasPageFile()) {
                pages.add(getChild(i));
            }
            getChild(i).collectPages(pages);
        }
    }

    /**
     * The node for the index page's tree, writing this node's page first: {id, text, url,
     * children}. The id is prefix + index, e.g. "12" for the second child of the first node.
     * A node with neither a page nor children gives null.
     */
    public JSONObject toJSONConfig(DocAttributes docAttr, String prefix, int index) throws Exception {
        // Ids are concatenated: child 2 of node "1" becomes "12".
        String nodeId = prefix + index;
        // The node's page is generated before any child is visited.
        String url = docAttr.genFrameFile(this);
        JSONArray array = new JSONArray();
        boolean hasChild = false;
        for (int j = 0; j < getChildCount(); j++) {
            // Child numbers start at 1. A child that returns null keeps its number, so the ids of
            // the kept siblings can have gaps.
            JSONObject child = getChild(j).toJSONConfig(docAttr, nodeId, j + 1);
            if (child != null) {
                array.put(child);
                hasChild = true;
            }
        }
        // A node is kept if it has a url or at least one kept child. A kept node always has a
        // children array, which may be empty.
        if (StringUtils.isEmpty(url) && !hasChild) {
            return null;
        }
        JSONObject node = new JSONObject();
        node.put("id", nodeId);
        node.put("text", name);
        node.put("url", url);
        node.put("children", array);
        return node;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            this.name = reader.getAttr("name");
            this.setPath(reader.getAttr("path"));
            String idText = reader.getAttr("id");
            // A missing id becomes 0. Text that is not numeric makes parseInt throw
            // NumberFormatException.
            this.id = idText == null ? 0 : Integer.parseInt(idText.trim());
            // Anything other than the exact string "false", including a missing attribute, means
            // editable.
            this.editable = !"false".equals(reader.getAttr("editable"));
        } else if (reader.isChildNode() && "TNF".equals(reader.getTagName())) {
            // Nested TNF elements are read recursively and appended in document order. Other child
            // tags are ignored.
            addChild((TreeNodeFrag) reader.readXMLObject(new TreeNodeFrag()));
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // Children are written inside this element before it is closed, so the XML nesting mirrors
        // the tree.
        writer.startTAG("TNF").attr("name", name).attr("path", path).attr("id", id);
        if (!editable) {
            writer.attr("editable", false);
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChild(i).writeXML(writer);
        }
        writer.end();
    }
}
