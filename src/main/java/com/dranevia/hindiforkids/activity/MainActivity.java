/*
 * Runs the home screen of a Hindi word-learning app for children. It shows 18 categories and sends
 * each tap to one of four places: a vowel or consonant grid, an in-place word list (object
 * dashboard), a pager activity, or DonateActivity when the category is locked and the inherited
 * isPremium flag is false. onCreate reads assets/alphabet.json, builds the home list and parses
 * the file into static AppData lists that the dashboard later reads. When the device is online it
 * also shows a consent dialog and posts a remote-config request, which can open UpdateActivity and
 * start BillingManager. screenState tells onBackPressed whether to return to the home list or
 * offer to exit, and one shared MediaPlayer plays category title sounds.
 */
package com.dranevia.hindiforkids.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.dranevia.hindiforkids.AppData;
import com.dranevia.hindiforkids.BillingManager;
import com.dranevia.hindiforkids.PurchaseCallback;
import com.dranevia.hindiforkids.R;
import com.dranevia.hindiforkids.adapters.CategoryListAdapter;
import com.dranevia.hindiforkids.adapters.WordListAdapter;
import com.dranevia.hindiforkids.alarm.AlarmScheduler;
import com.dranevia.hindiforkids.utils.App;
import com.dranevia.hindiforkids.utils.AppInfo;
import com.dranevia.hindiforkids.utils.GdprConsentDialog;
import com.dranevia.hindiforkids.utils.NetworkStatus;
import com.dranevia.hindiforkids.utils.RequestManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnPreparedListener so that the single player can start a clip as soon as prepareAsync
 * in playRawSound finishes.
 */
public class MainActivity extends BaseAdActivity implements MediaPlayer.OnPreparedListener {

    /**
     * Created in onCreate and reused for every title sound; playRawSound resets it before each new
     * clip, and onDestroy releases it.
     */
    private MediaPlayer mediaPlayer;
    private ListView homeList;
    /**
     * Stays 0 until onCreate sets it; onBackPressed treats any value other than 2 as the home
     * screen.
     */
    private int screenState = 0; // 1 - Home List ; 2 - Single Lesson
    /**
     * Filled by readAlphabetJson in onCreate; parseAssetsJson does nothing while this is null.
     */
    private String alphabetJson = null;
    private GdprConsentDialog consentDialog;
    /**
     * Replaced in onCreate by NetworkStatus; the consent dialog and fetchRemoteConfig run only
     * when it equals "ONLINE", ignoring case.
     */
    private String connectionMode = "OFFLINE";
    /**
     * The default SharedPreferences, assigned in onCreate; fetchRemoteConfig, playRawSound and
     * OpenShare read it, so they rely on onCreate having reached that point.
     */
    private SharedPreferences preferences;
    /**
     * Holds this activity as a Context so the remote-config callback can cast it back and check
     * isFinishing before starting billing.
     */
    private Context hostActivity;
    /**
     * Caches the pronunciation setting as last read by playRawSound; it is false until the first
     * read, and homeActivity and onDestroy consult this cached value.
     */
    private boolean pronunciationEnabled;
    /**
     * Index of the last tapped home row; homeActivity and onBackPressed scroll back to it after
     * rebuilding the list.
     */
    private int lastPosition = 0;
    /**
     * Category of the open dashboard; its item clicks send it to the pager as LIST_TYPE.
     */
    private String selectedCategory;
    /**
     * A RESULT_OK for listRequestCode (2) finishes this activity, and one for donateRequestCode
     * (200) recreates it. Settings uses the literal 1, which matches neither, so its result is
     * ignored.
     */
    private int listRequestCode = 2, donateRequestCode = 200;
    CategoryListAdapter homeAdapter;
    /**
     * versionCode of the installed package, read in onCreate and compared with latestVersion when
     * the remote config arrives. It is static, so it keeps its value across instances in one
     * process.
     */
    private static int installedVersion;
    /**
     * APP_CURRENT_VERSION from the remote config; any value greater than installedVersion opens
     * UpdateActivity.
     */
    private int latestVersion;
    /**
     * Set on the first onCreate in the process. Later instances started with
     * FLAG_ACTIVITY_REORDER_TO_FRONT see it and finish at once.
     */
    private static boolean alreadyLaunched;
    /**
     * Created either in onCreate when isPremium is already true, or in the remote-config callback
     * once a non-"0" appInstallId is stored; onDestroy disconnects it.
     */
    private BillingManager billingManager;
    /**
     * Kept so onDestroy can dismiss a dialog that is still showing.
     */
    private AlertDialog exitDialog;

    /**
     * Tags that need premium; matching is case-sensitive. Of the 18 home tags, VOWELS, CONSONANTS,
     * WILD_ANIMALS and DOMESTIC_ANIMALS are absent, so those four open without a purchase.
     */
    public static final List<String> lockedCategories =
            Arrays.asList("BIRDS","NUMBERS","FRUITS","VEGETABLES","COLORS",
                    "SHAPES","VEHICLES","DAYS","MONTHS","SEASONS","BODYPARTS",
                    "PLACES","PROFESSIONS", "SOLARSYSTEM");

