/*
 * Registration screen driven by the title bar's right button. check() validates the phone number
 * and the two password entries and shows the toast for the first failure. Only when check()
 * returns true does postJson() send the number and password, with a ReigisterParse, to the server
 * register address. Success just finishes the activity; the error, connect-error and no-network
 * callbacks do nothing here.
 */
package net.velsalin.bm.guide;

import android.view.View;

import java.util.Map;

import net.velsalin.bm.R;
import net.velsalin.bm.component.BaseActivity;
import net.velsalin.bm.component.MEditText;
import net.velsalin.bm.component.MNToast;
import net.velsalin.bm.constant.Constant;
import net.velsalin.bm.constant.TAGConstant;
import net.velsalin.bm.network.NetWorkInterface;
import net.velsalin.bm.parse.ReigisterParse;

/**
 * 注册页面：手机号与两次密码，注册成功后回到登录页面
 */
public class RegisterActivity extends BaseActivity {
    private MEditText phoneNumberEdit;
    private MEditText passwordEdit;
    private MEditText againEdit;

    @Override
    public void initTAG() {
        tag = TAGConstant.REGISTER;
    }

    @Override
    public void initTitle() {
        setTitle(getString(R.string.title_register));
        setLeft(R.drawable.ic_arrow_back_white_48dp, null);
        setRight(getString(R.string.register), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check()) {
                    postJson();
                }
            }
        });
    }

    /**
     * Returns true only when every check passes; each failing branch shows one toast and falls
     * through to false. Example: a 10-digit number stops at the length check even if the two
     * passwords differ.
     */
    protected boolean check() {
        String phoneString = phoneNumberEdit.getText();
        String password = passwordEdit.getText();
        if (phoneString.equals("")) {
            MNToast.showToast(this, R.string.register_phonenumber_empty);
        } else if (phoneString.length() != 11) {
            MNToast.showToast(this, R.string.phonenumber_not_11wei);
        } else if (password.equals("")) {
            MNToast.showToast(this, R.string.register_password_empty);
        } else if (!password.equals(againEdit.getText())) {
            // On a mismatch both password fields are cleared, so the user re-enters them together.
            passwordEdit.clearText();
            againEdit.clearText();
            MNToast.showToast(this, R.string.password_not_same);
        } else {
            return true;
        }
        return false;
    }

    protected void postJson() {
        Map<String, String> params = getEmptyMapParameters();
        // Reads the fields again instead of reusing check()'s values; the repeated password is not
        // sent.
        params.put("userName", phoneNumberEdit.getText());
        params.put("password", passwordEdit.getText());
        getNetWork().postJson(this, tag, Constant.getAddress(this, R.string.server_register), params, new ReigisterParse(), new NetWorkInterface() {
            @Override
            public void success(Object o) {
                // 回到登录页面，用新帐号登录
                finish();
            }

            @Override
            public void error(Object o) {
            }

            @Override
            public void connectError() {
            }

            @Override
            public void netWorkDisable() {
            }
        }, getString(R.string.registering), getString(R.string.register_success), getString(R.string.register_error), getString(R.string.network_not_connect));
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_register);
        phoneNumberEdit = (MEditText) findViewById(R.id.register_medittext_phonenumber);
        passwordEdit = (MEditText) findViewById(R.id.register_medittext_password);
        againEdit = (MEditText) findViewById(R.id.register_medittext_password_again);
    }

    @Override
    public void afterView() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initResume() {
    }

    @Override
    public void initPause() {
    }
}
