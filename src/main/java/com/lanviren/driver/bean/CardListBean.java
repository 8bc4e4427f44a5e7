/*
 * Server reply listing bank cards, each with id, bank and code.
 */
package com.lanviren.driver.bean;

import java.util.List;

public class CardListBean {
    public List<DataBean> data;

    public static class DataBean {
        public int id;
        public String bank;
        public String code;
    }
}
