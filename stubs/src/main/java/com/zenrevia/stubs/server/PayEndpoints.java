// Part of the SDK server stand-in (see SdkServer): billing for the signed-in user. An order is
// created unpaid and stays so; only ServerState.markPaid (a test's own call) marks it paid.
package com.zenrevia.stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayEndpoints implements SdkServer.Area {

    /** ZEN_GAME's pay type: its pay centre. */
    public static final int ZEN_GAME_PAY_TYPE = 1000;

    /** The game's real-name rule for paying (idVerify): 0 none, 1 asked, 2 required. */
    public static volatile int idVerify = 0;
    /** 1: a verified minor may not pay (nonageLimit). */
    public static volatile int nonageLimit = 0;

    @Override
    public void register(SdkServer server) {
        // opens an unpaid order with its pay type: ZEN_GAME's pay centre when the client supports
        // it, else the first pay type the client supports (0: none)
        server.on("v3/pay/common/getBanana", new SdkServer.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws JSONException {
                int payType = 0;
                String support = call.param("supportType");
                if (support != null) {
                    for (String type : support.split("\\.")) {
                        int value = ServerCrypto.parseInt(type);
                        if (value == ZEN_GAME_PAY_TYPE || (payType == 0 && value > 0)) {
                            payType = value;
                        }
                    }
                }
                ServerState.Order order = newOrder(call, payType);
                if (order == null) {
                    return SdkServer.error(1004, "not signed in, or orderId/price missing");
                }
                return SdkServer.ok().put("paymentId", order.paymentId).put("payType", payType)
                        .put("confirm", false).put("tipsType", 0).put("payBtn", 0).put("idVerify", idVerify).put("nonageLimit", nonageLimit)
                        .put("isoffline", 0);
            }
        });
        // the pay centre's methods: web pages, whose orders this server keeps, and one pay SDK
        // (ALI_PAY), which opens its order with getOrange
        server.on("v3/pay/common/getPayCenterCfg", new SdkServer.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws JSONException {
                if (call.user() == null) {
                    return SdkServer.error(1005, "not signed in");
                }
                JSONArray list = new JSONArray()
                        .put(new JSONObject().put("payType", 31).put("payFunc", "web").put("name", "微信支付")
                                .put("imageUrl", ""))
                        .put(new JSONObject().put("payType", 32).put("payFunc", "web").put("name", "支付宝")
                                .put("imageUrl", ""))
                        .put(new JSONObject().put("payType", 33).put("payFunc", "sdk").put("name", "支付宝客户端")
                                .put("imageUrl", ""));
                return SdkServer.ok().put("list", list).put("skin", 0);
            }
        });
        // the web pay page (a JSON document, as PageEndpoints serves pages): opens an unpaid order
        server.on("v3/pay/h5/gotoPay", new SdkServer.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws JSONException {
                ServerState.Order order = newOrder(call, ServerCrypto.parseInt(call.param("selectPayType")));
                if (order == null) {
                    return SdkServer.error(1004, "not signed in, or orderId/price/selectPayType missing");
                }
                return SdkServer.ok().put("title", "收银台").put("paymentId", order.paymentId)
                        .put("body", call.param("goodsName") + " ¥" + order.price + " 待支付");
            }
        });
        // the state of the user's latest order for orderId: status 1 paid, 0 unpaid
        server.on("v3/pay/common/getPayResult", new SdkServer.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws JSONException {
                ServerState.Account account = call.user();
                if (account == null) {
                    return SdkServer.error(1005, "not signed in");
                }
                ServerState.Order latest = null;
                for (ServerState.Order order : call.state().orders.values()) {
                    if (account.userId.equals(order.userId) && order.orderId.equals(call.param("orderId"))
                            && (latest == null || Long.parseLong(order.paymentId.substring(1))
                            > Long.parseLong(latest.paymentId.substring(1)))) {
                        latest = order;
                    }
                }
                if (latest == null) {
                    return SdkServer.error(1018, "no such order");
                }
                return SdkServer.ok().put("paymentId", latest.paymentId).put("status", latest.paid ? 1 : 0);
            }
        });
        server.on("v3/pay/common/getOrange", new SdkServer.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws JSONException {
                ServerState.Order order = newOrder(call, ServerCrypto.parseInt(call.param("payType")));
                if (order == null) {
                    return SdkServer.error(1004, "not signed in, or orderId/price/payType missing");
                }
                JSONObject payInfo = new JSONObject().put("orderId", order.orderId).put("price", order.price)
                        .put("goodsName", call.param("goodsName")).put("paymentId", order.paymentId);
                return SdkServer.ok().put("paymentId", order.paymentId).put("payType", order.payType)
                        .put("payInfo", payInfo).put("confirm", false).put("tipsType", 0).put("payBtn", 0)
                        .put("idVerify", idVerify).put("isoffline", 0).put("nonageLimit", nonageLimit);
            }
        });
        server.on("v3/pay/common/getApple", new SdkServer.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws JSONException {
                ServerState.Order order = newOrder(call, ServerCrypto.parseInt(call.param("payType")));
                if (order == null) {
                    return SdkServer.error(1004, "not signed in, or orderId/price/payType missing");
                }
                return SdkServer.ok().put("paymentId", order.paymentId).put("payType", order.payType)
                        .put("payCode", order.orderId).put("money", Double.parseDouble(order.price))
                        .put("msg", call.param("goodsName")).put("confirm", false);
            }
        });
        server.on("v3/report/cliectPayReport", new SdkServer.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws JSONException {
                ServerState.Order order = call.state().orders.get(String.valueOf(call.param("paymentId")));
                if (order != null) {
                    order.clientCode = ServerCrypto.parseInt(call.param("code"));
                }
                ReportEndpoints.record(call, "v3/report/cliectPayReport", call.params);
                return SdkServer.ok();
            }
        });
    }

    private static ServerState.Order newOrder(Call call, int payType) {
        ServerState.Account account = call.user();
        String price = call.param("price");
        if (account == null || call.param("orderId") == null || payType < 0 || price == null) {
            return null;
        }
        try {
            Double.parseDouble(price);
        } catch (NumberFormatException e) {
            return null;
        }
        ServerState.Order order = new ServerState.Order();
        order.paymentId = "P" + call.state().next();
        order.userId = account.userId;
        order.orderId = call.param("orderId");
        order.price = price;
        order.payType = payType;
        call.state().orders.put(order.paymentId, order);
        return order;
    }
}
