/*
 * Drives in-app subscription billing through the Play billing service and reports purchases to a
 * backend through Connector. init binds the billing service; once connected, mServiceConn stores
 * it and runs initPurchases, which registers each owned subscription not yet recorded for the
 * current tracking id. makePurchase starts the buy flow on the Activity, and the host must forward
 * the result to onActivityResult, which registers the new purchase and tells the PurchaseHandler
 * the outcome. Registered and user-assigned product ids persist in private SharedPreferences as
 * string sets, each cleared when the stored tracking id or user id changes. Network replies arrive
 * through Network.Protocol callbacks that update those sets and the pending and unconfirmed
 * counters.
 */
package com.prirovan.connector.sdk.controller;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.prirovan.connector.sdk.Connector;
import com.prirovan.connector.sdk.exception.PreferencesException;
import com.prirovan.connector.sdk.model.PurchaseItem;
import com.prirovan.connector.sdk.model.PurchasedItem;
import com.prirovan.connector.sdk.util.Debug;
import com.prirovan.connector.sdk.web.Network;
import com.prirovan.connector.sdk.web.TypeCollector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the bound billing service, the preferences file and the handler, so one instance should
 * live as long as the Activity it was built with and receive that Activity's lifecycle and result
 * callbacks.
 */
public class PurchaseController {

    public static final String TAG = "PurchaseController";

    /**
     * Request code used for the buy flow unless setPurchaseRequestCode replaces it;
     * onActivityResult only claims results carrying the current value.
     */
    public static final int DEFAULT_PURCHASE_REQUEST_CODE = 1001;

    /**
     * Always an Activity, checked in the constructor, because makePurchase casts it to start the
     * buy intent.
     */
    private Context context;

    private Connector connector;

    /**
     * Set by onPause and read by onResume to decide whether to re-run initPurchases.
     */
    private boolean paused;

    public int purchaseRequestCode = DEFAULT_PURCHASE_REQUEST_CODE;

    /**
     * Maps product ids to backend offer ids; getOfferId falls back to the product id when an entry
     * is absent.
     */
    private Map<String,String> offerIdMap = new HashMap<String,String>();

    /**
     * Receives purchase success or failure; may be null, so every call through it is guarded.
     */
    private PurchaseHandler purchaseHandler;



    /**
     * Counts registration or assignment requests still waiting for a reply; both counters are
     * reset at the start of initPurchases and assignPurchasesToUser to the number of owned items,
     * including ones already recorded.
     */
    private int pendingPurchaseCount = 0;
    /**
     * Counts requests not yet answered with status ok; decremented only inside the reply
     * callbacks.
     */
    private int unconfirmedPurchaseCount = 0;

    /**
     * Rejects any Context that is not an Activity with IllegalArgumentException before storing
     * anything, and opens the private preferences file that holds the purchase sets and the stored
     * ids.
     */
    public PurchaseController(Connector connector, Context context, PurchaseHandler purchaseHandler) {
        if(!(context instanceof Activity)){
            throw new IllegalArgumentException("Context passed to PurchaseController must be an instance of Activity");
        }
        this.context = context;
        this.connector = connector;
        this.purchaseHandler = purchaseHandler;
        this.preferences = context.getSharedPreferences(PURCHASE_PREFERENCES,
                Context.MODE_PRIVATE);
    }

    /**
     * Returns the mapped offer id, or the product id itself when the map has no entry; with no
     * entry for "monthly", the result is "monthly".
     */
    public String getOfferId(String productId){
        String offerId = (offerIdMap != null) ? offerIdMap.get(productId) : null;

        // TODO check if we should use default
        // For now we simply use the product id as the offer id
        if(offerId == null){
            offerId = productId;
        }
        return offerId;
    }

