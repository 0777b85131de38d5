package lu.ralsalor.app.core.util;

import java.util.UUID;

public class DeviceUtils {

    /**
     * generate a random identifier
     *
     * @return unique device identifier
     */
    public static String generateRandomDeviceId() {
        // Returns a 36-character string that is new on every call, so it has to be stored to stay
        // stable.
        return UUID.randomUUID().toString();
    }

}
