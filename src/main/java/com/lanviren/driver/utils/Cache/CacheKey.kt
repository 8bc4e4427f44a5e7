/*
 * Wraps the CacheUtil string store with typed accessors: missing plain values come back as empty
 * strings, while user beans and searched sites are stored as Gson JSON. Users are cached under
 * Md5.getMd5Value of their id, so cacheUserById and getUserById must hash the same id text. Saved
 * sites of every type share one JSON list under a single key, which saveSiteList rewrites and
 * getSiteList filters by type.
 */
package com.lanviren.driver.utils.Cache

import cn.sinata.xldutils.utils.Md5

import com.lanviren.driver.bean.UserInfoBean
import com.lanviren.driver.ui.adapter.SearchSitedapter
import com.google.gson.Gson

object CacheKey {

    /**
     * Falls back to a fresh bean with register set to false when nothing is stored, so callers
     * never get null.
     */
    val userInfo: UserInfoBean
        get() {
            val str = CacheUtil.get().getAsString("userInfo")
            return if (str.isNullOrEmpty()) {
                val userInfoBean = UserInfoBean()
                userInfoBean.register = false
                userInfoBean
            } else {
                Gson().fromJson(str, UserInfoBean::class.java)
            }
        }

    //缓存用户信息
    fun saveUserInfo(bean: UserInfoBean) {
        CacheKey.putKeyStr("userInfo", Gson().toJson(bean))
    }

    fun getUserId(): String {
        return getKeyStr("userId")
    }

    fun getAppId(): String {
        return getKeyStr("appid")
    }

    fun getToken(): String {
        return getKeyStr("token")
    }

    fun getServerId(): String {
        return getKeyStr("serverId")
    }

    fun getTerminalName(): String {
        return getKeyStr("terminalName")
    }

    /**
     * A null from the cache becomes an empty string, which the getters above pass on unchanged.
     */
    fun getKeyStr(key: String): String {
        return CacheUtil.get().getAsString(key) ?: ""
    }

    fun putKeyStr(key: String, value: String) {
        CacheUtil.get().put(key, value)
    }

    fun cacheUserById(user: UserInfoBean) {
        val md5value = Md5.getMd5Value(user.id.toString())
        CacheKey.putKeyStr(md5value, Gson().toJson(user))
    }

    /**
     * Unlike userInfo, a miss returns a default bean with register left as the bean sets it.
     */
    fun getUserById(id: String): UserInfoBean {
        val md5value = Md5.getMd5Value(id)
        val str = CacheUtil.get().getAsString(md5value)
        return if (str.isNullOrEmpty()) {
            UserInfoBean()
        } else {
            Gson().fromJson(str, UserInfoBean::class.java)
        }
    }

    fun saveSiteList(site: SearchSitedapter.SiteBean, type: String) {
        site.type = type
        // all types share one cache entry, so sites of other types are kept
        val str = getKeyStr("searchSite")
        val siteList = if (str.isNotEmpty()) {
            Gson().fromJson(str, SiteListTypeToken().type) as List<SearchSitedapter.SiteBean>
        } else {
            ArrayList()
        }
        val list = ArrayList<SearchSitedapter.SiteBean>()
        for (s in siteList) {
            // Drops an entry with the same type and site, so saving again moves it to the end;
            // saving A over [A, B] yields [B, A].
            if (s.type != type || s.site != site.site) {
                list.add(s)
            }
        }
        list.add(site)
        putKeyStr("searchSite", Gson().toJson(list))

    }

    fun getSiteList(type: String): List<SearchSitedapter.SiteBean> {
        val str = getKeyStr("searchSite")
        if (str.isNotEmpty()) {
            val list = Gson().fromJson(str, SiteListTypeToken().type) as List<SearchSitedapter.SiteBean>
            val tempList = ArrayList<SearchSitedapter.SiteBean>()
            for (s in list) {
                if (s.type == type) {
                    tempList.add(s)
                }
            }
            return tempList
        }
        return ArrayList()

    }


}
