/*
 * Runs a driver sign-up screen as a step counter: step one checks phone, password and SMS code,
 * step two gathers identity, licence, address and photos, and a further press leaves. Each press
 * of the right-hand title button calls next(), which raises currentNum and then validates. If
 * validation or a request fails, next() lowers currentNum again so the step does not advance. All
 * collected values are kept in the lazily built upBean, which setUI can prefill from the server
 * and calldriver turns into the update request. Photo uploads return through getPhoneUrl, which
 * uses selectPhone to decide which image slot the URL belongs to.
 */
package com.lanviren.driver.ui.pub

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.sinata.xldutils.utils.Md5
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.getContent
import cn.sinata.xldutils.utils.getString
import cn.sinata.xldutils.utils.visible

import com.lanviren.driver.R
import com.lanviren.driver.base.local.BasePhotoActivity
import com.lanviren.driver.bean.AgreeBean
import com.lanviren.driver.bean.CerNeedBean
import com.lanviren.driver.bean.DriverBean
import com.lanviren.driver.bean.FaceBean
import com.lanviren.driver.bean.LoginBean
import com.lanviren.driver.bean.UserBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.FaceHttpManager
import com.lanviren.driver.netUtls.FaceObserver
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.callNetDriver
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.ui.DialogUtil
import com.lanviren.driver.utils.DateUtil
import com.lanviren.driver.utils.EasePopup.EasyPopup
import com.lanviren.driver.utils.ImageUtils
import com.lanviren.driver.utils.MyUtils
import com.lanviren.driver.utils.PhoneCheckUtil
import com.lanviren.driver.utils.citypickerview.picker.widget.builder.TimePickerBuilder
import com.lanviren.driver.utils.citypickerview.picker.widget.listener.OnTimeSelectListener
import com.lanviren.driver.utils.glide.GlideUtil
import com.google.gson.Gson
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean

import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.activity_become_driver.*
import kotlinx.android.synthetic.main.dialog_sex_show.view.*

import org.jetbrains.anko.toast

import java.util.Calendar

class BecomeDriverActivity : BasePhotoActivity() {
    /**
     * Current step: 1 is the account form, 2 the driver form, 3 while the driver update is sent,
     * and 4 closes the screen.
     */
    var currentNum = 1

    /**
     * Service-mode labels, matched by index with the numeric codes in arrayInt; setUI uses that
     * pairing to turn stored codes back into labels.
     */
    var array: ArrayList<String> = arrayListOf("专车", "直通车", "包车")
    var arrayInt: ArrayList<Int> = arrayListOf(1, 3, 6)
    /**
     * Collects every form value across both steps; calldriver reads it to build the update
     * request.
     */
    val upBean by lazy {
        DriverBean()
    }

    /**
     * Which image slot the next upload fills (1 id front, 2 head, 3 licence, 4 ride-hailing
     * certificate, 5 id back); each image click sets it before opening the picker.
     */
    var selectPhone = 0
    /**
     * Driver id parsed in callPersionInfo and sent as "uid" by calldriver; it stays empty until
     * that parse runs.
     */
    var uid = ""
    override fun setContentView() {
        setContentView(R.layout.activity_become_driver)
    }

    override fun initView() {
        setTitleText("填写资料")
        tv_Right.text = "下一步"

        // Only when the test flag is set, the account fields are prefilled so the first step can
        // be passed quickly.
        if (Api.isTest) {
            et_login_phone.setText("13800000000")
            et_login_code.setText("1234")
            et_login_pwd.setText("<TEST_PASSWORD>")
        }
    }

