package lu.ralsalor.app.domain.entity.enums;

/**
 * This enum represents all services that are available in the application
 */
public enum SSOService {
    /**
     * CredentialsManager.setAccessToAllServices grants or denies every constant together.
     */
    NEWS,
    REPLICA,
    LIMITED
}
