package com.lanviren.driver.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.google.gson.Gson;
import com.lanviren.driver.R;
import com.lanviren.driver.bean.OrderSimpleData;
import com.lanviren.driver.utils.Cache.CacheKey;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.sinata.rxnetty.NettyClient;

/**
 * The application: the driver's last position, the order being served, the speech manager, and
 * the order pushes, which it hands to the registered OrderStatueViews (offers open the order
 * dialog on the current screen).
 */
public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {
    public static MyApplication instance;
    public static TTsManager tTsManager;
    public static AMapLocation aMapLocation;
    /**
     * setAMapLocation and onCreate always write aMapLocation and location together.
     */
    public static AMapLocation location;
    public static String currentOrderId = "";
    public static String currentOrderType = "";
    private static boolean login;
    /**
     * Copy-on-write, so a view can add or remove itself while onPush is looping over the list.
     */
    private static final List<OrderStatueView> orderViews = new CopyOnWriteArrayList<>();

    /**
     * onPush is posted through this handler, so the dialog and the views are touched on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Activity currentActivity;
    private AMapLocationClient upPointClient;

    public interface OrderStatueView {
        void orderInfo(OrderSimpleData data);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // A new process starts with no screens, position or order (the statics may outlive an
        // earlier application object in the same runtime).
        orderViews.clear();
        aMapLocation = location = null;
        currentOrderId = currentOrderType = "";
        login = false;
        tTsManager = new TTsManager(this);
        registerActivityLifecycleCallbacks(this);
        // Each pushed line is parsed as one OrderSimpleData JSON object.
        NettyClient.getInstance().init(getString(R.string.push_host), getResources().getInteger(R.integer.push_port),
                line -> mainHandler.post(() -> onPush(new Gson().fromJson(line, OrderSimpleData.class))));
        setAlisa(); // a driver logged in earlier is bound again as the app starts
    }

    /**
     * An order offered (state 1) or assigned (state 2) with a countdown opens the order dialog;
     * every message also goes to the registered views.
     */
    private void onPush(OrderSimpleData data) {
        // The dialog needs a resumed MyBaseActivity. currentActivity is null while the app is in
        // the background, so no dialog opens then, but the views are still told.
        if (login && data.time > 0 && (data.status == 1 || data.status == 2) && currentActivity instanceof MyBaseActivity) {
            ((MyBaseActivity) currentActivity).showOrder(String.valueOf(data.orderId), String.valueOf(data.orderType), data.time, data.status);
        }
        for (OrderStatueView view : orderViews) view.orderInfo(data);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static TTsManager getTTsManager() {
        return tTsManager;
    }

    public static AMapLocation getLocation() {
        return location;
    }

    public static void setAMapLocation(AMapLocation loc) {
        aMapLocation = loc;
        location = loc;
    }

    public static void setCurrentOrderId(String id) {
        currentOrderId = id;
    }

    public static void setCurrentOrderType(String type) {
        currentOrderType = type;
    }

    public static void setLogin(boolean isLogin) {
        login = isLogin;
    }

    public static void addOrderView(OrderStatueView view) {
        // Adding the same view twice has no effect, so each view is told once per push.
        if (!orderViews.contains(view)) orderViews.add(view);
    }

    public static void removeOrderView(OrderStatueView view) {
        orderViews.remove(view);
    }

    /**
     * Keeps the driver's position current during a trip, from the location client's fixes.
     */
    public void initUpPoint() {
        // Only one location client is ever created; later calls return here.
        if (upPointClient != null) return;
        upPointClient = new AMapLocationClient(this);
        AMapLocationClientOption option = new AMapLocationClientOption();
        // One fix every 5000 ms, which is every 5 seconds.
        option.setInterval(5000);
        upPointClient.setLocationOption(option);
        upPointClient.setLocationListener(loc -> {
            // A fix with a non-zero error code is dropped, so the last good position is kept.
            if (loc.getErrorCode() == 0) setAMapLocation(loc);
        });
        upPointClient.startLocation();
    }

    /**
     * Binds the logged-in driver to the push channel, which then sends this app that driver's
     * order pushes (and the offers).
     */
    public void setAlisa() {
        NettyClient.getInstance().setAlias(CacheKey.INSTANCE.getUserId());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // This compares first, so a late pause from an older screen does not clear a screen that
        // has already resumed.
        if (currentActivity == activity) currentActivity = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
