/*
 * BaseActivity subclass whose overridden hooks are all empty, so it sets no tag, title, layout or
 * listeners.
 */
package net.velsalin.bm.guide;

import net.velsalin.bm.component.BaseActivity;

public class GetPasswordActivity extends BaseActivity {
    @Override
    public void initView() {

    }

    @Override
    public void afterView() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initTAG() {

    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initResume() {

    }

    @Override
    public void initPause() {

    }
}
