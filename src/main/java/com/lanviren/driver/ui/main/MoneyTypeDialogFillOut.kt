/*
 * Dialog action that opens FillOutActivity with the trip's order id and order type, then closes
 * the trip screen.
 */
package com.lanviren.driver.ui.main

import org.jetbrains.anko.startActivity

class MoneyTypeDialogFillOut(private val outer: TripActivity.MoneyTypeDialogCallback) : () -> Unit {
    override fun invoke() {
        outer.activity.startActivity<FillOutActivity>(
            "orderId" to outer.activity.orderId,
            "orderType" to outer.activity.orderType
        )
        // Finishing after the start removes the trip screen, so going back from the form does not
        // return to it.
        outer.activity.finish()
    }


}
