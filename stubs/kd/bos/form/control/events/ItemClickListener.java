// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
package kd.bos.form.control.events;

public interface ItemClickListener {
    void itemClick(ItemClickEvent evt);
}
