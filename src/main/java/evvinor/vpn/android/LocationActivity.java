/*
 * Lets the user pick a VPN server from two lists held by the Session object, saves the choice
 * through SessionManager, and returns to the caller. onCreate sets the locale and inflates the
 * layout. It then calls init to bind the views and setView to attach adapters and click handlers,
 * so init must run first. Every selection path ends in setVpnValue, which stores the server
 * fields, sets the result and finishes. The exit button finishes without setting a result.
 */
package evvinor.vpn.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import evvinor.vpn.android.adapter.GeneralUsageAdapter;
import evvinor.vpn.android.adapter.SpecificUsageAdapter;
import evvinor.vpn.android.module.CountriesItem;
import evvinor.vpn.android.module.ItemsItem;
import evvinor.vpn.android.utils.Session;
import evvinor.vpn.android.utils.SessionManager;
import evvinor.vpn.android.utils.Utils;

public class LocationActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The usage lists shown here and the selection indices reset below live on this object from
     * Session.getInstance().
     */
    Session session = Session.getInstance();
    ImageView ivLocationExit, ivFreeLocation;
    RelativeLayout rlFreeLocation;
    RecyclerView rvSpecificUsage, rvGeneralUsage;
    SpecificUsageAdapter specificUsageAdapter;
    GeneralUsageAdapter generalUsageAdapter;
    private SessionManager sm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, so the layout is inflated after the locale change.
        Utils.setLocale(this);
        setContentView(R.layout.activity_location);
        sm = new SessionManager(this);
        init();
        setView();
    }

    private void init() {
        ivLocationExit = findViewById(R.id.ivLocationExit);

        ivFreeLocation = findViewById(R.id.ivFreeLocation);
        rlFreeLocation = findViewById(R.id.rlFreeLocation);

        rvSpecificUsage = findViewById(R.id.rvSpecificUsage);
        rvGeneralUsage = findViewById(R.id.rvGeneralUsage);
    }

    private void setView() {

        specificUsageAdapter = new SpecificUsageAdapter(session.getSpecificUsageList(), this);
        rvSpecificUsage.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvSpecificUsage.setAdapter(specificUsageAdapter);

        generalUsageAdapter = new GeneralUsageAdapter(session.getGeneralUsageList(), this);
        rvGeneralUsage.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvGeneralUsage.setAdapter(generalUsageAdapter);

        // Restores the ivFreeLocation visibility from the persisted flag before any tap.
        setFreeVPN(sm.isFreeVPN());

        rlFreeLocation.setOnClickListener(view -> {
            Utils.clickVibrator(this);

            // This path picks a server outside both adapters, so the stored list and position
            // indices are all cleared to -1.
            session.selectedList = -1;
            session.mainPosition = -1;
            session.subPosition = -1;

            setFreeVPN(false);
            sm.setType("General");

            // Uses the first country of the first general item. If either list is empty, only a
            // toast is shown and the screen stays open, but the flag and type written just above
            // are already persisted.
            if (session.getGeneralUsageList().size() > 0) {
                if (session.getGeneralUsageList().get(0).getCountries().size() > 0) {
                    setVpnValue(session.getGeneralUsageList().get(0), session.getGeneralUsageList().get(0).getCountries().get(0));
                } else {
                    Toast.makeText(getApplicationContext(), "Please try again!", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Please try again!", Toast.LENGTH_LONG).show();
            }
        });
        specificUsageAdapter.setOnItemClickListner(new SpecificUsageAdapter.OnItemClickListner() {
            @Override
            public void onItemClick(ItemsItem model, CountriesItem model2) {
                Utils.clickVibrator(LocationActivity.this);
                setFreeVPN(true);
                sm.setType("Specific");
                // Specific items pass no parent ItemsItem, so null makes setVpnValue store the
                // country name itself with an empty city.
                setVpnValue(null, model2);
            }
        });
        generalUsageAdapter.setOnItemClickListner(new GeneralUsageAdapter.OnItemClickListner() {
            @Override
            public void onItemClick(ItemsItem model, CountriesItem model2) {
                Utils.clickVibrator(LocationActivity.this);
                setFreeVPN(true);
                sm.setType("General");
                setVpnValue(model, model2);
            }
        });
        ivLocationExit.setOnClickListener(this);
    }

    /**
     * Persists the flag, and shows ivFreeLocation only when the flag is false, so the two stay in
     * step.
     */
    private void setFreeVPN(boolean free) {
        sm.setFreeVPN(free);
        ivFreeLocation.setVisibility(free ? View.GONE : View.VISIBLE);
    }

    /**
     * With a parent, its name becomes the country and model2's name the city. For example, parent
     * "A" and entry "B" store country "A" and city "B". Without a parent, both MName and country
     * are "B" and the city is empty.
     */
    private void setVpnValue(ItemsItem model, CountriesItem model2) {
        sm.setMName(model2.getName());
        sm.setIcon(model2.getFlag());

        if (model != null) {
            sm.setContry(model.getName());
            sm.setCity(model2.getName());
        } else {
            sm.setContry(model2.getName());
            sm.setCity("");
        }

        sm.setIp(model2.getIp());
        sm.setName(model2.getUn());
        sm.setPassword(model2.getPs());

        // Tell the caller that a new server was selected
        setResult(MainActivity.LOCATION_RESULT, new Intent());
        finish();
    }

    @Override
    public void onClick(View view) {
        // The vibration runs for any click routed here, even one that does not finish.
        Utils.clickVibrator(this);
        if (view.getId() == R.id.ivLocationExit) {
            finish();
        }
    }
}
