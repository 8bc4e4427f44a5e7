// Stand-in for the platform's backend: the /api endpoints the app calls and the control surface for tests.
// Every reply is computed from the in-memory state (Store) and the request.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import static standin.server.Store.*;

class Backend {
    /** A reply whose envelope is built by the endpoint itself. */
    static class Reply {
        final JsonObject body;

        Reply(int code, String msg, Object data) {
            body = obj("code", code, "msg", msg, "data", data);
        }
    }

    static final Set<String> OPEN = new HashSet<>(Arrays.asList("loginPhone", "queryCaptcha", "checkCaptcha",
            "resetPassword", "registeredDriver_two", "queryInfo_By_id", "updateDriver", "queryNeedCertificate",
            "queryPhone", "queryByType", "queryNewData"));
    static final String[] TYPE_NAMES = {"", "专车", "出租车", "跨城出行", "小件物流-同城", "小件物流-跨城", "包车"};
    static final String[] INCOME_NAMES = {"", "专车", "出租车", "跨城出行", "同城小件物流", "跨城小件物流", "包车"};

    final Store st = new Store();
    final BiConsumer<JsonObject, Integer> push;
    final Random random = new Random();
    Map<String, String> p;
    String base;

    Backend(BiConsumer<JsonObject, Integer> push) {
        this.push = push;
    }

    // ---- request parameters

