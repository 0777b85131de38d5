/*
 * Exception type for purchase failures, with two shared preset instances kept in its companion.
 */
package lu.ralsalor.app.domain.purchase.exception

class PurchaseException(message: String) : Exception(message) {
    companion object {
        val productUnavailable: PurchaseException = PurchaseException("Product unavailable.")
        val billingError: PurchaseException = PurchaseException("Product unavailable.")
    }
}
