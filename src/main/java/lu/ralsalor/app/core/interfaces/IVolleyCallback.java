/*
 * Callback taking an SSOResult on finish, same shape as ISSOResult.
 */
package lu.ralsalor.app.core.interfaces;

import lu.ralsalor.app.core.model.SSOResult;

public interface IVolleyCallback {
    void onFinished(SSOResult result);
}
