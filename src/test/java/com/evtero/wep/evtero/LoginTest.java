package com.evtero.wep.evtero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    private LoginActvity typeIn(String user, String password) {
        LoginActvity login = Robolectric.buildActivity(LoginActvity.class).setup().get();
        ((EditText) login.findViewById(R.id.input_username)).setText(user);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    @Test
    public void signInStoresTheSessionAndOpensHome() throws Exception {
        LoginActvity login = typeIn("ravi", "ravi@123");
        next(login, HomePageActvity.class);
        assertEquals("ravi", SessionManager1.getDefaults("userName", login));
        assertEquals("true", SessionManager1.getDefaults("isLogged", login));
        assertEquals("pbuSup", SessionManager1.getDefaults("userType", login));
    }
}
