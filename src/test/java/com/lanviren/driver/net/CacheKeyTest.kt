/*
 * Checks CacheKey's two stores under Robolectric. The user profile reads as an unregistered user
 * until saveUserInfo writes one. The place history is kept apart per type string.
 */
package com.lanviren.driver.net

import com.lanviren.driver.bean.UserInfoBean
import com.lanviren.driver.ui.adapter.SearchSitedapter
import com.lanviren.driver.utils.Cache.CacheKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** CacheKey over the persistent cache: the user profile and the per-type place history. */
@RunWith(RobolectricTestRunner::class)
class CacheKeyTest {
    @Test
    fun userInfoIsABlankUnregisteredUserUntilSaved() {
        // Before any save, userInfo can be read and its register flag is false.
        assertFalse(CacheKey.userInfo.register)
        CacheKey.saveUserInfo(UserInfoBean().apply { phone = "13800000000"; name = "张师傅" })
        assertEquals("张师傅", CacheKey.userInfo.name)
        assertEquals("13800000000", CacheKey.userInfo.phone)
    }

    private fun site(name: String) = SearchSitedapter.SiteBean().apply { site = name }

    @Test
    fun siteHistoryIsKeptPerTypeAndAResavedSiteMovesToTheEnd() {
        CacheKey.saveSiteList(site("A"), "1")
        CacheKey.saveSiteList(site("B"), "1")
        CacheKey.saveSiteList(site("C"), "2")
        // Saving A again under type 1 drops its earlier entry and appends it, so the list reads B,
        // A rather than A, B, A.
        CacheKey.saveSiteList(site("A"), "1")
        assertEquals(listOf("B", "A"), CacheKey.getSiteList("1").map { it.site })
        // Type 2's list holds only C.
        assertEquals(listOf("C"), CacheKey.getSiteList("2").map { it.site })
    }
}
