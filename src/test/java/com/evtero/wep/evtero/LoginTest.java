/*
 * Exercises sign-in, its refusals and the forgotten-password flow through LoginActvity and
 * ForgotPasswordActvity, checking what SessionManager1 stores, which screen starts next, the
 * toasts, and the request bodies the backend records under each call's name. typeIn builds a fresh
 * login screen for every attempt, so one test can try several inputs without earlier text carrying
 * over.
 */
package com.evtero.wep.evtero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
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
        // ravi is a seeded supervisor, so the userType that comes back with his login reply, and
        // is saved, is pbuSup.
        LoginActvity login = typeIn("ravi", "ravi@123");
        next(login, HomePageActvity.class);
        assertEquals("ravi", SessionManager1.getDefaults("userName", login));
        assertEquals("true", SessionManager1.getDefaults("isLogged", login));
        assertEquals("pbuSup", SessionManager1.getDefaults("userType", login));
    }

    @Test
    public void refusedPasswordShowsTheReplyAndStaysSignedOut() throws Exception {
        // anil's password is given for ravi, and the backend's refusal text is shown unchanged.
        LoginActvity login = typeIn("ravi", "anil@123");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid user id or password", ShadowToast.getTextOfLatestToast());
        // assertNotEquals also passes when no isLogged value was stored at all.
        assertNotEquals("true", SessionManager1.getDefaults("isLogged", login));
    }

    @Test
    public void emptyFieldIsMarkedAndNothingIsSent() {
        LoginActvity login = typeIn("anil", "");
        assertNotNull(((EditText) login.findViewById(R.id.input_password)).getError());
        login = typeIn("", "anil@123");
        assertNotNull(((EditText) login.findViewById(R.id.input_username)).getError());
        // backend.last only holds calls that reached the server, so the missing login key shows
        // that neither empty attempt was sent.
        assertFalse(backend.last.containsKey("login"));
    }

    @Test
    public void signedInUserGoesStraightToHome() throws Exception {
        signIn("anil", "emp");
        // Building the login screen with a signed-in session is enough to start Home; no
        // credentials are typed.
        next(Robolectric.buildActivity(LoginActvity.class).setup().get(), HomePageActvity.class);
    }

    @Test
    public void forgotPasswordSendsTheTypedUserIdAndGoesBackToSignIn() throws Exception {
        LoginActvity login = Robolectric.buildActivity(LoginActvity.class).setup().get();
        login.findViewById(R.id.forgot_password_link).performClick();
        ForgotPasswordActvity forgot = next(login, ForgotPasswordActvity.class);
        ((EditText) forgot.findViewById(R.id.input_forgot_username)).setText("devi");
        forgot.findViewById(R.id.send_forgot_password).performClick();
        waitFor(() -> backend.last.containsKey("forgotpassword"));
        // The user id typed on the forgot screen is the one sent.
        assertEquals("devi", backend.last.get("forgotpassword").getString("userId"));
        forgot.findViewById(R.id.back_to_login).performClick();
        next(forgot, LoginActvity.class);
    }
}