    String p(String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    int pi(String k) {
        try {
            return (int) Double.parseDouble(p(k));
        } catch (NumberFormatException e) {
            throw new Fail("参数错误：" + k);
        }
    }

    double pd(String k) {
        try {
            return Double.parseDouble(p(k));
        } catch (NumberFormatException e) {
            throw new Fail("参数错误：" + k);
        }
    }

    static void need(boolean ok, String msg) {
        if (!ok) throw new Fail(msg);
    }

    /** One page when pageNum is sent (from 1, size 10 by default), else the whole list. */
    JsonArray page(List<JsonObject> l) {
        int size = p.containsKey("size") ? pi("size") : 10, from = p.containsKey("pageNum") ? (pi("pageNum") - 1) * size : 0;
        JsonArray a = new JsonArray();
        int to = p.containsKey("pageNum") ? Math.min(l.size(), from + size) : l.size();
        for (int k = Math.max(0, from); k < to; k++) a.add(l.get(k));
        return a;
    }

    // ---- dispatch

    synchronized JsonObject call(String name, Map<String, String> params, String token, String base) {
        p = params;
        this.base = base;
        try {
            JsonObject me = OPEN.contains(name) ? null : auth(token);
            Object r = api(name, me);
            return r instanceof Reply ? ((Reply) r).body : obj("code", 200, "msg", "成功", "data", r);
        } catch (Fail f) {
            return obj("code", f.code, "msg", f.getMessage(), "data", null);
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            return obj("code", 500, "msg", "参数错误", "data", null);
        }
    }

    JsonObject auth(String token) {
        Integer id = token == null ? null : st.tokens.get(token);
        if (id == null) throw new Fail(600, "请重新登录");
        return st.row("drivers", id);
    }

    Object api(String name, JsonObject me) {
        switch (name) {
            // ---- account
            case "loginPhone": {
                JsonObject d = st.driverByPhone(p("phone"));
                if (d == null || !s(d, "password").equals(p("password"))) throw new Fail("账号或密码错误");
                st.tokens.values().remove(i(d, "id"));
                String token = UUID.randomUUID().toString().replace("-", "");
                st.tokens.put(token, i(d, "id"));
                return obj("id", i(d, "id"), "appid", s(st.settings, "appid"), "token", token,
                        "serverId", i(d, "serverId"), "terminalId", i(d, "terminalId"));
            }
            case "queryCaptcha": {
                String phone = phone(p("phone"));
                JsonObject d = st.driverByPhone(phone);
                if (p("type").equals("4")) need(d != null, "该手机号未注册");
                if (p("type").equals("1")) need(d == null, "该手机号已注册");
                String code = String.valueOf(1000 + random.nextInt(9000));
                st.captchas.put(phone, code);
                System.out.println("[standin] 验证码 " + phone + ": " + code);
                return null;
            }
            case "checkCaptcha":
                captcha();
                return null;
            case "resetPassword": {
                captcha();
                JsonObject d = st.driverByPhone(p("phone"));
                need(d != null, "该手机号未注册");
                d.addProperty("password", password(p("password")));
                return null;
            }
            case "registeredDriver_two": {
                captcha();
                JsonObject d = st.driverByPhone(p("phone"));
                if (d != null) return new Reply(500, "电话号码已使用", profile(d));
                d = st.add("drivers", obj("phone", p("phone"), "password", password(p("password")), "name", "",
                        "avatar", "", "carId", 0, "score", 5.0, "balance", 0.0, "laveBusinessMoney", 0.0,
                        "businessMoney", 0.0, "work", 2, "serverId", 0, "terminalId", 0, "driverContactAddress_", ""));
                return obj("id", i(d, "id"));
            }
            case "queryInfo_By_id": {
                JsonObject d = st.row("drivers", pi("uid"));
                need(d != null, "用户不存在");
                return profile(d);
            }
            case "updateDriver": {
                JsonObject d = p("uid").isEmpty() ? st.driverByPhone(p("phone")) : st.row("drivers", pi("uid"));
                need(d != null, "用户不存在");
                need(!p("name").isEmpty() && !p("idCard").isEmpty(), "请填写姓名和身份证号");
                need(!p("headImgUrl").isEmpty() && !p("driveCardImgUrl").isEmpty(), "请上传照片");
                need(!p("type").isEmpty(), "请选择服务模式");
                d.addProperty("avatar", p("headImgUrl"));
                for (String k : new String[]{"name", "idCard", "type", "placeOfPractice", "placeOfEmployment",
                        "driverContactAddress", "driverContactAddress_", "getDriverLicenseDate", "driveCardImgUrl",
                        "idCardImgUrl1", "idCardImgUrl2", "networkCarlssueImg", "taxiAptitudeCard"})
                    d.addProperty(k, p(k));
                d.addProperty("sex", pi("sex"));
                return null;
            }
            case "queryNeedCertificate": {
                String code = p("code");
                for (JsonElement c : st.settings.getAsJsonArray("certificateCodes"))
                    if (code.startsWith(c.getAsString())) return 1;
                return 0;
            }
            case "queryPhone":
                return obj("phone", s(phoneFor(p("code")), "phone"));
            case "queryByType": {
                List<JsonObject> l = st.rows("documents", x -> s(x, "type").equals(p("type")));
                need(!l.isEmpty(), "暂无内容");
                return obj("content", s(l.get(0), "content"));
            }
            case "queryNewData": {
                JsonObject v = st.version.deepCopy();
                v.addProperty("url", url(s(v, "url")));
                return v;
            }
            case "queryInfo":
                return profile(me);
            case "updatePassword":
                me.addProperty("password", password(p("password")));
                return null;
            case "updatePhone": {
                String phone = phone(p("phone"));
                captcha();
                need(st.driverByPhone(phone) == null, "该手机号已注册");
                me.addProperty("phone", phone);
                return null;
            }
            case "verificationPassword":
                need(s(me, "password").equals(p("password")), "密码错误");
                return null;
            case "verificationWithdrawPassword":
                withdrawPassword(me, p("withdrawPassword"));
                return null;
            case "setWithdrawPassword":
                need(p("withdrawPassword").matches("\\d{6}"), "请输入6位数字密码");
                me.addProperty("withdrawPassword", p("withdrawPassword"));
                return null;

            // ---- home, duty
            case "queryHomeData": {
                String today = day(0);
                List<JsonObject> mine = st.rows("orders", o -> i(o, "driverId") == i(me, "id") && i(o, "state") != 10);
                JsonObject car = st.row("cars", i(me, "carId"));
                return obj("dayNum", mine.stream().filter(o -> s(o, "travelTime").startsWith(today)).count(),
                        "mouthNum", mine.stream().filter(o -> s(o, "travelTime").startsWith(today.substring(0, 7))).count(),
                        "score", d(me, "score"), "activity", tasks(me, "").size(), "licensePlate", s(car, "licensePlate"),
                        "brand", carName(car), "work", i(me, "work") == 1 ? 1 : 2);
            }
            case "queryMyBusiness":
                return page(st.rows("business", b -> i(b, "driverId") == i(me, "id") && i(b, "state") == 2));
            case "querySetOrders":
                return page(st.rows("business", b -> i(b, "driverId") == i(me, "id")));
            case "updateOrders": {
                List<JsonObject> l = st.rows("business", b -> i(b, "driverId") == i(me, "id") && s(b, "type").equals(p("type")));
                need(!l.isEmpty(), "没有这个业务");
                l.get(0).addProperty("state", i(l.get(0), "state") == 1 ? 2 : 1);
                return null;
            }
            case "work": {
                if (p("type").isEmpty()) {
                    me.addProperty("work", 2);
                    return null;
                }
                need(st.row("cars", i(me, "carId")) != null, "请先添加车辆");
                for (String id : p("type").split(",")) {
                    JsonObject b = st.row("business", Integer.parseInt(id.trim()));
                    need(b != null && i(b, "driverId") == i(me, "id") && i(b, "state") == 2, "请选择接单业务");
                }
                me.addProperty("work", 1);
                me.addProperty("workTypes", p("type"));
                return null;
            }

            // ---- orders
            case "queryOrderList": {
                int tab = pi("state");
                List<JsonObject> l = myOrders(me, o -> tab == 2 ? i(o, "state") == 2 : i(o, "state") != 2 && !finished(o));
                l.sort(Comparator.comparing(o -> s(o, "travelTime")));
                return page(l.stream().map(this::listRow).collect(Collectors.toList()));
            }
            case "queryMyAllOrder": {
                int tab = pi("state");
                List<JsonObject> l = myOrders(me, o -> tab == 1 || (tab == 3 ? i(o, "state") == 10 : !finished(o)));
                l.sort(Comparator.comparing((JsonObject o) -> s(o, "travelTime")).reversed());
                return page(l.stream().map(this::listRow).collect(Collectors.toList()));
            }
            case "queryPushOrder": {
                JsonObject o = order(me, true);
                JsonObject r = detail(o);
                if (p.containsKey("lat") && p.containsKey("lon"))
                    r.addProperty("startDistance", round2(km(pd("lon"), pd("lat"), d(o, "startLon"), d(o, "startLat"))));
                return r;
            }
            case "queryOrderInfo":
                return detail(order(me, true));
            case "grabOrder": {
                JsonObject o = order(me, true);
                need(i(o, "state") == 1 && i(o, "driverId") == 0, "订单已被抢走");
                put(o, "driverId", i(me, "id"), "state", 2);
                return null;
            }
            case "process": {
                JsonObject o = order(me, false);
                int cur = i(o, "state"), to = pi("state"), type = i(o, "orderType");
                boolean cargo = type == 4 || type == 5;
                need(cur != 8 || !cargo, "等待用户支付差价");
                need(to == cur && cur == 6 || to == cur + 1 && cur >= 2 && cur <= 5 || cargo && cur == 12 && to == 5,
                        "订单状态已变化，不能进行此操作");
                if (p.containsKey("lat")) put(me, "lat", p("lat"), "lon", p("lon"));
                o.addProperty("state", to);
                if (to == 4) o.addProperty("arriveTime", now());
                if (to == 5 && !cargo) o.addProperty("boardTime", now());
                if (to == 6 && cur != 6) {
                    if (type <= 2) {
                        o.add("fees", fees(o));
                        o.addProperty("orderMoney", round2(d(o.getAsJsonObject("fees"), "total") + d(o, "tipMoney")));
                    }
                    if (type >= 3 && type <= 5) earn(o);
                }
                return null;
            }
            case "orderStateSocket": {
                // data = the state; the same state also at the top level (OrderSimpleData keys) for the screens
                // that parse the whole body as OrderSimpleData
                JsonObject o = order(me, true);
                Reply r = new Reply(200, "成功", i(o, "state"));
                for (Map.Entry<String, JsonElement> e : simple(o, 0).entrySet()) r.body.add(e.getKey(), e.getValue());
                return r;
            }
            case "queryMoneyInfo": {
                JsonObject o = order(me, false);
                JsonObject f = o.has("fees") ? o.getAsJsonObject("fees").deepCopy() : fees(o);
                f.addProperty("orderMoney", d(o, "orderMoney") > 0 ? d(o, "orderMoney") : round2(d(f, "total") + d(o, "tipMoney")));
                return f;
            }
            case "confirmFees": {
                JsonObject o = order(me, false);
                need(i(o, "state") == 6, "订单状态已变化，不能确认费用");
                JsonObject f = o.has("fees") ? o.getAsJsonObject("fees") : fees(o);
                put(f, "roadTollMoney", money("crossingFee"), "parkMoney", money("parkingFee"));
                double travel = p("travelFee").isEmpty() ? d(f, "total") : money("travelFee");
                o.add("fees", f);
                o.addProperty("orderMoney", round2(travel + d(f, "roadTollMoney") + d(f, "parkMoney") + d(o, "tipMoney")));
                if (pi("type") == 2) {
                    put(o, "state", 8, "payManner", 2);
                    earn(o);
                } else {
                    o.addProperty("state", 7);
                }
                return null;
            }
            case "queryReassignMoney": {
                double fee = reassignFee(orders(me, p("orderId")));
                return obj("amount", fee > 0 ? String.format("%.2f", fee) : "");
            }
            case "reassign":
            case "reassignOrderCrossCityReassign": {
                List<JsonObject> l = orders(me, name.equals("reassign") ? p("orderId") : p("orderIds"));
                need(!p("reason").isEmpty(), "请选择改派原因");
                for (JsonObject o : l) {
                    need(i(o, "state") >= 2 && i(o, "state") <= 5, "当前订单状态不能改派");
                    need(i(o, "reassign") != 1, "改派次数超出限制,不可再次申请");
                }
                Object pay = charge(me, reassignFee(l), "改派费");
                if (pay != null) return pay; // a WeChat or Alipay payment is pending: nothing is reassigned before it is paid
                for (JsonObject o : l)
                    put(o, "state", 11, "reassign", 1, "cancelUser", "司机", "cancelReason", p("reason"), "cancelRemark", p("remark"));
                return pay;
            }
            case "sendVerificationCode": {
                JsonObject o = cargo(me);
                o.addProperty("pickUpCode", String.valueOf(1000 + random.nextInt(9000)));
                System.out.println("[standin] 收货码 订单" + i(o, "id") + ": " + s(o, "pickUpCode"));
                return null;
            }
            case "fillInPickUpCode": {
                JsonObject o = cargo(me);
                need(!s(o, "pickUpCode").isEmpty() && s(o, "pickUpCode").equals(p("pickUpCode")), "验证码错误");
                o.addProperty("pickUpChecked", true);
                return null;
            }
            case "makeUpTheDifference": {
                JsonObject o = cargo(me);
                need(i(o, "state") != 12, "用户已支付差价，不能修改");
                need(i(o, "state") == 4 || i(o, "state") == 8, "当前订单状态不能设置差价");
                double m = pd("difference");
                need(m >= 0 && m <= 9999, "金额应在0到9999元之间");
                put(o, "differenceMoney", String.format("%.2f", m), "state", m > 0 ? 8 : 4);
                return null;
            }
            case "queryCityOrderInfo": {
                JsonObject o = order(me, false);
                need(i(o, "orderType") == 3, "不是跨城订单");
                List<JsonObject> l = tripOrders(o);
                JsonObject line = st.row("lines", i(o, "lineId"));
                JsonArray orders = new JsonArray();
                for (JsonObject x : l) {
                    JsonObject r = detail(x);
                    put(r, "waitTime", s(x, "arriveTime"), "payMoney", d(x, "payMoney"));
                    orders.add(r);
                }
                return obj("line", s(line, "name"), "emergencyCall", s(st.settings, "emergencyCall"),
                        "peopleNumber", l.stream().filter(x -> i(x, "state") < 10).mapToInt(x -> i(x, "peopleNumber")).sum(),
                        "serverMoney", round2(l.stream().filter(x -> i(x, "state") >= 6 && i(x, "state") <= 9).mapToDouble(x -> d(x, "payMoney")).sum()),
                        "orders", orders);
            }
            case "setOrderCrossCitySort": {
                JsonObject o = order(me, false);
                need(i(o, "orderType") == 3 && i(o, "state") <= 4, "无法操作");
                o.addProperty("sort", tripOrders(o).stream().mapToInt(x -> i(x, "sort")).min().orElse(0) - 1);
                return null;
            }

            // ---- intercity order for a passenger
            case "queryOpenCity": {
                Set<Integer> ends = new HashSet<>();
                for (JsonObject l : st.rows("lines", l -> s(l, "startSiteId").equals(p("startSiteId")))) ends.add(i(l, "endSiteId"));
                JsonArray out = new JsonArray();
                for (JsonObject c : st.rows("cities", x -> true)) {
                    List<JsonObject> sites = st.rows("sites", x -> i(x, "cityId") == i(c, "id")
                            && (p("startSiteId").isEmpty() || ends.contains(i(x, "id"))));
                    if (!sites.isEmpty())
                        out.add(obj("id", i(c, "id"), "name", s(c, "name"), "sites",
                                sites.stream().map(x -> pick(x, "id", "name")).collect(Collectors.toList())));
                }
                return out;
            }
            case "queryLines_by_line":
                return page(st.rows("lines", l -> s(l, "startSiteId").equals(p("startId")) && s(l, "endSiteId").equals(p("endId")))
                        .stream().map(l -> pick(l, "id", "name")).collect(Collectors.toList()));
            case "scanCodeQueryLines":
                return page(st.rows("lines", x -> true).stream().map(l -> pick(l, "id", "name")).collect(Collectors.toList()));
            case "queryLineShiftInfo": {
                JsonObject line = line();
                String date = p("time");
                JsonArray out = new JsonArray();
                for (JsonElement e : line.getAsJsonArray("shifts")) {
                    JsonObject sh = e.getAsJsonObject();
                    boolean past = parse(date + " " + s(sh, "time") + ":00") < System.currentTimeMillis();
                    out.add(obj("id", i(sh, "id"), "time", s(sh, "time"),
                            "state", trip(i(me, "id"), i(sh, "id"), date) != null ? 2 : past ? 1 : 3));
                }
                return page(toList(out));
            }
            case "reservation": {
                JsonObject sh = st.shift(pi("lineShiftId"));
                need(sh != null, "班次不存在");
                JsonObject t = trip(i(me, "id"), i(sh, "id"), p("time"));
                if (pi("type") == 1) {
                    need(t == null, "已预约该班次");
                    need(parse(p("time") + " " + s(sh, "time") + ":00") > System.currentTimeMillis(), "该班次已发车");
                    need(st.row("cars", i(me, "carId")) != null, "请先添加车辆");
                    st.add("trips", obj("shiftId", i(sh, "id"), "lineId", i(sh, "lineId"), "date", p("time"),
                            "driverId", i(me, "id"), "carId", i(me, "carId")));
                } else {
                    need(t != null, "未预约该班次");
                    need(st.rows("orders", o -> i(o, "tripId") == i(t, "id") && i(o, "state") < 10).isEmpty(), "该班次已有乘客，不能取消");
                    st.remove("trips", t);
                }
                return null;
            }
            case "queryDriver": {
                JsonObject line = line();
                JsonArray out = new JsonArray();
                for (JsonElement e : line.getAsJsonArray("shifts")) {
                    JsonObject sh = e.getAsJsonObject();
                    List<JsonObject> trips = st.rows("trips", t -> i(t, "shiftId") == i(sh, "id") && s(t, "date").equals(p("day")));
                    if (trips.isEmpty())
                        out.add(obj("startTime", s(sh, "time"), "price", d(line, "price"), "name", "暂无司机",
                                "headImgUrl", "", "carLicensePlate", "", "brand", "", "carColor", "", "lineShiftDriverId", 0, "carId", 0, "driverId", 0, "serverCarModelId", 0,
                                "laveSeatNumber", "0", "totalSeat", 0, "laveSeat", 0, "number", 0, "evaluate", 0.0));
                    for (JsonObject t : trips) {
                        JsonObject d = st.row("drivers", i(t, "driverId")), car = st.row("cars", i(t, "carId"));
                        int total = seats(t), free = total - taken(t).size();
                        out.add(obj("startTime", s(sh, "time"), "price", d(line, "price"), "name", s(d, "name"),
                                "headImgUrl", url(s(d, "avatar")), "carLicensePlate", s(car, "licensePlate"),
                                "brand", carName(car), "carColor", s(car, "color"), "evaluate", d(d, "score"),
                                "number", free, "lineShiftDriverId", i(t, "id"), "carId", i(car, "id"),
                                "driverId", i(d, "id"), "serverCarModelId", i(car, "modelId"),
                                "laveSeatNumber", String.valueOf(free), "totalSeat", total, "laveSeat", free));
                    }
                }
                return out;
            }
            case "queryCustomerPhone":
                return obj("scheduling", s(phoneFor(p("code")), "scheduling"));
            case "queryLocation": {
                JsonObject site = site();
                JsonArray out = new JsonArray();
                for (JsonElement e : site.getAsJsonArray("areas")) {
                    JsonObject a = e.getAsJsonObject();
                    out.add(obj("type", i(a, "type"), "coordinate", s(a, "coordinate"), "province", s(a, "province"),
                            "city", s(a, "city"), "district", s(a, "district")));
                }
                return out;
            }
            case "areaMonitoring": {
                String[] ll = p("lonLat").split(",");
                need(ll.length == 2, "参数错误：lonLat");
                double lon = Double.parseDouble(ll[0]), lat = Double.parseDouble(ll[1]);
                for (JsonElement e : site().getAsJsonArray("areas"))
                    if (inside(e.getAsJsonObject(), lon, lat, p("code"))) return 1;
                return new Reply(200, "您选择的地址不在服务范围内", -1);
            }
            case "querySeat": {
                JsonObject t = st.row("trips", pi("id"));
                need(t != null, "班次不存在");
                Set<String> taken = taken(t);
                List<String> free = new ArrayList<>();
                for (int k = 1; k <= seats(t); k++) if (!taken.contains(String.valueOf(k))) free.add(String.valueOf(k));
                return obj("selectedSeat", taken.size(), "totalSeat", seats(t), "content", String.join(",", free));
            }
            case "queryOrderMoney":
                return price();
            case "orderCrossCity": {
                JsonObject t = st.row("trips", pi("lineShiftDriverId"));
                need(t != null, "请选择班次");
                need(p("passengersPhone").matches("1\\d{10}"), "请输入正确的乘车人电话");
                JsonObject pr = price();
                int people = pi("peopleNumber");
                Set<String> taken = taken(t);
                List<String> want = p("seatNumber").isEmpty() ? new ArrayList<>() : Arrays.asList(p("seatNumber").split(","));
                need(seats(t) - taken.size() >= people, "剩余座位不足");
                for (String seat : want) need(!taken.contains(seat) && Integer.parseInt(seat) <= seats(t), "座位" + seat + "已被选");
                JsonObject o = obj("orderType", 3, "state", 7, "prepay", true, "driverId", i(t, "driverId"),
                        "tripId", i(t, "id"), "lineId", i(t, "lineId"),
                        "nickName", p("passengers").isEmpty() ? "乘客" + p("passengersPhone").substring(7) : p("passengers"),
                        "phone", p("passengersPhone"), "historyNum", 0, "peopleNumber", people, "seatNumber", p("seatNumber"),
                        "startAddress", p("startAddress"), "startLat", pd("startLat"), "startLon", pd("startLon"),
                        "endAddress", p("endAddress"), "endLat", pd("endLat"), "endLon", pd("endLon"),
                        "placementAddress", p("placementAddress"), "travelMode", pi("travelMode"),
                        "travelTime", s(t, "date") + " " + s(st.shift(i(t, "shiftId")), "time") + ":00",
                        "payMoney", d(pr, "total"), "orderMoney", d(pr, "total"), "createdBy", i(me, "id"));
                st.add("orders", o);
                st.defaults(o);
                return obj("amount", d(pr, "total"), "id", i(o, "id"));
            }
            case "payTaxiOrder": {
                JsonObject o = st.row("orders", pi("orderId"));
                need(o != null && o.has("prepay"), "订单无需支付");
                String money = String.format("%.2f", d(o, "payMoney"));
                return obj("amount", d(o, "payMoney"), "code_url", base + "/control/pay?orderId=" + i(o, "id"),
                        "orderString", "app_id=standin&out_trade_no=T" + i(o, "id") + "&total_amount=" + money);
            }

            // ---- mine
            case "queryEvaluate":
                return obj("list", page(st.rows("evaluations", x -> i(x, "driverId") == i(me, "id"))));
            case "queryNotices": {
                List<JsonObject> l = notices(me, x -> s(x, "type").equals(p("type")));
                JsonArray out = page(l.stream().map(JsonObject::deepCopy).collect(Collectors.toList()));
                for (JsonElement e : out) st.row("notices", i(e.getAsJsonObject(), "id")).addProperty("read", 2);
                return out;
            }
            case "delSystemNotice": {
                List<JsonObject> l = notices(me, x -> s(x, "id").equals(p("id")));
                need(!l.isEmpty(), "消息不存在");
                st.remove("notices", l.get(0));
                return null;
            }
            case "clearSystemNotice":
                for (JsonObject n : notices(me, x -> true)) st.remove("notices", n);
                return null;
            case "feedback":
                need(!p("content").isEmpty(), "请输入内容");
                need(p("content").length() <= 200, "内容不能超过200字");
                st.add("feedback", obj("driverId", i(me, "id"), "content", p("content"), "time", now()));
                return null;
            case "queryMyCar": {
                List<JsonObject> cars = st.rows("cars", c -> i(c, "driverId") == i(me, "id"));
                JsonObject car = st.row("cars", i(me, "carId"));
                return obj("car", car == null ? "" : carName(car) + " " + s(car, "color") + " " + s(car, "licensePlate"),
                        "list", cars.stream().map(c -> obj("id", i(c, "id"), "name", carName(c) + " " + s(c, "licensePlate")))
                                .collect(Collectors.toList()));
            }
            case "replaceCar": {
                JsonObject car = st.row("cars", pi("carId"));
                need(car != null && i(car, "driverId") == i(me, "id"), "车辆不存在");
                need(i(me, "work") != 1, "请先收车再更换车辆");
                me.addProperty("carId", i(car, "id"));
                return null;
            }
            case "queryAllBrand":
                return st.table("brands");
            case "queryCarModel":
                return st.rows("models", m -> s(m, "brandId").equals(p("brandId"))).stream()
                        .map(m -> pick(m, "id", "name")).collect(Collectors.toList());
            case "addCar": {
                need(st.row("models", pi("modelId")) != null, "请选择车型");
                need(!p("color").isEmpty(), "请选择颜色");
                need(p("licensePlate").length() >= 7, "请填写正确的车牌号");
                need(st.rows("cars", c -> s(c, "licensePlate").equals(p("licensePlate"))).isEmpty(), "该车牌已存在");
                need(!p("carPhoto").isEmpty() && !p("drivingLicensePhoto").isEmpty() && !p("insurancePhoto").isEmpty(), "请上传照片");
                JsonObject car = st.add("cars", obj("driverId", i(me, "id"), "modelId", pi("modelId"), "color", p("color"),
                        "licensePlate", p("licensePlate"), "time", p("time"), "carPhoto", p("carPhoto"),
                        "drivingLicensePhoto", p("drivingLicensePhoto"), "insurancePhoto", p("insurancePhoto")));
                if (st.row("cars", i(me, "carId")) == null) me.addProperty("carId", i(car, "id"));
                return null;
            }
            case "queryPhoneAll":
                return st.phoneAll;
            case "queryActivityIncome":
                return page(mine("rewards", me));
            case "queryTotalRevenue":
                return page(mine("revenue", me));
            case "queryPenalties":
                return page(mine("penalties", me));
            case "queryWithdrawal": {
                List<JsonObject> l = mine("withdrawals", me);
                l.removeIf(w -> !s(w, "type").equals(p("type")));
                l.sort(Comparator.comparing((JsonObject w) -> s(w, "insertTime")).reversed());
                return page(l);
            }
            case "applyMoney": {
                int type = pi("type");
                need(type == 1 || type == 2, "参数错误：type");
                JsonObject card = st.row("cards", pi("bankCardId"));
                need(card != null && i(card, "driverId") == i(me, "id"), "请选择银行卡");
                double m = pd("money");
                need(m > 0, "请输入提现金额");
                withdrawPassword(me, p("password"));
                String field = type == 1 ? "balance" : "laveBusinessMoney";
                need(m <= d(me, field), "余额不足");
                me.addProperty(field, round2(d(me, field) - m));
                st.add("withdrawals", obj("driverId", i(me, "id"), "type", type, "money", round2(m), "insertTime", now(),
                        "bankCardId", i(card, "id")));
                return null;
            }
            case "queryBankCard":
                return page(mine("cards", me));
            case "delBankCard": {
                JsonObject c = st.row("cards", pi("id"));
                need(c != null && i(c, "driverId") == i(me, "id"), "银行卡不存在");
                st.remove("cards", c);
                return null;
            }
            case "saveBankCard":
                need(!p("name").isEmpty(), "请输入姓名");
                need(p("code").matches("\\d{12,19}"), "银行卡号码错误");
                need(!p("bank").isEmpty(), "请选择银行卡");
                need(st.rows("cards", c -> s(c, "code").equals(p("code")) && i(c, "driverId") == i(me, "id")).isEmpty(), "该银行卡已添加");
                st.add("cards", obj("driverId", i(me, "id"), "bank", p("bank"), "code", p("code"), "name", p("name")));
                return null;
            case "queryMyActivity":
                return page(tasks(me, "").stream().map(Backend::task).collect(Collectors.toList()));
            case "queryHistoryActivity": {
                Map<String, Boolean> done = new LinkedHashMap<>();
                for (JsonObject t : st.rows("tasks", t -> i(t, "driverId") == i(me, "id") && !s(t, "time").isEmpty()))
                    done.merge(s(t, "time"), i(t, "done") >= i(t, "total"), Boolean::logicalAnd);
                List<JsonObject> l = new ArrayList<>();
                done.forEach((k, v) -> l.add(obj("time", k, "carryOut", v ? 1 : 2, "carryOutStr", v ? "已完成" : "未完成")));
                return page(l);
            }
            case "queryHistoryActivityInfo":
                return page(tasks(me, p("time")).stream().map(Backend::task).collect(Collectors.toList()));
            default:
                throw new Fail(404, "没有这个接口: " + name);
        }
    }


    // ---- control surface (tests and tries; the app never calls it)

    synchronized JsonObject control(String cmd, Map<String, String> params, String base) {
        p = params;
        this.base = base;
        try {
            return obj("code", 200, "msg", "成功", "data", ctl(cmd));
        } catch (Fail f) {
            return obj("code", f.code, "msg", f.getMessage(), "data", null);
        }
    }

    Object ctl(String cmd) {
        switch (cmd) {
            case "reset":
                st.reset();
                return null;
            case "captcha": {
                String c = st.captchas.get(p("phone"));
                need(c != null, "没有发给该手机号的验证码");
                return c;
            }
            case "get": {
                String t = p("table");
                if (t.equals("version") || t.equals("settings") || t.equals("phoneAll")) return single(t);
                if (p("id").isEmpty()) return st.table(t);
                JsonObject r = st.row(t, pi("id"));
                need(r != null, "没有这一行");
                return r;
            }
            case "set": {
                String t = p("table");
                JsonObject r = p("id").isEmpty() ? single(t) : st.row(t, pi("id"));
                need(r != null && !p("field").isEmpty(), "没有这一行");
                String v = p("value");
                r.add(p("field"), v.matches("-?\\d+") ? json(Long.valueOf(v)) : v.matches("-?\\d+\\.\\d+") ? json(Double.valueOf(v))
                        : v.equals("true") || v.equals("false") ? json(Boolean.valueOf(v)) : json(v));
                return r;
            }
        }
        JsonObject o = st.row("orders", pi("orderId"));
        need(o != null, "订单不存在");
        int state = i(o, "state"), type = i(o, "orderType");
        switch (cmd) {
            case "offer":
            case "assign": {
                int time = p("time").isEmpty() ? 30 : pi("time");
                need(time > 0, "time 须大于0");
                need(state == 1 && i(o, "driverId") == 0, "订单不是待接单状态");
                if (cmd.equals("assign")) {
                    int driver = p("driverId").isEmpty() ? 1 : pi("driverId");
                    need(st.row("drivers", driver) != null, "司机不存在");
                    put(o, "driverId", driver, "state", 2);
                }
                return send(o, time, cmd.equals("offer"));
            }
            case "cancel":
                need(state < 9 || state == 11, "订单已结束");
                put(o, "state", 10, "cancelUser", "乘客", "cancelReason", p("reason").isEmpty() ? "行程有变" : p("reason"),
                        "cancelPayMoney", state >= 4 ? 5.0 : 0.0);
                return send(o, 0, false);
            case "pay":
                if (o.has("prepay")) {
                    o.remove("prepay");
                    o.addProperty("state", 2);
                } else if (state == 8 && (type == 4 || type == 5)) {
                    o.addProperty("state", 12);
                } else {
                    need(state == 7, "订单不是待支付状态");
                    o.addProperty("state", 8);
                    earn(o);
                }
                return send(o, 0, false);
            case "status":
                o.addProperty("state", pi("state"));
                return send(o, 0, false);
            default:
                throw new Fail(404, "没有这个命令: " + cmd);
        }
    }

    JsonObject single(String t) {
        return t.equals("version") ? st.version : t.equals("settings") ? st.settings : t.equals("phoneAll") ? st.phoneAll : null;
    }

    /** Pushes the order's state: an offer to every driver, any other event to the order's driver only. */
    JsonObject send(JsonObject o, int time, boolean offer) {
        JsonObject m = simple(o, time);
        push.accept(m, offer ? null : i(o, "driverId"));
        return m;
    }

    // ---- helpers

    static JsonObject simple(JsonObject o, int time) {
        return obj("state", i(o, "state"), "orderId", i(o, "id"), "orderType", i(o, "orderType"), "time", time);
    }

    static String phone(String phone) {
        need(phone.matches("1\\d{10}"), "手机号格式错误");
        return phone;
    }

    static String password(String pw) {
        need(pw.length() >= 6, "密码不能小于6位");
        return pw;
    }

    void captcha() {
        String c = st.captchas.get(p("phone"));
        need(!p("code").isEmpty(), "请输入验证码");
        need(c != null && c.equals(p("code")), "验证码错误");
    }

    static void withdrawPassword(JsonObject me, String pw) {
        need(!s(me, "withdrawPassword").isEmpty(), "请先设置提现密码");
        need(s(me, "withdrawPassword").equals(pw), "提现密码错误");
    }

    JsonObject profile(JsonObject d) {
        JsonObject r = d.deepCopy();
        for (String k : new String[]{"password", "withdrawPassword", "workTypes", "lat", "lon"}) r.remove(k);
        JsonObject car = st.row("cars", i(d, "carId"));
        return put(r, "avatar", url(s(d, "avatar")), "licensePlate", s(car, "licensePlate"), "brand", carName(car), "register", true,
                "orderNum", String.valueOf(st.rows("orders", o -> i(o, "driverId") == i(d, "id") && finished(o) && i(o, "state") != 10).size()));
    }

    /** Seed paths like "/files/x.jpg" are served by this stand-in. */
    String url(String v) {
        return v.startsWith("/") ? base + v : v;
    }

    JsonObject phoneFor(String code) {
        for (String c : new String[]{code, code.length() == 6 ? code.substring(0, 4) + "00" : code,
                code.length() == 6 ? code.substring(0, 2) + "0000" : code, ""})
            for (JsonObject r : st.rows("phones", x -> true)) if (s(r, "adCode").equals(c)) return r;
        return new JsonObject();
    }

    String carName(JsonObject car) {
        JsonObject m = st.row("models", i(car, "modelId"));
        return car == null || m == null ? "" : s(st.row("brands", i(m, "brandId")), "name") + s(m, "name");
    }

    static boolean finished(JsonObject o) {
        int state = i(o, "state"), type = i(o, "orderType");
        return state == 10 || state == ((type == 4 || type == 5) ? 6 : 9);
    }

    List<JsonObject> myOrders(JsonObject me, java.util.function.Predicate<JsonObject> where) {
        return st.rows("orders", o -> i(o, "driverId") == i(me, "id") && where.test(o));
    }

    JsonObject listRow(JsonObject o) {
        int type = i(o, "orderType");
        return obj("id", i(o, "id"), "name", TYPE_NAMES[type], "state", i(o, "state"), "type", type,
                "startAddress", s(o, "startAddress"), "endAddress", s(o, "endAddress"), "time", s(o, "travelTime"),
                "redMoney", d(o, "tipMoney"), "user", s(o, "nickName") + "-" + s(o, "phone"), "remark", s(o, "remark"),
                "cargoNumber", (s(o, "cargoType").equals("2") ? "普通大件" : "普通小件") + s(o, "peopleNumber") + "件",
                "peopleNumber", s(o, "peopleNumber"));
    }

    /** The order named by orderId: the driver's own, or (open) one still waiting for a driver. */
    JsonObject order(JsonObject me, boolean open) {
        JsonObject o = st.row("orders", pi("orderId"));
        need(o != null && (p("orderType").isEmpty() || s(o, "orderType").equals(p("orderType")))
                && (i(o, "driverId") == i(me, "id") || open && i(o, "driverId") == 0), "订单不存在");
        return o;
    }

    List<JsonObject> orders(JsonObject me, String ids) {
        List<JsonObject> l = new ArrayList<>();
        for (String id : ids.split(",")) {
            JsonObject o = st.row("orders", id.trim().matches("\\d+") ? Integer.parseInt(id.trim()) : -1);
            need(o != null && i(o, "driverId") == i(me, "id"), "订单不存在");
            l.add(o);
        }
        return l;
    }

    JsonObject cargo(JsonObject me) {
        JsonObject o = order(me, false);
        need(i(o, "orderType") == 4 || i(o, "orderType") == 5, "不是小件物流订单");
        return o;
    }

    JsonObject detail(JsonObject o) {
        JsonObject r = o.deepCopy();
        for (String k : new String[]{"driverId", "tripId", "sort", "fees", "pickUpCode", "pickUpChecked", "prepay",
                "boardTime", "label", "createdBy", "lineId", "travelMode", "placementAddress", "state"}) r.remove(k);
        String t = s(o, "travelTime");
        return put(r, "orderId", i(o, "id"), "orderState", i(o, "state"), "type", s(o, "label"),
                "orderName", TYPE_NAMES[i(o, "orderType")], "travelTime_", t.length() >= 16 ? t.substring(5, 16) : t,
                "waitTime", s(o, "arriveTime"), "peopleNumber", s(o, "peopleNumber"), "emergencyCall", s(st.settings, "emergencyCall"),
                "totalDistance", round2(km(d(o, "startLon"), d(o, "startLat"), d(o, "endLon"), d(o, "endLat"))));
    }

    /** The fare of a ride from its distance and times (total = all but tolls, parking and tip). */
    static JsonObject fees(JsonObject o) {
        double km = km(d(o, "startLon"), d(o, "startLat"), d(o, "endLon"), d(o, "endLat"));
        long arrive = parse(s(o, "arriveTime")), board = parse(s(o, "boardTime"));
        long wait = arrive > 0 && board > arrive ? (board - arrive) / 60000 : 0;
        long duration = board > 0 ? Math.max(1, (System.currentTimeMillis() - board) / 60000) : Math.round(km * 2);
        double start = i(o, "orderType") == 2 ? 8 : 10, mileage = round2(Math.max(0, km - 3) * 2.2),
                waitMoney = Math.max(0, wait - 5) * 0.5, durationMoney = round2(duration * 0.4),
                longKm = Math.max(0, Math.round(km - 15)), longMoney = longKm;
        return obj("startMoney", start, "wait", wait, "waitMoney", waitMoney, "mileage", Math.round(km * 10) / 10.0,
                "mileageMoney", mileage, "duration", duration, "durationMoney", durationMoney, "longDistance", longKm,
                "longDistanceMoney", longMoney, "roadTollMoney", 0.0, "parkMoney", 0.0,
                "total", round2(start + mileage + waitMoney + durationMoney + longMoney));
    }

    /** Books the driver's income for a paid or delivered order (10% platform rake). */
    void earn(JsonObject o) {
        JsonObject d = st.row("drivers", i(o, "driverId"));
        if (d == null) return;
        JsonObject f = o.has("fees") ? o.getAsJsonObject("fees") : new JsonObject();
        double gross = d(o, "orderMoney"), tip = d(o, "tipMoney"), toll = d(f, "roadTollMoney"), park = d(f, "parkMoney");
        double travel = round2(Math.max(0, gross - tip - toll - park)), rake = round2(travel * 0.1), amount = round2(gross - rake);
        st.add("revenue", obj("driverId", i(d, "id"), "amount", amount, "day", day(0), "name", INCOME_NAMES[i(o, "orderType")],
                "orderId", i(o, "id"), "data", obj("parkMoney", park, "travelMoney", travel, "rakeMoney", rake, "tipMoney", tip,
                        "roadTollMoney", toll)));
        put(d, "laveBusinessMoney", round2(d(d, "laveBusinessMoney") + amount), "businessMoney", round2(d(d, "businessMoney") + amount));
    }

    /** Reassigning is free before setting out, 5 yuan per order after. */
    static double reassignFee(List<JsonObject> l) {
        return l.stream().filter(o -> i(o, "state") >= 3).count() * 5.0;
    }

    Object charge(JsonObject me, double fee, String what) {
        if (fee <= 0) return null;
        switch (p("payType")) {
            case "3":
                need(d(me, "laveBusinessMoney") >= fee, "余额不足");
                me.addProperty("laveBusinessMoney", round2(d(me, "laveBusinessMoney") - fee));
                st.add("penalties", obj("driverId", i(me, "id"), "amount", fee, "day", day(0), "name", what));
                return null;
            case "2":
                return obj("orderString", "app_id=standin&subject=" + what + "&total_amount=" + String.format("%.2f", fee));
            case "1":
                return obj("appid", s(st.settings, "appid"), "partnerid", "standin", "prepayid", "wx" + System.currentTimeMillis(),
                        "noncestr", UUID.randomUUID().toString().substring(0, 8), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                        "package", "Sign=WXPay", "sign", "standin");
            default:
                throw new Fail("请选择支付方式");
        }
    }

    List<JsonObject> tripOrders(JsonObject o) {
        List<JsonObject> l = st.rows("orders", x -> i(x, "tripId") == i(o, "tripId") && i(x, "driverId") == i(o, "driverId"));
        l.sort(Comparator.comparingInt((JsonObject x) -> i(x, "sort")).thenComparingInt(x -> i(x, "id")));
        return l;
    }

    JsonObject line() {
        JsonObject l = st.row("lines", pi("lineId"));
        need(l != null, "线路不存在");
        return l;
    }

    JsonObject site() {
        JsonObject s = st.row("sites", pi("siteId"));
        need(s != null, "站点不存在");
        return s;
    }

    JsonObject trip(int driverId, int shiftId, String date) {
        List<JsonObject> l = st.rows("trips", t -> i(t, "driverId") == driverId && i(t, "shiftId") == shiftId && s(t, "date").equals(date));
        return l.isEmpty() ? null : l.get(0);
    }

    /** Passenger seats of the trip's car. */
    int seats(JsonObject trip) {
        return Math.max(0, i(st.row("models", i(st.row("cars", i(trip, "carId")), "modelId")), "seats") - 1);
    }

    Set<String> taken(JsonObject trip) {
        Set<String> s = new HashSet<>();
        for (JsonObject o : st.rows("orders", o -> i(o, "tripId") == i(trip, "id") && i(o, "state") != 10 && i(o, "state") != 11))
            for (String seat : s(o, "seatNumber").split(",")) if (!seat.trim().isEmpty()) s.add(seat.trim());
        return s;
    }

    /** Whether lon/lat lies in a service area: a district (type 1) or a polygon / circle "lon,lat;radius". */
    static boolean inside(JsonObject a, double lon, double lat, String code) {
        if (i(a, "type") == 1) {
            String c = s(a, "adCode");
            return code.equals(c) || code.length() == 6 && code.endsWith("00") && c.startsWith(code.substring(0, 4));
        }
        String[] parts = s(a, "coordinate").split(";");
        if (parts.length == 2) {
            String[] c = parts[0].split(",");
            return km(Double.parseDouble(c[0]), Double.parseDouble(c[1]), lon, lat) * 1000 <= Double.parseDouble(parts[1]);
        }
        boolean in = false;
        for (int k = 0, j = parts.length - 1; k < parts.length; j = k++) {
            String[] a1 = parts[k].split(","), a2 = parts[j].split(",");
            double x1 = Double.parseDouble(a1[0]), y1 = Double.parseDouble(a1[1]), x2 = Double.parseDouble(a2[0]), y2 = Double.parseDouble(a2[1]);
            if ((y1 > lat) != (y2 > lat) && lon < (x2 - x1) * (lat - y1) / (y2 - y1) + x1) in = !in;
        }
        return in;
    }

    /** The fare of an intercity order: line price per person, or every seat when chartered (travelMode 2). */
    JsonObject price() {
        JsonObject line = line();
        int people = pi("peopleNumber"), mode = p("travelMode").isEmpty() ? 1 : pi("travelMode");
        need(people > 0, "请选择乘车人数");
        double total = d(line, "price") * (mode == 2 ? Math.max(people, pi("totalSeat")) : people), km = 0;
        String[] a = p("startLonLat").split(","), b = p("endLonLat").split(",");
        try {
            km = km(Double.parseDouble(a[0]), Double.parseDouble(a[1]), Double.parseDouble(b[0]), Double.parseDouble(b[1]));
        } catch (RuntimeException ignored) {
            // no points chosen yet: no distance
        }
        return obj("total", round2(total), "couponMoney", "0.00", "arrivalAmount", round2(total), "distance", Math.round(km * 10) / 10.0);
    }

    List<JsonObject> notices(JsonObject me, java.util.function.Predicate<JsonObject> where) {
        return st.rows("notices", n -> (i(n, "driverId") == 0 || i(n, "driverId") == i(me, "id")) && where.test(n));
    }

    List<JsonObject> mine(String table, JsonObject me) {
        List<JsonObject> l = st.rows(table, x -> i(x, "driverId") == i(me, "id"));
        l.sort(Comparator.comparing((JsonObject x) -> s(x, "day")).reversed());
        return l;
    }

    List<JsonObject> tasks(JsonObject me, String time) {
        return st.rows("tasks", t -> i(t, "driverId") == i(me, "id") && s(t, "time").equals(time));
    }

    static JsonObject task(JsonObject t) {
        return obj("content", s(t, "content"), "carryOut", i(t, "done") + "/" + i(t, "total"));
    }

    double money(String k) {
        if (p(k).isEmpty()) return 0;
        double m = pd(k);
        need(m >= 0, "金额错误");
        return m;
    }

    static List<JsonObject> toList(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }
}
