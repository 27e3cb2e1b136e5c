package net.velsalin.bm.guide;

import android.view.View;
import android.widget.Toast;

import net.velsalin.bm.R;
import net.velsalin.bm.component.BaseActivity;
import net.velsalin.bm.component.MEditText;
import net.velsalin.bm.constant.TAGConstant;

/**
 * 重置密码的页面
 */
public class ForgetActivity extends BaseActivity {
    private MEditText phoneNumberEdit;

    @Override
    public void initTAG() {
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
