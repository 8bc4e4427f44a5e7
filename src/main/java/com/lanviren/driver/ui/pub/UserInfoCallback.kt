/*
 * Parses the user info response as a UserBean and passes it to the activity's setUI.
 */
package com.lanviren.driver.ui.pub

import com.lanviren.driver.bean.UserBean

class UserInfoCallback(private val activity: BecomeDriverActivity) :
    (String) -> Unit {
    override fun invoke(s: String) {
        val bean = activity.gson.fromJson(s, UserBean::class.java)

        activity.setUI(bean)
    }
}
