// Part of the SDK server stand-in (see SdkServer): the signed-in user's authentication for a game,
// real-name update and icon upload.
package com.zenrevia.stubs.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Calendar;

public class UserEndpoints implements SdkServer.Area {

    @Override
    public void register(SdkServer server) {
        server.on("v3/zgsdk/app/coLogin", new SdkServer.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws JSONException {
                ServerState.Account account = call.user();
                if (account == null) {
                    return SdkServer.error(1005, "not signed in");
                }
                account.time = String.valueOf(System.currentTimeMillis() / 1000);
                JSONObject json = account.toJson().put("ret", 1).put("msg", "ok");
                return json.put("data", new JSONObject().put("time", account.time)
                        .put("token", account.token).put("iconUrl", account.iconUrl)
                        .put("gameId", call.param("gameId")));
            }
        });
        server.on("v3/wap/user/upUserInfo", new SdkServer.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws JSONException {
                ServerState.Account account = call.user();
                if (account == null) {
                    return SdkServer.error(1005, "not signed in");
                }
                String idVerify = call.params.get("idVerify");
                if (idVerify == null) {
                    return SdkServer.error(1004, "nothing to update");
                }
                JSONObject person;
                try {
                    person = new JSONObject(new String(Base64.getMimeDecoder().decode(idVerify), StandardCharsets.UTF_8));
                } catch (IllegalArgumentException | JSONException e) {
                    person = new JSONObject();
                }
                String realName = person.optString("realName");
                int age = age(person.optString("idCard"));
                if (realName.isEmpty() || age < 0) {
                    return SdkServer.error(1017, "real name or id card not valid")
                            .put("data", "身份信息有误，请核对后重试").put("tel", "");
                }
                account.realName = realName;
                account.adult = age >= 18 ? 1 : 0;
                return SdkServer.ok().put("data", "实名认证成功").put("isAdult", account.adult);
            }
        });
        server.on("wap/user/upUserInfo", new SdkServer.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws JSONException {
                ServerState.Account account = call.user();
                byte[] icon = call.files.get("file");
                if (account == null) {
                    return SdkServer.error(1005, "not signed in");
                }
                if (icon == null || icon.length == 0) {
                    return SdkServer.error(1004, "no file");
                }
                account.icon = icon;
                return SdkServer.ok().put("data", new JSONObject().put("size", icon.length));
            }
        });
    }

    /**
     * Age in years of the holder of an 18-digit id card number (checksum ISO 7064 MOD 11-2); -1
     * when the number is not valid.
     */
    static int age(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return -1;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(idCard.charAt(17))) {
            return -1;
        }
        int year = Integer.parseInt(idCard.substring(6, 10));
        int month = Integer.parseInt(idCard.substring(10, 12));
        int day = Integer.parseInt(idCard.substring(12, 14));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        if (now.get(Calendar.MONTH) + 1 < month || (now.get(Calendar.MONTH) + 1 == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return month < 1 || month > 12 || age < 0 ? -1 : age;
    }
}
