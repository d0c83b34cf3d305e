/*
 * Base for the SDK's dialog fragments. A subclass names its layout and wires its views in
 * initView, and the base inflates that layout by name through XxUtils.addRInfo and applies a
 * no-title custom style. onCreate stores the activity in mContext before onCreateView runs, so
 * initView in subclasses can use it.
 */
package com.zennolio.gamesdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennolio.gamesdk.utils.XxUtils;

public abstract class BaseDialogFragment extends DialogFragment {
    protected Activity mContext;

    /**
     * @return 布局名
     */
    public abstract String getLayoutId();

    public abstract void initView(View view);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        setStyle(STYLE_NO_TITLE, XxUtils.addRInfo(mContext, "style", "tw_CustomDialog"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView runs on the freshly inflated view before it is returned, so subclasses must
        // find views through the passed view, not getView, which is still null at this point.
        View view = inflater.inflate(XxUtils.addRInfo(mContext, "layout", getLayoutId()), container, false);
        initView(view);
        return view;
    }

    /**
     * 点击 id 对应的控件时关闭对话框
     */
    protected void dismissOnClick(View view, String id) {
        // The id must exist in the layout; otherwise findViewById returns null and setting the
        // listener throws. dismissAllowingStateLoss avoids the exception a plain dismiss throws
        // after the state is saved.
        view.findViewById(XxUtils.addRInfo("id", id)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }
}
