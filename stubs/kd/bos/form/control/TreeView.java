// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
// The tree of a tree list: a click or an expansion is handed to its list view, which fires the plug-in's hooks.
package kd.bos.form.control;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.tree.TreeNode;
import kd.bos.mvc.list.ListView;

public class TreeView {
    private final ListView listView;
    private TreeNode root;
    private TreeNode focus;

    public TreeView(ListView listView) {
        this.listView = listView;
    }

    public TreeNode getRoot() {
        return root;
    }

    public void treeNodeClick(String parentId, String nodeId) {
        listView.clickNode(parentId, nodeId);
    }

    public void deleteAllNodes() {
        root = null;
        focus = null;
    }

    public void addNode(TreeNode node) {
        TreeNode parent = find(root, node.getParentid());
        if (parent == null) {
            root = node;
        } else {
            parent.getChildren().removeIf(c -> c.getId().equals(node.getId()));
            parent.getChildren().add(node);
        }
    }

    public void focusNode(TreeNode node) {
        focus = node;
    }

    public void queryTreeNodeChildren(String parentId, String nodeId) {
        listView.expandNode(find(root, nodeId), nodeId);
    }

    public TreeState getTreeState() {
        if (focus == null) {
            return new TreeState(null);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("parentid", focus.getParentid());
        map.put("id", focus.getId());
        return new TreeState(map);
    }

    /** The node of this id below node, or null. */
    public static TreeNode find(TreeNode node, String id) {
        if (node == null || id == null) {
            return null;
        }
        if (id.equals(node.getId())) {
            return node;
        }
        for (TreeNode child : node.getChildren()) {
            TreeNode found = find(child, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