    /**
     * Shown on a plain tap of the remove-ads button. Only a long press on that button opens
     * DonateActivity, and the dialog is not cancelable, so only OK closes it.
     */
    private void showChildLockDialog(){
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        dlg.setTitle(getResources().getString(R.string.child_lock));
        dlg.setIcon(R.drawable.ic_launcher);
        dlg.setMessage(getResources().getString(R.string.pro_long_press_desc));
        dlg.setCancelable(false);
        dlg.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alertdialog = dlg.create();
        alertdialog.show();
        // AlertDialog creates its buttons only on show(), so the colour is applied after show();
        // called earlier, getButton would return null.
        alertdialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this,
                R.color.colorAccent));

    }

    /**
     * Asks before leaving the app: Yes finishes the activity, the neutral button opens the store
     * listing and No closes the dialog. onBackPressed calls it when screenState is not 2.
     */
    public void showExitDialog() {
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        dlg.setTitle(getResources().getString(R.string.app_name));
        dlg.setIcon(R.drawable.ic_launcher);
        dlg.setMessage(getResources().getString(R.string.exit_desc));
        dlg.setCancelable(false);
        dlg.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        dlg.setNeutralButton(getResources().getString(R.string.rate_us), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Skips the store intent if the activity is already closing. When no app handles
                // the market: scheme, the ActivityNotFoundException is logged and nothing else
                // happens.
                if (!isFinishing()) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        dlg.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Stored in the field so onDestroy can dismiss it; a dialog left showing when the activity
        // is destroyed leaks its window.
        exitDialog = dlg.create();
        exitDialog.show();
        exitDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this,
                R.color.colorAccent));
        exitDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this,
                R.color.colorAccent));
        exitDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(this,
                R.color.colorAccent));
    }

    /**
     * Posts to SERVER_URL (or the default host) plus the config path; the form body carries
     * appDetails from AppInfo. The response must hold app_config with APP_CURRENT_VERSION,
     * shareText and appInstallId, and getInt and getString throw on a missing key. The catch then
     * skips every later step, so a missing shareText means appInstallId is never saved and no
     * update check runs. Network errors are ignored.
     */
    public void fetchRemoteConfig() {
        String url = preferences.getString("SERVER_URL", "https://hindiforkids.dranevia.com") + "/apps/api/get_remoteconfig.php";
        Request<String> sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    if(response!=null){
                        JSONObject jObj = new JSONObject(response);
                        JSONObject jsonObjectSubConfig = jObj.getJSONObject("app_config");
                        latestVersion =  jsonObjectSubConfig.getInt("APP_CURRENT_VERSION");

                        String shareText = jsonObjectSubConfig.getString("shareText");
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
                        // An empty shareText is stored as the promo URL string, so APPSHARETEXT is
                        // never left empty after a successful response.
                        editor.putString("APPSHARETEXT", shareText.equalsIgnoreCase("") ? getResources().getString(R.string.app_promo_url) : shareText);
                        editor.putString("appInstallId", jsonObjectSubConfig.getString("appInstallId"));
                        editor.apply();

                        // For example, installedVersion 12 and latestVersion 14 open
                        // UpdateActivity on top; this activity stays underneath and goes on to the
                        // billing step.
                        if(installedVersion < latestVersion){
                            //Launch update page
                            Intent updateIntent = new Intent(MainActivity.this, UpdateActivity.class);
                            startActivity(updateIntent);
                        }

                        // preferences is the same SharedPreferences instance that the editor above
                        // wrote to. apply() updates it in memory at once, so this sees the
                        // appInstallId just received. Billing starts only when that id is not "0".
                        if(!preferences.getString("appInstallId", "0").equalsIgnoreCase("0")){
                            // The return leaves onResponse without starting billing when the
                            // activity has gone away or is finishing.
                            Activity activity = (Activity) hostActivity;
                            if (activity == null || activity.isFinishing()) return;
                            // connectIfDue is called and then the listener is set.
                            // onPurchasesFound refreshes the premium flags, the adapter's lock
                            // state and the remove-ads visibility, but only while the home adapter
                            // exists and the activity is alive.
                            billingManager = new BillingManager(MainActivity.this);
                            billingManager.connectIfDue();
                            billingManager.setListener(new PurchaseCallback() {
                                @Override
                                public void onPurchasesFound() {
                                    if (homeAdapter != null && !isFinishing()) {
                                        updateUserFlags();
                                        homeAdapter.checkPremiumStatus(
                                                MainActivity.this);
                                        homeAdapter.notifyDataSetChanged();
                                        updateRemoveAdsVisibility();
                                    }
                                }
                                @Override
                                public void onNoPurchases() {}
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            //Pass Your Parameters here
            @Override
            protected Map<String, String> getParams() {
                AppInfo appinfo = new AppInfo(MainActivity.this);
                Map<String, String> params = new HashMap<String, String>();
                params.put("appDetails", appinfo.getInfoJson());
                return params;
            }
        };
        // First attempt times out after 30000 ms. With one retry and a multiplier of 1.0, Volley's
        // retry timeout grows by 30000 × 1.0 to 60000 ms, so a silent failure can take about 90 s
        // before the empty error listener runs.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1.0f));
        // Queued on the shared RequestManager queue; Volley delivers the listener calls on the
        // main thread, which is why they can start activities and touch views.
        RequestManager.getInstance(this).addToRequestQueue(sr);
    }

    /**
     * Must run after each setContentView(activity_main), because a new layout brings a new
     * removeads view with no listeners; loadHomeList calls it for that reason.
     */
    public void setupRemoveAdsButton() {
        ImageView removeAdsButton = findViewById(R.id.removeads);
        removeAdsButton.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                Intent returnIntent = new Intent(MainActivity.this.getApplicationContext(), DonateActivity.class);
                startActivityForResult(returnIntent, donateRequestCode);
                return true;
            }
        });

        removeAdsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChildLockDialog();
            }
        });

        // Hides or shows the button's container according to the current premium state.
        updateRemoveAdsVisibility();
    }

    /**
     * Rebuilds the home list from three arrays read together by index, so they must keep the same
     * length and order. The loop runs over objectList; a shorter tags or logos array would throw
     * ArrayIndexOutOfBoundsException.
     */
    public void loadHomeList() {
        ArrayList<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();

        // Display labels in home-list order; the embedded \n breaks one long label onto two lines.
        String objectList[] = {"स्वर","व्यंजन","वन्य जानवर","पालतू जानवर","पक्षी","संख्या","फल","सब्ज़ी","रंग","आकृति","वाहन","दिन","महीने","ऋतु","शरीर के अंग","स्थानों के\nनाम","व्यवसाय","सौर मंडल"};
        String objectTags[] = {"VOWELS","CONSONANTS","WILD_ANIMALS","DOMESTIC_ANIMALS","BIRDS",
                                "NUMBERS","FRUITS","VEGETABLES","COLORS","SHAPES","VEHICLES","DAYS",
                                "MONTHS","SEASONS","BODYPARTS","PLACES","PROFESSIONS", "SOLARSYSTEM"};
        String objectLogos[] = {"dash_swar","dash_vyanjan","dash_wildanimal","dash_domesticanimal","dash_birds",
                                "dash_numbers","dash_fruits","dash_vegetables","dash_colors",
                                "dash_shapes","dash_vehicles","dash_days","dash_months","dash_seasons",
                                "dash_bodyparts","dash_places","dash_profession","dash_solarsystem"};

        for (int i = 0; i < objectList.length; i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("ObjList", objectList[i]);
            map.put("ObjTagList", objectTags[i]);
            map.put("ObjLogoList", objectLogos[i]);
            fillMaps.add(map);
        }

        // A new adapter is built on every call. The click handler below reads each row's tag from
        // its categoryContainer view, not from fillMaps, so the adapter must put ObjTagList there.
        homeAdapter = new CategoryListAdapter(this, fillMaps);
        homeList = (ListView) findViewById(R.id.homeListView);
        homeList.setAdapter(homeAdapter);

        homeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Recorded before routing so that returning home, by back press or homeActivity,
                // scrolls to this row.
                lastPosition = position;
                LinearLayout container = (LinearLayout) view.findViewById(R.id.categoryContainer);
                String objectTag = container.getTag().toString().trim();

                // The lock check comes first, so a locked tag goes to DonateActivity even if a
                // later branch would match. VOWELS and CONSONANTS are compared ignoring case; the
                // other branches compare exactly.
                if (lockedCategories.contains(objectTag) && !isPremium) {
                    Intent returnIntent = new Intent(MainActivity.this.getApplicationContext(), DonateActivity.class);
                    startActivityForResult(returnIntent, donateRequestCode);
                } else if (objectTag.equalsIgnoreCase("VOWELS")) {
                    showVowels();
                } else if (objectTag.equalsIgnoreCase("CONSONANTS")) {
                    showConsonants();
                } else if (objectTag.equals("MONTHS") || objectTag.equals("DAYS") || objectTag.equals("SEASONS") || objectTag.equals("BODYPARTS") || objectTag.equals("SOLARSYSTEM")) {
                    Intent returnIntent = new Intent(MainActivity.this, ViewPagerObjectActivity.class);
                    returnIntent.putExtra("LIST_TYPE", objectTag);
                    returnIntent.putExtra("POSITION", "0");
                    startActivityForResult(returnIntent, listRequestCode);
                } else {
                    // Handles the remaining tags, from WILD_ANIMALS to PROFESSIONS, through the
                    // in-place word list.
                    openObjectDashboard(objectTag);
                }
            }

        });

        // Rebinds the remove-ads button on the freshly inflated home layout.
        setupRemoveAdsButton();
    }


    /**
     * Fills the static AppData lists from alphabetJson; any JSONException is logged and leaves the
     * work half done.
     */
    public void parseAssetsJson() {

        if (alphabetJson != null) {
            try {
                JSONObject jobject = new JSONObject(alphabetJson);

                // Vowels and consonants are stored before any category object is looked up.
                JSONObject jsa3 = jobject.getJSONObject("vowels");
                AppData.setVowels(jsa3);

                JSONObject jsa4 = jobject.getJSONObject("consonants");
                AppData.setConsonants(jsa4);

                // All sixteen category lookups run before any list is built, so one missing key
                // throws and no category list is stored at all.
                JSONObject jsa5 = jobject.getJSONObject("vehicles");
                JSONObject jsa6 = jobject.getJSONObject("wildAnimals");
                JSONObject jsa7 = jobject.getJSONObject("domesticAnimals");
                JSONObject jsa8 = jobject.getJSONObject("colors");
                JSONObject jsa9 = jobject.getJSONObject("shapes");
                JSONObject jsa10 = jobject.getJSONObject("fruits");
                JSONObject jsa11 = jobject.getJSONObject("vegetables");
                JSONObject jsa12 = jobject.getJSONObject("months");
                JSONObject jsa13 = jobject.getJSONObject("days");
                JSONObject jsa14 = jobject.getJSONObject("numbers");
                JSONObject jsa15 = jobject.getJSONObject("seasons");
                JSONObject jsa16 = jobject.getJSONObject("bodyparts");
                JSONObject jsa20 = jobject.getJSONObject("solarsystem");
                JSONObject jsa17 = jobject.getJSONObject("birds");
                JSONObject jsa18 = jobject.getJSONObject("places");
                JSONObject jsa19 = jobject.getJSONObject("pros");

                ArrayList<HashMap<String, String>> array1List = new ArrayList<HashMap<String, String>>();
                ArrayList<HashMap<String, String>> array2List = new ArrayList<HashMap<String, String>>();
                ArrayList<HashMap<String, String>> array3List = new ArrayList<HashMap<String, String>>();
                ArrayList<HashMap<String, String>> array4List = new ArrayList<HashMap<String, String>>();
                ArrayList<HashMap<String, String>> array5List = new ArrayList<HashMap<String, String>>();
                ArrayList<HashMap<String, String>> array6List = new ArrayList<HashMap<String, String>>();
                ArrayList<HashMap<String, String>> array7List = new ArrayList<HashMap<String, String>>();
                ArrayList<HashMap<String, String>> array8List = new ArrayList<HashMap<String, String>>();
                ArrayList<HashMap<String, String>> array9List = new ArrayList<HashMap<String, String>>();
                ArrayList<HashMap<String, String>> array10List = new ArrayList<HashMap<String, String>>();
                ArrayList<HashMap<String, String>> array11List = new ArrayList<HashMap<String, String>>();
                ArrayList<HashMap<String, String>> array12List = new ArrayList<HashMap<String, String>>();
                ArrayList<HashMap<String, String>> array13List = new ArrayList<HashMap<String, String>>();
                ArrayList<HashMap<String, String>> array14List = new ArrayList<HashMap<String, String>>();
                ArrayList<HashMap<String, String>> array15List = new ArrayList<HashMap<String, String>>();
                ArrayList<HashMap<String, String>> array16List = new ArrayList<HashMap<String, String>>();

                // The category-to-list pairing must match openObjectDashboard; "pros" goes to the
                // profession list.
                JSONArray array1 = jsa5.getJSONArray("assets");
                // The jsa and array numbers do not line up: array4 reads shapes (jsa9), array5
                // reads colors (jsa8) and array13 reads solarsystem (jsa20). Follow the setter at
                // the end of each block, not the numbers.
                JSONArray array2 = jsa6.getJSONArray("assets");
                JSONArray array3 = jsa7.getJSONArray("assets");
                JSONArray array4 = jsa9.getJSONArray("assets");
                JSONArray array5 = jsa8.getJSONArray("assets");
                JSONArray array6 = jsa10.getJSONArray("assets");
                JSONArray array7 = jsa11.getJSONArray("assets");
                JSONArray array8 = jsa12.getJSONArray("assets");
                JSONArray array9 = jsa13.getJSONArray("assets");
                JSONArray array10 = jsa14.getJSONArray("assets");
                JSONArray array11 = jsa15.getJSONArray("assets");
                JSONArray array12 = jsa16.getJSONArray("assets");
                JSONArray array13 = jsa20.getJSONArray("assets");
                JSONArray array14 = jsa17.getJSONArray("assets");
                JSONArray array15 = jsa18.getJSONArray("assets");
                JSONArray array16 = jsa19.getJSONArray("assets");

                // A count of 0 skips that category's block and its AppData setter, so AppData
                // keeps whatever list it held before.
                int cnt1 = array1.length();
                int cnt2 = array2.length();
                int cnt3 = array3.length();
                int cnt4 = array4.length();
                int cnt5 = array5.length();
                int cnt6 = array6.length();
                int cnt7 = array7.length();
                int cnt8 = array8.length();
                int cnt9 = array9.length();
                int cnt10 = array10.length();
                int cnt11 = array11.length();
                int cnt12 = array12.length();
                int cnt13 = array13.length();
                int cnt14 = array14.length();
                int cnt15 = array15.length();
                int cnt16 = array16.length();

                // Each element becomes a map of Strings: get(...).toString() turns a JSON number
                // into text, so index 3 is stored as "3". Any element without one of the keys
                // makes get throw and ends the parse there.
                if (cnt1 != 0) {
                    JSONObject asset1;
                    HashMap<String, String> map;
                    for (int i = 0; i < cnt1; i++) {
                        map = new HashMap<String, String>();
                        asset1 = array1.getJSONObject(i);
                        map.put("word", asset1.get("word").toString());
                        // The JSON key is "img", but the map key is "image", which is what the
                        // word adapters receive.
                        map.put("image", asset1.get("img").toString());
                        map.put("sound", asset1.get("sound").toString());
                        map.put("index", asset1.get("index").toString());
                        array1List.add(map);
                    }
                    AppData.setVehicleList(array1List);
                }
                if (cnt2 != 0) {
                    JSONObject asset2;
                    HashMap<String, String> map;
                    for (int i = 0; i < cnt2; i++) {
                        map = new HashMap<String, String>();
                        asset2 = array2.getJSONObject(i);
                        map.put("word", asset2.get("word").toString());
                        map.put("image", asset2.get("img").toString());
                        map.put("sound", asset2.get("sound").toString());
                        map.put("index", asset2.get("index").toString());
                        array2List.add(map);
                    }

                    AppData.setWildAnimalList(array2List);
                }
                if (cnt3 != 0) {
                    JSONObject asset3;
                    HashMap<String, String> map;
                    for (int i = 0; i < cnt3; i++) {
                        map = new HashMap<String, String>();
                        asset3 = array3.getJSONObject(i);
                        map.put("word", asset3.get("word").toString());
                        map.put("image", asset3.get("img").toString());
                        map.put("sound", asset3.get("sound").toString());
                        map.put("index", asset3.get("index").toString());
                        array3List.add(map);
                    }
                    AppData.setDomesticAnimalList(array3List);
                }
                if (cnt4 != 0) {
                    JSONObject asset4;
                    HashMap<String, String> map;
                    for (int i = 0; i < cnt4; i++) {
                        map = new HashMap<String, String>();
                        asset4 = array4.getJSONObject(i);
                        map.put("word", asset4.get("word").toString());
                        map.put("image", asset4.get("img").toString());
                        map.put("sound", asset4.get("sound").toString());
                        map.put("index", asset4.get("index").toString());
                        array4List.add(map);
                    }

                    AppData.setShapeList(array4List);
                }
                if (cnt5 != 0) {
                    JSONObject asset5;
                    HashMap<String, String> map;
                    for (int i = 0; i < cnt5; i++) {
                        map = new HashMap<String, String>();
                        asset5 = array5.getJSONObject(i);
                        map.put("word", asset5.get("word").toString());
                        map.put("image", asset5.get("img").toString());
                        map.put("sound", asset5.get("sound").toString());
                        map.put("index", asset5.get("index").toString());
                        array5List.add(map);
                    }
                    AppData.setColorList(array5List);
                }
                if (cnt6 != 0) {
                    JSONObject asset6;
                    HashMap<String, String> map;
                    for (int i = 0; i < cnt6; i++) {
                        map = new HashMap<String, String>();
                        asset6 = array6.getJSONObject(i);
                        map.put("word", asset6.get("word").toString());
                        map.put("image", asset6.get("img").toString());
                        map.put("sound", asset6.get("sound").toString());
                        map.put("index", asset6.get("index").toString());
                        array6List.add(map);
                    }
                    AppData.setFruitList(array6List);
                }
                if (cnt7 != 0) {
                    JSONObject asset7;
                    HashMap<String, String> map;
                    for (int i = 0; i < cnt7; i++) {
                        map = new HashMap<String, String>();
                        asset7 = array7.getJSONObject(i);
                        map.put("word", asset7.get("word").toString());
                        map.put("image", asset7.get("img").toString());
                        map.put("sound", asset7.get("sound").toString());
                        map.put("index", asset7.get("index").toString());
                        array7List.add(map);
                    }
                    AppData.setVegetableList(array7List);
                }
                if (cnt8 != 0) {
                    JSONObject asset8;
                    HashMap<String, String> map;
                    for (int i = 0; i < cnt8; i++) {
                        map = new HashMap<String, String>();
                        asset8 = array8.getJSONObject(i);
                        map.put("word", asset8.get("word").toString());
                        map.put("image", asset8.get("img").toString());
                        map.put("sound", asset8.get("sound").toString());
                        map.put("index", asset8.get("index").toString());
                        array8List.add(map);
                    }
                    AppData.setMonthList(array8List);
                }
                if (cnt9 != 0) {
                    JSONObject asset9;
                    HashMap<String, String> map;
                    for (int i = 0; i < cnt9; i++) {
                        map = new HashMap<String, String>();
                        asset9 = array9.getJSONObject(i);
                        map.put("word", asset9.get("word").toString());
                        map.put("image", asset9.get("img").toString());
                        map.put("sound", asset9.get("sound").toString());
                        map.put("index", asset9.get("index").toString());
                        array9List.add(map);
                    }
                    AppData.setDayList(array9List);
                }
                if (cnt10 != 0) {
                    JSONObject asset10;
                    HashMap<String, String> map;
                    for (int i = 0; i < cnt10; i++) {
                        map = new HashMap<String, String>();
                        asset10 = array10.getJSONObject(i);
                        map.put("word", asset10.get("word").toString());
                        map.put("image", asset10.get("img").toString());
                        map.put("sound", asset10.get("sound").toString());
                        // Only numbers carry the extra "u" and "l" fields; the other categories
                        // have no such keys in their maps.
                        map.put("u", asset10.get("u").toString());
                        map.put("l", asset10.get("l").toString());
                        map.put("index", asset10.get("index").toString());
                        array10List.add(map);
                    }
                    AppData.setNumberList(array10List);
                }
                if (cnt11 != 0) {
                    JSONObject asset11;
                    HashMap<String, String> map;
                    for (int i = 0; i < cnt11; i++) {
                        map = new HashMap<String, String>();
                        asset11 = array11.getJSONObject(i);
                        map.put("word", asset11.get("word").toString());
                        map.put("image", asset11.get("img").toString());
                        map.put("sound", asset11.get("sound").toString());
                        map.put("index", asset11.get("index").toString());
                        array11List.add(map);
                    }
                    AppData.setSeasonList(array11List);
                }
                if (cnt12 != 0) {
                    JSONObject asset12;
                    HashMap<String, String> map;
                    for (int i = 0; i < cnt12; i++) {
                        map = new HashMap<String, String>();
                        asset12 = array12.getJSONObject(i);
                        map.put("word", asset12.get("word").toString());
                        map.put("image", asset12.get("img").toString());
                        map.put("sound", asset12.get("sound").toString());
                        map.put("index", asset12.get("index").toString());
                        array12List.add(map);
                    }
                    AppData.setBodyPartList(array12List);
                }
                if (cnt13 != 0) {
                    JSONObject asset13;
                    HashMap<String, String> map;
                    for (int i = 0; i < cnt13; i++) {
                        map = new HashMap<String, String>();
                        asset13 = array13.getJSONObject(i);
                        map.put("word", asset13.get("word").toString());
                        map.put("image", asset13.get("img").toString());
                        map.put("sound", asset13.get("sound").toString());
                        map.put("index", asset13.get("index").toString());
                        array13List.add(map);
                    }
                    AppData.setSolarSystemList(array13List);
                }

                if (cnt14 != 0) {
                    JSONObject asset14;
                    HashMap<String, String> map;
                    for (int i = 0; i < cnt14; i++) {
                        map = new HashMap<String, String>();
                        asset14 = array14.getJSONObject(i);
                        map.put("word", asset14.get("word").toString());
                        map.put("image", asset14.get("img").toString());
                        map.put("sound", asset14.get("sound").toString());
                        map.put("index", asset14.get("index").toString());
                        array14List.add(map);
                    }
                    AppData.setBirdList(array14List);
                }
                if (cnt15 != 0) {
                    JSONObject asset15;
                    HashMap<String, String> map;
                    for (int i = 0; i < cnt15; i++) {
                        map = new HashMap<String, String>();
                        asset15 = array15.getJSONObject(i);
                        map.put("word", asset15.get("word").toString());
                        map.put("image", asset15.get("img").toString());
                        map.put("sound", asset15.get("sound").toString());
                        map.put("index", asset15.get("index").toString());
                        array15List.add(map);
                    }
                    AppData.setPlaceList(array15List);
                }
                if (cnt16 != 0) {
                    JSONObject asset16;
                    HashMap<String, String> map;
                    for (int i = 0; i < cnt16; i++) {
                        map = new HashMap<String, String>();
                        asset16 = array16.getJSONObject(i);
                        map.put("word", asset16.get("word").toString());
                        map.put("image", asset16.get("img").toString());
                        map.put("sound", asset16.get("sound").toString());
                        map.put("index", asset16.get("index").toString());
                        array16List.add(map);
                    }
                    AppData.setProfessionList(array16List);
                }

            } catch (JSONException e) {
                // Lists stored before the failing element stay in AppData, and later categories
                // keep their earlier values.
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens a category by its code, for example the SECTION_ID extra passed to onCreate. It first
     * finishes every activity App tracks, then returns to the home layout if a sub-screen is
     * showing, then routes like the home click handler, plus BUYPROACTIVITY. Codes that match no
     * branch do nothing further.
     */
    public void openCategory(String categoryCode) {

        // Finish every other tracked activity
        if (App.getActivities() != null) {
            for (Map.Entry<Integer, Activity> entry : App.getActivities().entrySet()) {
                Activity activity = entry.getValue();
                if (activity != null) {
                    activity.finish();
                }
            }
        }

        // When called from onCreate, screenState is already 1, so this rebuild is skipped at
        // startup.
        if (screenState == 2) {
            setContentView(R.layout.activity_main);
            screenState = 1;
            loadHomeList();
        }

        if (lockedCategories.contains(categoryCode) && !isPremium) {
            Intent returnIntent = new Intent(MainActivity.this, DonateActivity.class);
            startActivityForResult(returnIntent, donateRequestCode);

        } else if (categoryCode.equalsIgnoreCase("VOWELS")) {
            showVowels();
            return;
        } else if (categoryCode.equalsIgnoreCase("CONSONANTS")) {
            showConsonants();
            return;
        } else if (categoryCode.equalsIgnoreCase("MONTHS") || categoryCode.equalsIgnoreCase("DAYS") || categoryCode.equals("SEASONS") || categoryCode.equalsIgnoreCase("BODYPARTS") || categoryCode.equalsIgnoreCase("SOLARSYSTEM")) {
            Intent returnIntent = new Intent(this, ViewPagerObjectActivity.class);
            returnIntent.putExtra("LIST_TYPE", categoryCode);
            returnIntent.putExtra("POSITION", "0");
            startActivityForResult(returnIntent, listRequestCode);
        } else if (categoryCode.equalsIgnoreCase("WILD_ANIMALS") ||
                categoryCode.equalsIgnoreCase("DOMESTIC_ANIMALS") ||
                categoryCode.equalsIgnoreCase("BIRDS") ||
                categoryCode.equalsIgnoreCase("FRUITS") ||
                categoryCode.equalsIgnoreCase("VEGETABLES") ||
                categoryCode.equalsIgnoreCase("COLORS") ||
                categoryCode.equalsIgnoreCase("PLACES") ||
                categoryCode.equalsIgnoreCase("SHAPES") ||
                categoryCode.equalsIgnoreCase("NUMBERS") ||
                categoryCode.equalsIgnoreCase("VEHICLES") ||
                categoryCode.equalsIgnoreCase("PROFESSIONS")) {
            openObjectDashboard(categoryCode);
        } else if (categoryCode.equalsIgnoreCase("BUYPROACTIVITY")) {
            Intent returnIntent = new Intent(MainActivity.this, DonateActivity.class);
            startActivityForResult(returnIntent, donateRequestCode);
        }
    }

    /**
     * Must be called before setContentView in onCreate, as it is, so the first layout is drawn
     * without the status bar.
     */
    public void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * updateUserFlags runs first so isPremium is current. An unlocked category swaps this
     * activity's layout for the dashboard, sets screenState to 2 so back returns home, picks the
     * AppData list and plays the title clip. A category with no branch below, such as DAYS, gets
     * an empty list and no sound.
     */
    public void openObjectDashboard(final String category) {
        updateUserFlags();

        if (lockedCategories.contains(category) && !isPremium) {
            Intent returnIntent = new Intent(getApplicationContext(), DonateActivity.class);
            startActivityForResult(returnIntent, donateRequestCode);
        } else {
            setContentView(R.layout.object_dashboard);
            screenState = 2;
            selectedCategory = category;

            ListView listView = (ListView) findViewById(R.id.listView1);

            ArrayList<HashMap<String, String>> itemList = null;

            if (selectedCategory.equalsIgnoreCase("WILD_ANIMALS")) {
                itemList = AppData.getWildAnimalList();
                playRawSound("title_wildanimals");
            } else if (selectedCategory.equalsIgnoreCase("DOMESTIC_ANIMALS")) {
                itemList = AppData.getDomesticAnimalList();
                playRawSound("title_petanimals");
            } else if (selectedCategory.equalsIgnoreCase("BIRDS")) {
                itemList = AppData.getBirdList();
                playRawSound("title_birds");
            } else if (selectedCategory.equalsIgnoreCase("PLACES")) {
                itemList = AppData.getPlaceList();
                playRawSound("title_places");
            } else if (selectedCategory.equalsIgnoreCase("PROFESSIONS")) {
                itemList = AppData.getProfessionList();
                playRawSound("title_professions");
            } else if (selectedCategory.equalsIgnoreCase("VEHICLES")) {
                itemList = AppData.getVehicleList();
                playRawSound("title_vehicles");
            } else if (selectedCategory.equalsIgnoreCase("COLORS")) {
                itemList = AppData.getColorList();
                playRawSound("title_colors");
            } else if (selectedCategory.equalsIgnoreCase("SHAPES")) {
                itemList = AppData.getShapeList();
                playRawSound("title_shapes");
            } else if (selectedCategory.equalsIgnoreCase("FRUITS")) {
                itemList = AppData.getFruitList();
                playRawSound("title_fruits");
            } else if (selectedCategory.equalsIgnoreCase("VEGETABLES")) {
                itemList = AppData.getVegetableList();
                playRawSound("title_vegetables");
            } else if (selectedCategory.equals("NUMBERS")) {
                itemList = AppData.getNumberList();
                playRawSound("title_numbers");
            }

            // A null or empty list leaves the ListView with no adapter; the click listener is
            // still attached.
            if (itemList != null && !itemList.isEmpty()) {
                WordListAdapter wordAdapter = new WordListAdapter(this, itemList);
                listView.setAdapter(wordAdapter);
            }

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {

                    // Checks the lock again at tap time with the captured category parameter, so a
                    // premium change made after the dashboard opened still counts.
                    if (lockedCategories.contains(category) && !isPremium) {
                        Intent returnIntent = new Intent(getApplicationContext(), DonateActivity.class);
                        startActivityForResult(returnIntent, donateRequestCode);
                    } else {
                        TextView objectnameView = (TextView) view.findViewById(R.id.objectname);
                        Intent returnIntent = new Intent(MainActivity.this, ViewPagerObjectActivity.class);
                        returnIntent.putExtra("LIST_TYPE", selectedCategory);
                        // POSITION is the objectname view's tag as a String, set by
                        // WordListAdapter; ViewPagerObjectActivity receives it in that form.
                        returnIntent.putExtra("POSITION", objectnameView.getTag().toString());
                        startActivityForResult(returnIntent, listRequestCode);
                    }
                }
            });
        }
    }

    /**
     * Reads the pronunciation setting on every call, defaulting to true, and does nothing when it
     * is off. reset() returns the player to the idle state, which setDataSource requires after an
     * earlier clip. The raw resource is looked up by name at run time.
     */
    public void playRawSound(String soundName) {
        pronunciationEnabled = preferences.getBoolean("ALPHABET_PRONOUNCATION_SOUND", true);
        if(pronunciationEnabled){
            if(mediaPlayer != null) mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            int resID = getApplicationContext().getResources().getIdentifier(soundName, "raw", getPackageName());
            AssetFileDescriptor afd = getApplicationContext().getResources().openRawResourceFd(resID);
            try {
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                        afd.getLength());
                // The descriptor can be closed straight after setDataSource because MediaPlayer
                // keeps its own duplicate of it.
                afd.close();
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.prepareAsync(); // prepare async to not block main thread
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts whichever clip prepareAsync last finished preparing.
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        player.start();
    }

    /**
     * Shares the text stored from the remote config. An empty or missing value falls back to the
     * promo URL string, and the intent is sent without a chooser.
     */
    public void OpenShare(View view) {
        String appShareText = preferences.getString("APPSHARETEXT", "");
        appShareText = appShareText.equalsIgnoreCase("") ? getResources().getString(R.string.app_promo_url) : appShareText;
        startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, appShareText));
    }

    public void Opensetting(View view) {
        // Request code 1 matches neither code checked in onActivityResult, so whatever Settings
        // returns changes nothing here.
        startActivityForResult(new Intent(this, SettingsDashboard.class), 1);
    }

    /**
     * updateUserFlags runs first so the visibility follows the current premium state. findViewById
     * returns null when the current layout has no removeads view, so the null check makes the call
     * harmless on other layouts.
     */
    public void updateRemoveAdsVisibility() {
        updateUserFlags();
        ImageView removeadsView = (ImageView) findViewById(R.id.removeads);
        if (removeadsView != null) {
            // The icon hides with its word; INVISIBLE rather than GONE keeps their space in the layout.
            ((View) removeadsView.getParent()).setVisibility(isPremium ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Swaps the layout in place and sets screenState to 2, so back returns to the home list.
     */
    public void showConsonants() {
        setContentView(R.layout.consonats_layout);
        playRawSound("title_vyanjan");
        screenState = 2;
    }


    /**
     * Joins the lines of assets/alphabet.json; readLine drops the line breaks, which JSON does not
     * need between tokens. InputStreamReader uses the platform default charset, UTF-8 on Android,
     * so the Hindi text decodes. On an IOException it returns what was read so far, possibly "",
     * and parseAssetsJson then fails and logs.
     */
    public String readAlphabetJson() {
        StringBuffer buf = new StringBuffer();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(getAssets().open("alphabet.json")));

            String line;

            while ((line = reader.readLine()) != null) {
                buf.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return buf.toString();
    }

    public void scheduleDailyAlarm() {

        // Runs on every onCreate that gets past the early exits, so reset() is called on each
        // fresh start of this activity.
        AlarmScheduler scheduler = new AlarmScheduler(MainActivity.this);

        scheduler.reset();
    }

    // Shows the vowels screen
    public void showVowels() {
        setContentView(R.layout.vowels_layout);
        playRawSound("title_swar");
        screenState = 2;
    }

    /**
     * The view's tag must be an integer string; anything else makes parseInt throw
     * NumberFormatException. This pager takes an int "position" and a "type", unlike
     * ViewPagerObjectActivity's String extras.
     */
    public void getConsonantPosition(View view) {
        String consonentno = String.valueOf(view.getTag());

        int pos = Integer.parseInt(consonentno);

        Intent i = new Intent(this, ViewPagerActivity.class);
        Bundle b = new Bundle();
        b.putInt("position", pos);
        b.putString("type", "CONSONANTS");
        i.putExtras(b);
        startActivityForResult(i, listRequestCode);
    }

    /**
     * Same as getConsonantPosition, but sends type VOWELS.
     */
    public void getVowelsPosition(View view) {
        String swarNo = String.valueOf(view.getTag());

        int pos = Integer.parseInt(swarNo);
        Intent i = new Intent(this, ViewPagerActivity.class);
        Bundle b = new Bundle();
        b.putInt("position", pos);
        b.putString("type", "VOWELS");
        i.putExtras(b);
        startActivityForResult(i, listRequestCode);
    }


    /**
     * True when the app is reopened from the recent-apps list; onCreate then skips SECTION_ID
     * routing so an old extra does not open its category again.
     */
    protected boolean isLaunchedFromHistory() {
        return (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY;
    }

    /**
     * Returns from a sub-screen to the home list and scrolls back to lastPosition. The player is
     * stopped only if the cached pronunciation flag is true; onBackPressed stops it whenever it
     * exists.
     */
    public void homeActivity(View view) {
        setContentView(R.layout.activity_main);
        screenState = 1;
        if (pronunciationEnabled) {
            if (mediaPlayer != null) mediaPlayer.stop();
        }
        loadHomeList();
        homeList.setSelection(lastPosition);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful donation refreshes the flags and recreates the activity. The recreated
        // instance gets a saved Bundle, so onCreate skips SECTION_ID routing and the remote-config
        // fetch.
        if (requestCode == donateRequestCode) {
            if (resultCode == RESULT_OK) {
                updateUserFlags();
                updateRemoveAdsVisibility();
                recreate();
            }
        }
        // A pager that returns RESULT_OK closes this activity as well.
        if (requestCode == listRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (screenState == 2) {
            setContentView(R.layout.activity_main);
            screenState = 1;
            if (mediaPlayer != null) mediaPlayer.stop();
            loadHomeList();
            homeList.setSelection(lastPosition);
        } else {
            showExitDialog();
        }
    }

    /**
     * The order matters: full-screen flags and layout first, then the early exits, then the player
     * and preferences that later steps use. The assets are then loaded and parsed, screenState
     * becomes 1, and version, consent, routing, remote config and billing follow.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(R.layout.activity_main);
        hostActivity = this;

        updateUserFlags();

        // Example: a first instance sets alreadyLaunched to true. A second onCreate in the same
        // process whose intent carries FLAG_ACTIVITY_REORDER_TO_FRONT finishes immediately, before
        // the player or preferences are created.
        if (alreadyLaunched &&
                getIntent() != null &&
                (getIntent().getFlags()
                        &
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
            finish();
            return;
        }
        alreadyLaunched = true;
        // Capture the 'APPEXIT' extra
        Intent intent = getIntent();
        // finish() does not end onCreate, so the return below skips the rest of this method.
        boolean APPEXIT = intent.getBooleanExtra("APPEXIT", false);

        // Check if 'APPEXIT' is true and close the activity
        if (APPEXIT) {
            finish();
            return;
        }

        connectionMode = NetworkStatus.getConnectionStatus(this);
        scheduleDailyAlarm();
        // The player, preferences and screenState must exist before openCategory below. That method
        // can reach playRawSound, which reads preferences and the player.
        mediaPlayer = new MediaPlayer();

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // loadHomeList needs only the layout, while parseAssetsJson fills AppData for later
        // dashboards; both finish before openCategory can run below.
        alphabetJson = readAlphabetJson();
        loadHomeList();
        parseAssetsJson();
        screenState = 1;

        try {
            // If the lookup fails, installedVersion keeps its earlier static value, 0 in a fresh
            // process, so any positive APP_CURRENT_VERSION would open UpdateActivity.
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            int versionCode = pi.versionCode;
            installedVersion = versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        if (connectionMode.equalsIgnoreCase("ONLINE")) {
            consentDialog = new GdprConsentDialog(this);
            consentDialog.showIfNeeded();
        }

        // A saved Bundle exists only when the activity is re-created, for example after
        // recreate(), so deep-link routing and the remote-config fetch run once per fresh launch.
        if (savedInstanceState == null) {

            onNewIntent(getIntent());

            if (getIntent() != null) {
                String targetSectionId = getIntent().getStringExtra("SECTION_ID");

                // Routes only a non-empty SECTION_ID, and never when the app was reopened from
                // history.
                if (targetSectionId != null && !targetSectionId.isEmpty() && !isLaunchedFromHistory()) {

                    openCategory(targetSectionId);
                }
            }

            if (connectionMode.equalsIgnoreCase("ONLINE")) {
                fetchRemoteConfig();
            }
        }

        // With premium already known, billing starts here. Otherwise it waits for
        // fetchRemoteConfig to store a non-"0" appInstallId, and both paths install the same
        // purchase listener.
        if(isPremium){
            billingManager = new BillingManager(this);
            billingManager.connectIfDue();
            billingManager.setListener(new PurchaseCallback() {
                @Override
                public void onPurchasesFound() {
                    if (homeAdapter != null && !isFinishing()) {
                        updateUserFlags();
                        homeAdapter.checkPremiumStatus(
                                MainActivity.this);
                        homeAdapter.notifyDataSetChanged();
                        updateRemoveAdsVisibility();
                    }
                }
                @Override
                public void onNoPurchases() {}
            });
        }
        // Final sync so the remove-ads container matches isPremium after any flag changes above.
        updateRemoveAdsVisibility();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the consent and exit dialogs so no window outlives the activity.
        if (consentDialog != null) consentDialog.dismissDialog();

        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }

        // The player is stopped only when the last read of the pronunciation preference was true;
        // it is released either way.
        if (pronunciationEnabled && mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Runs only when the block above was skipped, because that block sets mediaPlayer to null
        // after releasing it.
        if (mediaPlayer != null) mediaPlayer.release();

        // Disconnects billing only if one of the two start paths created a manager.
        if (billingManager != null) billingManager.disconnect();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mediaPlayer.setOnPreparedListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("extras_cleared_out", true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

}
