/*
 * Wraps one order response: a numeric code, a message and a single nested DataBean holding the
 * order's details. DataBean is a plain holder whose accessors mostly pass values straight through,
 * with three exceptions. The end coordinates are stored as text but read and written as Double.
 * getPeople and setPeople share peopleNumber with its own accessors. getWaitTime and setWaitTime
 * share arriveTime. Nothing validates values or requires a call order, so any accessor may be used
 * at any time.
 */
package com.lanviren.driver.bean;

public class OrderBean {
    /**
     * code and msg carry the response status next to data; nothing in this class interprets their
     * values.
     */
    private Integer code;
    private DataBean data;
    private String msg;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Holds one order's details. The start coordinates are Double fields, while the end
     * coordinates are String fields that are converted inside their accessors.
     */
    public static class DataBean {

        private String differenceMoney;
        private String cargoType;
        private String endAddress;

        public String getDifferenceMoney() {
            return differenceMoney;
        }

        public void setDifferenceMoney(String differenceMoney) {
            this.differenceMoney = differenceMoney;
        }

        public String getCargoType() {
            return cargoType;
        }

        public void setCargoType(String cargoType) {
            this.cargoType = cargoType;
        }

        /**
         * Stores the Double as given, with no string conversion as setEndLat does, so getStartLat
         * returns this same object.
         */
        public void setStartLat(Double startLat) {
            this.startLat = startLat;
        }

        public void setStartLon(Double startLon) {
            this.startLon = startLon;
        }

        /**
         * endLat and endLon hold text. A value set through setEndLat, such as 31.25, is stored as
         * "31.25" and read back by getEndLat as 31.25.
         */
        private String endLat;
        private String endLon;
        private Integer historyNum;
        private String nickName;
        private Integer orderId;
        private String orderName;
        private Integer orderState;
        private String phone;
        private String startAddress;
        private Double startDistance;
        private Double startLat;
        private Double startLon;
        private String payMoney;
        /**
         * Starts as the text "-1" rather than null, so getPeopleNumber and getPeople both return
         * "-1" until a value is set.
         */
        private String peopleNumber = "-1";
        private String seatNumber;

        public String getPayMoney() {
            return payMoney;
        }

        public void setPayMoney(String payMoney) {
            this.payMoney = payMoney;
        }

        public String getPeopleNumber() {
            return peopleNumber;
        }

        public void setPeopleNumber(String peopleNumber) {
            this.peopleNumber = peopleNumber;
        }

        public String getSeatNumber() {
            return seatNumber;
        }

        public void setSeatNumber(String seatNumber) {
            this.seatNumber = seatNumber;
        }

        /**
         * Another name for getPeopleNumber: both read peopleNumber, so a value set through either
         * setter is seen by both getters.
         */
        public String getPeople() {
            return peopleNumber;
        }

