/*
 * Supplies a fresh CityOverMoneyAdapter on each call, and no instance is cached.
 */
package com.lanviren.driver.ui.to_city

import com.lanviren.driver.ui.adapter.CityOverMoneyAdapter

object OverAdapterFactory : () -> CityOverMoneyAdapter {
    override fun invoke(): CityOverMoneyAdapter {
        return CityOverMoneyAdapter()
    }
}
