package kd.bos.portal.plugin.PswStrategy;

/**
 * Shared settings of the password-strategy user assignment.
 */
public class AssignUserPlugin {
    /**
     * How long a success notification shows, in milliseconds.
     */
    public static final int SHOW_TIME = 3000;
}
