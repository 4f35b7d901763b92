/*
 * Shared lists that drive domain failover in HttpClient: URL paths allowed to switch hosts, and
 * the candidate domains to try.
 */
package com.melrevo.net;

import java.util.Arrays;
import java.util.Vector;

public class DomainConfig {
    public static Vector<String> whitelistPaths = new Vector<>(Arrays.asList("v3/user/mobileLogin", "v3/pay/common/getSdkSwitch",
            "v3/pay/common/getPayInitConfig", "v3/pay/common/getBanana",
            "v3/pay/common/getPapaya", "v3/pay/common/getPayCenterCfg",
            "v3/pay/common/getOrange", "v3/pay/common/getApple", "v3/pay/common/getGrape"));

    /**
     * Starts empty. Failover picks the first entry not yet tried, so list order sets priority.
     */
    public static Vector<String> domainList = new Vector<>();
}
