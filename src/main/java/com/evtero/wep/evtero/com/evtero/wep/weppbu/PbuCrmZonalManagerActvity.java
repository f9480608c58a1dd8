/*
 * Shows a menu screen with three ways out. The toolbar navigation opens HomePageActvity, one image
 * opens PbuCrmZmDataEntryActvity and the other opens PbuCrmZMApprovalActvity. Each target is
 * started as a new activity without finishing this one.
 */
package com.evtero.wep.evtero.com.evtero.wep.weppbu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.evtero.wep.evtero.HomePageActvity;
import com.evtero.wep.evtero.R;

public class PbuCrmZonalManagerActvity extends AppCompatActivity {

    Toolbar pbu_crm_zm_actvity_toolbar;
    /**
     * The two images act as buttons; the layout ids link them to the data-entry and approval
     * screens.
     */
    private ImageView pbu_crm_zm_data_entry,pbu_crm_zmapproval;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pbu_crm_zonal_manager_actvity);

        pbu_crm_zm_actvity_toolbar=(Toolbar)findViewById(R.id.pbu_crm_zm_actvity_toolbar);
        pbu_crm_zm_data_entry=(ImageView)findViewById(R.id.pbu_crm_zm_data_entry);
        pbu_crm_zmapproval=(ImageView)findViewById(R.id.pbu_crm_zmapproval);

        pbu_crm_zm_actvity_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent toHomeActvity=new Intent(PbuCrmZonalManagerActvity.this,HomePageActvity.class);
                startActivity(toHomeActvity);

            }
        });

        // After a successful submit, the data-entry screen starts this activity again rather than
        // returning to it.
        pbu_crm_zm_data_entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toDataENtryCrmZm=new Intent(PbuCrmZonalManagerActvity.this,PbuCrmZmDataEntryActvity.class);
                startActivity(toDataENtryCrmZm);
            }
        });

        pbu_crm_zmapproval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent toCrmDashBoard=new Intent(PbuCrmZonalManagerActvity.this, PbuCrmZMApprovalActvity.class);
                startActivity(toCrmDashBoard);


            }
        });


    }
}
