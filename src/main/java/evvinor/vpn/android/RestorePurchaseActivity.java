/*
 * Offers monthly and yearly subscriptions priced from the RevenueCat "default" offering and buys
 * the chosen one. onCreate binds the views, registers this activity as click listener, then
 * requests offerings asynchronously; the callback fills availablePackages and the price labels.
 * Tapping a plan row highlights it and checks its radio button. Continue, when online, starts a
 * purchase for the checked plan. A purchase whose purchaser info has an active entitlement records
 * the purchase in SessionManager and closes the screen.
 */
package evvinor.vpn.android;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.Purchase;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.Package;
import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.MakePurchaseListener;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsListener;

import evvinor.vpn.android.module.PlanDetails;
import evvinor.vpn.android.utils.SessionManager;
import evvinor.vpn.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RestorePurchaseActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout llPurchaseMonthly, llPurchaseYearly;
    private ImageView ivRestorePExit;
    private TextView tvPurchaseMonthly, tvPurchaseYearly;
    private RadioButton rbMonthly, rbYearly;
    private Button btnPurchaseContinue;
    /**
     * Gets one PlanDetails for each package whose SKU matches the monthly or yearly identifier in
     * the offerings callback.
     */
    ArrayList<PlanDetails> planDetailsList = new ArrayList<PlanDetails>();
    /**
     * Filled only by the offerings callback and indexed by makeSubs; it stays empty if the
     * offering is missing or the request fails.
     */
    List<Package> availablePackages = new ArrayList<Package>();
    private SessionManager sm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setLocale(this);
        setContentView(R.layout.activity_restore_purchase);
        sm = new SessionManager(this);
        init();
        setView();
        // Runs last and returns before the offerings arrive. Until the callback fills the list,
        // Continue does nothing because makeSubs returns on an empty list.
        setupRevenueCat();
    }

    private void init() {
        ivRestorePExit = findViewById(R.id.ivRestorePExit);

        llPurchaseMonthly = findViewById(R.id.llPurchaseMonthly);
        llPurchaseYearly = findViewById(R.id.llPurchaseYearly);
        tvPurchaseMonthly = findViewById(R.id.tvPurchaseMonthly);
        tvPurchaseYearly = findViewById(R.id.tvPurchaseYearly);
        rbMonthly = findViewById(R.id.rbMonthly);
        rbYearly = findViewById(R.id.rbYearly);
        btnPurchaseContinue = findViewById(R.id.btnPurchaseContinue);
    }

    private void setView() {
        ivRestorePExit.setOnClickListener(this);
        llPurchaseMonthly.setOnClickListener(this);
        llPurchaseYearly.setOnClickListener(this);
        btnPurchaseContinue.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Utils.clickVibrator(this);
        int id = view.getId();
        if (id == R.id.ivRestorePExit) {
            finish();
        } else if (id == R.id.llPurchaseMonthly) {
            setFlagDrawable(llPurchaseMonthly, rbMonthly);
        } else if (id == R.id.llPurchaseYearly) {
            setFlagDrawable(llPurchaseYearly, rbYearly);
        } else if (id == R.id.btnPurchaseContinue) {
            if (Utils.isOnline(this)) {
                // Both checks run independently. With neither button checked, Continue starts no
                // purchase.
                if (rbMonthly.isChecked()) {
                    makeSubs(0);
                }
                if (rbYearly.isChecked()) {
                    makeSubs(1);
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.internet_required), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Clears both rows to the grey border and both buttons to unchecked first, so only the tapped
     * row ends up green and checked.
     */
    private void setFlagDrawable(LinearLayout ll, RadioButton rb) {
        llPurchaseMonthly.setBackground(getResources().getDrawable(R.drawable.rounded_grey_border));
        llPurchaseYearly.setBackground(getResources().getDrawable(R.drawable.rounded_grey_border));
        rbMonthly.setChecked(false);
        rbYearly.setChecked(false);
        rb.setChecked(true);

        ll.setBackground(getResources().getDrawable(R.drawable.rounded_green_border));
    }

    private void setupRevenueCat() {
        Purchases.getSharedInstance().getOfferings(new ReceiveOfferingsListener() {
            @Override
            public void onReceived(Offerings offerings) {
                Log.v("Revenucat", "onReceived-=-=->>>" + offerings);
                Log.v("Revenucat", "onReceived-=-=->>>size>" + offerings.getAll().size());

                // If there is no offering with the id "default", nothing is added, the loop below
                // does nothing and the labels keep their layout text.
                if (offerings.get("default") != null)
                    availablePackages.addAll(offerings.get("default").getAvailablePackages());

                for (Package product : availablePackages) {
                    Log.v("Revenucat", "product -=-=->>>" + product.getIdentifier());
                    Log.v("Revenucat", "product -=-=->>>" + product.getPackageType());
                    Log.v("Revenucat", "product -=-=->>>" + product.getProduct().getSku());
                    Log.v("Revenucat", "product -=-=->>>" + product.getProduct().getPrice());

                    // SKUs are compared ignoring case. Each match adds a PlanDetails and writes
                    // the store price plus the localized suffix into that plan's label.
                    if (product.getProduct().getSku().equalsIgnoreCase("evvinor.vpn.android.monthly")) {
                        // For a price string "P" the stored price reads "P per month"; the yearly
                        // branch builds "P per year" the same way.
                        addItem("Month", product.getProduct().getPrice() + " per month", " now & monthly. All sales are final after 3 day trial period expires.");

                        tvPurchaseMonthly.setText(product.getProduct().getPrice() + getString(R.string.per_month));
                        Log.v("Revenucat", "product -=-=->>>month>" + product.getProduct().getPrice());
                    }
                    if (product.getProduct().getSku().equalsIgnoreCase("evvinor.vpn.android.yearly")) {
                        addItem("Year", product.getProduct().getPrice() + " per year", "Billed every month. All sales are final after 7 day trial period expires.");

                        tvPurchaseYearly.setText(product.getProduct().getPrice() + getString(R.string.per_year));
                        Log.v("Revenucat", "product -=-=->>>year>" + product.getProduct().getPrice());
                    }
                }
                Log.v("Revenucat", "product -=-=->>>size>>" + availablePackages.size());
            }

            // Errors are ignored, so availablePackages stays empty and makeSubs then returns at
            // once.
            @Override
            public void onError(PurchasesError error) {
            }
        });
    }

    private void addItem(String month, String price, String description) {
        PlanDetails detailsModel = new PlanDetails();
        detailsModel.setMonths(month);
        detailsModel.setPrice(price);
        detailsModel.setDescription(description);
        planDetailsList.add(detailsModel);
    }

    /**
     * Position 0 comes from the monthly button and 1 from the yearly one. They index
     * availablePackages in the order the default offering listed its packages, not by SKU.
     */
    private void makeSubs(final int position) {

        if (availablePackages.isEmpty()) {
            return;
        }

        // The listener runs after the billing flow ends, and the activity is passed as the host
        // for that flow.
        Purchases.getSharedInstance().purchasePackage(RestorePurchaseActivity.this, availablePackages.get(position), new MakePurchaseListener() {
            @Override
            public void onCompleted(Purchase purchase, PurchaserInfo purchaserInfo) {
                Log.v("Revenucat", "purchase -=-=-==->>>" + purchase.getDeveloperPayload());
                Log.v("Revenucat", "purchase -=-=-==->>>" + purchase.getOrderId());
                Log.v("Revenucat", "purchase -=-=-==->>>" + purchase.getPackageName());
                Log.v("Revenucat", "purchase -=-=-==->>>" + purchase.getAccountIdentifiers());

                Log.d("revenuecat", "purchaserInfo -=-=-==->>>" + purchaserInfo);
                Log.d("revenuecat", "purchaserInfo -=-=-==->>>" + purchaserInfo.toString());
                Log.d("revenuecat", "purchaserInfo -=-=-==->>>" + purchaserInfo.getActiveSubscriptions());
                Log.d("revenuecat", "purchaserInfo -=-=-==->>>" + purchaserInfo.getOriginalAppUserId());
                Log.d("revenuecat", "purchaserInfo -=-=-==->>>" + purchaserInfo.getJsonObject());

                Log.d("revenuecat", "purchaserInfo -=-=-==->>>" + purchaserInfo.component1());
                Log.d("revenuecat", "purchaserInfo -=-=-==->>>" + purchaserInfo.component1().toString());
                Log.d("revenuecat", "purchaserInfo -=-=-==->>>" + purchaserInfo.component1().getAll());
                Log.d("revenuecat", "purchaserInfo -=-=-==->>>" + purchaserInfo.component1().getActive());
                Log.d("revenuecat", "purchaserInfo -=-=-==->>>" + purchaserInfo.component1().getActive().size());

                // Any active entitlement sets the in-app purchase flag, shows the success toast
                // and finishes the activity. With no active entitlement, nothing is saved and the
                // screen stays open.
                for (Map.Entry<String, EntitlementInfo> item : purchaserInfo.getEntitlements().getAll().entrySet()) {
                    if (item.getValue().isActive()) {
                        sm.setInAppPurchase(true);
                        Toast.makeText(getApplicationContext(), getString(R.string.purchase_successfully), Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            }

            // Failures, including a user cancel, are only logged. The screen stays open and the
            // stored purchase flag is left unchanged.
            @Override
            public void onError(PurchasesError error, boolean userCancelled) {
                Log.v("revenuecat", "purchaserInfo -=-=-==->>> error>" + error.getMessage());
            }
        });
    }
}
