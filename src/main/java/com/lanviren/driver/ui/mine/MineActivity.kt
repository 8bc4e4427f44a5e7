/*
 * Shows the driver's profile page. The profile is fetched from Api.queryInfo when the view is set
 * up, on every resume, and whenever a BaseEvent with code 10005 arrives; it is cached through
 * CacheKey and drawn by showUI. The last non-null profile is kept in data, which the evaluation
 * row reads to pass the score on. Most rows open other screens. The share row builds a dialog
 * whose buttons send a link carrying the user id to WeChat, WeChat Moments or QQ through the Umeng
 * share SDK, and logout clears local state before opening the login screen.
 */
package com.lanviren.driver.ui.mine

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.sinata.rxnetty.NettyClient
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getFormatOne
import cn.sinata.xldutils.utils.getFormatTwo
import com.lanviren.driver.R
import com.lanviren.driver.base.BaseEvent
import com.lanviren.driver.base.MyApplication
import com.lanviren.driver.base.MyBaseActivity
import com.lanviren.driver.bean.UserBean
import com.lanviren.driver.bean.UserInfoBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.ui.DialogUtil
import com.lanviren.driver.ui.mine.money_bag.MineIncomeActivity
import com.lanviren.driver.ui.mine.setting.SettingActivity
import com.lanviren.driver.ui.pub.LoginActivity
import com.lanviren.driver.utils.Cache.CacheKey
import com.lanviren.driver.utils.Cache.CacheUtil
import com.lanviren.driver.utils.glide.GlideUtil
import com.umeng.socialize.ShareAction
import com.umeng.socialize.ShareContent
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import kotlinx.android.synthetic.main.activity_mine.*
import org.jetbrains.anko.startActivity

class MineActivity:MyBaseActivity(){
    override fun setContentView() {
        setContentView(R.layout.activity_mine)
    }


    /**
     * Header and title from MyBaseActivity are hidden so only the page's own layout shows;
     * onResume repeats the profile request made here.
     */
    override fun initView() {
        showHeader(false)
        showTitle(false)
     callMine()
    }
  /**
   * getMapByAny supplies the request parameters, and callNet hands the response string to the
   * lambda, which parses it as UserBean. The profile is saved to the cache before the views are
   * filled, so the cache holds the same profile that is shown.
   */
  private fun  callMine(){
      val m = getMapByAny()
      callNet( Api.queryInfo, m) {
          var s = gson.fromJson(it, UserBean::class.java)
          val data = s.data
          CacheKey.saveUserInfo(data)
          showUI(s.data)

      }
  }


    /**
     * Refetching here keeps the page current whenever the activity comes back to the foreground.
     */
    override fun onResume() {
        super.onResume()
        callMine()
    }




    /**
     * A null profile leaves both the views and data untouched. Name and plate share one line,
     * separated by a space. The amount shown is the sum of two fields: balance 12.5 and
     * laveBusinessMoney 7.5 give 20.0 before getFormatTwo formats it.
     */
    private fun showUI(data: UserInfoBean?) {
        if(data!=null) {
            this.data=data
            GlideUtil.loady(MyApplication.getInstance(), data.avatar, iv_head)
            tv_name.text = data.name+" "+data.licensePlate
            tv_company.text =data.brand
            tv_order_num.text = data.orderNum
            tv_star.text = "${data.score.getFormatOne()}"
            tv_money.text = "¥${(data.balance+data.laveBusinessMoney).getFormatTwo()}"
            //总收益=可提现+营运款
        }
    }

