/*
 * Builds and shows the app's dialogs, dimmed popups and picker wheels, wiring each one's buttons
 * to callbacks passed in by the caller. The full-width dialogs come from getDialog, which inflates
 * a layout, shows the dialog and then widens the root view to the device width. The confirm and
 * cancel dialogs reuse getDialog and find their controls through getView's decor view. The list
 * popups share getPopupwindow and the dialog_server_mode layout, open beneath an anchor view, fill
 * an adapter and pass the adapter's selection to a callback. The picker helpers hand their setup
 * to the picker libraries and keep no state of their own.
 */
package com.lanviren.driver.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.sinata.xldutils.utils.DensityUtil
import cn.sinata.xldutils.utils.gone

import com.lanviren.driver.R
import com.lanviren.driver.bean.AllCarBean
import com.lanviren.driver.ui.adapter.ColorOnlyAdapter
import com.lanviren.driver.ui.adapter.ServerModeAdapter
import com.lanviren.driver.ui.adapter.ServerOnlyAdapter
import com.lanviren.driver.utils.EasePopup.EasyPopup
import com.lanviren.driver.utils.citypickerview.picker.widget.builder.OptionsPickerBuilder
import com.lanviren.driver.utils.citypickerview.picker.widget.listener.OnOptionsSelectListener
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.citywheel.CityConfig
import com.lljjcoder.style.citypickerview.CityPickerView
import com.lljjcoder.style.citylist.Toast.ToastUtils

/**
 * A stateless singleton, so every helper can be called from any screen that has a Context.
 */
object  DialogUtil{
    /**
     * Uses the dialogFullScreen style. A null context fails at once through the !! with a
     * NullPointerException. The dialog is already visible when it is returned, so callers only
     * need to wire its views or dismiss it.
     */
    fun getDialog(mContext: Context?, layout: Int): Dialog {
        val dialog = Dialog(mContext!!,R.style.dialogFullScreen)
        //没有标题，如果不添加，不影响，但会出现一条横线
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Inflating with a null root drops the layout's own root width and height attributes,
        // which is why the width is set by hand below.
        val view = LayoutInflater.from(mContext).inflate(layout, null)
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.show()
        // The cast assumes setContentView placed the view in a FrameLayout parent. Any other
        // parameter type would throw ClassCastException here.
        val layout_params = view.getLayoutParams() as FrameLayout.LayoutParams
        // The width is in device pixels, so a 1080-pixel-wide screen gives the content a width of
        // 1080 and it spans the whole window.
        layout_params.width=DensityUtil.getDeviceWidth(mContext)
        return dialog
    }

    /**
     * Same steps as the overload above, but the window style comes from the caller instead of
     * dialogFullScreen.
     */
    fun getDialog(mContext: Context?, layout: Int,style: Int): Dialog {
        val dialog = Dialog(mContext!!,style)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = LayoutInflater.from(mContext).inflate(layout, null)
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.show()
        val layout_params = view.getLayoutParams() as FrameLayout.LayoutParams
        layout_params.width=DensityUtil.getDeviceWidth(mContext)
        return dialog
    }

