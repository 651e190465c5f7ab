// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
package kd.bos.list;

import kd.bos.form.control.TreeView;

public interface ITreeListView {
    TreeView getTreeView();
}
