// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
package kd.bos.logging;

public interface Log {
    void info(String msg);

    void info(String msg, Throwable t);

    void error(Throwable t);

    void error(String msg, Throwable t);
}
