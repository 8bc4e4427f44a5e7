/*
 * Singleton function object that returns a new SelectNumberAdapter on each invocation.
 */
package com.lanviren.driver.ui.main.add_order

import com.lanviren.driver.ui.adapter.SelectNumberAdapter

/**
 * 封装创建SelectNumberAdapter的工厂函数
 */
object SelectNumberAdapterFactory : () -> SelectNumberAdapter {
    override fun invoke(): SelectNumberAdapter {
        return SelectNumberAdapter()
    }
}
