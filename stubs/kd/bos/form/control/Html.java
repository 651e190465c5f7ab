// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
package kd.bos.form.control;

public class Html extends Control {
    private String content;

    public Html(String key) {
        super(key);
    }

    public void setConent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return content;
    }
}
