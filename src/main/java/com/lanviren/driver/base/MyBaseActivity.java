/*
 * Gives every screen built on it a shared frame. onCreate sets the base layout with its title bar,
 * wires the left text to onBackPressed and registers with EventBus. It then calls the subclass's
 * setContentView(), initView() and setOnclick() in that order. The overridden setContentView(int)
 * puts the subclass's layout into the frame's content area, so the title bar stays above it. A
 * static list of open screens lets a BaseEvent with code 10000 close them all.
 */
package com.lanviren.driver.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.lanviren.driver.R;
import com.lanviren.driver.ui.main.GetOrderFragment;
import com.lanviren.driver.ui.to_city.GetCityFragment;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: a title bar (back, title, right text or icon) above the screen's own
 * layout, the setContentView / initView / setOnclick lifecycle, a loading dialog and EventBus.
 */
public abstract class MyBaseActivity extends RxAppCompatActivity {
    /**
     * Holds screens between their onCreate and onDestroy; because the list is static, all screens
     * in the process share it.
     */
    private static final List<Activity> activities = new ArrayList<>();

    public Context mContext;
    public Gson gson = new Gson();
    public boolean isDestroy;
    public TextView tv_Left;
    public TextView tv_Right;
    public ImageView iv_right_title;
    private TextView tvTitle;
    private ProgressDialog progressDialog;

    public abstract void setContentView();

    public abstract void initView();

    public abstract void setOnclick();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        activities.add(this);
        // The super call is needed here, because the override below looks up fl_base_content,
        // which exists only after this base layout is set.
        super.setContentView(R.layout.activity_my_base);
        tv_Left = findViewById(R.id.tv_Left);
        tv_Right = findViewById(R.id.tv_Right);
        iv_right_title = findViewById(R.id.iv_right_title);
        tvTitle = findViewById(R.id.tv_title);
        tv_Left.setOnClickListener(v -> onBackPressed());
        EventBus.getDefault().register(this);
        // setContentView() runs first, so initView and setOnclick can reach the screen's own
        // views.
        setContentView();
        initView();
        setOnclick();
    }

    /**
     * A screen's layout goes below the title bar.
     */
    @Override
    public void setContentView(int layoutResID) {
        FrameLayout content = findViewById(R.id.fl_base_content);
        // Clearing the frame makes a second call replace the screen's layout instead of stacking a
        // second one on it.
        content.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, content, true);
    }

    public String getTitleText() {
        return tvTitle.getText().toString();
    }

    public void setTitleText(String title) {
        tvTitle.setText(title);
    }

    public void showHeader(boolean show) {
        findViewById(R.id.ll_base_header).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showTitle(boolean show) {
        tvTitle.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setBottomShow(boolean show) {
        findViewById(R.id.view_base_line).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showDialog() {
        // Showing a dialog on a finishing or destroyed screen can fail, so the call is skipped
        // then.
        if (isFinishing() || isDestroy) return;
        // Built once and reused, so repeated calls never show more than one loading dialog.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中...");
        }
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void addFragment(Fragment fragment, int containerId) {
        // Replaces whatever fragment the container holds. commitAllowingStateLoss lets this run
        // after the state is saved, but the change can be lost if the screen is restored.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    public Bundle creatBundleString(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /**
     * Opens the order dialog: type 1 offers the order for grabbing, type 2 shows an assigned one;
     * time is its countdown in seconds. An assigned intercity order (type "3") has its own dialog.
     */
    public void showOrder(String orderId, String orderType, int time, int type) {
        // Only type 2 with order type "3" goes to GetCityFragment. A type 1 offer of order type
        // "3" still opens GetOrderFragment.
        Intent intent = new Intent(this, type == 2 && "3".equals(orderType) ? GetCityFragment.class : GetOrderFragment.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderType", orderType);
        intent.putExtra("time", time);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * Closes every screen of the app.
     */
    public void closeAll() {
        // Loops over a copy, so screens leaving the list in onDestroy do not disturb the loop.
        for (Activity activity : new ArrayList<>(activities)) activity.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        // Every registered screen receives the event and runs closeAll, so each screen may be
        // asked to finish more than once.
        if (event != null && event.code == 10000) closeAll();
    }

    @Override
    protected void onDestroy() {
        // The flag is set before the dialog is dismissed, so a late showDialog on this screen
        // returns early. The unregister below pairs with the register in onCreate.
        isDestroy = true;
        dismissDialog();
        activities.remove(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
