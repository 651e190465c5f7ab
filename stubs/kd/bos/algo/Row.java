// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
package kd.bos.algo;

import java.util.Date;

public interface Row {
    String getString(String field);

    Integer getInteger(int index);

    Date getDate(String field);
}
