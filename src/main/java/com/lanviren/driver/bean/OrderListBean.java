/*
 * Wraps an order list response: an int code, a message and a list of DataBean rows, one per order.
 * Each row keeps a numeric state and type, and stateStr turns the state into display text by
 * choosing one of two lookup tables based on type. Primitive fields default to 0 when never set,
 * and a state of 0 maps to the empty string in both tables.
 */
package com.lanviren.driver.bean;

import java.util.List;

public class OrderListBean {


    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One row of the list. Only state and type affect the display text; the other fields are
     * passed through unchanged.
     */
    public static class DataBean {

        private int id;
        private String name;
        private int state;
        private String startAddress;
        private String endAddress;
        private String time;
        /**
         * redMoney is a primitive double, so an unset value reads as 0.0 rather than null.
         */
        private double redMoney;
        private String user;
        private String remark;
        private String cargoNumber;
        private String peopleNumber;



        /**
         * type picks the status table in stateStr. It defaults to 0, which uses the general table.
         */
        private int type;
        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }
        public String getCargoNumber() {
            return cargoNumber;
        }
        public void setCargoNumber(String cargoNumber) {
            this.cargoNumber = cargoNumber;
        }

        public String getRemark() {
            return remark;
        }
        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getPeopleNumber() {
            return peopleNumber;
        }
        public void setPeopleNumber(String peopleNumber) {
            this.peopleNumber = peopleNumber;
        }
        /**
         * Builds the row's status label. For example, state 8 gives "需补差价" when type is 4 or 5,
         * and "待评价" for any other type. States 1, 2, 3, 7, 10 and 11 give the same text in both
         * tables, while 4, 5, 6, 8, 9 and 12 differ.
         */
        public String stateStr(){
            // types 4 and 5 use the cargo status texts
            if(type==4||type==5){
               return getSmallStatue(state);
            }else {
                switch (state) {

                    case 1:
                        return "待接单";
                    case 2:
                        return "待出发";
                    case 3:
                        return "待到达预约地点";
                    case 4:
                        return "待乘客上车";
                    case 5:
                        return "服务中";
                    case 6:
                        return "完成服务";
                    case 7:
                        return "待支付";
                    case 8:
                        return "待评价";
                    case 9:
                        return "已完成";
                    case 10:
                        return "已取消";
                    case 11:
                        return "改派中";
                    case 12:
                        return "取消待支付";
                    // States outside 1 to 12, including the default 0, give an empty label rather
                    // than an exception.
                    default:
                        return "";
                }
            }
        }

        public String getEndAddress() {
            return endAddress;
        }

        public void setEndAddress(String endAddress) {
            this.endAddress = endAddress;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public double getRedMoney() {
            return redMoney;
        }

        public void setRedMoney(double redMoney) {
            this.redMoney = redMoney;
        }

        public String getStartAddress() {
            return startAddress;
        }

        public void setStartAddress(String startAddress) {
            this.startAddress = startAddress;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
        /**
         * The cargo table used by stateStr for types 4 and 5. Like the general table, it returns
         * "" for codes outside 1 to 12.
         */
        private String getSmallStatue(int stateCode){
            switch (stateCode){
                case 1:
                    return "待接单";
                case 2:
                    return "待出发";
                case 3:
                    return "待到达预约地点";
                case 4:
                    return "待取货";
                case 5:
                    return "送货中";
                case 6:
                    return "已送达";
                case 7:
                    return "待支付";
                case 8:
                    return "需补差价";
                case 9:
                    return "已取货";
                case 10:
                    return "已取消";
                case 11:
                    return "改派中";
                case 12:
                    return "已支付差价";
            }
            return "";
        }
    }
}
