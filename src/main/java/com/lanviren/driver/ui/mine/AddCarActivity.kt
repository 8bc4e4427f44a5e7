/*
 * Collects a vehicle's model, color, plate, time and three photos, then submits them in one
 * request. Each row's click fills a text view or field through a dialog or picker. Photo rows
 * record which slot they are for before opening the photo chooser, and getPhoneUrl later uses that
 * record to file the returned url. The submit button checks the fields in a fixed order and stops
 * at the first missing one. After a successful add it posts BaseEvent(10005) and closes the
 * screen.
 */
package com.lanviren.driver.ui.mine

import androidx.core.content.ContextCompat

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getContent

import com.lanviren.driver.R
import com.lanviren.driver.base.BaseEvent
import com.lanviren.driver.base.local.BasePhotoActivity
import com.lanviren.driver.bean.AllCarBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.ui.DialogUtil
import com.lanviren.driver.utils.DateUtil
import com.lanviren.driver.utils.MyUtils
import com.lanviren.driver.utils.citypickerview.picker.widget.builder.TimePickerBuilder
import com.lanviren.driver.utils.citypickerview.picker.widget.listener.OnOptionsSelectListener
import com.lanviren.driver.utils.citypickerview.picker.widget.listener.OnTimeSelectListener
import com.lanviren.driver.utils.glide.GlideUtil

import kotlinx.android.synthetic.main.activity_add_car.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast

import java.util.Calendar
import java.util.Date

/**
 * 添加车辆
 */
class AddCarActivity: BasePhotoActivity() {
    /**
     * Starts at 0. The photo rows set it to 1 (licence), 2 (insurance) or 3 (car-with-person) just
     * before showSelectPhone, and getPhoneUrl reads it afterwards. Any other value leaves every
     * image field unchanged.
     */
    var selectImgType=0

    var arrayColor: java.util.ArrayList<String> = arrayListOf(
        "黑色",
        "银色",
        "白色",
        "红色",
        "黄色",
        "橙色",
        "蓝色")

    /**
     * Combined with letter by picker indexes to form the plate prefix, e.g. options1=0 and
     * options2=1 give "冀B".
     */
    var arrayNumStart: java.util.ArrayList<String> = arrayListOf(
        "冀",
        "蒙",
        "吉",
        "沪",
        "皖",
        "鲁",
        "鄂",
        "桂",
        "渝",
        "藏",
        "甘",
        "新",
        "晋",
        "辽",
        "黑",
        "苏",
        "浙",
        "闽",
        "赣",
        "豫",
        "湘",
        "粤",
        "琼",
        "川",
        "黔",
        "滇",
        "陕",
        "青",
        "宁")

    var letter: java.util.ArrayList<String> = arrayListOf(
        "A",
        "B",
        "C",
        "D",
        "E",
        "F",
        "G",
        "H",
        "I",
        "J",
        "K",
        "L",
        "M",
        "N",
        "O",
        "P",
        "Q",
        "R",
        "S",
        "T",
        "U",
        "V",
        "W",
        "X",
        "Y",
        "Z")

    /**
     * Each stays empty until getPhoneUrl stores a url, and the submit checks treat empty as "no
     * photo chosen".
     */
    var drivingLicenceImg=""
    var insuranceImg=""
    var carPeopleImg=""
    /**
     * -1 means no model has been picked yet. Only the model dialog's callback changes it.
     */
    var carId=-1
    /**
     * Empty until the plate picker runs. The submit check reads it, and it becomes the start of
     * licensePlate.
     */
    var selectCarPai=""

    override fun setContentView() {
        setContentView(R.layout.activity_add_car)
    }

    override fun initView() {
        setTitleText("添加车辆")
    }