    /**
     * Queries the available purchase items
     * @param itemIds the list of items to get information about
     * @return the purchase items found, empty if the query failed
     */
    public List<PurchaseItem> queryAvailablePurchaseItems(ArrayList<String> itemIds) {

        // Stays empty when the service is unbound, the response code is non-zero or a
        // RemoteException occurs, so callers cannot tell failure from an empty catalogue.
        List<PurchaseItem> purchaseItems = new ArrayList<PurchaseItem>();
        try {
            if (mInAppBillingService != null) {

                Bundle querySkus = new Bundle();
                querySkus.putStringArrayList("ITEM_ID_LIST", itemIds);

                // Asks billing API version 3 for details of subscription ("subs") products only;
                // one-time products are never returned here.
                Bundle skuDetails = mInAppBillingService.getSkuDetails(3, context.getPackageName(), "subs",
                        querySkus);

                int response = skuDetails.getInt("RESPONSE_CODE");
                // Response code 0 means success; any other code is shown as a toast and an empty
                // list is returned.
                if (response == 0) {
                    ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");

                    for (String thisResponse : responseList) {
                        // A malformed entry is logged and skipped, so the remaining items are
                        // still returned.
                        try {
                            JSONObject object = new JSONObject(thisResponse);
                            PurchaseItem item = new PurchaseItem();
                            item.setProductId(object.getString("productId"));
                            item.setPrice(object.getString("price"));
                            item.setTitle(object.getString("title"));
                            item.setDescription(object.getString("description"));
                            purchaseItems.add(item);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    Debug.toast(context, "Error requesting available purchase items (Response Code " + response + ")");
                }
            } else {
                Debug.toast(context, "In app billing service not available");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return purchaseItems;
    }

    /**
     * Query the items that have been purchased
     *
     * @return A map of the purchased items keyed by the product id
     */
    public Map<String, PurchasedItem> queryPurchasedItems() {
        // Keyed by product id, so a product listed twice keeps only the last entry read.
        Map<String, PurchasedItem> purchasedItems = new HashMap<String, PurchasedItem>();
        try {
            if (mInAppBillingService != null) {
                Bundle ownedItems;
                // Queries owned subscriptions for API version 3 with a null continuation token, so
                // only the first page the service returns is read.
                ownedItems = mInAppBillingService.getPurchases(3, context.getPackageName(), "subs", null);

                int response = ownedItems.getInt("RESPONSE_CODE");
                if (response == 0) {
                    ArrayList<String> ownedSkus =
                            ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                    ArrayList<String> purchaseDataList =
                            ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    ArrayList<String> signatureList =
                            ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    String continuationToken =
                            ownedItems.getString("INAPP_CONTINUATION_TOKEN");

                    int size = purchaseDataList.size();


                    // The three lists are parallel: index i of each belongs to the same purchase,
                    // so item, data and signature are read at the same position.
                    for (int i = 0; i < purchaseDataList.size(); ++i) {
                        String purchaseData = purchaseDataList.get(i);
                        String signature = signatureList.get(i);
                        String sku = ownedSkus.get(i);
                        // PurchasedItem keeps the raw purchase JSON and its signature, which
                        // registerPurchase later forwards to the backend.
                        purchasedItems.put(sku, new PurchasedItem(sku, purchaseData, signature));


                    }
                } else {
                    Debug.toast(context, "Error requesting purchased items (Response Code " + response + ")");
                }


            } else {
                Debug.toast(context, "In app billing service not available");
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return purchasedItems;
    }

    /**
     * Private preferences opened in the constructor; stores the registered and assigned product id
     * sets plus the tracking id and user id they were recorded for.
     */
    private final SharedPreferences preferences;

    public static final String REGISTERED_PURCHASES = "registered_purchases";

    public static final String ASSIGNED_PURCHASES = "assigned_purchases";

    /**
     * Name of the preferences file, not a key inside it.
     */
    public static final String PURCHASE_PREFERENCES = "com.prirovan.connector.sdk";
    public static final String PURCHASE_REGISTRATION_TRACKING_ID = "purchase_tracking_id";

    public static final String PURCHASE_ASSIGNMENT_USER_ID = "purchase_user_id";

    /**
     * Returns an empty new set when nothing is stored under the key, so callers can add to the
     * result without a null check.
     */
    private Set<String> loadPurchaseSet(String preferenceName){


        Set<String> registeredPurchases = preferences.getStringSet(preferenceName, new HashSet<String>());
        return registeredPurchases;
    }

    private void savePurchaseSet(String preferenceName, Set<String> purchaseSet){
        // store updated purchases
        SharedPreferences.Editor edit = preferences.edit();
        // Removes and commits first, then writes and commits the new set, so the stored value is
        // replaced wholesale by purchaseSet.
        edit.remove(preferenceName);
        edit.commit();
        edit.putStringSet(preferenceName, purchaseSet);
        edit.commit();
    }

    /**
     * Registers with the backend every owned subscription whose product id is not yet in the
     * registered set; runs after the service connects and again on resume after a pause.
     */
    public void initPurchases(){
        String currentTackingId = connector.getTrackingId();
        // Empty string when no tracking id was stored, so a first run always differs from the
        // connector's id and starts with an empty set.
        String registrationTrackingId = preferences.getString(PURCHASE_REGISTRATION_TRACKING_ID, "");

        // Purchases are registered with the last user id stored by assignPurchasesToUser, or an
        // empty string if none.
        String userId = preferences.getString(PURCHASE_ASSIGNMENT_USER_ID, "");

        final Set<String> registeredPurchases;

        // A changed tracking id invalidates earlier registrations: the set is emptied and the new
        // id stored, so every owned purchase is sent again below.
        if(!registrationTrackingId.equals(currentTackingId)){
            // Clear the set of registered purchases
            registeredPurchases = new HashSet<String>();
            savePurchaseSet(REGISTERED_PURCHASES, registeredPurchases);

            // The tracking id has changed so purchases will need to be re-registered
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString(PURCHASE_REGISTRATION_TRACKING_ID, currentTackingId);
            edit.commit();
        } else{
            registeredPurchases = loadPurchaseSet(REGISTERED_PURCHASES);
        }

        registeredPurchases.toString();

        // Returns an empty map when the service is unbound or the query fails, leaving both
        // counters at zero and registering nothing.
        Map<String, PurchasedItem> purchasedItems = queryPurchasedItems();
        pendingPurchaseCount = purchasedItems.values().size();
        unconfirmedPurchaseCount = pendingPurchaseCount;

        for(final PurchasedItem purchasedItem: purchasedItems.values()){
            // Already registered products are skipped without touching the counters.
            if(!registeredPurchases.contains(purchasedItem.getProductId())){
                Network.Protocol handler = new Network.Protocol<TypeCollector>(){

                    @Override
                    public void responseNetwork(TypeCollector event) {
                        Debug.toast(context, "REGISTER PURCHASE: " + event.getResponseString());
                        event.getStatusCode();
                        event.getResponseString();
                        // Only HTTP 200 with a JSON status of "ok" counts as confirmed; any other
                        // reply still decrements pendingPurchaseCount below but leaves the product
                        // unregistered, so it is retried on the next run.
                        if(event.getStatusCode()== 200){
                            try {
                                JSONObject jSONObject = new JSONObject(event.getResponseString());
                                String status = jSONObject.getString("status");

                                if("ok".equals(status)){
                                    unconfirmedPurchaseCount--;
                                    synchronized(this) {
                                        // Adding and saving here lets the next run skip this
                                        // product; the set is the one captured from the enclosing
                                        // call.
                                        registeredPurchases.add(purchasedItem.getProductId());
                                        savePurchaseSet(REGISTERED_PURCHASES, registeredPurchases);
                                    }

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        pendingPurchaseCount--;

                    }
                };

                String offerId = getOfferId(purchasedItem.getProductId());

                String dataLog = purchasedItem.getPuchaseData();

                // The purchase JSON and signature go to the backend together with the offer id and
                // stored user id.
                boolean successfulTry = registerPurchase(purchasedItem.getPuchaseData(), purchasedItem.getSignature(

                ),
                        offerId, userId, handler);
                // A false result means Connector threw PreferencesException and no request was
                // sent, so no callback will decrement the counter and it is decremented here
                // instead.
                if (!successfulTry){
                    pendingPurchaseCount--;
                    Log.e(TAG, "#REGISTER Error");
                }
            }
        }
    }

    /**
     * Removes only the stored user id; the assigned set stays in preferences and is cleared by the
     * next assignPurchasesToUser call, whose user id then differs from the empty default.
     */
    public void clearUser(){
        SharedPreferences.Editor edit = preferences.edit();
        edit.remove(PURCHASE_ASSIGNMENT_USER_ID);
        edit.commit();

    }

    /**
     * Assigns every owned subscription not yet in the assigned set to userId on the backend,
     * identified by the order id inside the purchase JSON.
     */
    public void assignPurchasesToUser(String userId){
        final Set<String> assignedPurchases;

        String assignedToUser = preferences.getString(PURCHASE_ASSIGNMENT_USER_ID, "");

        // Switching to a different user empties the assigned set and stores the new id, so all
        // owned purchases are reassigned; calling again with the same id only sends those not yet
        // confirmed.
        if(!assignedToUser.equals(userId)){
            // Clear the set of assigned purchases
            assignedPurchases = new HashSet<String>();
            savePurchaseSet(ASSIGNED_PURCHASES, assignedPurchases);

            // The user has changed so purchases will need to be reassigned
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString(PURCHASE_ASSIGNMENT_USER_ID, userId);
            edit.commit();
        } else{
            assignedPurchases = loadPurchaseSet(ASSIGNED_PURCHASES);
        }

        assignedPurchases.toString();

        Map<String, PurchasedItem> purchasedItems = queryPurchasedItems();
        pendingPurchaseCount = purchasedItems.values().size();
        unconfirmedPurchaseCount = pendingPurchaseCount;

        for(final PurchasedItem purchasedItem: purchasedItems.values()){
            if(!assignedPurchases.contains(purchasedItem.getProductId())){
                Network.Protocol handler = new Network.Protocol<TypeCollector>(){

                    @Override
                    public void responseNetwork(TypeCollector event) {
                        Debug.toast(context, "REGISTER PURCHASE: " + event.getResponseString());
                        event.getStatusCode();
                        event.getResponseString();
                        // Same confirmation rule as registration: HTTP 200 and status "ok" add the
                        // product to the assigned set, anything else leaves it for the next call.
                        if(event.getStatusCode()== 200){
                            try {
                                JSONObject jSONObject = new JSONObject(event.getResponseString());
                                String status = jSONObject.getString("status");

                                if("ok".equals(status)){
                                    unconfirmedPurchaseCount--;

                                    synchronized(this) {
                                        assignedPurchases.add(purchasedItem.getProductId());
                                        savePurchaseSet(ASSIGNED_PURCHASES, assignedPurchases);
                                    }

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        pendingPurchaseCount--;

                    }
                };

                String offerId = getOfferId(purchasedItem.getProductId());

                try {
                    // The order id is read from the purchase JSON; if it or the JSON is invalid,
                    // the item is skipped and counted as no longer pending.
                    JSONObject jsonObject = new JSONObject(purchasedItem.getPuchaseData());

                    String orderId = jsonObject.getString("orderId");



                    String dataLog = purchasedItem.getPuchaseData();

                    // A false result means no request was sent, so the pending count is
                    // decremented here rather than in the callback.
                    boolean successfulTry = assignPurchaseToUser(orderId, userId, handler);

                    if(!successfulTry){
                        pendingPurchaseCount--;
                        Log.e(TAG, "#ASSIGN Error");
                    }
                } catch (JSONException e) {
                    pendingPurchaseCount--;
                    Log.w(TAG, "Error getting purchase data", e);
                }

            }
        }


    }

    /**
     * Receives the asynchronous result of init's bindService call; the billing service is usable
     * only between onServiceConnected and onServiceDisconnected.
     */
    private ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            /**
             * Free the shared service
             */
            setmInAppBillingService(null);
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            IInAppBillingService inAppBillingService = IInAppBillingService.Stub.asInterface(service);

            /**
             * Store the InAppBillingService and register the existing purchases
             */
            setmInAppBillingService(inAppBillingService);

            // Registration starts as soon as the service is stored, since initPurchases needs it
            // to query owned items.
            initPurchases();

        }
    };





    /**
     * Binds the billing service by action, restricted to the com.android.vending package; the
     * connection arrives later through mServiceConn, so purchases cannot be queried or made
     * immediately after this returns.
     */
    public void init(){
        // Bind the InAppBillingService
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        context.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    public void onDestroy(){
        // Unbinds the same connection passed to bindService in init.
        context.unbindService(mServiceConn);

    }

    public void onPause(){
        // Stays true once set, so each later onResume re-runs initPurchases while the service is
        // bound.
        paused = true;
    }

    public void onResume() {
        if(paused){
            // Without a bound service there is nothing to query; registration will then run from
            // onServiceConnected instead.
            if(mInAppBillingService != null){
                initPurchases();
            }
        }
    }

    /**
     * Null until the service connects and again after it disconnects; each billing method checks
     * it before use.
     */
    private IInAppBillingService mInAppBillingService;

    /**
     * Starts the subscription buy flow for productId, passing payload to the billing service; the
     * outcome is delivered to onActivityResult, not returned here.
     */
    public void makePurchase(String productId, String payload){



        if (mInAppBillingService != null) {
            // If this item is already purchased we will want to purchase it again

            Map<String, PurchasedItem> purchasedItems = queryPurchasedItems();
            // Dropping the product from the assigned set lets a later assignPurchasesToUser assign
            // the new purchase to the user again.
            Set<String> assignedPurchases = loadPurchaseSet(ASSIGNED_PURCHASES);

            if(purchasedItems.containsKey(productId)){
                purchasedItems.remove(productId);
            }

            if(assignedPurchases.contains(productId)){
                assignedPurchases.remove(productId);
                savePurchaseSet(ASSIGNED_PURCHASES, assignedPurchases);
            }






            Bundle buyIntentBundle;
            try {
                // A RemoteException here is only logged; the handler is not told of the failure.
                buyIntentBundle = mInAppBillingService.getBuyIntent(3,
                        context.getPackageName(), productId, "subs", payload);


                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // A refused request (an owned subscription, an unknown product) has no buy intent.
                if (pendingIntent == null) {
                    if (purchaseHandler != null) {
                        purchaseHandler.onPurchaseFailure(buyIntentBundle.getInt("RESPONSE_CODE"), "Buy intent refused");
                    }
                    return;
                }
                // Launches the billing UI with purchaseRequestCode so onActivityResult can
                // recognise its result; a SendIntentException is only logged.
                try {
                    ((Activity)context).startIntentSenderForResult(pendingIntent.getIntentSender(),
                            purchaseRequestCode, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }




        } else {
            Debug.toast(context, "In app billing service not available");

        }
    }



    /**
     * The host Activity must forward its results here; returns true when the request code matches
     * and the result was handled, false to let the caller handle it.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == purchaseRequestCode) {
            // A cancelled flow may bring no data at all.
            int responseCode = data != null ? data.getIntExtra("RESPONSE_CODE", 0) : 0;
            String purchaseData = data != null ? data.getStringExtra("INAPP_PURCHASE_DATA") : null;
            String dataSignature = data != null ? data.getStringExtra("INAPP_DATA_SIGNATURE") : null;

            // A billing error code comes without purchase data: it is reported as a failure below.
            if (resultCode == Activity.RESULT_OK && responseCode == 0 && purchaseData != null) {
                try {
                    // The new purchase is registered for the last stored user id, or an empty
                    // string if none.
                    String purchaseUserId = preferences.getString(PURCHASE_ASSIGNMENT_USER_ID, "");
                    JSONObject jo = new JSONObject(purchaseData);
                    final String sku = jo.getString("productId");
                    String offerId = getOfferId(sku);
                    Debug.toast(context, "You have bought the product " + sku + ".");

                    // The handler is told of success only from the callback, once the backend
                    // confirms; code 3 marks a registration failure, whether from the reply or
                    // from no request being sent.
                    boolean registered = registerPurchase(purchaseData, dataSignature, offerId, purchaseUserId,
                            new Network.Protocol<TypeCollector>() {
                                @Override
                                public void responseNetwork(TypeCollector event) {
                                    Debug.toast(context, event.getResponseString());
                                    boolean confirmed = false;
                                    if (event.getStatusCode() == 200) {
                                        try {
                                            JSONObject response = new JSONObject(event.getResponseString());
                                            confirmed = "ok".equals(response.getString("status"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    if (confirmed) {
                                        // Reloads the set rather than reusing one from
                                        // initPurchases, so the product is added to whatever is
                                        // stored at reply time.
                                        Set<String> registeredPurchases = loadPurchaseSet(REGISTERED_PURCHASES);
                                        registeredPurchases.add(sku);
                                        savePurchaseSet(REGISTERED_PURCHASES, registeredPurchases);

                                        if (purchaseHandler != null) {
                                            purchaseHandler.onPurchaseSuccess();
                                        }
                                    } else {
                                        if (purchaseHandler != null) {
                                            purchaseHandler.onPurchaseFailure(3, "Register purchase failed");
                                        }
                                    }
                                }
                            });

                    if(!registered){
                        if (purchaseHandler != null) {
                            purchaseHandler.onPurchaseFailure(3, "Register purchase failed");
                        }
                    }
                } catch (JSONException e) {
                    Debug.toast(context, "Failed to parse purchase data.");
                    e.printStackTrace();
                    if (purchaseHandler != null) {
                        // Code 2 marks purchase data that could not be parsed.
                        purchaseHandler.onPurchaseFailure(2, e.getMessage());
                    }
                }
            } else {
                Debug.toast(context, "Error on purchase request (" + resultCode + ")");
                if (purchaseHandler != null) {
                    purchaseHandler.onPurchaseFailure(resultCode, "Purchase request returned " + resultCode);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true once Connector accepted the request, not when the backend confirmed it;
     * confirmation arrives only through protocol. Returns false if Connector threw
     * PreferencesException.
     */
    public boolean registerPurchase(final String productData,
                                   final String tokenData,
                                   final String offerId,
                                   final String userInfo,
                                   final Network.Protocol<TypeCollector> protocol){

        try {
            connector.registerPurchase(productData, tokenData, offerId, userInfo, protocol);
            return true;
        } catch(PreferencesException ex){
            Log.e(TAG, "Error registering purchase.", ex);
        }

        return false;
    }

    /**
     * Same as the overload above but with a callback that only shows the reply as a toast, so
     * confirmation is never recorded in the registered set.
     */
    public boolean registerPurchase(final String productData,
                                   final String tokenData,
                                   final String offerId,
                                   final String userInfo){

        try {
            connector.registerPurchase(productData, tokenData, offerId, userInfo, new Network.Protocol<TypeCollector>() {
                @Override
                public void responseNetwork(TypeCollector event) {
                    Debug.toast(context, event.getResponseString());
                }
            });
            return true;
        } catch(PreferencesException ex){
            Log.e(TAG, "Error registering purchase.", ex);
        }

        return false;
    }

    /**
     * Returns true once Connector accepted the request, false if it threw PreferencesException;
     * the outcome arrives through protocol.
     */
    public boolean assignPurchaseToUser(String orderId, String userId, Network.Protocol<TypeCollector> protocol){

        try {
            connector.assignPurchaseToUser(orderId, userId, protocol);
            return true;
        } catch(PreferencesException ex){
            Log.e(TAG, "Error registering purchase.", ex);
        }

        return false;
    }

    public int getPurchaseRequestCode() {
        return purchaseRequestCode;
    }

    /**
     * Set this before makePurchase: onActivityResult compares against the current value, so
     * changing it while a purchase is in flight leaves that result unclaimed.
     */
    public void setPurchaseRequestCode(int purchaseRequestCode) {
        this.purchaseRequestCode = purchaseRequestCode;
    }

    public IInAppBillingService getmInAppBillingService() {
        return mInAppBillingService;
    }

    /**
     * Called by mServiceConn on connect and disconnect; passing null makes the billing methods
     * report the service as unavailable.
     */
    public void setmInAppBillingService(IInAppBillingService mInAppBillingService) {
        this.mInAppBillingService = mInAppBillingService;
    }
}
