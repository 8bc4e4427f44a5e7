package com.lanviren.driver.addorder

import com.lanviren.driver.R
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ProbeTest : AddOrderTest() {
    fun site(a: android.app.Activity, row: Int, name: String) {
        click(a, row)
        val p = follow()
        println("== picker " + p.javaClass.simpleName + " " + p.intent.extras?.keySet())
        try { waitUntil { find(p.window.decorView, name) != null } } finally { println("== " + texts(p.window.decorView) + lastToast()) }
        tap(name, p.window.decorView)
    }

    @Test
    fun probe() {
        val a = openAddOrder()
        site(a, R.id.ll_select_city_start, "成都东站")
        site(a, R.id.ll_select_city_end, "重庆北站")
        waitUntil { text(a, R.id.tv_line).isNotEmpty() }
        println("== " + texts(a.window.decorView))
        click(a, R.id.ll_select_car_num)
        val c = follow()
        waitUntil { find(c.window.decorView, "川A12345") != null }
        println("== " + texts(c.window.decorView))
        tap("川A12345", c.window.decorView)
        println("== " + texts(a.window.decorView))
        click(a, R.id.ll_start_point)
        val sp = follow()
        idle(2000)
        println("== " + texts(sp.window.decorView))
        println("== pos " + (sp as com.lanviren.driver.ui.main.add_order.SelectStartPointActivity).currentPosition + " " + sp.currentSiteStr)
        press(sp, R.id.tv_sure)
        idle(2000)
        println("== toast " + lastToast() + " " + texts(a.window.decorView))
        press(a, R.id.ll_select_number)
        println("== windows " + windows().map { texts(it) }.toString().replace("\n"," "))
        pick("自定义")
        println("== windows " + windows().map { texts(it) }.toString().replace("\n"," "))
        tap("确定")
        press(a, R.id.rv_select_zw)
        waitUntil { windows().size > 2 }
        println("== windows " + windows().map { texts(it) }.toString().replace("\n"," "))
        tap("1"); tap("2"); tap("确定")
        println("== " + texts(a.window.decorView) + " toast " + lastToast())
    }
}
