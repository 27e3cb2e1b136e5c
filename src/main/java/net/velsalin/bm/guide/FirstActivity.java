/*
 * Launch screen that checks a remote config for a newer version, then tries to log in with the
 * credentials saved in the user preferences while a four-second timer runs. Whichever of the timer
 * and the login attempt finishes second navigates: an early result waits in app_flag for the
 * timer, or a late one finds timeOut set and navigates itself. The first launch ever goes to the
 * guide pages; later ones go to the index on login success, else to the login screen. A newer
 * version shows an update dialog, and declining a forced update exits.
 */
package net.velsalin.bm.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import net.velsalin.bm.R;
import net.velsalin.bm.component.MSharePreferences;
import net.velsalin.bm.component.MSureDialog;
import net.velsalin.bm.constant.Constant;
import net.velsalin.bm.constant.TAGConstant;
import net.velsalin.bm.index.IndexActivity;
import net.velsalin.bm.javabean.UserData;
import net.velsalin.bm.javabean.VersionData;
import net.velsalin.bm.network.MNetWork;
import net.velsalin.bm.network.NetWorkInterface;
import net.velsalin.bm.parse.LoginParse;
import net.velsalin.bm.parse.VersionParse;

/**
 * 使APP过渡的类
 */
public class FirstActivity extends Activity {

    private final int TIME_OUT = 1000 * 4;
    private long startTime;
    /**
     * 0 while the login outcome is unknown, 1 after a successful login, 2 after any failure or
     * when no credentials are saved.
     */
    private int app_flag = 0;
    /**
     * Set when the timer fires before the login outcome arrives, telling the callbacks to navigate
     * immediately.
     */
    private boolean timeOut = false;
    private MSharePreferences spf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        spf = new MSharePreferences(this, TAGConstant.APP);
        // The timer starts alongside the version check, so its four seconds include the config
        // request and any update dialog.
        getVersion();
        setTimer();
    }

    private void getVersion() {
        MNetWork.getInstance().getJson(this, TAGConstant.GUIDE, "http://update.example/androidConfig.json", new HashMap<String, String>(), new VersionParse(), null, new NetWorkInterface() {
            @Override
            public void success(Object o) {
                final VersionData vData = ((VersionData) o);
                int lastVersion = vData.lastVersion;
                try {
                    // Only a strictly higher remote versionCode triggers the update dialog; an
                    // equal or lower one, or a failed package lookup, lets login continue.
                    int installedVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                    if (lastVersion > installedVersion) {
                        // forceupdate equal to "1" makes the update mandatory; returning here
                        // holds back login until the dialog is answered.
                        download(vData.updateurl, vData.forceupdate.equals("1"));
                        return;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                getUserData();
            }

            // Config failures of any kind are ignored and the app proceeds to login.
            @Override
            public void error(Object o) {
                getUserData();
            }

            @Override
            public void connectError() {
                Log.e("======", "connectError");
                getUserData();
            }

            @Override
            public void netWorkDisable() {
                getUserData();
            }
        }, null);

    }

    private void getUserData() {
        startTime = System.currentTimeMillis();
        MSharePreferences userSpf = new MSharePreferences(this, "user");
        String userName = (String) userSpf.get("username", String.class);
        String password = (String) userSpf.get("password", String.class);
        // Both values must be non-null and non-empty; otherwise no request is sent and the attempt
        // counts as failed.
        if (userName != null && !userName.equals("") && password != null && !password.equals("")) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userName", userName);
            map.put("password", password);
            MNetWork.getInstance().postJson(this, TAGConstant.GUIDE, Constant.getAddress(this, R.string.server_login), map, new LoginParse(), new NetWorkInterface() {
                @Override
                public void success(Object o) {
                    UserData.setUser((UserData) o);
                    // Example: if login returns after 1 s, app_flag becomes 1 and the timer
                    // navigates at 4 s; if it returns at 6 s, timeOut is already true and the
                    // index opens at once.
                    if (timeOut) {
                        startActivity(true);
                    } else {
                        app_flag = 1;
                    }
                }

                @Override
                public void error(Object o) {
                    if (timeOut) {
                        startActivity(false);
                    } else {
                        app_flag = 2;
                    }
                }

                @Override
                public void connectError() {
                    if (timeOut) {
                        startActivity(false);
                    } else {
                        app_flag = 2;
                    }
                }

                @Override
                public void netWorkDisable() {
                    if (timeOut) {
                        startActivity(false);
                    } else {
                        app_flag = 2;
                    }
                }
            }, null, null, null, null);
        } else {
            if (timeOut) {
                startActivity(false);
            } else {
                app_flag = 2;
            }
        }
    }

    private void setTimer() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A result that arrived first is acted on now; otherwise the login callback will
                // navigate when it completes.
                if (app_flag > 0) {
                    startActivity(app_flag == 1);
                } else {
                    timeOut = true;
                }
            }
        }, TIME_OUT);
    }

    private void startActivity(boolean login) {
        // The not_first flag is written before leaving, so only the first navigation ever shows
        // GuideActivity, whatever the login result.
        if (!(Boolean) spf.get("not_first", Boolean.class)) {
            spf.save("not_first", true);
            startActivity(new Intent(FirstActivity.this, GuideActivity.class));
            finish();
        } else {
            if (login) {
                startActivity(new Intent(this, IndexActivity.class));
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
            finish();
        }
    }

    private void download(final String path, final boolean force) {
        final MFirstSureDialog dialog = new MFirstSureDialog(this, R.style.MDialog, getString(force ? R.string.version_update_force : R.string.version_update), null, null);
        dialog.show();
        dialog.setForce(force);
        dialog.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The positive button hands the update URL to whatever app handles ACTION_VIEW and
                // closes this screen.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(path);
                intent.setData(content_url);
                startActivity(intent);
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Declining a forced update exits; declining an optional one continues to login.
                if (force) {
                    finish();
                } else {
                    getUserData();
                }
            }
        });
    }

    /**
     * Update dialog that treats the back key like the cancel button, so back cannot bypass a
     * forced update.
     */
    private class MFirstSureDialog extends MSureDialog {
        boolean force = false;

        /**
         * @param context     上下文信息
         * @param theme       dialog的主题
         * @param contentText 内容
         * @param sureText    确定显示的文字
         * @param cancelText  取消显示的文字
         */
        public MFirstSureDialog(Context context, int theme, String contentText, String sureText, String cancelText) {
            super(context, theme, contentText, sureText, cancelText);
        }

        public void setForce(boolean force) {
            this.force = force;
        }

        @Override
        protected boolean listenerKey(int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                if (force) {
                    finish();
                } else {
                    getUserData();
                }
                // Returning true marks the back key as consumed; other keys go unhandled.
                return true;
            }
            return false;
        }
    }
}