    override fun setOnclick() {
        ll_car_type.setOnClickListener {
            // This is reset on every click of the row and shared by both dialog callbacks. It gets
            // the brand name first, then " " plus the model name. tv_mode_name changes only once a
            // model is chosen.
            var selectedName=""

            callNet(Api.queryAllBrand, getMapByAny(), clickAction = {
                val bean = gson.fromJson(it,AllCarBean::class.java)
                DialogUtil.getNetOneDialog(bean.data as java.util.ArrayList<AllCarBean.DataBean>, window.decorView,this){select->
                    selectedName=select.name
                    // The model list is requested only after a brand is picked, and it is filtered
                    // by that brand's id.
                    callNet(Api.queryCarModel, getMapByAny().apply { put("brandId",select.id) }, clickAction = {
                        val bean = gson.fromJson(it,AllCarBean::class.java)
                        DialogUtil.getNetOneDialog(bean.data as java.util.ArrayList<AllCarBean.DataBean>, window.decorView,this){
                            carId=it.id
                            selectedName+= (" "+it.name)
                            tv_mode_name.text=selectedName
                        }

                    })
                }

            })


        }

        ll_car_color.setOnClickListener {

            DialogUtil.getColorListDialog(arrayColor, window.decorView,this){
                tv_color.text=it
            }

        }

        ll_car_num.setOnClickListener {
            // options1 indexes arrayNumStart and options2 indexes letter. options3 is not used.
            DialogUtil.getOptionListDialog(this, arrayNumStart, letter, OnOptionsSelectListener { v, options1, options2, options3 ->
                selectCarPai = arrayNumStart[options1] +letter[options2]
                tv_car_num_start.text = selectCarPai
                false
            })
        }

        ll_time.setOnClickListener {
            // Hides the keyboard tied to ll_main before the time picker opens.
            MyUtils.getInstans().hideKeyboard(ll_main)
            showTimePicker()
        }

        rl_driving_licence.setOnClickListener {
            selectImgType=1
            showSelectPhone()
        }
        rl_insurance.setOnClickListener {
            selectImgType=2
            showSelectPhone()
        }
        rl_car_people.setOnClickListener {
            selectImgType=3
            showSelectPhone()
        }

        // The first failing check shows its toast and returns, so only one message shows per tap.
        tv_login.clickDelay {

            if (carId==-1){
                toast("请选择车型")
                return@clickDelay
            }

            if (tv_color.text.isNullOrEmpty()){
                toast("请选择颜色")
                return@clickDelay
            }

            if (selectCarPai.isEmpty()){
                toast("请选择车牌号")
                return@clickDelay
            }

            if (et_name.getContent().isNullOrEmpty()){
                toast("请填写车牌尾号")
                return@clickDelay
            }

            if (tv_time.text.isNullOrEmpty()){
                toast("请选择时间")
                return@clickDelay
            }

            if (drivingLicenceImg.isEmpty()){
                toast("请选择行驶证照片")
                return@clickDelay
            }

            if (insuranceImg.isEmpty()){
                toast("请选择保险照片")
                return@clickDelay
            }

            if (carPeopleImg.isEmpty()){
                toast("请选择人车合影照片")
                return@clickDelay
            }

            callNet(Api.addCar, getMapByAny().apply {
                put("carPhoto",carPeopleImg)
                put("color",tv_color.text)
                put("drivingLicensePhoto",drivingLicenceImg)
                put("insurancePhoto",insuranceImg)
                // The stored prefix is joined with the typed tail, e.g. "冀B" + "12345" gives
                // "冀B12345".
                put("licensePlate","$selectCarPai${et_name.getContent()}")
                put("modelId",carId)
                put("time",tv_time.text)
            }, clickAction = {
                toast("添加成功")
                EventBus.getDefault().post(BaseEvent(10005))
                onBackPressed()
            })

        }
    }

    /**
     * Offers dates from the start calendar up to the current moment and opens on now. The picked
     * date is written to tv_time as "yyyy-MM-dd HH:mm:ss".
     */
    fun showTimePicker(){
        val stratData = Calendar.getInstance()
        val endData = Calendar.getInstance()

        // Calendar months count from zero, so month 1 here is February, giving 1900-02-01.
        stratData.set(1900, 1, 1)
        endData.time=Date()

        TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            tv_time.text= DateUtil.getTime("yyyy-MM-dd HH:mm:ss", date.time)

        }).setTitleText("")
                .setBgColor(ContextCompat.getColor(this, R.color.white))
                .setCancelColor(ContextCompat.getColor(this, R.color.black_333333))
                .setSubmitColor(ContextCompat.getColor(this, R.color.main_yellow))
                .setRangDate(stratData, endData)
                .setDate(endData)
                .setSubmitText("确认")
                .setLineSpacingMultiplier(2f)
                .build()
                .show()
    }

    /**
     * Calls super first, then routes by selectImgType rather than by the type argument, storing
     * the url and loading it into the matching image view.
     */
    override fun getPhoneUrl(url: String, type: Int) {
        super.getPhoneUrl(url, type)
        when(selectImgType){
            1->{
                drivingLicenceImg=url
                GlideUtil.load(this,url,iv_driving_licence,1)
            }
            2->{
                insuranceImg=url
                GlideUtil.load(this,url,iv_insurance,1)
            }
            3->{
                carPeopleImg=url
                GlideUtil.load(this,url,iv_car_people,1)
            }
        }
    }
}
