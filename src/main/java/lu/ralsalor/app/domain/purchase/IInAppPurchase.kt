/*
 * Listener callbacks for billing readiness and for in-app purchase success or failure.
 */
package lu.ralsalor.app.domain.purchase

interface IInAppPurchase {
    fun onBillingInitialized()
    fun onInAppPurchaseSuccess()
    fun onInAppPurchaseError()
}
