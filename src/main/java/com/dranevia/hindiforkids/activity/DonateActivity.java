/*
 * Sells one in-app product through the Play Billing client, then records the completed purchase in
 * the default SharedPreferences and on a server. onCreate builds the BillingClient and connects
 * it. When setup succeeds, the state listener queries the product details and caches them in
 * productDetails. The buy button goes to startPurchase, which launches the billing flow for the
 * first cached product, or reconnects if the client is not ready. Results reach
 * purchasesUpdatedListener, which passes each purchase to handlePurchase for a signature check and
 * acknowledgement before the premium flags and purchase JSON are stored and posted through Volley.
 * onDestroy ends the connection and drops both listeners.
 */
package com.dranevia.hindiforkids.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dranevia.hindiforkids.R;
import com.dranevia.hindiforkids.SignatureVerifier;
import com.dranevia.hindiforkids.utils.AppInfo;
import com.dranevia.hindiforkids.utils.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DonateActivity extends AppCompatActivity {
    /**
     * Stays null until a details query succeeds, and purchaseRemoveAds does nothing while it is
     * null.
     */
    List<SkuDetails> productDetails;
    BillingClientStateListener billingStateListener;
    private BillingClient billingClient;
    /**
     * Only index 0 is ever queried or bought.
     */
    private static final String[] productIds = {"remove_ads"};
    PurchasesUpdatedListener purchasesUpdatedListener;

    /**
     * Both listeners are built here, before onCreate runs, because onCreate hands them to the
     * client builder and to startConnection.
     */
    public DonateActivity() {
        billingStateListener = new BillingClientStateListener() {
            // Empty, so the client never reconnects on its own; startPurchase reconnects on demand
            // when isReady is false.
            @Override
            public void onBillingServiceDisconnected() {
            }

            @Override
            public void onBillingSetupFinished(final BillingResult billingResult) {
                // The null check skips the query when setup reports back after onDestroy has
                // cleared the client.
                if (billingResult.getResponseCode() == 0 && DonateActivity.this.billingClient != null) {
                    DonateActivity.this.querySkuDetails();
                }
            }
        };
        purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(final BillingResult billingResult, final List<Purchase> purchases) {
                // Code 0 with a list handles each purchase, and code 7 takes the restore path. The
                // nine listed codes show the cancelled dialog. Any other code, or code 0 with a
                // null list, gives the user no feedback.
                if (billingResult.getResponseCode() == 0 && purchases != null) {
                    for (final Purchase purchase : purchases) {
                        DonateActivity.this.handlePurchase(purchase);
                    }
                } else if (billingResult.getResponseCode() == 7) {
                    DonateActivity.this.showRestoredDialog();
                } else if (billingResult.getResponseCode() == 8 || billingResult.getResponseCode() == 3 || billingResult.getResponseCode() == 4 || billingResult.getResponseCode() == 1 || billingResult.getResponseCode() == 6 || billingResult.getResponseCode() == 5 || billingResult.getResponseCode() == -2 || billingResult.getResponseCode() == -1 || billingResult.getResponseCode() == 2) {
                    DonateActivity.this.showCancelledDialog();
                }
            }
        };
    }

    /**
     * Callers reach this only through startPurchase's isReady check. The returned result is not
     * read, because the purchase outcome arrives later through purchasesUpdatedListener.
     */
    private void launchBillingFlow(final SkuDetails skuDetails) {
        final BillingFlowParams.Builder flowParamsBuilder = BillingFlowParams.newBuilder();
        flowParamsBuilder.setSkuDetails(skuDetails);
        final BillingFlowParams flowParams = flowParamsBuilder.build();
        this.billingClient.launchBillingFlow(this, flowParams);
    }

    /**
     * Verifies the signature over the exact original JSON string against
     * SignatureVerifier.licenseKey, so the string must be passed on unchanged.
     */
    private boolean isSignatureValid(final Purchase purchase) {
        return SignatureVerifier.verifyPurchase(SignatureVerifier.licenseKey, purchase.getOriginalJson(), purchase.getSignature());
    }

    /**
     * Records the post's outcome in POST_DONATION_TO_SERVER. It is true only when the JSON reply's
     * status field equals "S", ignoring case. Any other status, a null body, a parse failure or a
     * network error stores false. The base address comes from the SERVER_URL preference, with a
     * built-in default when that preference is absent.
     */
    private void postDonationToServer() {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        final StringRequest donationRequest = new StringRequest(Request.Method.POST, preferences.getString("SERVER_URL", "https://api.maker.example") + "/apps/api/get_post_donation.php", new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                if (response != null) {
                    try {
                        final JSONObject jsonObject = new JSONObject(response);
                        final String string = jsonObject.getString("status");
                        if (string.equalsIgnoreCase("S")) {
                            preferences.edit().putBoolean("POST_DONATION_TO_SERVER", true).apply();
                        } else {
                            preferences.edit().putBoolean("POST_DONATION_TO_SERVER", false).apply();
                        }
                    } catch (Exception ex) {
                        preferences.edit().putBoolean("POST_DONATION_TO_SERVER", false).apply();
                        ex.printStackTrace();
                    }
                } else {
                    preferences.edit().putBoolean("POST_DONATION_TO_SERVER", false).apply();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                preferences.edit().putBoolean("POST_DONATION_TO_SERVER", false).apply();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                final AppInfo object = new AppInfo(DonateActivity.this);
                final Map<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("appDetails", object.getInfoJson());
                hashMap.put("purchaseDetails", object.getDonationPurchasedJson());
                hashMap.put("productDetails", object.getDonationProductId());
                hashMap.put("rePost", preferences.getBoolean("CAN_REPOST_DONATION", false) ? "Y" : "N");
                return hashMap;
            }
        };
        RequestManager.getInstance(this).addToRequestQueue(donationRequest, "DONATION");
    }

    /**
     * Asks for the details of the single product as type "inapp". On success it replaces
     * productDetails with the returned list and mirrors each entry's fields into a JSON array.
     */
    public void querySkuDetails() {
        final ArrayList<String> list = new ArrayList<String>();
        list.add(DonateActivity.productIds[0]);
        final SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
        paramsBuilder.setSkusList(list);
        paramsBuilder.setType("inapp");
        this.billingClient.querySkuDetailsAsync(paramsBuilder.build(), new SkuDetailsResponseListener() {
            public void onSkuDetailsResponse(final BillingResult billingResult, final List<SkuDetails> list) {
                if (billingResult.getResponseCode() == 0 && list != null) {
                    DonateActivity.this.productDetails = list;
                    final JSONArray array = new JSONArray();
                    // index advances only after a successful put, so the array positions stay
                    // contiguous even when one product's object throws.
                    int index = 0;
                    for (final SkuDetails skuDetails : list) {
                        final JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("productId", skuDetails.getSku());
                            jsonObject.put("price", skuDetails.getPrice());
                            jsonObject.put("title", skuDetails.getTitle());
                            jsonObject.put("description", skuDetails.getDescription());
                            jsonObject.put("type", skuDetails.getType());
                            jsonObject.put("priceCurrencyCode", skuDetails.getPriceCurrencyCode());
                            array.put(index, jsonObject);
                            ++index;
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                    if (array.length() != 0) {
                        final Bundle bundle = new Bundle();
                        bundle.putString("inAppDetails", array.toString());
                    }
                }
            }
        });
    }

    /**
     * Buys whatever product sits first in the cached list; with no cached details the tap is
     * silently ignored.
     */
    public void purchaseRemoveAds() {
        if (this.productDetails != null) {
            this.launchBillingFlow(this.productDetails.get(0));
        }
    }

    /**
     * When the client is not ready, it shows the try-again toast and restarts the connection. The
     * purchase is not queued, so the user must tap again once setup has re-queried the details.
     */
    public void startPurchase() {
        if (this.billingClient.isReady()) {
            this.purchaseRemoveAds();
        } else {
            Toast.makeText(this, this.getResources().getString(R.string.try_again), Toast.LENGTH_SHORT).show();
            this.billingClient.startConnection(this.billingStateListener);
        }
    }

    /**
     * Pressing OK finishes the activity through onBackPressed without setting a result.
     */
    public void showCancelledDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("Hindi For Kids");
        builder.setMessage("Payment process has been cancelled, Make payment to Remove Ads from the Application");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, final int which) {
                DonateActivity.this.onBackPressed();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
    }

    /**
     * commit writes IS_PREMIUM synchronously before the dialog appears. setCancelable(false) makes
     * OK the only way out, and OK sets RESULT_OK before finishing.
     */
    public void showRestoredDialog() {
        final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
        edit.putBoolean("IS_PREMIUM", true);
        edit.commit();
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Hindi For Kids");
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage("Your previous purchase has been restored successfully!");
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, final int which) {
                DonateActivity.this.setResult(RESULT_OK);
                DonateActivity.this.onBackPressed();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
    }

    public void showThanksDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("Hindi For Kids");
        builder.setMessage("Thanks for purchasing");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, final int which) {
                DonateActivity.this.onBackPressed();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
    }

    /**
     * Goes on to acknowledgement only for purchase state 1 with a valid signature. Otherwise
     * nothing happens: no dialog appears and the activity stays open.
     */
    public void handlePurchase(final Purchase purchase) {
        if (purchase.getPurchaseState() == 1 && this.isSignatureValid(purchase)) {
            final com.android.billingclient.api.AcknowledgePurchaseParams.Builder acknowledgeBuilder = com.android.billingclient.api.AcknowledgePurchaseParams.newBuilder();
            acknowledgeBuilder.setPurchaseToken(purchase.getPurchaseToken());
            this.billingClient.acknowledgePurchase(acknowledgeBuilder.build(), new com.android.billingclient.api.AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(final BillingResult billingResult) {
                    // After a successful acknowledgement it clears CAN_REPOST_DONATION and sets
                    // IS_PREMIUM. It also stores the original purchase JSON as element 0 of a
                    // one-element array, and the list from getSkus at index 0 of a second array.
                    if (billingResult != null && billingResult.getResponseCode() == 0 && purchase != null) {
                        try {
                            final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(DonateActivity.this);
                            try {
                                if (purchase != null) {
                                    final JSONArray jsonArray = new JSONArray();
                                    jsonArray.put(0, new JSONObject(purchase.getOriginalJson()));
                                    final JSONArray jsonArray2 = new JSONArray();
                                    jsonArray2.put(0, purchase.getSkus());
                                    defaultSharedPreferences.edit().putBoolean("CAN_REPOST_DONATION", false).apply();
                                    defaultSharedPreferences.edit().putBoolean("IS_PREMIUM", true).apply();
                                    defaultSharedPreferences.edit().putString("DONATION_PURCHASED_JSON", jsonArray.toString()).apply();
                                    defaultSharedPreferences.edit().putString("DONATION_PRODUCT_ID", jsonArray2.toString()).apply();
                                    // The appInstallId preference defaults to "0" when absent, and
                                    // the server post happens only when it holds some other value.
                                    if (!defaultSharedPreferences.getString("appInstallId", "0").equalsIgnoreCase("0")) {
                                        DonateActivity.this.postDonationToServer();
                                    }
                                }
                                DonateActivity.this.showThanksDialog();
                            }
                            catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                        catch (Exception exception2) {
                            exception2.printStackTrace();
                        }
                    }
                    // Runs whatever the acknowledgement result, so once acknowledgement answers
                    // the activity always finishes with result -1, which is Activity.RESULT_OK.
                    DonateActivity.this.setResult(-1);
                    DonateActivity.this.onBackPressed();
                }
            });
        }
    }

    /**
     * Overridden to finish directly, so the close button and all three dialogs end the activity
     * the same way.
     */
    public void onBackPressed() {
        this.finish();
    }

    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.buypro_layout);
        // Builds and connects the client once per instance. startConnection is asynchronous, and
        // the details query starts only from the setup callback.
        if (this.billingClient == null) {
            final BillingClient.Builder clientBuilder = BillingClient.newBuilder(this);
            clientBuilder.setListener(this.purchasesUpdatedListener);
            clientBuilder.enablePendingPurchases();
            this.billingClient = clientBuilder.build();
            this.billingClient.startConnection(this.billingStateListener);
        }
        ((TextView)this.findViewById(R.id.close_dialog)).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                DonateActivity.this.onBackPressed();
            }
        });
        ((Button)this.findViewById(R.id.removeAds)).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                DonateActivity.this.startPurchase();
            }
        });
    }

    /**
     * Ending the connection and nulling the client also makes a late setup callback skip its
     * query, through the null check in billingStateListener.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (this.billingClient != null) {
            this.billingClient.endConnection();
            this.billingClient = null;
            this.purchasesUpdatedListener = null;
            this.billingStateListener = null;
        }
    }

    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // The home item finishes the activity, but it is still passed to super.
        if (menuItem.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
