/*
 * Builds a screen in code that either reports the ad removal as already bought or offers a button
 * to buy it. A click queries the remove-ads in-app product through MainActivity's static billing
 * client. When a product comes back, the click launches the billing flow from this activity.
 * Nothing in this class writes the purchase flag; it only reads it when the screen is created.
 */
package melmezo.radarskaslikapadavinwidget;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.Collections;

/**
 * Offers removing the ads. The purchase goes through MainActivity's billing client, whose listener,
 * MainActivity.onPurchasesUpdated, stores it.
 */
public class BuyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The text is the layout's child 0 and the button, when added, is child 1.
        // MenuAndPurchaseTest finds the button and counts the children by these positions.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 40, 40, 40);
        TextView text = new TextView(this);
        layout.addView(text);
        setContentView(layout);

        // When the purchase flag is set, the method returns right after the text, so no button is
        // added and the layout keeps a single child.
        if (getSharedPreferences(MainActivity.pref, Context.MODE_PRIVATE).getBoolean(MainActivity.purchPref, true)) {
            text.setText(R.string.bought_text);
            return;
        }
        text.setText(R.string.buy_text);
        Button button = new Button(this);
        button.setText(R.string.buy_button);
        button.setOnClickListener(v -> buy());
        layout.addView(button);
    }

    private void buy() {
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(getString(R.string.remove_ads_product))
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()))
                .build();
        // The query answers asynchronously. A non-OK code or an empty product list ends the click
        // without any visible change.
        MainActivity.billingClient.queryProductDetailsAsync(params, (billingResult, list) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !list.isEmpty()) {
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(list.get(0))
                                .build()))
                        .build();
                // Only the first returned product is used, which matches the single product id in
                // the query.
                MainActivity.billingClient.launchBillingFlow(this, flowParams);
            }
        });
    }
}
