/*
 * Password reset page. Tapping the title bar's finish button validates the phone number and, if it
 * passes, posts it to the forget endpoint, closing the page on success. Any other outcome leaves
 * the page open.
 */
package net.velsalin.bm.guide;

import android.view.View;
import android.widget.Toast;

import java.util.Map;

import net.velsalin.bm.R;
import net.velsalin.bm.component.BaseActivity;
import net.velsalin.bm.component.MEditText;
import net.velsalin.bm.constant.Constant;
import net.velsalin.bm.constant.TAGConstant;
import net.velsalin.bm.network.NetWorkInterface;
import net.velsalin.bm.parse.PostSuccessParese;

/**
 * 重置密码的页面
 */
public class ForgetActivity extends BaseActivity {
    private MEditText phoneNumberEdit;

    @Override
    public void initTAG() {
        // Used as the request tag in postJson.
        tag = TAGConstant.FORGET;
    }

    @Override
    public void initTitle() {
        setTitle(getString(R.string.title_modify));
        setLeft(R.drawable.ic_arrow_back_white_48dp, null);
        setRight(getString(R.string.finish), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkPhoneNumber()){
                    postJson();
                }
            }
        });
    }

    /**
     * Checks only presence and length. Empty input shows the empty-number toast, anything not
     * exactly 11 characters shows the length toast, and only an 11-character string, digits or
     * not, returns true.
     */
    protected boolean checkPhoneNumber(){
        boolean pass = false;
        String phoneString=phoneNumberEdit.getText();
        if(phoneString==null||phoneString.equals("")){
            Toast.makeText(this,getString(R.string.register_phonenumber_empty),Toast.LENGTH_SHORT).show();
        }else if(phoneString.length()!=11){
            Toast.makeText(this,getString(R.string.phonenumber_not_11wei),Toast.LENGTH_SHORT).show();
        }else{
            pass=true;
        }
        return pass;
    }

    protected void postJson() {
        Map<String, String> params = getEmptyMapParameters();
        // The text is read again here rather than reusing the checked value, so it is whatever the
        // field holds at send time.
        params.put("mobile", phoneNumberEdit.getText());
        getNetWork().postJson(this, tag, Constant.getAddress(this, R.string.server_forget), params, new PostSuccessParese(), new NetWorkInterface() {
            @Override
            public void success(Object o) {
                finish();
            }

            // Failure callbacks do nothing, leaving the page open for a retry; the four strings
            // passed after the callback are the posting, finished, failed and not-connected
            // messages.
            @Override
            public void error(Object o) {
            }

            @Override
            public void connectError() {
            }

            @Override
            public void netWorkDisable() {
            }
        }, getString(R.string.posting), getString(R.string.forget_finish), getString(R.string.post_failed), getString(R.string.network_not_connect));
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_forget);
        phoneNumberEdit=(MEditText) findViewById(R.id.forget_medittext_phonenumber);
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
