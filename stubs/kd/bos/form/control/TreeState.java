// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
package kd.bos.form.control;

import java.util.Map;

public class TreeState {
    private final Map<String, Object> focusNode;

    public TreeState(Map<String, Object> focusNode) {
        this.focusNode = focusNode;
    }

    public Map<String, Object> getFocusNode() {
        return focusNode;
    }
}
