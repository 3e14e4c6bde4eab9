/*
 * Shows a looping frame animation while the dialog is visible. initView finds and sizes the
 * ImageView. initData builds a 30-frame AnimationDrawable and sets it on that view. show restarts
 * the animation, and hide or dismiss stop it. The Builder keeps full-screen defaults, back presses
 * are not intercepted, and window focus changes are not forwarded to the activity.
 */
package com.dc.plugin_protocol.dialog;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.dc.plugin_protocol.R;
import com.dc.plugin_protocol.base.BaseDialog;
import com.dc.plugin_protocol.tools.ViewCalculateUtil;

public class LoadingDialog extends BaseDialog {

    private ImageView dialogLoadingIv;

    /**
     * Null until the first show triggers onCreate; dismiss and hide check for null because they
     * may run before that.
     */
    private AnimationDrawable frameAnim;


    public LoadingDialog(Activity con) {
        super(con, R.style.A_Dialog);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stopping after dismissal keeps the drawable from scheduling frames for a view that is no
        // longer shown.
        if (frameAnim != null && frameAnim.isRunning())
            frameAnim.stop();
    }

    @Override
    public BaseDialog.Builder getBuilder() {
        // No size or animation calls, so the window stays MATCH_PARENT by MATCH_PARENT and
        // centred, with intercept left false.
        return new BaseDialog.Builder().touchOutsideCancelable(false);
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_loading;
    }

    @Override
    public void hide() {
        super.hide();
        if (frameAnim != null && frameAnim.isRunning())
            frameAnim.stop();
    }

    @Override
    protected void initData() {
        // 30 frames of 40 ms each make one cycle last 1200 ms.
        frameAnim = new AnimationDrawable();
        //把普通的图片文件加入到AnimationDrawable里面，并设置每一帧时间
        frameAnim.addFrame(getResources().getDrawable(R.drawable.loading_00), 40);
        frameAnim.addFrame(getResources().getDrawable(R.drawable.loading_01), 40);
        frameAnim.addFrame(getResources().getDrawable(R.drawable.loading_02), 40);
        frameAnim.addFrame(getResources().getDrawable(R.drawable.loading_03), 40);
        frameAnim.addFrame(getResources().getDrawable(R.drawable.loading_04), 40);
        frameAnim.addFrame(getResources().getDrawable(R.drawable.loading_05), 40);
        frameAnim.addFrame(getResources().getDrawable(R.drawable.loading_06), 40);
        frameAnim.addFrame(getResources().getDrawable(R.drawable.loading_07), 40);
        frameAnim.addFrame(getResources().getDrawable(R.drawable.loading_08), 40);
        frameAnim.addFrame(getResources().getDrawable(R.drawable.loading_09), 40);
        frameAnim.addFrame(getResources().getDrawable(R.drawable.loading_10), 40);
        frameAnim.addFrame(getResources().getDrawable(R.drawable.loading_11), 40);
        frameAnim.addFrame(getResources().getDrawable(R.drawable.loading_12), 40);
        frameAnim.addFrame(getResources().getDrawable(R.drawable.loading_13), 40);
        frameAnim.addFrame(getResources().getDrawable(R.drawable.loading_14), 40);
        frameAnim.addFrame(getResources().getDrawable(R.drawable.loading_15), 40);
        frameAnim.addFrame(getResources().getDrawable(R.drawable.loading_16), 40);
        frameAnim.addFrame(getResources().getDrawable(R.drawable.loading_17), 40);
        frameAnim.addFrame(getResources().getDrawable(R.drawable.loading_18), 40);
        frameAnim.addFrame(getResources().getDrawable(R.drawable.loading_19), 40);
        frameAnim.addFrame(getResources().getDrawable(R.drawable.loading_20), 40);
        frameAnim.addFrame(getResources().getDrawable(R.drawable.loading_21), 40);
        frameAnim.addFrame(getResources().getDrawable(R.drawable.loading_22), 40);
        frameAnim.addFrame(getResources().getDrawable(R.drawable.loading_23), 40);
        frameAnim.addFrame(getResources().getDrawable(R.drawable.loading_24), 40);
        frameAnim.addFrame(getResources().getDrawable(R.drawable.loading_25), 40);
        frameAnim.addFrame(getResources().getDrawable(R.drawable.loading_26), 40);
        frameAnim.addFrame(getResources().getDrawable(R.drawable.loading_27), 40);
        frameAnim.addFrame(getResources().getDrawable(R.drawable.loading_28), 40);
        frameAnim.addFrame(getResources().getDrawable(R.drawable.loading_29), 40);
        //设置AnimationDrawable 循环播放
        frameAnim.setOneShot(false);
        //把AnimationDrawable设置为ImageView的图片
        dialogLoadingIv.setImageDrawable(frameAnim);

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initView() {
        // Must run before initData, which puts the animation on this view.
        dialogLoadingIv = findViewById(R.id.dialog_loading_iv);
        ViewCalculateUtil.setViewLayoutParam(dialogLoadingIv, 120);
    }

    /**
     * Matches the false intercept that getBuilder leaves in place; onBackPressed reads the Builder
     * value, not this method.
     */
    @Override
    public boolean interceptBackPressed() {
        return false;
    }

    @Override
    public boolean interceptWindowFocusChanged() {
        // Keeps the host activity from receiving focus changes while the spinner is up.
        return false;
    }

    @Override
    public void show() {
        // super.show() comes first because the first show runs onCreate and so initData, which
        // creates frameAnim; the later calls rely on it being set.
        super.show();
        // Stopping a running animation before start makes each show begin again from the first
        // frame.
        if (frameAnim.isRunning())
            frameAnim.stop();
        frameAnim.start();
    }
}