        public void setPeople(String people) {
            this.peopleNumber = people;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        private String remark;


        private String type;
        private Integer reservation;
        /**
         * arriveTime is public and is also reached through getArriveTime, setArriveTime,
         * getWaitTime and setWaitTime.
         */
        public String arriveTime;

        /**
         * reassign and isReassign, which is declared further down, are separate fields, and
         * setting one does not change the other.
         */
        private Integer reassign;
        private String cancelReason;
        private String cancelRemark;
        private Double cancelPayMoney;
        private String cancelUser;

        public Integer getReassign() {
            return reassign;
        }

        public void setReassign(Integer reassign) {
            this.reassign = reassign;
        }



        public String getCancelReason() {
            return cancelReason;
        }

        public void setCancelReason(String cancelReason) {
            this.cancelReason = cancelReason;
        }

        public String getCancelRemark() {
            return cancelRemark;
        }

        public void setCancelRemark(String cancelRemark) {
            this.cancelRemark = cancelRemark;
        }

        public Double getCancelPayMoney() {
            return cancelPayMoney;
        }

        public void setCancelPayMoney(Double cancelPayMoney) {
            this.cancelPayMoney = cancelPayMoney;
        }

        public String getCancelUser() {
            return cancelUser;
        }

        public void setCancelUser(String cancelUser) {
            this.cancelUser = cancelUser;

        }
        /**
         * trackId is public as well as having accessors, so a direct write and setTrackId change
         * the same value.
         */
        public String trackId;

        private Double orderMoney;
        private Integer payManner;
        private Double tipMoney;
        private Double totalDistance;
        private String travelTime;
        /**
         * travelTime and travelTime_ are separate fields with their own accessors.
         */
        private String travelTime_;

        private String emergencyCall;

        public String getTravelTime_() {
            return travelTime_;
        }

        public void setTravelTime_(String travelTime_) {
            this.travelTime_ = travelTime_;
        }












        public String getEmergencyCall() {
            return emergencyCall;
        }

        public void setEmergencyCall(String emergencyCall) {
            this.emergencyCall = emergencyCall;
        }
        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
        public Integer getReservation() {
            return reservation;
        }

        public void setReservation(Integer reservation) {
            this.reservation = reservation;
        }

        public String getArriveTime() {
            return arriveTime;
        }

        public void setArriveTime(String arriveTime) {
            this.arriveTime = arriveTime;
        }
        /**
         * Reads arriveTime, so getWaitTime and getArriveTime always return the same value.
         */
        public String getWaitTime() {
            return arriveTime;
        }

        /**
         * Overwrites arriveTime, so a later setArriveTime replaces this value, and the other way
         * round.
         */
        public void setWaitTime(String arriveTime) {
            this.arriveTime = arriveTime;
        }



        public Double getOrderMoney() {
            return orderMoney;
        }

        public void setOrderMoney(Double orderMoney) {
            this.orderMoney = orderMoney;
        }

        public Integer getPayManner() {
            return payManner;
        }

        public void setPayManner(Integer payManner) {
            this.payManner = payManner;
        }



        public String getTrackId() {
            return trackId;
        }

        public void setTrackId(String trackId) {
            this.trackId = trackId;
        }


        private Integer isReassign;

        public Integer getIsReassign() {
            return isReassign;
        }

        public void setIsReassign(Integer isReassign) {
            this.isReassign = isReassign;
        }
        public String getEndAddress() {
            return endAddress;
        }

        public void setEndAddress(String endAddress) {
            this.endAddress = endAddress;
        }

        public Double getEndLat() {
            // Null or empty text gives null instead of an exception. Any other text must parse as
            // a double, because Double.valueOf throws NumberFormatException otherwise: "31.25"
            // gives 31.25, while text that is not a number throws.
            if(endLat == null || endLat.isEmpty()){
                return null;
            }
            return Double.valueOf(endLat);
        }

        /**
         * A null argument clears the end latitude.
         */
        public void setEndLat(Double endLat) {
            // Double.toString writes text that getEndLat parses back to the same double; for
            // example, 120.1 is stored as "120.1".
            this.endLat = endLat == null ? null : endLat.toString();
        }

        public Double getEndLon() {
            // Follows the same parsing rule as getEndLat: null or empty text gives null, and any
            // other text must be a valid double.
            if(endLon == null || endLon.isEmpty()){
                return null;
            }
            return Double.valueOf(endLon);
        }

        /**
         * Same as setEndLat: a null argument clears the field.
         */
        public void setEndLon(Double endLon) {
            this.endLon = endLon == null ? null : endLon.toString();
        }

        public Integer getHistoryNum() {
            return historyNum;
        }

        public void setHistoryNum(Integer historyNum) {
            this.historyNum = historyNum;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public Integer getOrderId() {
            return orderId;
        }

        public void setOrderId(Integer orderId) {
            this.orderId = orderId;
        }

        public String getOrderName() {
            return orderName;
        }

        public void setOrderName(String orderName) {
            this.orderName = orderName;
        }

        public Integer getOrderState() {
            return orderState;
        }

        public void setOrderState(Integer orderState) {
            this.orderState = orderState;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getStartAddress() {
            return startAddress;
        }

        public void setStartAddress(String startAddress) {
            this.startAddress = startAddress;
        }

        public Double getStartDistance() {
            return startDistance;
        }

        public void setStartDistance(Double startDistance) {
            this.startDistance = startDistance;
        }

        /**
         * Returns the stored Double unchanged; it stays null until setStartLat is called with a
         * value.
         */
        public Double getStartLat() {
            return startLat;
        }

        public Double getStartLon() {
            return startLon;
        }

        public Double getTipMoney() {
            return tipMoney;
        }

        public void setTipMoney(Double tipMoney) {
            this.tipMoney = tipMoney;
        }

        public Double getTotalDistance() {
            return totalDistance;
        }

        public void setTotalDistance(Double totalDistance) {
            this.totalDistance = totalDistance;
        }

        public String getTravelTime() {
            return travelTime;
        }

        public void setTravelTime(String travelTime) {
            this.travelTime = travelTime;
        }


    }
}