    override fun setOnclick() {
        tv_Right.setOnClickListener {
            next()
        }

        et_login_code_send.clickDelay {
            SendCodeAction(this).invoke()
        }

        iv_eye.setOnClickListener {
            showEye(iv_eye, et_login_pwd)
        }

        iv_id_card.setOnClickListener {
            selectPhone = 1
            // Hides the keyboard before the photo chooser opens; the other pickers below do the
            // same.
            MyUtils.getInstans().hideKeyboard(ll_driver_two)
            showSelectPhone()
        }

        iv_head.setOnClickListener {
            selectPhone = 2
            MyUtils.getInstans().hideKeyboard(ll_driver_two)
            showSelectPhone()
        }

        iv_driver_img.setOnClickListener {
            selectPhone = 3
            MyUtils.getInstans().hideKeyboard(ll_driver_two)
            showSelectPhone()
        }

        iv_net_img.setOnClickListener {
            selectPhone = 4
            MyUtils.getInstans().hideKeyboard(ll_driver_two)
            showSelectPhone()
        }

        iv_id_card_two.clickDelay {
            selectPhone = 5
            MyUtils.getInstans().hideKeyboard(ll_driver_two)
            showSelectPhone()
        }

        tv_select_sex.setOnClickListener {
            MyUtils.getInstans().hideKeyboard(ll_driver_two)
            showSex()
        }

        ll_select_driver_time.setOnClickListener {
            MyUtils.getInstans().hideKeyboard(ll_driver_two)
            showTimePicker()
        }

        ll_server_mode.setOnClickListener {
            MyUtils.getInstans().hideKeyboard(ll_driver_two)
            showServerMode()
        }

        ll_city_dwell.setOnClickListener {
            showCityPop { s1, s2, s3, code ->
                tv_dwell_province.text = s1
                tv_dwell_city.text = s2
                tv_dwell_area.text = s3
                // driverContactAddress_ keeps the labels plus the code, for example
                // "A,B,C,110101", so setUI can split it back into labels; driverContactAddress
                // keeps only the code that calldriver checks.
                upBean.driverContactAddress_ = "$s1,$s2,$s3,$code"
                upBean.driverContactAddress = code
            }
        }

        tv_sure.setOnClickListener {
            onBackPressed()
        }

        ll_busness_city.setOnClickListener {
            showCityPop { s1, s2, s3, code ->
                tv_province.text = s1
                tv_city.text = s2
                tv_area.text = s3
                // Same split as the contact address, and then the chosen area decides whether the
                // certificate photo is required.
                upBean.placeOfPractice = "$s1,$s2,$s3,$code"
                upBean.placeOfEmployment = code
                callNetImg(code)
            }
        }

    }

    /** Shows the ride-hailing certificate upload only where the area requires it. */
    fun callNetImg(areaCode: String) {
        // A response value of 1 shows the certificate row and any other value hides it; calldriver
        // only asks for that photo while the row is visible.
        val map = getMapByAny()
        map["code"] = areaCode
        callNet(this, Api.queryNeedCertificate, map) {
            val data = gson.fromJson(it, CerNeedBean::class.java)
            if (data.data == 1) {
                rl_net_img.visible()
            } else {
                rl_net_img.gone()
            }

        }
    }

    private fun showServerMode() {
        // The labels in array are shown in a list dialog, and the result is handed to
        // ServerModeCallback.
        DialogUtil.getNetListDialog(array, window.decorView, this, ServerModeCallback(this))
    }

    private fun showSex() {
        // The sex popup opens with the male option selected; confirming stores 2 if the female
        // option is selected and 1 in every other case.
        var window = DialogUtil.getPopupwindow(this, R.layout.dialog_sex_show)
        window.showDown(this.window.decorView)
        window.contentView.tv_select_girl.isSelected = false
        window.contentView.tv_select_boy.isSelected = true
        window.contentView.tv_cancel.setOnClickListener { window.dismiss() }
        window.contentView.tv_ok_sex.setOnClickListener {
            upBean.sex = if (window.contentView.tv_select_girl.isSelected) {
                2
            } else {
                1
            }
            tv_select_sex.setText(upBean.getSexStr())
            window.dismiss()
        }
        // The popup is wrapped in a reference so the two option listeners can reach it.
        val pop = Ref.ObjectRef<EasyPopup>().apply { element = window }
        window.contentView.tv_select_girl.setOnClickListener(SelectGirlClickListener(pop))
        window.contentView.tv_select_boy.setOnClickListener(SelectBoyClickListener(pop))
    }

    fun showTimePicker() {
        // calendar is the earliest and calendar2 the latest selectable date; 1000L*60*60*24*365*3
        // is 94,608,000,000 ms, or 1095 days with leap days ignored, and the picker opens on that
        // latest date.
        val calendar = Calendar.getInstance()
        val calendar2 = Calendar.getInstance()
        calendar.set(1900, 1, 1)
        // latest selectable date is three years ago
        calendar2.setTimeInMillis(System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 365 * 3);
        // The chosen date is formatted as yyyy-MM-dd and written both to the bean and to the
        // label.
        TimePickerBuilder(this@BecomeDriverActivity, OnTimeSelectListener { date, v ->
            upBean.getDriverLicenseDate = DateUtil.getTime("yyyy-MM-dd", date.time)
            tv_select_driver_time.text = DateUtil.getTime("yyyy-MM-dd", date.time)
        })
                .setTitleText("")
                .setBgColor(ContextCompat.getColor(this@BecomeDriverActivity, R.color.white))
                .setCancelColor(ContextCompat.getColor(this@BecomeDriverActivity, R.color.black_333333))
                .setSubmitColor(ContextCompat.getColor(this@BecomeDriverActivity, R.color.main_yellow_shen))
                .setRangDate(calendar, calendar2)
                .setDate(calendar2)
                .setSubmitText("确认")
                .setLineSpacingMultiplier(2.0f)
                .build()
                .show()
    }

