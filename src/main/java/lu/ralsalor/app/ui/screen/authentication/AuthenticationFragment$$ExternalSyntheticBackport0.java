/*
 * An empty final class that declares no members.
 */
package lu.ralsalor.app.ui.screen.authentication;

public final class AuthenticationFragment$$ExternalSyntheticBackport0 {
}
