package com.lanviren.driver.ui.pub

import com.lanviren.driver.bean.DriverBean

/**
 * Works as a zero-argument function, and each call returns a new DriverBean.
 */
object NewDriverBeanFactory:()-> DriverBean{
    override fun invoke(): DriverBean {
      return DriverBean()
    }
}
