/*
 * Builds a title bar from an inflated layout. The three-argument constructor reads styled
 * attributes once into final fields, and init then finds the child views, sizes them through
 * ViewCalculateUtil and applies those values. The back icon is hidden as INVISIBLE, so it keeps
 * its space, while the delete icon, title text and logo icon are hidden as GONE. Afterwards, the
 * public setters only change icon visibility or the title text.
 */
package com.dc.plugin_protocol.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.plugin_protocol.AgreementSdk;
import com.dc.plugin_protocol.R;
import com.dc.plugin_protocol.tools.ViewCalculateUtil;

import java.lang.ref.WeakReference;

public class TitleView extends LinearLayout {
    private ImageView backIv;
    private TextView titleTv;
    private ImageView deleteIv;
    private final int titleRes;
    private final boolean leftIconIsShow;
    private final boolean rightIconIsShow;
    private final boolean titleIconIsShow;
    private final int iconSize;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        // Inflation must come before init, because init finds every child with findViewById on
        // this view's own hierarchy.
        LayoutInflater.from(context).inflate(R.layout.dialog_agreement_title_view, this);
        // With null attrs, as passed by the one-argument constructor, every read below falls back
        // to its default: no title, all icons hidden, icon type 0.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleView);
        titleRes = ta.getResourceId(R.styleable.TitleView_title_string, 0);
        leftIconIsShow = ta.getBoolean(R.styleable.TitleView_left_icon_visibility, false);
        rightIconIsShow = ta.getBoolean(R.styleable.TitleView_right_icon_visibility, false);
        titleIconIsShow = ta.getBoolean(R.styleable.TitleView_title_icon_visibility, false);
        iconSize = ta.getInteger(R.styleable.TitleView_title_icon_type, 0);

        // Recycled only after all five values are copied into fields; the array must not be read
        // after this.
        ta.recycle();

        init();
    }

    private void init() {

        backIv = findViewById(R.id.title_back_iv);
        ViewCalculateUtil.setViewLayoutParam(backIv, 12, 19, 30, 0, 18, 0);
        ViewCalculateUtil.setViewGroupLayoutParam(findViewById(R.id.comm_back), 48, 48);
        deleteIv = findViewById(R.id.title_delete_iv);
        titleTv = findViewById(R.id.title_tv);
        ViewCalculateUtil.setTextSize(titleTv, 34);
        ImageView iconIv = findViewById(R.id.title_icon_iv);
        iconIv.setImageResource(AgreementSdk.getInstance().getLogoRes());
        backIv.setVisibility(leftIconIsShow ? VISIBLE : INVISIBLE);
        deleteIv.setVisibility(rightIconIsShow ? VISIBLE : GONE);
        // Showing the logo icon replaces the title text. When the flag is false, init leaves the
        // text view at the visibility the layout gave it.
        if (titleIconIsShow){
            titleTv.setVisibility(GONE);
        }
        ViewCalculateUtil.setViewLayoutParam(deleteIv, 18, 20, 0, 0, 0, 22);
        ViewCalculateUtil.setViewGroupLayoutParam(findViewById(R.id.comm_delete), 62, 40);
        iconIv.setVisibility(titleIconIsShow ? VISIBLE : GONE);
        // A resource id of 0 means the attribute was absent, so the layout's own text stays in
        // place.
        if (titleRes > 0){
            titleTv.setText(titleRes);
        }
        // Icon type 0, which is also the default, picks the smaller value set (230, 74, 47). Any
        // other integer picks the larger set (270, 86, 41).
        if (iconSize == 0){
            ViewCalculateUtil.setViewLayoutParam(iconIv, 230, 74, 47, 0, 0, 0);
        }else {
            ViewCalculateUtil.setViewLayoutParam(iconIv, 270, 86, 41, 0, 0, 0);
        }
    }


    /**
     * Matches init: hiding the back icon keeps its space (INVISIBLE), whereas
     * setRightIconIsVisibility takes the delete icon out of the layout (GONE).
     */
    public void setLeftIconIsVisibility(boolean isShow){
        backIv.setVisibility(isShow ? VISIBLE : INVISIBLE);
    }

    public void setRightIconIsVisibility(boolean isShow){
        deleteIv.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Unlike the title_string attribute, this hands the id to AgreementSdk instead of calling
     * setText directly. The weak reference by itself does not keep the view alive.
     */
    public void setTitle(int titleRes){
        AgreementSdk.getInstance().setText(new WeakReference<>(titleTv), titleRes);
    }


}
