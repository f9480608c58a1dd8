/*
 * Shows the fixed FAQ layout; the screen keeps no state and sends no requests.
 */
package com.evtero.wep.evtero;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class FAQsActvity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqs_actvity);
    }
}
