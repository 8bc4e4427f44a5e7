/*
 * Driver-side settings screen that shows the installed version and image cache size and lets the
 * user open server-provided documents, clear the image cache and check for an update. Each
 * document row sends Api.queryByType with a numeric "type", parses the reply as AgreeBean and
 * opens BaseWebActivity with its content and a fixed title. The version row sends
 * Api.queryNewData, compares the returned version with the installed one and, depending on
 * "mandatory", offers an APK download. The WeChat handler callbacks are empty.
 */
package com.lanviren.driver.ui.mine.setting

import android.widget.Toast
import cn.sinata.xldutils.utils.Utils
import com.lanviren.driver.R
import com.lanviren.driver.base.BaseEvent
import com.lanviren.driver.base.MyApplication
import com.lanviren.driver.base.MyBaseActivity
import com.lanviren.driver.bean.AgreeBean
import com.lanviren.driver.bean.VersionBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.ui.DialogUtil
import com.lanviren.driver.utils.download.DownloadUtil
import com.lanviren.driver.utils.glide.GlideCacheUtil
import com.belrerix.emanagercar.ui.base.BaseWebActivity
import com.lljjcoder.style.citylist.Toast.ToastUtils
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import kotlinx.android.synthetic.main.activity_setting.*
import org.greenrobot.eventbus.EventBus

//设置界面
class SettingActivity : MyBaseActivity(), IWXAPIEventHandler {

    /**
     * The synthetic view properties used in initView and setOnclick resolve against this layout,
     * so it has to be set before they are touched.
     */
    override fun setContentView() {

        setContentView(R.layout.activity_setting)
    }

    override fun initView() {

        setTitleText("设置")
        //设置版本号
        val version = Utils.getAppVersion(this)
        // The same Utils.getAppVersion string is compared with the server's version in
        // callVersion.
        tv_version_code.text = version
        //获取缓存
        tv_cache.text = GlideCacheUtil.getInstance().getCacheSize(MyApplication.getInstance())

    }

    override fun setOnclick() {

        tv_user_to.setOnClickListener {
            // The document rows differ only in "type" (3 guide, 4 rules, 5 about, 2 user
            // agreement, 1 privacy) and in the title passed on; data.content from the reply is
            // handed to the web page.
            val map = getMapByAny()
            map.put("type", 3)
            callNet(this, Api.queryByType, map) {
                gson.fromJson(it, AgreeBean::class.java).also { response ->
                    BaseWebActivity.to(mContext, response.data.content, "用户指南", "1")
                }
            }
        }
        tv_rule.setOnClickListener {
            val map = getMapByAny()
            map.put("type", 4)
            callNet(this, Api.queryByType, map) {
                gson.fromJson(it, AgreeBean::class.java).also { response ->
                    BaseWebActivity.to(mContext, response.data.content, "法律条款和平台规则", "1")
                }
            }
        }
        tv_about_me.setOnClickListener {
            val map = getMapByAny()
            map.put("type", 5)
            callNet(this, Api.queryByType, map) {
                gson.fromJson(it, AgreeBean::class.java).also { response ->
                    BaseWebActivity.to(mContext, response.data.content, "关于我们", "1")
                }
            }
        }
        tv_yh.setOnClickListener {
            val map = getMapByAny()
            map.put("type", 2)
            callNet(this, Api.queryByType, map) {
                gson.fromJson(it, AgreeBean::class.java).also { response ->
                    BaseWebActivity.to(mContext, response.data.content, "用户协议", "1")
                }
            }
        }
        tv_about_ys.setOnClickListener {
            val map = getMapByAny()
            map.put("type", 1)
            callNet(this, Api.queryByType, map) {
                gson.fromJson(it, AgreeBean::class.java).also { response ->
                    BaseWebActivity.to(mContext, response.data.content, "隐私协议", "1")

                }
            }
        }
        ll_clear.setOnClickListener {
            // The first lambda is the cancel action and does nothing; the second runs on confirm.
            DialogUtil.getDelAndSureDialog(this,
                "确定清除缓存？",
                {},
                {
                    // The label is set to "0KB" directly rather than measured again after
                    // clearing.
                    GlideCacheUtil.getInstance().clearImageAllCache(MyApplication.getInstance())
                    //设置缓存大小
                    tv_cache.text = "0KB"
                    Toast.makeText(this, "清除缓存成功!", Toast.LENGTH_SHORT).show()
                })
        }

        ll_version.setOnClickListener {

            callVersion() //获取信息,以及对应的操作

        }
    }

    //检测版本
    private fun callVersion() {
        callNet(
            this,
            Api.queryNewData,
            getMapByAny()
        ) {
            // With server "" or a version equal to the installed one (e.g. "1.2.0" and "1.2.0")
            // nothing is shown; only a differing string reaches the mandatory check, so the
            // comparison is equality, not ordering.
            val versionBean: VersionBean = gson.fromJson(it, VersionBean::class.java)
            //判断返回数据是否为空
            if (versionBean.data.version == "") return@callNet
            // 判断版本是否更新
            if (versionBean.data.version == Utils.getAppVersion(this))
                return@callNet
            // 判断是否强制更新
            if (versionBean.data.mandatory == 2) {
                DialogUtil.getDelAndSureDialog(this,
                    "有新版本是否更新？",
                    {
                    },
                    {
                        val downloadUtil = DownloadUtil(this)
                        // Downloads the APK from the returned url under the given name.
                        downloadUtil.downloadAPK(versionBean.data.url, "示例司机端")
                    })
            } else if (versionBean.data.mandatory == 1) {
                DialogUtil.getDelAndSureDialog(this,
                    "版本已过时，是否强制升级?",
                    {

                        // Cancelling the forced upgrade posts BaseEvent(10000) on the default
                        // EventBus for whichever subscriber handles that code.
                        EventBus.getDefault().post(BaseEvent(10000))

                    },
                    {
                        val downloadUtil = DownloadUtil(this)
                        downloadUtil.downloadAPK(versionBean.data.url, "示例司机端")
                        ToastUtils.showShortToast(this, "后台开始下载，请等待")

                    })
            }

        }
    }

    /**
     * Empty bodies that satisfy IWXAPIEventHandler; nothing in this class calls them.
     */
    override fun onReq(req: BaseReq?) {

    }

    override fun onResp(resp: BaseResp?) {

    }
}
