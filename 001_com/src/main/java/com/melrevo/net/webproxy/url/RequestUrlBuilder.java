/*
 * Converts between plain URLs and HttpRequestMessage objects, and gzips byte arrays. buildRequest
 * parses a URL and maps its host to a HostRegistry id where one exists. It sorts query parameters
 * into named RequestParams fields or a list of extra params, attaches optional JSON params and
 * bodies, and encodes the message to bytes. buildBaseUrl and buildQueryUrl go the other way,
 * rebuilding a URL string from a decoded message and its RequestParams. The gzip helpers are
 * independent of the rest and work on whole arrays in memory.
 */
package com.melrevo.net.webproxy.url;

import android.text.TextUtils;

import com.melrevo.net.webproxy.buff.ExpandableByteBuffer;
import com.melrevo.net.webproxy.message.HttpRequestMessage;
import com.melrevo.net.webproxy.message.Param;
import com.melrevo.net.webproxy.message.RequestBody;
import com.melrevo.net.webproxy.message.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestUrlBuilder {
    /**
     * Turns a URL plus optional JSON params, form params and body into an encoded
     * HttpRequestMessage. Returns null if a JSON value can't be read or encoding fails.
     */
    public static byte[] buildRequest(String url, JSONObject params, Map<String, String> postParams, String bodyText, byte[] bodyBinary) {
        // Declared outside the try so that the encoding step after the catch can use it.
        HttpRequestMessage request = null;
        try {
            request = new HttpRequestMessage();
            // java.net.URL throws MalformedURLException for an unknown protocol or bad syntax, and
            // the catch at the end of this try handles it.
            URL javaUrl = new URL(url);
            // Known hosts are sent as a numeric id instead of the host name
            Integer hostId = HostRegistry.getHostId(javaUrl.getHost());
            // Only a registered host takes the id path; any other host, including an IP address
            // that is not in the registry, is sent by name.
            if (hostId != null && hostId >= 0) {
                request.setHostId(hostId);
            } else {
                request.setHost(javaUrl.getHost());
            }
            request.setPath(javaUrl.getPath());
            // getPort() is -1 when the URL names no port, so the message port is set only for an
            // explicit one such as :8080, and the scheme's default port is never written here.
            if (javaUrl.getPort() != -1) {
                request.setPort(javaUrl.getPort());
            }

            // Each JSON key becomes a Param whose value is the JSON value's toString(), so 3
            // becomes "3" and a nested object becomes its JSON text.
            if (params != null) {
                List<Param> paramList = new ArrayList<Param>();
                try {
                    Iterator<String> iterator = params.keys();
                    while (iterator.hasNext()) {
                        Param param = new Param();
                        String key = iterator.next();
                        param.setKey(key);
                        param.setValue(params.get(key).toString());
                        paramList.add(param);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // One unreadable JSON value aborts the whole build and returns null rather
                    // than sending a partial parameter list.
                    return null;
                }

                request.setParams(paramList);
            }

            RequestParams requestParams = new RequestParams();
            String queryString = javaUrl.getQuery();
            // Splits on '&' and then '='. A value that itself contains '=' keeps only the part
            // before the second '='; a key with no '=' or nothing after it has an empty value.
            String queryParams[] = queryString == null ? new String[0] : queryString.split("&");
            for (String strQueryParam : queryParams) {
                // Appending '=' before splitting with limit -1 guarantees at least two elements,
                // so queryParam[1] always exists: "gameId=7" gives [gameId, 7, ""] and "debug"
                // gives [debug, ""].
                String queryParam[] = (strQueryParam + "=").split("=", -1);
                // Keys match case-insensitively, and Locale.US keeps the lowercase mapping
                // independent of the device locale. The checks run in this order and the first
                // match wins.
                if ("appid".equals(queryParam[0].toLowerCase(Locale.US))) {
                    requestParams.setAppId(queryParam[1]);
                } else if ("gameid".equals(queryParam[0].toLowerCase(Locale.US))) {
                    // The numeric fields gameId, userId, time and embedGameId go through
                    // Integer.valueOf, so a missing or non-numeric value throws
                    // NumberFormatException, which the MalformedURLException catch does not handle
                    // and which therefore leaves this method.
                    requestParams.setGameId(Integer.valueOf(queryParam[1]));
                } else if ("channel".equals(queryParam[0].toLowerCase(Locale.US))) {
                    requestParams.setChannel(queryParam[1]);
                } else if ("userid".equals(queryParam[0].toLowerCase(Locale.US))) {
                    requestParams.setUserId(Integer.valueOf(queryParam[1]));
                } else if ("apkversion".equals(queryParam[0].toLowerCase(Locale.US)) || "version".equals(queryParam[0].toLowerCase(Locale.US))) {
                    requestParams.setApkVersion(queryParam[1]);
                } else if ("sdkversion".equals(queryParam[0].toLowerCase(Locale.US))) {
                    requestParams.setSdkVersion(queryParam[1]);
                } else if ("gameversion".equals(queryParam[0].toLowerCase(Locale.US))) {
                    requestParams.setGameVersion(queryParam[1]);
                } else if ("imei".equals(queryParam[0].toLowerCase(Locale.US))) {
                    requestParams.setImei(queryParam[1]);
                } else if ("imsi".equals(queryParam[0].toLowerCase(Locale.US))) {
                    requestParams.setImsi(queryParam[1]);
                } else if ("iccid".equals(queryParam[0].toLowerCase(Locale.US))) {
                    requestParams.setIccid(queryParam[1]);
                } else if ("carrier".equals(queryParam[0].toLowerCase(Locale.US))) {
                    requestParams.setCarrier(queryParam[1]);
                } else if ("network".equals(queryParam[0].toLowerCase(Locale.US))) {
                    requestParams.setNetwork(queryParam[1]);
                } else if ("networksubtype".equals(queryParam[0].toLowerCase(Locale.US))) {
                    requestParams.setNetworkSubtype(queryParam[1]);
                } else if ("device".equals(queryParam[0].toLowerCase(Locale.US))) {
                    requestParams.setDevice(queryParam[1]);
                } else if ("osinfo".equals(queryParam[0].toLowerCase(Locale.US))) {
                    requestParams.setOsInfo(queryParam[1]);
                } else if ("mfr".equals(queryParam[0].toLowerCase(Locale.US))) {
                    requestParams.setMfr(queryParam[1]);
                } else if ("dpi".equals(queryParam[0].toLowerCase(Locale.US))) {
                    requestParams.setDpi(queryParam[1]);
                } else if ("addr".equals(queryParam[0].toLowerCase(Locale.US))) {
                    requestParams.setAddr(queryParam[1]);
                } else if ("radius".equals(queryParam[0].toLowerCase(Locale.US))) {
                    requestParams.setRadius(queryParam[1]);
                } else if ("latitude".equals(queryParam[0].toLowerCase(Locale.US))) {
                    requestParams.setLatitude(queryParam[1]);
                } else if ("lontitude".equals(queryParam[0].toLowerCase(Locale.US))) {
                    requestParams.setLongitude(queryParam[1]);
                } else if ("mcc".equals(queryParam[0].toLowerCase(Locale.US))) {
                    requestParams.setMcc(queryParam[1]);
                } else if ("mnc".equals(queryParam[0].toLowerCase(Locale.US))) {
                    requestParams.setMnc(queryParam[1]);
                } else if ("cid".equals(queryParam[0].toLowerCase(Locale.US))) {
                    requestParams.setCid(queryParam[1]);
                } else if ("lac".equals(queryParam[0].toLowerCase(Locale.US))) {
                    requestParams.setLac(queryParam[1]);
                } else if ("devicetoken".equals(queryParam[0].toLowerCase(Locale.US))) {
                    requestParams.setDeviceToken(queryParam[1]);
                } else if ("key".equals(queryParam[0].toLowerCase(Locale.US))) {
                    requestParams.setKey(queryParam[1]);
                } else if ("time".equals(queryParam[0].toLowerCase(Locale.US))) {
                    requestParams.setTime(Integer.valueOf(queryParam[1]));
                } else if ("embedgameid".equals(queryParam[0].toLowerCase(Locale.US))) {
                    requestParams.setEmbedGameId(Integer.valueOf(queryParam[1]));
                } else if ("supporttype".equals(queryParam[0].toLowerCase(Locale.US))) {
                    requestParams.setSupportType(queryParam[1]);
                } else {
                    Param param = new Param();
                    param.setKey(queryParam[0]);
                    param.setValue(queryParam.length > 1 ? queryParam[1] : "");
                    List<Param> otherParams = requestParams.getExtraParams();
                    otherParams.add(param);
                    requestParams.setExtraParams(otherParams);
                }
            }

            request.setRequestParams(requestParams);

            // The binary body is passed to setBody first, and requestBody is passed again
            // afterwards if the text is non-empty or post params exist, so when text or form data
            // is present the binary body is not the last body set.
            RequestBody binaryBody = null;
            if (bodyBinary != null) {
                binaryBody = new RequestBody();
                binaryBody.setData(bodyBinary);
            }

            if (binaryBody != null) {
                request.setBody(binaryBody);
            }

            // One RequestBody carries both the text and the form params, so a call with both sends
            // them together in a single body.
            RequestBody requestBody = new RequestBody();
            // TextUtils.isEmpty treats null and "" alike, so empty text adds nothing.
            if (!TextUtils.isEmpty(bodyText)) {
                requestBody.setText(bodyText);
                request.setBody(requestBody);
            }

            if (postParams != null && !postParams.isEmpty()) {
                for (String key : postParams.keySet()) {
                    Param param = new Param();
                    param.setKey(key);
                    param.setValue(postParams.get(key));
                    // The null check covers a fresh body whose params list is null: the list is
                    // created on first use and set back each time, so later keys append to it.
                    List<Param> postList = requestBody.getParams();
                    if (postList == null) {
                        postList = new ArrayList<Param>();
                    }

                    postList.add(param);
                    requestBody.setParams(postList);
                }

                request.setBody(requestBody);
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Encoding starts from an 8-byte buffer and relies on auto-expansion for larger messages.
        ExpandableByteBuffer buffer = ExpandableByteBuffer.allocate(8);
        buffer.setAutoExpand(true);
        // encode reports failure by returning false, which this method turns into a null result.
        boolean result = request.encode(buffer);
        if (result) {
            return buffer.toByteArray();
        }

        return null;
    }

    public static String buildBaseUrl(HttpRequestMessage request) {
        StringBuilder builder = new StringBuilder();
        if (request.getScheme() == 1) {
            builder.append("https");
        } else {
            builder.append("http");
        }

        builder.append("://");

        // A host id with a registered name takes priority, and the stored host name is used only
        // when the id has no entry.
        if (null != HostRegistry.getHost(request.getHostId())) {
            builder.append(HostRegistry.getHost(request.getHostId()));
        } else {
            builder.append(request.getHost());
        }

        // Only port 80 is omitted, for either scheme, so an https message on port 443 still gets
        // :443 appended.
        if (request.getPort() != 80) {
            builder.append(":").append(request.getPort());
        }

        builder.append(request.getPath());
        return builder.toString();
    }

    /**
     * Builds the full URL, including a query rebuilt from RequestParams. Unlike buildBaseUrl, it
     * looks the host up only by id and never reads request.getHost().
     */
    public static String buildQueryUrl(HttpRequestMessage request) {
        StringBuilder builder = new StringBuilder();
        if (request.getScheme() == 1) {
            builder.append("https");
        } else {
            builder.append("http");
        }

        builder.append("://");
        builder.append(HostRegistry.getHost(request.getHostId()));
        if (request.getPort() != 80) {
            builder.append(":").append(request.getPort());
        }

        builder.append(request.getPath());
        // The '?' is always appended, so a message without any parameters yields a URL that ends
        // in '?'.
        builder.append("?");

        // A HashMap collects the parameters, so their order in the output string is not guaranteed
        // to match the order of the original query.
        Map<String, String> queryParams = new HashMap<String, String>();
        RequestParams requestParams = request.getRequestParams();
        if (!TextUtils.isEmpty(requestParams.getAppId())) {
            queryParams.put("appId", requestParams.getAppId());
        }

        // Numeric fields equal to 0 and empty string fields count as unset and are left out of the
        // query.
        if (requestParams.getGameId() != 0) {
            queryParams.put("gameId", "" + requestParams.getGameId());
        }

        if (!TextUtils.isEmpty(requestParams.getChannel())) {
            queryParams.put("channel", requestParams.getChannel());
        }

        if (requestParams.getUserId() != 0) {
            queryParams.put("userId", "" + requestParams.getUserId());
        }

        if (!TextUtils.isEmpty(requestParams.getApkVersion())) {
            queryParams.put("apkVersion", requestParams.getApkVersion());
        }

        if (!TextUtils.isEmpty(requestParams.getSdkVersion())) {
            queryParams.put("sdkVersion", requestParams.getSdkVersion());
        }

        if (!TextUtils.isEmpty(requestParams.getGameVersion())) {
            queryParams.put("gameVersion", requestParams.getGameVersion());
        }

        if (!TextUtils.isEmpty(requestParams.getImei())) {
            queryParams.put("imei", requestParams.getImei());
        }

        if (!TextUtils.isEmpty(requestParams.getImsi())) {
            queryParams.put("imsi", requestParams.getImsi());
        }

        if (!TextUtils.isEmpty(requestParams.getIccid())) {
            queryParams.put("iccid", requestParams.getIccid());
        }

        if (!TextUtils.isEmpty(requestParams.getCarrier())) {
            queryParams.put("carrier", requestParams.getCarrier());
        }

        if (!TextUtils.isEmpty(requestParams.getNetwork())) {
            queryParams.put("network", requestParams.getNetwork());
        }

        if (!TextUtils.isEmpty(requestParams.getNetworkSubtype())) {
            queryParams.put("networkSubtype", requestParams.getNetworkSubtype());
        }

        if (!TextUtils.isEmpty(requestParams.getDevice())) {
            queryParams.put("device", requestParams.getDevice());
        }

        if (!TextUtils.isEmpty(requestParams.getOsInfo())) {
            queryParams.put("osInfo", requestParams.getOsInfo());
        }

        if (!TextUtils.isEmpty(requestParams.getMfr())) {
            queryParams.put("mfr", requestParams.getMfr());
        }

        if (!TextUtils.isEmpty(requestParams.getDpi())) {
            queryParams.put("dpi", requestParams.getDpi());
        }

        if (!TextUtils.isEmpty(requestParams.getAddr())) {
            queryParams.put("addr", requestParams.getAddr());
        }

        if (!TextUtils.isEmpty(requestParams.getRadius())) {
            queryParams.put("radius", requestParams.getRadius());
        }

        if (!TextUtils.isEmpty(requestParams.getLatitude())) {
            queryParams.put("latitude", requestParams.getLatitude());
        }

        if (!TextUtils.isEmpty(requestParams.getLongitude())) {
            queryParams.put("lontitude", requestParams.getLongitude());
        }

        if (!TextUtils.isEmpty(requestParams.getMcc())) {
            queryParams.put("mcc", requestParams.getMcc());
        }

        if (!TextUtils.isEmpty(requestParams.getMnc())) {
            queryParams.put("mnc", requestParams.getMnc());
        }

        if (!TextUtils.isEmpty(requestParams.getCid())) {
            // The output key is cId, while parsing matches it case-insensitively as cid, so a
            // round trip still lands in the same field.
            queryParams.put("cId", requestParams.getCid());
        }

        if (!TextUtils.isEmpty(requestParams.getLac())) {
            queryParams.put("lac", requestParams.getLac());
        }

        if (!TextUtils.isEmpty(requestParams.getDeviceToken())) {
            queryParams.put("deviceToken", requestParams.getDeviceToken());
        }

        if (!TextUtils.isEmpty(requestParams.getKey())) {
            queryParams.put("key", requestParams.getKey());
        }

        if (requestParams.getTime() != 0) {
            queryParams.put("time", "" + requestParams.getTime());
        }

        if (requestParams.getEmbedGameId() != 0) {
            queryParams.put("embedGameId", "" + requestParams.getEmbedGameId());
        }

        if (!TextUtils.isEmpty(requestParams.getSupportType())) {
            queryParams.put("supportType", requestParams.getSupportType());
        }

        // Extra params are put after the named fields, so an extra param whose key exactly matches
        // one of the keys above replaces that value.
        List<Param> otherParams = requestParams.getExtraParams();
        for (Param param : otherParams) {
            queryParams.put(param.getKey(), param.getValue());
        }

        // isFirst puts '&' only between pairs, not before the first one.
        boolean isFirst = true;

        Set<String> keys = queryParams.keySet();
        for (String key : keys) {
            if (isFirst) {
                isFirst = false;
            } else {
                builder.append("&");
            }

            // Keys and values are written as stored, with no URL escaping applied here.
            builder.append(key).append("=").append(queryParams.get(key));
        }

        return builder.toString();
    }

    /**
     * Compresses a whole array into one gzip stream. finish() writes the gzip trailer before the
     * bytes are read from the output stream, and on an IOException the result is null.
     */
    public static byte[] gzipCompress(byte[] source) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        GZIPOutputStream gzipos = null;
        byte[] datas = null;
        try {
            gzipos = new GZIPOutputStream(os);
            gzipos.write(source);
            gzipos.finish();
            gzipos.flush();
            gzipos.close();
            datas = os.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return datas;
    }

    /**
     * Inflates a gzip array in 256-byte reads until read() returns -1. Null or empty input is
     * returned unchanged, while input that is not gzip makes the GZIPInputStream constructor or
     * read throw IOException to the caller.
     */
    public static byte[] gzipDecompress(byte[] datas) throws IOException {
        if (datas == null || datas.length == 0) {
            return datas;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ByteArrayInputStream bais = new ByteArrayInputStream(datas);
        GZIPInputStream gis = new GZIPInputStream(bais);

        byte[] buffer = new byte[256];

        int n;
        while ((n = gis.read(buffer)) >= 0) {
            baos.write(buffer, 0, n);
        }

        return baos.toByteArray();
    }
}
