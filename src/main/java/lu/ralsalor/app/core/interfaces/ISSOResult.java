/*
 * Callback that receives an SSOResult once an operation finishes.
 */
package lu.ralsalor.app.core.interfaces;

import lu.ralsalor.app.core.model.SSOResult;

public interface ISSOResult {
    void onFinished(SSOResult result);
}
