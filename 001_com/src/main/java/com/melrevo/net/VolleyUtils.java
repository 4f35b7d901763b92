package com.melrevo.net;

import android.text.TextUtils;

import java.util.Vector;

public class VolleyUtils {

    /**
     * Replaces the failover list with the base domains in domainStr (comma separated, in order,
     * repeats dropped). A request that fails on one base domain is retried on the next.
     */
    public static void doDomainList(String domainStr) {
        Vector<String> list = new Vector<>();
        // Repeats are dropped after trimming, so " a.com" and "a.com" count as one.
        for (String item : domainStr.split(",")) {
            String domain = item.trim();
            if (!TextUtils.isEmpty(domain) && !list.contains(domain)) {
                list.add(domain);
            }
        }
        // The list is swapped in whole, so readers never see it half filled; input with no domains
        // gives an empty list.
        DomainConfig.domainList = list;
    }
}
