package lu.ralsalor.app.ui.interfaces;

/**
 * Told when the user's consent choice has been applied to the vendors.
 */
public interface IDidomiCallback {

    void onFinished();
}