    /**
     * Every lookup in this object goes through the decor view, which holds the inflated content,
     * so findViewById on it reaches the dialog's own controls. The window is expected to exist
     * once the dialog is built, and the !! throws if it does not.
     */
    fun getView(dialog: Dialog): View {
        return dialog.window!!.decorView
    }
    /**
     * 获取带半透明遮罩的popupwindow
     */
    fun getPopupwindow(mContext: Context?, @LayoutRes layout: Int): EasyPopup {
      // The popup is configured with a 0.4 black dim and outside touches enabled, but it is not
      // shown here. The caller must show it, as the list helpers do with showDown.
      val contentView = View.inflate(mContext, layout, null)
        val popupWindow = EasyPopup.create(mContext)
                .setContentView(contentView)
                .setOutsideTouchable(true)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.4f)
                .setDimColor(Color.BLACK)
                .apply()
     return   popupWindow
    }

    /**
     * Passes a no-op close action, so the cancel path can never run caller code. The top close
     * icon still dismisses the dialog.
     */
    fun getOnlySureDialog(context: Context,
                          content:String, clickSure: () -> Unit
    ):Dialog{
        val dialog = getDelAndSureDialog(context, content,
                {}, clickSure)
                // The dialog is already showing at this point, so the cancel text button is hidden
                // after it has been displayed.
                val view = getView(dialog).findViewById<TextView>(R.id.tv_close_base)
        view.gone()
                return dialog
    }

    /**
     * Offers three ways out. The close icon only dismisses. Cancel dismisses and then runs
     * clickClose. Sure dismisses and then runs clickSure. Button labels keep the layout's
     * defaults.
     */
    fun getDelAndSureDialog(context: Context,content:String,
                            clickClose: () -> Unit, clickSure: () -> Unit
    ):Dialog{
        val dialog = getDialog(context, R.layout.dialog_sure_and_del)
        val view = getView(dialog)

        view.findViewById<ImageView>(R.id.view_hint_close_base).setOnClickListener {
           dialog.dismiss()

        }

        // The dismiss comes before the callback, so the dialog is already closing when caller code
        // runs, even if that code opens another dialog.
        view.findViewById<TextView>(R.id.tv_close_base).setOnClickListener {
            dialog.dismiss()

            clickClose()
        }
        view.findViewById<TextView>(R.id.tv_sure_base).setOnClickListener {
            dialog.dismiss()
            clickSure()
        }
        // The message always goes into tv_view_two_base. Embedded line breaks in content are shown
        // as written.
        view.findViewById<TextView>(R.id.tv_view_two_base).setText(content)
        return  dialog

    }
    /**
     * Same wiring as the overload above, but both button labels are replaced first: cancel fills
     * tv_close_base and sure fills tv_sure_base.
     */
    fun getDelAndSureDialog(context: Context,sure:String,cancel:String,content:String,
                            clickClose: () -> Unit, clickSure: () -> Unit
    ):Dialog{
        val dialog = getDialog(context, R.layout.dialog_sure_and_del)
        val view = getView(dialog)
        view.findViewById<TextView>(R.id.tv_close_base).setText(cancel)
        view.findViewById<TextView>(R.id.tv_sure_base).setText(sure)

        view.findViewById<ImageView>(R.id.view_hint_close_base).setOnClickListener {
            dialog.dismiss()

        }

        view.findViewById<TextView>(R.id.tv_close_base).setOnClickListener {
            dialog.dismiss()

            clickClose()
        }
        view.findViewById<TextView>(R.id.tv_sure_base).setOnClickListener {
            dialog.dismiss()
            clickSure()
        }
        view.findViewById<TextView>(R.id.tv_view_two_base).setText(content)
        return  dialog

    }


    /**
     * The popup is shown before its list is filled. Data is added to adapter.data before the
     * adapter is attached, so the RecyclerView reads the full list on first layout without a
     * separate notify.
     */
    fun getNetListDialog(arrayList: ArrayList<String>, showView: View, context: Context, okclick: (String) -> Unit): EasyPopup {
         val pop = getPopupwindow(context, R.layout.dialog_server_mode)
        pop.showDown(showView)

        pop.contentView.findViewById<RecyclerView>(R.id.rl_server_mode).layoutManager=LinearLayoutManager(context)
       val adapter = ServerModeAdapter()
        adapter.data.addAll(arrayList)
        pop.contentView.findViewById<RecyclerView>(R.id.rl_server_mode).adapter=adapter
        pop.contentView.findViewById<TextView>(R.id.tv_cancel_server_mode).setOnClickListener {
            pop.dismiss() }
        pop.contentView.findViewById<TextView>(R.id.tv_ok_server_mode).setOnClickListener {
            // An empty getAllMode result shows the "请选择内容" toast and leaves the popup open. Only a
            // non-empty string closes it and reaches okclick.
            if (adapter.getAllMode().isEmpty()) ToastUtils.showShortToast(context,"请选择内容")
            else {
                pop.dismiss()
                okclick(adapter.getAllMode())
            } }
        return  pop
    }

    /**
     * Same flow as getNetListDialog, but it uses ColorOnlyAdapter and its getSelectId string for
     * both the empty check and the result.
     */
    fun getColorListDialog(arrayList: ArrayList<String>, showView: View, context: Context,
                           okclick: (String) -> Unit):EasyPopup{
 val pop = getPopupwindow(context, R.layout.dialog_server_mode)
        pop.showDown(showView)

        pop.contentView.findViewById<RecyclerView>(R.id.rl_server_mode).layoutManager=LinearLayoutManager(context)
       val adapter = ColorOnlyAdapter()
        adapter.data.addAll(arrayList)
        pop.contentView.findViewById<RecyclerView>(R.id.rl_server_mode).adapter=adapter
        pop.contentView.findViewById<TextView>(R.id.tv_cancel_server_mode).setOnClickListener {
            pop.dismiss() }
        pop.contentView.findViewById<TextView>(R.id.tv_ok_server_mode).setOnClickListener {
            if (adapter.getSelectId().isEmpty()) ToastUtils.showShortToast(context,"请选择内容")
            else {
                pop.dismiss()
                okclick(adapter.getSelectId())
            } }
        return  pop
    }


    /**
     * A single-column wheel with the fixed title "选择地区". The choice reaches the caller only
     * through lisener, and nothing is returned, so the caller cannot dismiss the picker from
     * outside.
     */
    fun<T>  getOptionListDialog(context: Context, list: List<T>,lisener: OnOptionsSelectListener  ){
    val pvOptions = OptionsPickerBuilder(context, lisener)
            .setTitleText("选择地区")

            .setCancelColor(ContextCompat.getColor(context, R.color.black))
            .setDividerColor(ContextCompat.getColor(context, R.color.white))
            .setSubmitColor(ContextCompat.getColor(context, R.color.main_yellow))
            .setBgColor(ContextCompat.getColor(context, R.color.white))
            .setTitleBgColor(ContextCompat.getColor(context, R.color.white))
            .build <T>(1)
    pvOptions.setPicker(list)
    pvOptions.show()
}

    /**
     * Two independent columns set through setNPicker, with a blank title. Both lists share the
     * element type T.
     */
    fun<T>  getOptionListDialog(context: Context, list: List<T>,  listTwo:List<T>, lisener: OnOptionsSelectListener  ){
        val pvOptions = OptionsPickerBuilder(context, lisener)
                .setTitleText("")

                .setCancelColor(ContextCompat.getColor(context, R.color.black))
                .setDividerColor(ContextCompat.getColor(context, R.color.white))
                .setSubmitColor(ContextCompat.getColor(context, R.color.main_yellow))
                .setBgColor(ContextCompat.getColor(context, R.color.white))
                .setTitleBgColor(ContextCompat.getColor(context, R.color.white))
                .build <T>(1)
        pvOptions.setNPicker(list,listTwo)
        pvOptions.show()
}

    /**
     * A three-level province, city and district wheel, opened with a preset default selection and
     * cyclic scrolling on all three levels.
     */
    fun getCityDialog(context: Context,  lisener: OnCityItemClickListener ){
    val pvCustomOptions = CityPickerView()
    pvCustomOptions.init(context)//必须要初始化
    val config = CityConfig.Builder()
            .title("选择城市")
            .titleTextSize(18)
            .titleTextColor("#585858")
            .titleBackgroundColor("#FFFFFF")
            .confirTextColor("#585858")
            .confirmText("确定")
            .confirmTextSize(16)
            .cancelTextColor("#585858")
            .cancelText("取消")
            .cancelTextSize(16)
            .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
            .showBackground(true)
            .visibleItemsCount(7)
            .province("浙江省")
            .city("杭州市")
            .district("滨江区")
            .provinceCyclic(true)
            .cityCyclic(true)
            .districtCyclic(true)
            .drawShadows(false)
            .setLineColor("#bcb6b6")
            .setLineHeigh(1)
            .setShowGAT(true)
            .build()
    // The config must be set before showCityPicker so the wheel opens with these texts, colours
    // and defaults.
    pvCustomOptions.setConfig(config)
    pvCustomOptions.showCityPicker()
    pvCustomOptions.setOnCityItemClickListener(lisener)
    }

    /**
     * Unlike the two string-list popups, OK has no empty check. It always dismisses and forwards
     * whatever ServerOnlyAdapter.getSelectId returns.
     */
    fun getNetOneDialog(arrayList: ArrayList<AllCarBean.DataBean>, showView: View, context: Context,
                           okclick: (AllCarBean.DataBean) -> Unit): EasyPopup {
        val pop = getPopupwindow(context, R.layout.dialog_server_mode)
        pop.showDown(showView)

        pop.contentView.findViewById<RecyclerView>(R.id.rl_server_mode).layoutManager=LinearLayoutManager(context)
        val adapter = ServerOnlyAdapter()
        adapter.data.addAll(arrayList)
        pop.contentView.findViewById<RecyclerView>(R.id.rl_server_mode).adapter=adapter
        pop.contentView.findViewById<TextView>(R.id.tv_cancel_server_mode).setOnClickListener {
            pop.dismiss() }
        pop.contentView.findViewById<TextView>(R.id.tv_ok_server_mode).setOnClickListener {
            pop.dismiss()
            okclick(adapter.getSelectId())
           }
        return  pop
    }

    /**
     * 确认订单: the trip and the price from queryOrderMoney; confirming hands back
     * (arrivalAmount, couponMoney, total).
     */
    fun addCityOrderDialog(context: Context, address: String, peopleNumber: String, seatNumber: String,
                           startName: String, endName: String, total: Double, couponMoney: String,
                           arrivalAmount: Double, onCenterClick: (Double, String, Double) -> Unit, totalStr: String?): Dialog =
        getDelAndSureDialog(context, "确认下单", "取消",
            "$startName → $endName\n下单位置：$address\n人数：$peopleNumber  座位：$seatNumber\n" +
                "订单金额：¥${totalStr ?: total}  优惠：¥$couponMoney  到账：¥$arrivalAmount",
            {}, { onCenterClick(arrivalAmount, couponMoney, total) })
}
