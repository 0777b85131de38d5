package lu.ralsalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import lu.ralsalor.app.domain.entity.enums.SSOService;
import lu.ralsalor.app.domain.manager.CredentialsManager;
import lu.ralsalor.app.domain.purchase.manager.PurchaseManager;

/**
 * In-app subscription: at start PurchaseManager connects the Play Billing client and asks for the
 * reader's subscriptions. No store answers on this machine, so the reader stays unpaid; a store
 * that answers (test code only) gives access for a purchased subscription and none for a pending one.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BillingTest {

    @Test
    public void atStartTheRealClientFindsNoStoreAndTheReaderStaysUnpaid() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();

        BillingClient client = ReflectionHelpers.getField(PurchaseManager.Companion.getInstance(), "billingClient");
        assertEquals("com.android.billingclient.api.BillingClientImpl", client.getClass().getName());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        assertFalse(CredentialsManager.hasAccessToService(app, SSOService.NEWS));
    }

    @Test
    @Config(shadows = Store.class)
    public void aStoreAnsweringAPurchasedSubscriptionAtStartGivesAccess() {
        Application app = startWithTheStoreAnswering("{\"productId\":\"subscription_year\",\"purchaseState\":0,\"acknowledged\":true}");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(CredentialsManager.hasAccessToService(app, SSOService.NEWS));
    }

    @Test
    @Config(shadows = Store.class)
    public void aStoreAnsweringAPendingPurchaseAtStartTakesAccessAway() {
        Application app = startWithTheStoreAnswering("{\"productId\":\"subscription_year\",\"purchaseState\":4}");
        // Access left by an earlier sign-in.
        CredentialsManager.allowAccessToAllServices(app);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(CredentialsManager.hasAccessToService(app, SSOService.NEWS));
    }

    private static Application startWithTheStoreAnswering(String purchase) {
        Store.sPurchase = purchase;
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The Play Store's answers, in test code only: the connection succeeds and the reader's
     * subscriptions are the one purchase sPurchase. Answers come on the main thread, as the
     * library gives them.
     */
    @Implements(className = "com.android.billingclient.api.BillingClientImpl", isInAndroidSdk = false)
    public static class Store {

        static String sPurchase;

        private static final BillingResult OK = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();

        @Implementation
        protected void startConnection(BillingClientStateListener listener) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onBillingSetupFinished(OK));
        }

        @Implementation
        protected void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) throws Exception {
            Purchase purchase = new Purchase(sPurchase, "signature");
            new Handler(Looper.getMainLooper()).post(() -> listener.onQueryPurchasesResponse(OK, List.of(purchase)));
        }
    }
}