    /**
     * This is assigned only in showUI, and only for a non-null profile. Reading it before that
     * throws, which is why the evaluation click checks isInitialized first.
     */
    lateinit   var data: UserInfoBean
    override fun setOnclick() {
     tv_left_title_mine.clickDelay {
         onBackPressed()
     }
        ll_mine_money.setOnClickListener {
            startActivity<MineIncomeActivity>()
        }
        rl_mine_eval.setOnClickListener {
            // The score is read from the last loaded profile and passed on as a String extra; before
            // a profile has loaded it is empty.
            startActivity<MineEvalActivity>("score" to if (::data.isInitialized) data.score.toString() else "")
        }
        rl_acount_safe.setOnClickListener {
            startActivity<AcountSafeActivity>()
        }
        rl_remark.setOnClickListener {
            startActivity<FeedbackRemarkActivity>()
        }
        rl_set_order.setOnClickListener {
            startActivity<OrderSettingActivity>()
        }
        rl_line_car.setOnClickListener {
            startActivity<LineClassManagerActivity>()
        }
        rl_change_car.setOnClickListener {
            startActivity<ChangeCarActivity>()
        }
        rl_put_friend.setOnClickListener {
            showShareDialog()
        }
        rl_call_server.setOnClickListener {
            startActivity<ServerPhoneActivity>()
        }
        ll_qr.setOnClickListener {
            startActivity<QrCodeActivity>()
        }

        rl_setting.setOnClickListener {
            startActivity<SettingActivity>()
        }
        // The dialog's first lambda is the cancel action and does nothing. Confirming clears the
        // cache, stops the NettyClient service and marks the app as logged out, all before
        // LoginActivity starts.
        rl_login_out.setOnClickListener {
            DialogUtil.getDelAndSureDialog(this,"是否退出登录？",{

            }, {
                CacheUtil.get().clear()
                NettyClient.getInstance().stopService()
                MyApplication.setLogin(false)
               startActivity<LoginActivity>()
            })

        }

    }
    /**
     * This is the description text shared by all three platform buttons.
     */
    var content:String="新版“福伴出行”隆重上线，下载注册即送打车券。"
   /**
    * Every platform button shares the same link, title and logo image, and each closes the dialog
    * afterwards. The link carries the current user id from CacheKey. The right-hand text and the
    * close view only dismiss the dialog.
    */
   fun  showShareDialog() {
       var shareStr = "https://share.example/sharePage/share/shareIndex.html?uid=${CacheKey.getUserId()}&type=2"
        val dialog = DialogUtil.getDialog(mContext, R.layout.pop_share)
        val view = DialogUtil.getView(dialog)
        view.findViewById<TextView>(R.id.tv_item_right_share).setOnClickListener {
            dialog.dismiss()
        }
        view.findViewById<View>(R.id.view_close_share).setOnClickListener {
            dialog.dismiss()
        }
        view.findViewById<LinearLayout>(R.id.ll_wechat).setOnClickListener {
            share(this,content, "福伴出行", shareStr, UMImage(mContext, R.drawable.android_red_logo), SHARE_MEDIA. WEIXIN)
            dialog.dismiss()
        }
        view.findViewById<LinearLayout>(R.id.ll_wechat_q).setOnClickListener {
            share(this,content, "福伴出行", shareStr, UMImage(mContext, R.drawable.android_red_logo), SHARE_MEDIA. WEIXIN_CIRCLE)
            dialog.dismiss()
        }
        view.findViewById<LinearLayout>(R.id.ll_qq_share).setOnClickListener {
            share(this,content, "福伴出行", shareStr, UMImage(mContext, R.drawable.android_red_logo), SHARE_MEDIA.QQ )
            dialog.dismiss()
        }
    }



    /**
     * The link, title, description and image are wrapped in a UMWeb, which becomes the media of a
     * ShareContent. ShareAction then sends it to the one given platform. The callback only logs a
     * result or an error message; start and cancel are ignored.
     */
    fun share(context: Activity,
              content: String?,
              title: String?,
              tagUrl: String?,
              image: UMImage?,
              platform: SHARE_MEDIA?) {
        val web = UMWeb(tagUrl, title, content, image)
        val build = ShareContent().also {
            it.mMedia = web
        }
        ShareAction(context)
                .setPlatform(platform)
                .setShareContent(build)
                .setCallback(object :UMShareListener{
                    override fun onResult(platform: SHARE_MEDIA?) {
                        Log.d("TAG", platform.toString())
                    }

                    override fun onCancel(platform: SHARE_MEDIA?) {
                    }

                    override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
                        Log.d("TAG",t!!.message.toString())
                    }

                    override fun onStart(platform: SHARE_MEDIA?) {
                    }

                }).share()
    }

    /**
     * Other event codes are left to the base class; code 10005 reloads the profile.
     */
    override fun onEventMainThread(event: BaseEvent?) {
        super.onEventMainThread(event)
        if(event!!.code==10005){
            callMine()
        }
    }




}
