/*
 * Gives fragments a layout from layoutId() and runs initView() in onActivityCreated, after the
 * view is built and attached to its host screen. context and mContext both hold the context from
 * onAttach. The dialog calls pass on to the host screen when it is a MyBaseActivity. They do
 * nothing otherwise, including when the fragment has no activity.
 */
package com.lanviren.driver.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments: inflates layoutId(), then calls initView() once the views exist.
 */
public abstract class MyBaseFragment extends Fragment {
    protected Context context;
    protected Context mContext;

    public abstract int layoutId();

    public abstract void initView();

    @Override
    public void onAttach(@NonNull Context ctx) {
        super.onAttach(ctx);
        context = ctx;
        mContext = ctx;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(layoutId(), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    public void showDialog() {
        if (getActivity() instanceof MyBaseActivity) ((MyBaseActivity) getActivity()).showDialog();
    }

    public void dismissDialog() {
        if (getActivity() instanceof MyBaseActivity) ((MyBaseActivity) getActivity()).dismissDialog();
    }
}
