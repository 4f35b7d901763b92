/*
 * Decides whether a param may be sent, and builds and unwraps AES-encrypted bodies for HttpClient
 * and SocketClient. The key depends on param.encrypt. Mode 1 derives it per request from a
 * built-in secret and the time header, mode 2 uses the param's private key, and any other value
 * sends plain text. buildBody and decryptResponse both get their key from getEncryptKey, so one
 * request uses the same key in both directions while the time header and private key stay
 * unchanged.
 */
package com.melrevo.net;

import android.text.TextUtils;

import com.melrevo.log.ZGLog;
import com.melrevo.security.AESUtils;
import com.melrevo.security.Base64Utils;
import com.melrevo.utils.BaseUtils;
import com.melrevo.utils.CommonUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestCrypto {
    private static final String TAG = "NetworkUtils";

    /**
     * Returns false for a null param, or for mode 2 without a private key. In the second case the
     * listener, if set, gets onError first.
     */
    public static boolean isValid(HttpParam param){
        if(param == null){
            return false;
        }

        if(2 == param.encrypt
                && TextUtils.isEmpty(param.getPrivateKey())){
            if(param.getListener() != null){
                param.getListener().onError("need encrypt, but privateKey is empty");
            }
            return false;
        }

        return true;
    }

    /**
     * Takes the first non-empty source in this order: byte body, string body, then body params as
     * a string. Returns null when all of them are empty.
     */
    public static byte[] buildBody(HttpParam param){
        String encryptKey = getEncryptKey(param);

        if(TextUtils.isEmpty(encryptKey)){
            byte[] bodyBytes = param.getByteBody();
            if (bodyBytes != null && bodyBytes.length > 0) {
                return bodyBytes;
            }

            String strBody = param.getStrBody();
            if(!TextUtils.isEmpty(strBody)){
                // getBytes without a charset uses the platform default.
                return strBody.getBytes();
            }

            String paramBody = param.getBodyParams2Str();
            if(!TextUtils.isEmpty(paramBody)){
                return paramBody.getBytes();
            }
        }else{
            // With a key, each source is AES-encrypted in the same order, and the bytes of the
            // encrypted text are sent. An empty encryption result moves on to the next source.
            String bodyStr = AESUtils.encryptByKey(param.getByteBody(), encryptKey);
            byte[] bodyBytes = TextUtils.isEmpty(bodyStr) ? null : bodyStr.getBytes();

            if(bodyBytes != null && bodyBytes.length > 0 ){
                return bodyBytes;
            }

            String strBody = AESUtils.encryptByKey(param.getStrBody(), encryptKey);
            if(!TextUtils.isEmpty(strBody)){
                return strBody.getBytes();
            }

            String paramBody = AESUtils.encryptByKey(param.getBodyParams2Str(), encryptKey);
            if(!TextUtils.isEmpty(paramBody)){
                return paramBody.getBytes();
            }
        }
        return null;
    }

    /**
     * With a key, only the data field is decrypted and parsed, and the result replaces the whole
     * response. If decryption yields nothing or invalid JSON, an empty object is returned, so
     * outer fields such as ret are not kept.
     */
    public static JSONObject decryptResponse(HttpParam param, JSONObject response){
        String encryptKey = getEncryptKey(param);
        JSONObject jsonObject = response;
        if(!TextUtils.isEmpty(encryptKey)){
            String dataJsonStr = response.optString("data");
            String decryptedText = AESUtils.decryptByKey(dataJsonStr, encryptKey);
            jsonObject = new JSONObject();
            if(!TextUtils.isEmpty(decryptedText)){
                try {
                    jsonObject = new JSONObject(decryptedText);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        ZGLog.v(TAG, "|" + param.getFullUrlByUri() + "\n" + jsonObject.toString());
        return jsonObject;
    }

    /**
     * Mode 1 returns the first 16 characters of an MD5 string built from the secret and the time
     * header, so the key changes whenever the time header does. Mode 2 returns the private key.
     * Any other mode, or an empty digest, returns null.
     */
    private static String getEncryptKey(HttpParam param){
        String rstKey = null;
        if (param.getEncrypt() == 1) {
            Map<String, String> header = param.getHeadersWithStrMap();
            byte[] bs = CommonUtils.bbs(BaseUtils.decode(Base64Utils.decode(BaseUtils.int2Str(CommonUtils.MAGIC)),"HLGFFIf HIOei".getBytes()),
                    "8@^!dad!^df1f#ei");
            // A missing time header is joined as the text null.
            String key = BaseUtils.md5Str(new String(bs)+"|"+header.get("time"));
            if(!TextUtils.isEmpty(key)){
                rstKey = key.substring(0,16);
            }
        } else if (param.getEncrypt() == 2) {
            if(!TextUtils.isEmpty(param.getPrivateKey())){
                rstKey = param.getPrivateKey();
            }
        }
        return rstKey;
    }
}
