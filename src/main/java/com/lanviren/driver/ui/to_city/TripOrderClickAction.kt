/*
 * Moves the trip's orders forward one step when invoked. In states 2 to 4, the activity's current
 * order is raised by one before the status call and lowered again if that call fails. In states 5
 * and 6, the selected adapter row is closed out once haveGoing() is false, and the code then
 * either reloads everything or moves to the next row. Every failure callback restores the state
 * held before the local change.
 */
package com.lanviren.driver.ui.to_city

import android.widget.Toast
import com.lanviren.driver.bean.OrderCityBean
import com.lanviren.driver.utils.DateUtil

class TripOrderClickAction(private val activity: TripCityActivity) : () -> Unit {
    override fun invoke() {
        val currentOrderBean = activity.currentOrderBean

        when (currentOrderBean.orderState) {
            2, 3, 4 -> {
                // Example: state 3 becomes 4 and 4 is the state sent; if refused, fnfail returns
                // it to 3. Both lambdas capture this same bean, so they see the raised value.
                currentOrderBean.orderState = currentOrderBean.orderState + 1
                activity.callStatue(currentOrderBean.orderState, fn = {
                    // The wait counts from the arrival: waitTime is only filled when the order is loaded.
                    if (currentOrderBean.orderState == 4) currentOrderBean.waitTime = DateUtil.getTime("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis())
                    activity.tripItemAdapter.notifyDataSetChanged()
                    activity.showStatueMapUI(currentOrderBean)
                    if (currentOrderBean.orderState == 5) {
                        // Only the step into state 5 calls changeTopOrder, after the adapter and
                        // map have already been refreshed.
                        activity.changeTopOrder()
                    }
                }, fnfail = {
                    currentOrderBean.orderState = currentOrderBean.orderState - 1
                })
            }
            5, 6 -> {
                // While haveGoing() is true, nothing is changed and a toast says passengers have
                // not yet boarded.
                if (activity.haveGoing()) {
                    Toast.makeText(activity, "还有未上车的乘客", Toast.LENGTH_SHORT).show()
                } else {
                    val bean: OrderCityBean.CityDataBean =
                        activity.tripItemAdapter.data[activity.currentPositionOrder]
                    // The row is marked 6 locally before any status call is made; a refused call
                    // puts its state back.
                    val state = bean.orderState
                    bean.orderState = 6
                    activity.tripItemAdapter.notifyDataSetChanged()
                    // Only order type "3" sends a status call; for any other type the local mark
                    // to 6 is the only change.
                    if (activity.orderType == "3") {
                        //全部结束或切换到下一单
                        if (activity.getIsOver()) {
                            // The reload brings the summary's amounts up to date and, all delivered, shows it.
                            activity.callStatue(currentOrderBean.orderState, fn = {
                                activity.callOrder()
                            }, fnfail = {
                                bean.orderState = state
                                activity.tripItemAdapter.notifyDataSetChanged()
                            })
                        } else {
                            // Inside the success callback, ++ writes the new index back to the
                            // activity before changeCurrentOrder receives it, so position 1
                            // becomes 2.
                            activity.callStatue(currentOrderBean.orderState, fn = {
                                activity.changeCurrentOrder(++activity.currentPositionOrder)
                            }, fnfail = {
                                bean.orderState = state
                                activity.tripItemAdapter.notifyDataSetChanged()
                            })
                        }
                    }
                }
            }
        }
    }
}
