/*
 * Parsed reply holding a list of named groups, each carrying its own list of sites with an id and
 * name.
 */
package com.lanviren.driver.bean;

import java.util.List;

/** Open cities and their sites. */
public class SitePointBean {
    public List<DataBean> data;

    public static class DataBean {
        public String name;
        public List<SitesBean> sites;

        public static class SitesBean {
            public int id;
            public String name;
        }
    }
}
