/*
 * Parses the phone registration response as a LoginBean and saves the user id on the activity.
 * When the message says the number is already used, it asks for that user's saved info, which
 * UserInfoCallback gives to setUI.
 */
package com.lanviren.driver.ui.pub

import com.lanviren.driver.bean.LoginBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.getMapByAny

class PersonInfoCallback(private val activity: BecomeDriverActivity) :
    (String) -> Unit {
    override fun invoke(s: String) {
        val bean = activity.gson.fromJson(s, LoginBean::class.java)
        activity.uid = bean.data.id.toString()
        if (bean.msg == "电话号码已使用") {

            activity.callNet(
                Api.queryInfo_By_id,
                getMapByAny().also { it["uid"] = bean.data.id.toString() },
                UserInfoCallback(activity)
            )    //查询信息

        }


    }
}
