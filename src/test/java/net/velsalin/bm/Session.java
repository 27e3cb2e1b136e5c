package net.velsalin.bm;

import android.widget.TextView;
import android.widget.Toast;

import net.velsalin.bm.javabean.UserData;
import net.velsalin.bm.parse.LoginParse;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Test support: logging in through the stand-in as the app's login does, and the text of the last toast. */
public final class Session {

    private Session() {
    }

    /** The stand-in's login answer (null when refused), parsed and set as the app's login does. */
    public static UserData login(String userName, String password) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:8765/api/login?userName="
                + userName + "&password=" + password).openConnection();
        InputStream in = connection.getInputStream();
        Object user = new LoginParse().parse(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        in.close();
        if (!(user instanceof UserData)) {
            return null;
        }
        UserData.setUser((UserData) user);
        return (UserData) user;
    }

    /** The text of the last toast, plain or with MNToast's own view. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() != null) {
            return ((TextView) toast.getView().findViewById(R.id.toast_textview)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
