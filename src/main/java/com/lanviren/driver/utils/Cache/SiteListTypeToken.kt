/*
 * Captures List<SiteBean> as a generic type for Gson.
 */
package com.lanviren.driver.utils.Cache

import com.lanviren.driver.ui.adapter.SearchSitedapter
import com.google.gson.reflect.TypeToken

class SiteListTypeToken : TypeToken<List<SearchSitedapter.SiteBean>>()
