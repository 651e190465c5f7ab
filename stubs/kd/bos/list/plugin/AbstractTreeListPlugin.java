// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
package kd.bos.list.plugin;

import java.util.EventObject;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ITreeModel;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ITreeListView;
import kd.bos.list.events.BuildTreeListFilterEvent;

public abstract class AbstractTreeListPlugin extends AbstractFormPlugin {
    protected ITreeListView treeListView;
    private final ITreeModel treeModel = new ITreeModel() {
        /** A tree list's model holds a root node before initializeTree; its id parses as a long, as node ids do. */
        private TreeNode root = new TreeNode(null, "0", "");
        private Object currentNodeId;

        public TreeNode getRoot() {
            return root;
        }

        public void setRoot(TreeNode root) {
            this.root = root;
        }

        public Object getCurrentNodeId() {
            return currentNodeId;
        }

        public void setCurrentNodeId(Object nodeId) {
            this.currentNodeId = nodeId;
        }
    };

    @Override
    public void bind(IFormView view, IDataModel model, IPageCache pageCache) {
        super.bind(view, model, pageCache);
        treeListView = (ITreeListView) view;
    }

    public ITreeListView getTreeListView() {
        return treeListView;
    }

    public ITreeModel getTreeModel() {
        return treeModel;
    }

    public void initializeTree(EventObject e) {
    }

    public void setFilter(SetFilterEvent e) {
    }

    public void search(SearchEnterEvent evt) {
    }

    public void refreshNode(RefreshNodeEvent e) {
    }

    public void buildTreeListFilter(BuildTreeListFilterEvent e) {
    }
}
