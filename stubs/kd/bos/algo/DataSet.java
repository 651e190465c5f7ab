// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
package kd.bos.algo;

public interface DataSet extends AutoCloseable {
    boolean hasNext();

    Row next();

    /** Releases the data set's cursor. */
    void close();
}
