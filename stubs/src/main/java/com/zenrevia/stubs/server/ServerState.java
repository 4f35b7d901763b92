// Part of the SDK server stand-in (see SdkServer): what the server keeps between requests.
package com.zenrevia.stubs.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class ServerState {
    /** "name:port" the server was started for. */
    public final String host;
    /** Host names (and their "i.", "report.", "upload." sub-domains) this server answers for. */
    public final Set<String> domains = ConcurrentHashMap.newKeySet();
    /** Accounts by userId. */
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** Orders by paymentId; billing leaves them unpaid unless marked paid. */
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** Every report received, in order: the path and its params. */
    public final List<JSONObject> reports = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** Reports the client should not send (ZGSDKSwitchInfo reportSwitch, "eventId^sub#sub|..."). */
    public volatile String reportSwitch = "";
    /** Ad ids by ad network id (GET_ADS_INIT "init"); an empty object: no ad networks. */
    public volatile JSONObject adInit = new JSONObject();
    /** How many day-limited ads (types other than 1, 5, 6, 7) a game gets per day. */
    public volatile int adDayLimit = 10;
    /** Day-limited ads handed out, by "gameId|date". */
    public final Map<String, Integer> adDayCount = new ConcurrentHashMap<>();

    private final AtomicLong mSeq = new AtomicLong(System.currentTimeMillis() % 100000);

    ServerState(String host) {
        this.host = host;
    }

    public boolean serves(String hostName) {
        for (String domain : domains) {
            if (hostName.equals(domain) || hostName.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    /** A new number, unique in this server's run. */
    public long next() {
        return mSeq.incrementAndGet();
    }

    /** Creates a signed-in account with a fresh token and sign key. */
    public Account addAccount(String accountName) {
        Account account = new Account();
        account.userId = String.valueOf(next());
        account.accountName = accountName;
        account.token = "t" + next();
        account.signKey = Long.toHexString(Double.doubleToLongBits(Math.random())) + next();
        account.time = String.valueOf(System.currentTimeMillis() / 1000);
        accounts.put(account.userId, account);
        return account;
    }

    public void markPaid(String paymentId) {
        Order order = orders.get(paymentId);
        if (order != null) {
            order.paid = true;
        }
    }

    public static class Account {
        public String userId;
        public String accountName;
        public String token;
        public String signKey;
        public String time;
        public String iconUrl = "";
        public byte[] icon;
        /** Real-name state: -1 none, 1 adult, 0 minor. */
        public int adult = -1;
        public String realName;
        /** Fields other areas keep for the account. */
        public final JSONObject extra = new JSONObject();

        /** The user as ZGUserInfo reads it. */
        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject(extra.toString());
            json.put("userId", userId).put("accountName", accountName).put("username", accountName)
                    .put("token", token).put("signkey", signKey).put("time", time).put("iconUrl", iconUrl)
                    .put("hasRealName", adult == -1 ? 0 : 1).put("isVerified", adult == -1 ? 0 : 1)
                    .put("isAdult", adult == -1 ? -1 : adult == 1 ? 1 : 3);
            return json;
        }
    }

    public static class Order {
        public String paymentId;
        public String userId;
        public String orderId;
        public String price;
        public int payType;
        public boolean paid;
        /** What the client last reported for this order (NOTIFY_PAY_RESULT code), or -1. */
        public int clientCode = -1;
    }
}
