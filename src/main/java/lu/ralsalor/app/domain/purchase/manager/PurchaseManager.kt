/*
 * Holds one process-wide Play Billing client for subscriptions. Call initialize first: it builds
 * the client with a purchase listener and connects. Once setup succeeds, the existing
 * subscriptions are queried to sync the local subscription flag, and SSO access is denied when
 * none is purchased. A disconnect also denies access. getSubscriptionDetails supplies the
 * ProductDetails that startPurchase needs, and the outcome of the purchase flow comes back through
 * the listener to handleSubscriptionPurchase, which acknowledges the purchase, grants access and
 * broadcasts the change.
 */
package lu.ralsalor.app.domain.purchase.manager

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams

import lu.ralsalor.app.domain.manager.CredentialsManager
import lu.ralsalor.app.domain.manager.PreferencesManager
import lu.ralsalor.app.domain.purchase.ISubscriptionDetailsCallback

class PurchaseManager {

    /**
     * Null until initialize runs. Every use goes through ?., so calls made earlier do nothing and
     * raise no error or callback.
     */
    private var billingClient: BillingClient? = null

    fun initialize(context: Context) {
        // Receives the results of flows launched by startPurchase. Only OK results with a non-null
        // purchase list are handled; cancelled or failed flows change nothing and notify no one.
        val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
            if (billingResult.responseCode == BillingResponseCode.OK) {
                if (purchases != null) {
                    for (purchase in purchases) {
                        handleSubscriptionPurchase(context, purchase)
                    }
                }
            }
        }

        // enableAutoServiceReconnection lets the library reconnect by itself when a call finds the
        // service disconnected; pending purchases are enabled for one-time products.
        billingClient = BillingClient
            .newBuilder(context)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases(
                PendingPurchasesParams.newBuilder()
                    .enableOneTimeProducts()
                    .build()
            )
            .enableAutoServiceReconnection()
            .build()

        startStoreConnection(context)
    }

    private fun startStoreConnection(context: Context) {
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(res: BillingResult) {
                if (res.responseCode == BillingResponseCode.OK) {
                    // Asks the store which subscriptions it knows for this user, so the local flag
                    // matches the store each time a connection is set up.
                    billingClient?.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build(),
                    ) { result, purchases ->
                        if (purchases.isEmpty()) {
                            // The empty check runs before the response code is checked, so a
                            // failed query that returns no purchases also clears the flag and
                            // denies access.
                            PreferencesManager.setPrefsSSOHasLocalSubscription(context, false)
                            CredentialsManager.denyAccessToAllServices(context)

                        } else if (result.responseCode == BillingResponseCode.OK) {
                            // Example: one PENDING and one PURCHASED purchase gives true. PENDING
                            // purchases alone give false, so the flag is cleared and access is
                            // denied.
                            val isSubscribed = purchases.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                            PreferencesManager.setPrefsSSOHasLocalSubscription(context, isSubscribed)

                            // Unsubscribed but active connections with SSO
                            if (!isSubscribed) {
                                CredentialsManager.denyAccessToAllServices(context)
                            }
                        }
                    }
                }
            }

            // Losing the service is treated like having no subscription. The flag is set true
            // again only by a later successful query that finds a purchase.
            override fun onBillingServiceDisconnected() {
                PreferencesManager.setPrefsSSOHasLocalSubscription(context, false)
                CredentialsManager.denyAccessToAllServices(context)
            }
        })
    }

    /**
     * billingClient stays assigned after this, so later calls reach the ended client instead of
     * being skipped.
     */
    fun endStoreConnection() {
        billingClient?.endConnection()
    }

    fun startPurchase(activity: Activity, productDetails: ProductDetails) {
        // Takes the token of the first listed subscription offer; when the product has no offer
        // details, a blank token is set instead.
        val offerToken = if (productDetails.subscriptionOfferDetails != null) productDetails.subscriptionOfferDetails!![0].offerToken else ""
        val productDetailsParamsList = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .setOfferToken(offerToken)
                .build()
        )
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()

        // The launch result is ignored here, because the purchase outcome arrives later in
        // purchasesUpdatedListener.
        billingClient?.launchBillingFlow(activity, billingFlowParams)
    }

    fun getSubscriptionDetails(productId: String, subscriptionDetailsCallback: ISubscriptionDetailsCallback) {
        val queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder()
                .setProductList(
                    listOf(
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build())
                )
                .build()
        // The callback runs only on an OK result and only for details whose productId equals the
        // requested one, so a failed query or a missing product never calls it.
        billingClient?.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetailsResult ->
            // check billingResult
            // process returned productDetailsList
            if (billingResult.responseCode == BillingResponseCode.OK) {
                for (productDetail in productDetailsResult.productDetailsList) {
                    if (productId == productDetail.productId) {
                        subscriptionDetailsCallback.onGetDetails(productDetail)
                    }
                }
            }
        }
    }

    /**
     * Only a PURCHASED purchase that is not yet acknowledged leads to an acknowledgement; pending
     * or already-acknowledged purchases change no access here.
     */
    private fun handleSubscriptionPurchase(context: Context, purchase: Purchase) {
        // Acknowledge a completed purchase once, then grant access
        if (Purchase.PurchaseState.PURCHASED == purchase.purchaseState) {
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams = AcknowledgePurchaseParams
                    .newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                billingClient?.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
                    if (billingResult.responseCode == BillingResponseCode.OK) {
                        // Access is granted only after the acknowledgement succeeds; a failed
                        // acknowledgement leaves access and the flag unchanged.
                        CredentialsManager.allowAccessToAllServices(context)
                        // Tells in-process receivers registered for broadcast.user_info that the
                        // user's access changed.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(
                            Intent("broadcast.user_info")
                        )
                    }
                }
            }
        }
    }

    companion object {

        @Volatile
        private var sInstance: PurchaseManager? = null

        /**
         * Returns the shared manager and creates it on the first call; initialize must still run
         * before any billing call has an effect.
         */
        fun getInstance(): PurchaseManager {
            if (sInstance == null) {
                sInstance = PurchaseManager()
            }
            return sInstance!!
        }
    }
}
