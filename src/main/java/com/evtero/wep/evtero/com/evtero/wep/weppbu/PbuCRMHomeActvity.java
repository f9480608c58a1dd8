/*
 * Serves as the CRM home screen and enables navigation by the "userType" extra it was launched
 * with. "pbuSup" makes the admin icon open the zonal manager screen, and "emp" makes the user icon
 * open the user menu. Any other value leaves both icons without a click action. The toolbar's
 * navigation button opens HomePageActvity, and the manager card is hidden.
 */
package com.evtero.wep.evtero.com.evtero.wep.weppbu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.evtero.wep.evtero.HomePageActvity;
import com.evtero.wep.evtero.R;

public class PbuCRMHomeActvity extends AppCompatActivity {
    String usertTypeVal="";
    ImageView pbu_crm_user, pbu_crm_admin, pbu_crm_manager,pbu_crm_manager_btn;
    CardView pbu_crm_user_cardview, pbu_crm_manager_cardview, pbu_crm_zm_cardview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pbu_crmhome_actvity);
        pbu_crm_user = (ImageView) findViewById(R.id.pbu_crm_user);
        pbu_crm_admin = (ImageView) findViewById(R.id.pbu_crm_admin);
        pbu_crm_manager = (ImageView) findViewById(R.id.pbu_crm_manager);

        pbu_crm_user_cardview = (CardView) findViewById(R.id.pbu_crm_user_cardview);
        pbu_crm_manager_cardview = (CardView) findViewById(R.id.pbu_crm_manager_cardview);
        pbu_crm_zm_cardview = (CardView) findViewById(R.id.pbu_crm_zm_cardview);

        Toolbar toolbar = (Toolbar) findViewById(R.id.pbu_crm_toolbar);
        // INVISIBLE hides the manager card but keeps its space in the layout, so the other cards
        // do not shift.
        pbu_crm_manager_cardview.setVisibility(View.INVISIBLE);


        // The launching intent must carry extras with a "userType" string. If it has no extras, or
        // the key is absent, a null is dereferenced here or in the equals call below.
        usertTypeVal = this.getIntent().getExtras().getString("userType");

        // Only one of the two icons gets a listener per launch. For example, with "emp" a tap on
        // the admin icon does nothing.
        if (usertTypeVal.equals("pbuSup")) {
            pbu_crm_admin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intObj = new Intent(PbuCRMHomeActvity.this, PbuCrmZonalManagerActvity.class);
                    startActivity(intObj);
                }
            });

        }
        else if(usertTypeVal.equals("emp"))
        {
            pbu_crm_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intObj = new Intent(PbuCRMHomeActvity.this, PbuUserMenuActvity.class);
                    startActivity(intObj);
                }
            });
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a new HomePageActvity instead of finishing this one, so this screen stays
                // on the back stack.
                Intent setupIntObj = new Intent(PbuCRMHomeActvity.this, HomePageActvity.class);
                startActivity(setupIntObj);
            }
        });
        pbu_crm_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


    }
}
