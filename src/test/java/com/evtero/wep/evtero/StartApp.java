package com.evtero.wep.evtero;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app the way this machine can (see README): LoginActvity under Robolectric against the
 * backend stand-in, signs in as the seeded employee anil, and prints what HomePageActvity shows.
 * Run it with: mvn -B test -Dtest=StartApp
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        LoginActvity login = Robolectric.buildActivity(LoginActvity.class).setup().get();
        print("LoginActvity", login.getWindow().getDecorView());
        ((EditText) login.findViewById(R.id.input_username)).setText("anil");
        ((EditText) login.findViewById(R.id.input_password)).setText("anil@123");
        login.findViewById(R.id.login_btn).performClick();
        HomePageActvity home = next(login, HomePageActvity.class);
        print("HomePageActvity", home.getWindow().getDecorView());
    }

    private static void print(String screen, View root) {
        System.out.println("== " + screen + " shows:");
        printTexts(root);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + (text.length() > 0 ? text.getText() : text.getHint()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