    // step 2 verifies the account, step 3 submits the driver data, step 4 leaves
    fun next() {
        // The counter is raised before validating, and each failure lowers it again; for example,
        // from 1 a press makes it 2, and an empty phone sets it back to 1.
        currentNum++
        if (currentNum == 2) {
            // Checks run in this order: phone present, phone format, password present, length of
            // at least 8, code present, then password complexity; only the first failure is shown.
            if (et_login_phone.getString().isEmpty()) {
                toast("请输入手机号")
                currentNum--
                return
            }
            if (!PhoneCheckUtil.phoneCheck(et_login_phone.getString())) {
                toast("手机号格式错误")
                currentNum--
                return
            }
            if (et_login_pwd.getString().isEmpty()) {
                toast("请输入密码")
                currentNum--
                return
            }
            if (et_login_pwd.getString().length < 8) {
                toast("密码不能小于8位")
                currentNum--
                return
            }

            if (et_login_code.getString().isEmpty()) {
                toast("请输入验证码")
                currentNum--
                return
            }

            if (!PhoneCheckUtil.isCheckPwd(et_login_pwd.getString())) {
                toast("密码必须包含数字,大小写字母,特殊字符")
                currentNum--
                return
            }

            var map = getMapByAny()
            map["code"] = et_login_code.getString()
            map["phone"] = et_login_phone.getString()
            // The code is checked on the server before moving on; on success the phone and plain
            // password are stored, the second panel is shown and any saved driver data is loaded,
            // and on failure the step is rolled back.
            callNet(this, Api.checkCaptcha, map, {
                upBean.phone = et_login_phone.getString()
                upBean.password = et_login_pwd.getString()
                ll_driver_one.gone()
                ll_driver_two.visible()
                tv_two.isSelected = true
                callPersionInfo()
            }, {
                currentNum--
            })

        }
        // Reached only when the counter was already 2 before this press, because a successful
        // step-one check leaves it at 2.
        if (currentNum == 3) {
            calldriver()
        }
        if (currentNum == 4) {
            onBackPressed()
        }

    }

    /**
     * The tv_code parameter is ignored and the send-code label is written directly, both here and
     * in the countdown below.
     */
    override fun tvInit(tv_code: TextView) {
        et_login_code_send.text = "获取验证码"
    }

    override fun tvIniting(tv_code: TextView, time: String) {
        et_login_code_send.text = time + "秒后重新获取"
    }

    override fun getPhoneUrl(url: String, type: Int, path: String) {
        // The URL is routed by selectPhone; any value outside 1 to 5 stores nothing, and slot 1
        // also sends the local file to be read as an id card.
        super.getPhoneUrl(url, type, path)
        when (selectPhone) {
            1 -> {
                upBean.idCardImgUrl1 = url
                GlideUtil.load(this, url, iv_id_card, 1)
                getIDCardDetail(path)
            }
            2 -> {
                upBean.headImgUrl = url
                GlideUtil.load(this, url, iv_head, 1)
            }
            3 -> {
                upBean.driveCardImgUrl = url
                GlideUtil.load(this, url, iv_driver_img, 1)
            }
            4 -> {
                upBean.networkCarlssueImg = url
                GlideUtil.load(this, url, iv_net_img, 1)
            }
            5 -> {
                upBean.idCardImgUrl2 = url
                GlideUtil.load(this, url, iv_id_card_two, 1)
            }
        }
    }

    /** Reads name, id number and sex from the front photo of the id card. */
    fun getIDCardDetail(imgPath: String) {
        var map = getMapByAny()
        // The local image at imgPath is sent as Base64 under "src" to the "sfzread" endpoint.
        map.put("src", ImageUtils.imageToBase64(imgPath))
        FaceHttpManager.getInstance()
                .post("sfzread", map, object : FaceObserver(this) {
                    override fun success(responseString: String) {
                        var data: FaceBean = Gson().fromJson(responseString, FaceBean::class.java)
                        // Fields are filled only when an id number was read; a sex of "男" maps to
                        // 1 and any other value maps to 2, while the raw text is shown in the
                        // label.
                        if (!data.msg.id.isNullOrEmpty()) {
                            upBean.name = data.msg.name
                            upBean.idCard = data.msg.id
                            upBean.sex = if (data.msg.sex == "男") 1 else 2
                            et_name.setText(upBean.name)
                            tv_select_sex.setText(data.msg.sex)
                            et_people_code.setText(upBean.idCard)
                            et_people_code.setSelection(upBean.idCard.length)
                        }
                        dismissDialog()
                    }

                    override fun onError(code: Int, msg: String?, resposeString: String) {
                    }

                })
    }

