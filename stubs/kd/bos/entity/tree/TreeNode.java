// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
package kd.bos.entity.tree;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {
    private final String parentid;
    private final String id;
    private final String text;
    private final List<TreeNode> children = new ArrayList<>();
    private String longNumber;
    private boolean expend;
    private boolean isOpened;

    public TreeNode(String parentId, String id, String text) {
        this.parentid = parentId;
        this.id = id;
        this.text = text;
    }

    /** The flag's meaning is not known to the stand-in; it is not kept. */
    public TreeNode(String parentId, String id, String text, boolean flag) {
        this(parentId, id, text);
    }

    public String getId() {
        return id;
    }

    public String getParentid() {
        return parentid;
    }

    public String getText() {
        return text;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public void addChildren(List<TreeNode> children) {
        this.children.addAll(children);
    }

    public void setLongNumber(String longNumber) {
        this.longNumber = longNumber;
    }

    public void setExpend(boolean expend) {
        this.expend = expend;
    }

    public void setIsOpened(boolean isOpened) {
        this.isOpened = isOpened;
    }

    /** This node and, indented below it, its children. */
    public String toString(String indent) {
        StringBuilder sb = new StringBuilder(indent + text + " [" + id + "]\n");
        children.forEach(c -> sb.append(c.toString(indent + "  ")));
        return sb.toString();
    }
}
