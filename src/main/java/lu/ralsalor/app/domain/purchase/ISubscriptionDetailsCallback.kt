/*
 * Receives store product details; PurchaseManager calls it once per matching queried subscription.
 */
package lu.ralsalor.app.domain.purchase

import com.android.billingclient.api.ProductDetails

interface ISubscriptionDetailsCallback {
    fun onGetDetails(productDetails: ProductDetails)
}