    fun showCityPop(onclick: (String, String, String, String) -> Unit) {
        DialogUtil.getCityDialog(this, object : OnCityItemClickListener() {
            override fun onSelected(province: ProvinceBean?, city: CityBean?, district: DistrictBean?) {
                // Missing province, city or district parts are passed on as empty strings, and the
                // area code is the district id.
                onclick(province?.name ?: "", city?.name ?: "", district?.name ?: "", district?.id ?: "")
            }
        })
    }

    private fun callPersionInfo() {
        // The same phone, code and password are sent again; the first callback body is parsed as
        // LoginBean for uid, and the second as UserBean to prefill the form.
        var map = getMapByAny()
        map["code"] = et_login_code.getString()
        map["phone"] = et_login_phone.getString()
        map["password"] = et_login_pwd.getString()
        callNetDriver(this, Api.registeredDriver_two, map, {
            var data = gson.fromJson(it, LoginBean::class.java)
            uid = data.data.id.toString()
        }, {
            setUI(gson.fromJson(it, UserBean::class.java))
        })

    }

    fun setUI(data: UserBean) {

        // A record without an avatar is treated as having no saved data, so the form is left as it
        // is.
        if (data.data.avatar.isNullOrEmpty()) {
            return
        }

        upBean.headImgUrl = data.data.avatar
        upBean.name = data.data.name
        upBean.driveCardImgUrl = data.data.driveCardImgUrl
        // The area code is the last part of the stored "province,city,district,code" address.
        upBean.driverContactAddress = data.data.driverContactAddress_.substringAfterLast(",")
        upBean.getDriverLicenseDate = data.data.getDriverLicenseDate
        upBean.idCard = data.data.idCard
        upBean.idCardImgUrl1 = data.data.idCardImgUrl1
        upBean.idCardImgUrl2 = data.data.idCardImgUrl2
        upBean.networkCarlssueImg = data.data.networkCarlssueImg
        // Phone and password come from the first-step fields, not from the server record.
        upBean.password = et_login_pwd.getString()
        upBean.phone = et_login_phone.getString()
        upBean.placeOfEmployment = data.data.placeOfEmployment
        upBean.sex = data.data.sex
        upBean.taxiAptitudeCard = data.data.taxiAptitudeCard
        upBean.type = data.data.type
        upBean.placeOfPractice = data.data.placeOfPractice
        upBean.driverContactAddress_ = data.data.driverContactAddress_

        GlideUtil.load(this, upBean.idCardImgUrl1, iv_id_card, 0)
        GlideUtil.load(this, upBean.idCardImgUrl2, iv_id_card_two, 0)
        et_name.setText(upBean.name)
        et_name.setSelection(upBean.name.length)
        tv_select_sex.setText(upBean.getSexStr())
        // Labels are filled only when the saved string has at least three comma parts, so a bare
        // code leaves them unchanged.
        val split = upBean.getDriverContactAddress_().split(",")
        if (split.size >= 3) {
            tv_dwell_province.setText(split[0])
            tv_dwell_city.setText(split[1])
            tv_dwell_area.setText(split[2])
        }
        et_people_code.setText(upBean.idCard)
        et_people_code.setSelection(upBean.idCard.length)

        tv_select_driver_time.setText(upBean.getDriverLicenseDate)
        var modes = ""
        // Each stored code is mapped through arrayInt to its label; for example, "1,6" finds
        // indexes 0 and 2 and shows the first and third labels, each followed by two spaces.
        upBean.type.split(",").forEach { type ->
            modes += (array[arrayInt.indexOf(Integer.parseInt(type))] + "  ")
        }
        tv_mode.setText(modes)

        val split2 = upBean.getPlaceOfPractice().split(",")
        if (split2.size >= 3) {
            tv_province.setText(split2[0])
            tv_city.setText(split2[1])
            tv_area.setText(split2[2])
        }

        GlideUtil.load(this, upBean.headImgUrl, iv_head, 0)
        GlideUtil.load(this, upBean.driveCardImgUrl, iv_driver_img, 0)
        GlideUtil.load(this, upBean.networkCarlssueImg, iv_net_img, 0)
    }


