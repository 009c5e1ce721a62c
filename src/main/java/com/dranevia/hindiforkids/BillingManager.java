/*
 * Reads the Play billing purchase history for in-app products, records the results in the default
 * SharedPreferences, and posts donation details to a server until the server accepts them. connect
 * or connectIfDue builds a BillingClient and starts its connection. When setup finishes with code
 * 0, the shared state listener calls queryPurchases. Its callback updates preference flags,
 * notifies the PurchaseCallback and may call postDonation. The preferences field is assigned only
 * in connect and connectIfDue, so one of them must run before that callback fires. New purchase
 * updates are ignored.
 */
package com.dranevia.hindiforkids;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.dranevia.hindiforkids.utils.AppInfo;
import com.dranevia.hindiforkids.utils.NetworkStatus;
import com.dranevia.hindiforkids.utils.RequestManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingManager {
    /**
     * Used for preferences, the billing client, network status and the request queue.
     */
    private Context context=null;
    private PurchaseCallback listener=null;
    /**
     * Null until connect or connectIfDue builds it, and null again after disconnect.
     * queryPurchases does nothing while it is null.
     */
    private BillingClient billingClient =null;
    private SharedPreferences preferences;

    public BillingManager(Context context) {
       this.context=context;
    }
    public void connect(){
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        BillingClient.Builder builder=BillingClient.newBuilder(context);
        builder.setListener(new PurchasesUpdatedListener(){
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                // Purchase updates are not handled here
            }
        });
        builder.enablePendingPurchases();
        billingClient = builder.build();
        // The connection is asynchronous, so its result arrives later on billingStateListener,
        // after this method returns.
        billingClient.startConnection(billingStateListener);
    }
    public void disconnect(){
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
            billingStateListener = null;
        }
    }
    /**
     * Shared by both connect paths. As a field initializer, it already exists before either method
     * runs.
     */
    private BillingClientStateListener billingStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingServiceDisconnected() {

        }
        public void onBillingSetupFinished(BillingResult billingResult) {
            // Response code 0 is BillingClient's OK result. The null check skips the query if
            // disconnect ran while setup was still pending.
            if (billingResult.getResponseCode() == 0 && billingClient != null) {
                queryPurchases();
            }
        }

    };
    /**
     * Builds and connects a client only when the last validation is at least three days old.
     * Otherwise it returns without touching billing.
     */
    public void connectIfDue() {
        //If the current time is past the last check by N days
        boolean check=true;
        long lastValidatedTime=(preferences=PreferenceManager.getDefaultSharedPreferences(this.context)).getLong("LAST_PURCHASE_VALIDATED_TIME",0);
        // On a first run the stored value is 0, so the current time is saved now. diffMs below
        // still uses 0, though, so the check proceeds at once.
        if(lastValidatedTime==0){
            //initialize with current time
            preferences.edit().putLong("LAST_PURCHASE_VALIDATED_TIME",System.currentTimeMillis()).apply();
        }

        long diffMs=System.currentTimeMillis()-lastValidatedTime;
        //Days to milliseconds
        long daysCount=(long)3*24*60*60*1000;
        if(diffMs<daysCount){
            check=false;
        }
        if(check){
            BillingClient.Builder builder=BillingClient.newBuilder(context);
            builder.setListener(new PurchasesUpdatedListener(){
                @Override
                public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                    // Purchase updates are not handled here
                }
            });
            builder.enablePendingPurchases();
            billingClient = builder.build();
            billingClient.startConnection(billingStateListener);
        }
    }
    public void setListener(PurchaseCallback listener) {
        this.listener = listener;
    }
    public void queryPurchases()
    {
        if(billingClient !=null) {
            billingClient.queryPurchaseHistoryAsync(
                    "inapp",
                    new PurchaseHistoryResponseListener() {
                        @Override
                       public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> dt) {
                            // A null or empty history leads to onNoPurchases. The post check and
                            // the timestamp below run in both branches.
                            if (dt != null && dt.size()>0) {
                                    JSONArray mArray=new JSONArray();
                                    JSONArray pArray=new JSONArray();
                                    int mIndex=0;
                                    int pIndex=0;

                                    // Runs before the loop can set IS_DONATED. A user not yet
                                    // marked as a donor is flagged as allowed to repost and not
                                    // yet posted, so a donation found in this pass is sent with
                                    // rePost Y.
                                    if(!preferences.getBoolean("IS_DONATED",false)) {
                                        preferences.edit().putBoolean("CAN_REPOST_DONATION", true).apply();
                                        preferences.edit().putBoolean("POST_DONATION_TO_SERVER", false).apply();
                                    }

                                    // Saves each record's raw JSON and each SKU. A record whose
                                    // JSON fails to parse is logged and left out, but its SKUs are
                                    // still processed.
                                    for (PurchaseHistoryRecord purchase : dt) {
                                        //PURCHASE Details
                                        try{
                                            JSONObject purchaseOn=new JSONObject(purchase.getOriginalJson());
                                            mArray.put(mIndex,purchaseOn);
                                        }
                                        catch (Exception e){
                                            e.printStackTrace();
                                        }
                                        //PRODUCT DETAILS



                                        for(String sku:purchase.getSkus()){

                                            // The remove_ads SKU marks the user as premium, and
                                            // any other SKU counts as a donation. These flags are
                                            // only ever set to true here.
                                            if(sku.equalsIgnoreCase("remove_ads")) {
                                                preferences.edit().putBoolean("IS_PREMIUM",true).apply();
                                            }
                                            else {
                                                preferences.edit().putBoolean("IS_DONATED",true).apply();

                                            }
                                            try{
                                                pArray.put(pIndex,sku);
                                            }
                                            catch (JSONException e){
                                                e.printStackTrace();

                                            }


                                            mIndex++;
                                        }
                                        pIndex++;
                                    }

                                    preferences.edit().putString("DONATION_PURCHASED_JSON",mArray.toString()).apply();
                                    preferences.edit().putString("DONATION_PRODUCT_ID",pArray.toString()).apply();
                                    if(listener!=null)
                                    listener.onPurchasesFound();
                            }
                            else{
                                if(listener!=null)
                                listener.onNoPurchases();

                            }

                            //POST THE DONATION TO SERVER IF IT HAS NOT BEEN POSTED YET
                            if(preferences.getBoolean("IS_DONATED",false) && !preferences.getBoolean("POST_DONATION_TO_SERVER", false)){
                                // Posts only when the device is online and an install id other
                                // than the default "0" is stored. Otherwise the posted flag stays
                                // false and the next query tries again.
                                if(NetworkStatus.getConnectionStatus(context.getApplicationContext()).equalsIgnoreCase("ONLINE") && !preferences.getString("appInstallId","0").equalsIgnoreCase("0")) {
                                    postDonation();
                                }
                            }

                            //SETTING THE LAST CHECK TIME
                            preferences.edit().putLong("LAST_PURCHASE_VALIDATED_TIME",System.currentTimeMillis()).apply();

                          } }

            );}}
    private void postDonation(){
        // Volley calls getParams when it sends the request, so the parameters reflect the
        // preferences at send time.
        final StringRequest postDonation = new StringRequest(Request.Method.POST, preferences.getString("SERVER_URL", "https://app.example") + "/apps/api/get_post_donation.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(response!=null){
                    try {
                        JSONObject jsonObject=new JSONObject(response);
                        // Only a status of S marks the donation as posted. Any other status, an
                        // unparsable body, a missing status key or a network error leaves it
                        // false, so a later query retries.
                        if(jsonObject.getString("status").equalsIgnoreCase("S")){
                            preferences.edit().putBoolean("POST_DONATION_TO_SERVER", true).apply();
                        }
                        else{
                            preferences.edit().putBoolean("POST_DONATION_TO_SERVER", false).apply();
                        }
                    }
                    catch (Exception e){
                        preferences.edit().putBoolean("POST_DONATION_TO_SERVER", false).apply();

                        e.printStackTrace();
                    }
                }else{
                    preferences.edit().putBoolean("POST_DONATION_TO_SERVER", false).apply();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                preferences.edit().putBoolean("POST_DONATION_TO_SERVER", false).apply();

            }
        }) {
            @Override
           protected Map<String, String> getParams() {
                AppInfo mAppInfo=new AppInfo(context);
                Map<String, String> params = new HashMap<>();
                params.put("appDetails", mAppInfo.getInfoJson());
                params.put("purchaseDetails", mAppInfo.getDonationPurchasedJson());
                params.put("productDetails", mAppInfo.getDonationProductId());
                // Y when queryPurchases set CAN_REPOST_DONATION.
                params.put("rePost", preferences.getBoolean("CAN_REPOST_DONATION",false)?"Y":"N");
                return params;
            }
        };
        // Queued with the tag DONATION. The response listeners update preferences asynchronously.
        RequestManager.getInstance(context).addToRequestQueue(postDonation, "DONATION");
    }
}
