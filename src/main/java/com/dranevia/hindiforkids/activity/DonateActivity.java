package com.dranevia.hindiforkids.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import b.a.a.o;
import b.a.a.t;
import b.a.a.v.m;

import com.android.billingclient.api.e;
import com.android.billingclient.api.f;
import com.android.billingclient.api.g;
import com.android.billingclient.api.h;
import com.android.billingclient.api.k;
import com.android.billingclient.api.l;
import com.android.billingclient.api.n;
import com.dranevia.hindiforkids.R;
import com.dranevia.hindiforkids.SignatureVerifier;
import com.dranevia.hindiforkids.utils.AppInfo;
import com.dranevia.hindiforkids.utils.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DonateActivity extends androidx.appcompat.app.c {
    List<l> productDetails;
    e billingStateListener;
    private com.android.billingclient.api.c billingClient;
    private static final String[] productIds = {"remove_ads"};
    k purchasesUpdatedListener;

    public DonateActivity() {
        billingStateListener = new e() {
            @Override
            public void a() {
            }

            @Override
            public void b(final g billingResult) {
                if (billingResult.a() == 0 && DonateActivity.this.billingClient != null) {
                    DonateActivity.this.querySkuDetails();
                }
            }
        };
        purchasesUpdatedListener = new k() {
            @Override
            public void a(final g billingResult, final List<h> purchases) {
                if (billingResult.a() == 0 && purchases != null) {
                    for (final h purchase : purchases) {
                        DonateActivity.this.handlePurchase(purchase);
                    }
                } else if (billingResult.a() == 7) {
                    DonateActivity.this.showRestoredDialog();
                } else if (billingResult.a() == 8 || billingResult.a() == 3 || billingResult.a() == 4 || billingResult.a() == 1 || billingResult.a() == 6 || billingResult.a() == 5 || billingResult.a() == -2 || billingResult.a() == -1 || billingResult.a() == 2) {
                    DonateActivity.this.showCancelledDialog();
                }
            }
        };
    }

    private void launchBillingFlow(final l skuDetails) {
        final f.a_2 flowParamsBuilder = f.b();
        flowParamsBuilder.b(skuDetails);
        final f flowParams = flowParamsBuilder.a();
        this.billingClient.d(this, flowParams);
    }

    private boolean isSignatureValid(final h purchase) {
        return SignatureVerifier.verifyPurchase(SignatureVerifier.licenseKey, purchase.a(), purchase.d());
    }

    private void postDonationToServer() {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        final m jsObjRequest = new m(1, "https://api.maker.example/apps/api/get_post_donation.php", new o.b_2<String>() {
            @Override
            public void a(final String response) {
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
        }, new o.a_2() {
            @Override
            public void a(final t error) {
                preferences.edit().putBoolean("POST_DONATION_TO_SERVER", false).apply();
            }
        }) {
            @Override
            protected Map<String, String> o() {
                final AppInfo object = new AppInfo(DonateActivity.this);
                final Map<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("appDetails", object.getAppDetails());
                hashMap.put("purchaseDetails", object.getPurchaseDetails());
                hashMap.put("productDetails", object.getProductDetails());
                String string;
                if (preferences.getBoolean("CAN_REPOST_DONATION", false)) {
                    string = "Y";
                } else {
                    string = "N";
                }
                hashMap.put("rePost", string);
                return hashMap;
            }
        };
        RequestManager.getInstance(this).addToRequestQueue(jsObjRequest, "DONATION");
    }

    public void querySkuDetails() {
        final ArrayList<String> list = new ArrayList<String>();
        list.add(DonateActivity.productIds[0]);
        final com.android.billingclient.api.m.a_2 paramsBuilder = com.android.billingclient.api.m.c();
        paramsBuilder.b(list);
        paramsBuilder.c("inapp");
        this.billingClient.g(paramsBuilder.a(), new n() {
            public void a(final g billingResult, final List<l> list) {
                if (billingResult.a() == 0 && list != null) {
                    DonateActivity.this.productDetails = list;
                    final JSONArray array = new JSONArray();
                    int index = 0;
                    final Iterator<l> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        final l skuDetails = iterator.next();
                        final JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("productId", skuDetails.e());
                            jsonObject.put("price", skuDetails.c());
                            jsonObject.put("title", skuDetails.f());
                            jsonObject.put("description", skuDetails.a());
                            jsonObject.put("type", skuDetails.g());
                            jsonObject.put("priceCurrencyCode", skuDetails.d());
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

    public void purchaseRemoveAds() {
        if (this.productDetails != null) {
            final String productId = DonateActivity.productIds[0];
            this.launchBillingFlow(this.productDetails.get(0));
        }
    }

    public void startPurchase() {
        if (this.billingClient.c()) {
            this.purchaseRemoveAds();
        } else {
            Toast.makeText(this, this.getResources().getString(R.string.try_again), Toast.LENGTH_SHORT).show();
            this.billingClient.h(this.billingStateListener);
        }
    }

    public void showCancelledDialog() {
        final androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(this);
        builder.f(R.mipmap.ic_launcher);
        builder.n("Hindi For Kids");
        builder.h("Payment process has been cancelled, Make payment to Remove Ads from the Application");
        builder.l("OK", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, final int which) {
                DonateActivity.this.onBackPressed();
            }
        });
        final androidx.appcompat.app.b_2 dialog = builder.a();
        dialog.show();
        dialog.e(-1).setTextColor(a.f.e.a_2.a(this, R.color.colorAccent));
        dialog.e(-2).setTextColor(a.f.e.a_2.a(this, R.color.colorAccent));
    }

    public void showRestoredDialog() {
        final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
        edit.putBoolean("IS_PREMIUM", true);
        edit.commit();
        final androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(this);
        builder.n("Hindi For Kids");
        builder.f(R.mipmap.ic_launcher);
        builder.h("Your previous purchase has been restored successfully!");
        builder.d(false);
        builder.l("OK", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, final int which) {
                DonateActivity.this.setResult(-1);
                DonateActivity.this.onBackPressed();
            }
        });
        final androidx.appcompat.app.b_2 dialog = builder.a();
        dialog.show();
        dialog.e(-1).setTextColor(a.f.e.a_2.a(this, R.color.colorAccent));
        dialog.e(-2).setTextColor(a.f.e.a_2.a(this, R.color.colorAccent));
    }

    public void showThanksDialog() {
        final androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(this);
        builder.f(R.mipmap.ic_launcher);
        builder.n("Hindi For Kids");
        builder.h("Thanks for purchasing");
        builder.l("OK", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, final int which) {
                DonateActivity.this.onBackPressed();
            }
        });
        final androidx.appcompat.app.b_2 dialog = builder.a();
        dialog.show();
        dialog.e(-1).setTextColor(a.f.e.a_2.a(this, R.color.colorAccent));
        dialog.e(-2).setTextColor(a.f.e.a_2.a(this, R.color.colorAccent));
    }

    public void handlePurchase(final h purchase) {
        if (purchase.b() == 1 && this.isSignatureValid(purchase)) {
            final com.android.billingclient.api.a_2.a_3 acknowledgeBuilder = com.android.billingclient.api.a_2.b();
            acknowledgeBuilder.b(purchase.c());
            this.billingClient.a(acknowledgeBuilder.a(), new com.android.billingclient.api.b_2() {
                @Override
                public void a(final g billingResult) {
                    if (billingResult != null && billingResult.a() == 0 && purchase != null) {
                        try {
                            final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(DonateActivity.this);
                            try {
                                if (purchase != null) {
                                    final JSONArray jsonArray = new JSONArray();
                                    jsonArray.put(0, new JSONObject(purchase.a()));
                                    final JSONArray jsonArray2 = new JSONArray();
                                    jsonArray2.put(0, purchase.e());
                                    defaultSharedPreferences.edit().putBoolean("CAN_REPOST_DONATION", false).apply();
                                    defaultSharedPreferences.edit().putBoolean("IS_PREMIUM", true).apply();
                                    defaultSharedPreferences.edit().putString("DONATION_PURCHASED_JSON", jsonArray.toString()).apply();
                                    defaultSharedPreferences.edit().putString("DONATION_PRODUCT_ID", jsonArray2.toString()).apply();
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
                    DonateActivity.this.setResult(-1);
                    DonateActivity.this.onBackPressed();
                }
            });
        }
    }

    public void onBackPressed() {
        this.finish();
    }

    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.D(1);
        this.setContentView(R.layout.buypro_layout);
        if (this.billingClient == null) {
            final com.android.billingclient.api.c.a_2 clientBuilder = com.android.billingclient.api.c.e(this);
            clientBuilder.c(this.purchasesUpdatedListener);
            clientBuilder.b();
            this.billingClient = clientBuilder.a();
            this.billingClient.h(this.billingStateListener);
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

    protected void onDestroy() {
        super.onDestroy();
        if (this.billingClient != null) {
            this.billingClient.b();
            this.billingClient = null;
            this.purchasesUpdatedListener = null;
            this.billingStateListener = null;
        }
    }

    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        if (menuItem.getItemId() == 16908332) {
            this.finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
