/*
 * Tests for changing the driver's car and adding a new one. The change is checked through the
 * drivers table and the updated mine screen. The add form is submitted after each field is filled,
 * so each toast names the next missing field in the form's check order. Choices go through popups,
 * a NumberPicker dialog and gallery results. The saved car row is then compared with the chosen
 * values and the uploaded photo bytes.
 */
package com.lanviren.driver.mine

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import com.lanviren.driver.R
import com.lanviren.driver.ui.mine.AddCarActivity
import com.lanviren.driver.ui.mine.ChangeCarActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL

/** Changing the car and adding one. */
class CarTest : MineTest() {
    /**
     * Each choice needs its own popup: wait for it to show the text, tap the text, confirm with
     * the OK button, then idle 50 ms so the next popup can open.
     */
    private fun pickFromPopup(vararg choice: String) = choice.forEach { c ->
        waitUntil { shadowOf(app).latestPopupWindow?.let { it.isShowing && find(it.contentView, c) != null } == true }
        tap(popup(), c)
        press(popup().findViewById<View>(R.id.tv_ok_server_mode))
        idle(50)
    }

    /**
     * Collects NumberPickers depth-first in child order, so the plate dialog yields the province
     * picker first and the letter picker second.
     */
    private fun pickers(v: View): List<NumberPicker> = when (v) {
        is NumberPicker -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { pickers(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Picks a photo for the slot, as the gallery answers the app's ACTION_GET_CONTENT. */
    private fun photo(add: Activity, slot: Int, file: File) {
        click(add, slot)
        // Takes the app's pick request, then answers it with a file URI as the gallery would.
        val asked = shadowOf(add).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, asked.action)
        shadowOf(add).receiveResult(asked, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    @Test
    fun carIsChangedThenOneIsAdded() {
        val mine = mine()
        val cars = open(mine, R.id.rl_change_car)
        shows(root(cars), "大众朗逸 白色 川A12345", "大众朗逸 川A12345", "别克GL8 川A67890")
        press(row(root(cars), "别克GL8 川A67890").findViewById<View>(R.id.tv_change))
        confirm("确定更换车辆吗？")
        toast("更换成功")
        // Driver 1 now points at car 2, and both the car list and the mine screen show it.
        assertEquals(2, row("drivers", 1)["carId"].asInt)
        shows(root(cars), "别克GL8 黑色 川A67890")
        shows(root(mine), "王师傅 川A67890", "别克GL8")

        val add = open(cars, R.id.tv_add_car) as AddCarActivity
        // Each submit waits first so clickDelay accepts the repeated tap, then expects the toast
        // for the first missing field.
        fun submit(toast: String) {
            later(); click(add, R.id.tv_login); toast(toast)
        }
        submit("请选择车型")
        click(add, R.id.ll_car_type)
        pickFromPopup("丰田", "汉兰达")
        assertEquals("丰田 汉兰达", text(add, R.id.tv_mode_name))
        submit("请选择颜色")
        click(add, R.id.ll_car_color)
        pickFromPopup("红色")
        assertEquals("红色", text(add, R.id.tv_color))
        submit("请选择车牌号")
        click(add, R.id.ll_car_num)
        val (province, letter) = pickers(dialog())
        // Picker values are indexes into displayedValues, so the index of each label is looked up.
        province.value = province.displayedValues.indexOf("川")
        letter.value = letter.displayedValues.indexOf("B")
        tap(dialog(), "确定")
        assertEquals("川B", text(add, R.id.tv_car_num_start))
        submit("请填写车牌尾号")
        type(add, R.id.et_name, "88888")
        submit("请选择时间")
        click(add, R.id.ll_time)
        tap(dialog(), "确认")
        val time = text(add, R.id.tv_time)
        assertTrue(time, time.matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")))

        // Each file gets distinct bytes, so every upload can be matched to its slot.
        val files = listOf("licence", "insurance", "people").map { name ->
            File(app.cacheDir, "$name.jpg").apply { writeBytes("$name photo".toByteArray()) }
        }
        submit("请选择行驶证照片")
        photo(add, R.id.rl_driving_licence, files[0])
        // Each slot is waited on until the activity holds an uploaded image value.
        waitUntil { add.drivingLicenceImg.isNotEmpty() }
        submit("请选择保险照片")
        photo(add, R.id.rl_insurance, files[1])
        waitUntil { add.insuranceImg.isNotEmpty() }
        submit("请选择人车合影照片")
        photo(add, R.id.rl_car_people, files[2])
        waitUntil { add.carPeopleImg.isNotEmpty() }
        submit("添加成功")
        assertTrue(add.isFinishing)

        val car = table("cars").last()
        // The car row holds the chosen values: the plate is prefix plus tail, the model is id 4,
        // and the time is exactly the text shown.
        assertEquals(listOf("川B88888", "4", "红色", time), listOf("licensePlate", "modelId", "color", "time").map { car[it].asString })
        listOf("drivingLicensePhoto", "insurancePhoto", "carPhoto").forEachIndexed { i, k ->
            assertArrayEquals(files[i].readBytes(), URL(car[k].asString).readBytes())
        }
        shows(root(cars), "丰田汉兰达 川B88888")
    }

    @Test
    fun carCannotBeChangedOnDuty() {
        savedLogin()
        // Driver 1 is set on duty (work 1), so the change is refused with a toast and carId stays
        // 1.
        control("set", "table" to "drivers", "id" to 1, "field" to "work", "value" to 1)
        val cars = launch(ChangeCarActivity::class.java)
        shows(root(cars), "别克GL8 川A67890")
        press(row(root(cars), "别克GL8 川A67890").findViewById<View>(R.id.tv_change))
        confirm("确定更换车辆吗？")
        toast("请先收车再更换车辆")
        assertEquals(1, row("drivers", 1)["carId"].asInt)
    }
}
