// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
package kd.bos.form.control;

public class Image extends Control {
    private String url;

    public Image(String key) {
        super(key);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return url;
    }
}
