package lu.ralsalor.app.core.manager;

/**
 * Entry point for app event logs based on the LogType enum; every log type is currently disabled
 */
public class LogsManager {

    //---------------------------------------------------------------------- ATTRIBUTS STATIQUES
    private static final String TAG = LogsManager.class.getSimpleName();

    //--- Logs Flags
    private static final boolean LOGS__ADVERTISING__ENABLED = false;
    private static final boolean LOGS__ARTICLES_MANAGER__ENABLED = false;
    /**
     * Public, so other classes can read it directly before building a log message.
     */
    public static final boolean LOGS__GEMIUS__ENABLED = false;
    public static final boolean LOGS__HTTP_REQUEST__ENABLED = false;
    private static final boolean LOGS__IN_APP_PURCHASE__ENABLED = false;
    private static final boolean LOGS__WALLY_TAGS__ENABLED = false;


    //---------------------------------------------------------------------- LOG METHODS
    public static void log(LogType pLogType, String pMsg) {
        // Nothing is printed; the type is only dereferenced
        pLogType.ordinal();
    }


    //---------------------------------------------------------------------- LOG TYPE
    public enum LogType {
        /**
         * Each constant has a matching LOGS__ flag above; a new type needs its own flag.
         */
        ADVERTISING, ARTICLES_MANAGER, GEMIUS, HTTP_REQUEST, IN_APP_PURCHASE, WALLY_TAGS
    }
}
