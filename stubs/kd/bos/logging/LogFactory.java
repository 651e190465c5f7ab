// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
// Info is dropped; errors go to standard error in one line.
package kd.bos.logging;

public class LogFactory {
    public static Log getLog(Class<?> clazz) {
        return new Log() {
            public void info(String msg) {
            }

            public void info(String msg, Throwable t) {
            }

            public void error(Throwable t) {
                error("", t);
            }

            public void error(String msg, Throwable t) {
                System.err.println("ERROR " + clazz.getSimpleName() + " " + msg + " " + t);
            }
        };
    }
}
