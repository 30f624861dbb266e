/*
 * Hosts the tabbed radar viewer: it loads stored preferences, connects to Google Play Billing,
 * builds the pager with its tabs and toolbar, and then either strips the ad views or loads a
 * banner, depending on the stored purchase flag. Billing results come back through the query
 * callback in setupBillingClient and through onPurchasesUpdated, and both write the same purchPref
 * flag through the shared static editor. A completed purchase restarts the activity, so the next
 * onCreate reads the updated flag and lays out without ads. onCreateOptionsMenu adds items with
 * ids 1 to 3, and onOptionsItemSelected dispatches on those same ids.
 */
package melmezo.radarskaslikapadavinwidget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.tabs.TabLayout;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import melmezo.radarskaslikapadavinwidget.ui.main.PageViewModel;
import melmezo.radarskaslikapadavinwidget.ui.main.SectionsPagerAdapter;

/**
 * Implements PurchasesUpdatedListener because setupBillingClient registers this activity as the
 * billing client's listener, so purchase results arrive in onPurchasesUpdated.
 */
public class MainActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * pref names the preferences file; purchPref is the key of the purchase flag, and the
     * first-run block writes it under the same literal string.
     */
    public static final String pref = "pref";
    public static final String purchPref = "purchPref";

    public static RelativeLayout.LayoutParams fabD;
    /**
     * Assigned at the start of onCreate and then used by the billing callbacks, so any code that
     * touches these before onCreate runs finds them null.
     */
    public static SharedPreferences shrpref;
    public static SharedPreferences.Editor editor;
    public static BillingClient billingClient;

    public static Queue<PageViewModel> qPos = new LinkedList<>();
    /**
     * Copy of the stored speedPref value, read once per onCreate; it is 3 after the first run.
     */
    public static int speed;

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shrpref  = getSharedPreferences(pref, Context.MODE_PRIVATE);
        editor = shrpref.edit();
        // The first launch stores defaults: speed 3 and no purchase. Every later launch skips this
        // block because firstLogin is now false.
        if (shrpref.getBoolean("firstLogin", true)){
            editor.putBoolean("firstLogin", false);
            editor.putInt("speedPref", 3);
            editor.putBoolean("purchPref", false);
            editor.apply();
        }

        // Billing starts before the layout is set, so its callback may run before or after the
        // views exist; the callback null-checks the ad views for that reason.
        setupBillingClient();

        // The default 0 applies only if the key is missing, since the first-run block has already
        // written 3.
        speed = shrpref.getInt("speedPref", 0);

        // Fresco has to be initialized before any drawee view is inflated, so this comes before
        // setContentView. Clearing the caches makes every launch fetch fresh images.
        Fresco.initialize(this);
        Fresco.getImagePipeline().clearCaches();

        setContentView(R.layout.activity_main);
        final SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(sectionsPagerAdapter);
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setIcon(R.drawable.ic_logo);
        }

        // Ad-free layout: both ad views are detached and the pager's bottom margin is set to 0, so
        // the pager fills the freed space.
        if (shrpref.getBoolean(purchPref, true)){
            View tView = findViewById(R.id.adLayout);
            View tViewChild = findViewById(R.id.adView);
            ((ViewGroup) tView.getParent()).removeView(tView);
            ((ViewGroup) tViewChild.getParent()).removeView(tViewChild);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();
            params.bottomMargin = 0;
            viewPager.setLayoutParams(params);
        } else {
            // The init callback is empty, and the ad request is sent right away without waiting
            // for it.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        // the seek bar is disabled on the third tab
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions are zero-based; the seek bar is looked up on each selection and
                // enabled again for any tab but position 2.
                int page = tabs.getSelectedTabPosition();
                SeekBar seekBar = findViewById(R.id.seekBar);
                if (page == 2){
                    seekBar.setEnabled(false);
                } else {
                    seekBar.setEnabled(true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Bottom-left placement with 5-pixel margins, kept in a public static field so other
        // classes can reach it; this file only builds it.
        fabD = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        fabD.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        fabD.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        fabD.setMargins(5,5,5,5);
        fabD.alignWithParent = true;

        Intent intent = getIntent();
        // Set only by the restart in onPurchasesUpdated. The same long toast is queued twice, so
        // it shows twice in a row.
        if (intent.hasExtra("buy_done")){
            int i=0;
            while (i<2){
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.buy_done_msg)+" \uD83D\uDC4D", Toast.LENGTH_LONG).show();
                i++;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_settings, menu);

        // Menu ids 1, 2 and 3 must match the checks in onOptionsItemSelected. The third item's
        // label follows the purchase flag, but it always opens BuyActivity.
        menu.add(0, 1, 1, menuItemIconText(getResources().getDrawable(R.drawable.chain_link),getResources().getString(R.string.menu_source)));
        menu.add(0, 2, 2, menuItemIconText(getResources().getDrawable(R.drawable.info),getResources().getString(R.string.menu_info)));
        if (shrpref.getBoolean(purchPref, true)){
            menu.add(0, 3, 3, menuItemIconText(getResources().getDrawable(R.drawable.thumbs_up_icon),getResources().getString(R.string.menu_bought)));
        } else {
            menu.add(0, 3, 3, menuItemIconText(getResources().getDrawable(R.drawable.ic_block_black_24dp),getResources().getString(R.string.menu_buy)));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == 1) {
            Uri webpage = Uri.parse("http://meteo.arso.gov.si/met/sl/weather/observ/radar/");
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            // Without an app that can open the link, startActivity would throw, so the tap does
            // nothing in that case.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
            return true;
        }
        if (id == 2){
            Intent intent = new Intent(MainActivity.this, InfoActivity.class);
            startActivity(intent);
            return true;
        }
        if (id == 3){
            Intent intent = new Intent(MainActivity.this, BuyActivity.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //metoda ki image dá na menu item before text od item-a
    private CharSequence menuItemIconText(Drawable drawable, String text){
        // Scales the icon to half its intrinsic size, for example 48x48 down to 24x24.
        drawable.setBounds(0, 0, (drawable.getIntrinsicWidth() / 2), (drawable.getIntrinsicHeight() / 2));
        // The first of the four leading spaces is replaced by the image span, and the rest leave a
        // gap before the text.
        SpannableString sb = new SpannableString("    "+text);
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        sb.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    private void setupBillingClient() {
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Existing purchases are queried only when setup succeeds. A failed setup or a
                // disconnect changes nothing, so the flag keeps its last stored value.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The billing client is ready. You can query purchases here
                    billingClient.queryPurchasesAsync(BillingClient.ProductType.INAPP, (billingResult1, list) -> {
                        if (billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                            // Dodaj izdelke, ki so bili kupljeni
                            if (containsPurchased(list)) {
                                editor.putBoolean(purchPref, true);
                                Toast.makeText(getApplicationContext(), "Purchased items: " + list.size(), Toast.LENGTH_SHORT).show();
                                View tView = findViewById(R.id.adLayout);
                                View tViewChild = findViewById(R.id.adView);
                                if (tView != null && tViewChild != null) {
                                    ((ViewGroup) tView.getParent()).removeView(tView);
                                    ((ViewGroup) tViewChild.getParent()).removeView(tViewChild);
                                }
                            } else {
                                editor.putBoolean(purchPref, false);
                            }
                            editor.apply();
                        } else {
                            Toast.makeText(getApplicationContext(), "Failed to query purchases: " + billingResult1.getDebugMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }


    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // A cancelled or failed purchase only logs; the stored flag is left unchanged.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
            if (list != null){
                if (containsPurchased(list)) {
                    editor.putBoolean(purchPref, true);
                    editor.apply();

                    // Restarting runs onCreate again, which now reads purchPref as true and lays
                    // out without ads; the extra triggers the thank-you toast there.
                    Intent intent = new Intent(MainActivity.this, MainActivity.class);
                    intent.putExtra("buy_done", getResources().getString(R.string.buy_done_msg));
                    finish();
                    startActivity(intent);
                    //restart activity da pobrise adBanner

                } else {
                    editor.putBoolean(purchPref, false);
                    editor.apply();
                }
            }
        } else {
            Log.w("BillTest", "no Billing connected");
        }
    }

    /**
     * Returns true if at least one purchase is in PURCHASED state, so an empty list or
     * pending-only purchases give false. As it goes, it also acknowledges each owned purchase that
     * is not yet acknowledged.
     */
    private boolean containsPurchased(List<Purchase> purchases) {
        boolean purchased = false;
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                purchased = true;
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams ackParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    // The acknowledgement result is ignored; an unacknowledged purchase is tried
                    // again the next time this check runs.
                    billingClient.acknowledgePurchase(ackParams, ackResult -> { });
                }
            }
        }
        return purchased;
    }
}