    private fun calldriver() {
        val length = et_name.getString().length
        // Fields are checked in a fixed order; the first missing or invalid one shows a toast,
        // rolls the step back to 2 and sends nothing.
        when {
            length == 0 -> {
                toast("请输入姓名")
                currentNum--
                return
            }
            et_people_code.getString().isEmpty() -> {
                toast("请输入身份证")
                currentNum--
                return
            }
            !PhoneCheckUtil.isLegalId(et_people_code.getContent()) -> {
                toast("身份证格式错误")
                currentNum--
                return
            }
            upBean.driveCardImgUrl.isNullOrEmpty() -> {
                toast("请上传驾驶证照片")
                currentNum--
                return
            }
            upBean.driverContactAddress.isNullOrEmpty() -> {
                toast("请选择居住地")
                currentNum--
                return
            }
            upBean.getDriverLicenseDate.isNullOrEmpty() -> {
                toast("请选择驾龄")
                currentNum--
                return
            }
            upBean.headImgUrl.isNullOrEmpty() -> {
                toast("请上传头像")
                currentNum--
                return
            }
            // The certificate photo is required only while callNetImg has made its row visible.
            rl_net_img.visibility == View.VISIBLE && upBean.networkCarlssueImg.isNullOrEmpty() -> {
                toast("请上传网约车资格证照片")
                currentNum--
                return
            }
            upBean.placeOfEmployment.isNullOrEmpty() -> {
                toast("请选择从业地")
                currentNum--
                return
            }
            // A sex of -1 is rejected as not chosen.
            upBean.sex == -1 -> {
                toast("请选择性别")
                currentNum--
                return
            }
            upBean.type.isNullOrEmpty() -> {
                toast("请选择服务模式")
                currentNum--
                return
            }
            upBean.idCardImgUrl1.isNullOrEmpty() -> {
                toast("请上传身份证正面照")
                currentNum--
                return
            }
            upBean.idCardImgUrl2.isNullOrEmpty() -> {
                toast("请上传身份证反面照")
                currentNum--
                return
            }
        }

        // Name and id number are read again from the editable fields, so manual edits override
        // values from the id-card reading or the prefill.
        upBean.name = et_name.getString()
        upBean.idCard = et_people_code.getString()

        val map = getMapByAny()
        map["driveCardImgUrl"] = upBean.driveCardImgUrl
        map["driverContactAddress"] = upBean.driverContactAddress
        map["driverContactAddress_"] = upBean.driverContactAddress_
        map["getDriverLicenseDate"] = upBean.getDriverLicenseDate
        map["headImgUrl"] = upBean.headImgUrl
        map["idCard"] = upBean.idCard
        map["placeOfPractice"] = upBean.placeOfPractice
        map["idCardImgUrl1"] = upBean.idCardImgUrl1
        map["idCardImgUrl2"] = upBean.idCardImgUrl2
        map["name"] = upBean.name
        map["networkCarlssueImg"] = upBean.networkCarlssueImg
        // The password is kept in plain text in upBean and is hashed with MD5 only here, when it
        // is sent.
        map["password"] = Md5.getMd5Value(upBean.password)
        map["phone"] = upBean.phone
        map["placeOfEmployment"] = upBean.placeOfEmployment
        map["sex"] = upBean.sex
        // The taxi aptitude card is sent only when setUI loaded a non-empty value.
        if (!upBean.taxiAptitudeCard.isNullOrEmpty())
            map["taxiAptitudeCard"] = upBean.taxiAptitudeCard
        map["type"] = upBean.type
        map["uid"] = uid
        // On failure the step goes back to 2 so the form can be corrected and sent again.
        callNet(this, Api.updateDriver, map, {
            // The toast and the close run 150 ms after success, on the decor view's handler.
            window.decorView.postDelayed(object : Runnable {
                override fun run() {
                    toast("操作成功")
                    onBackPressed()
                }

            }, 150)
        }, {
            currentNum--
        })
    }

    /**
     * Requests the text with type 9 and passes the content field of the AgreeBean response to
     * click.
     */
    fun callHtml(click: (String) -> Unit) {
        val map = getMapByAny()
        map["type"] = 9
        callNet(this, Api.queryByType, map, {
            click(gson.fromJson(it, AgreeBean::class.java).data.content)
        })
    }


}
