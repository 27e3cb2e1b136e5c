/*
 * Login screen built on the BaseActivity hooks. initView binds the two text fields, afterView
 * opens the "user" preferences and pre-fills the stored user name, and initListener wires the
 * login, register and forgot-password taps. login() checks that both fields are filled and posts
 * them as JSON, with a LoginParse, to the server login address. On success it stores the parsed
 * UserData, saves both values to the same preferences and replaces itself with IndexActivity.
 */
package net.velsalin.bm.guide;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.util.Map;

import net.velsalin.bm.R;
import net.velsalin.bm.component.BaseActivity;
import net.velsalin.bm.component.MNToast;
import net.velsalin.bm.component.MSharePreferences;
import net.velsalin.bm.constant.Constant;
import net.velsalin.bm.constant.TAGConstant;
import net.velsalin.bm.index.IndexActivity;
import net.velsalin.bm.javabean.UserData;
import net.velsalin.bm.network.NetWorkInterface;
import net.velsalin.bm.parse.LoginParse;

/**
 * 登录页面：用户名(手机号)与密码登录，成功后保存到"user"配置供FirstActivity自动登录
 */
public class LoginActivity extends BaseActivity {
    private EditText userNameEdit;
    private EditText passwordEdit;
    private MSharePreferences spf;

    @Override
    public void initTAG() {
        tag = TAGConstant.LOGIN;
    }

    @Override
    public void initTitle() {
        setTitle(getString(R.string.title_login));
        setLeftDiable();
        setRightDiable();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_login);
        userNameEdit = (EditText) findViewById(R.id.login_username_edittext);
        passwordEdit = (EditText) findViewById(R.id.login_password_edittext);
    }

    @Override
    public void afterView() {
        // Preferences named "user": read here to fill the form, and written again only by the
        // login success callback.
        spf = new MSharePreferences(this, "user");
        // Only the user name is restored into the form; the password field starts empty.
        userNameEdit.setText((String) spf.get("username", String.class));
    }

    @Override
    public void initListener() {
        findViewById(R.id.login_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.login_register_textview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });
        findViewById(R.id.login_forgetPSS_textview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgetActivity.class));
            }
        });
    }

    private void login() {
        // The user name is trimmed but the password is not, so spaces in a password are sent
        // exactly as typed.
        final String userName = userNameEdit.getText().toString().trim();
        final String password = passwordEdit.getText().toString();
        // The checks run in order, so with both fields blank only the user-name toast is shown.
        if (userName.equals("")) {
            MNToast.showToast(this, R.string.register_phonenumber_empty);
            return;
        }
        if (password.equals("")) {
            MNToast.showToast(this, R.string.register_password_empty);
            return;
        }
        // Starts from the base activity's parameter map and adds the two values under the keys the
        // login request uses.
        Map<String, String> map = getEmptyMapParameters();
        map.put("userName", userName);
        map.put("password", password);
        getNetWork().postJson(this, tag, Constant.getAddress(this, R.string.server_login), map, new LoginParse(), new NetWorkInterface() {
            @Override
            public void success(Object o) {
                // Sets the parsed object as the current user before the credentials are saved and
                // the index screen is started.
                UserData.setUser((UserData) o);
                spf.save("username", userName);
                spf.save("password", password);
                startActivity(new Intent(LoginActivity.this, IndexActivity.class));
                // Finishing removes the login form, so Back from the index screen does not return
                // to it.
                finish();
            }

            @Override
            public void error(Object o) {
                // 服务器的提示已由MNetWork显示，停留在本页
                passwordEdit.setText("");
            }

            @Override
            public void connectError() {
            }

            @Override
            public void netWorkDisable() {
            }
        }, getString(R.string.logining), getString(R.string.login_success), getString(R.string.login_error), getString(R.string.network_not_connect));
    }

    @Override
    public void initResume() {
    }

    @Override
    public void initPause() {
    }
}
