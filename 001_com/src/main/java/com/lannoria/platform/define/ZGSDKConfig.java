/*
 * Turns a base configuration record into the SDK, payment, share and ad tables that other code
 * reads. The constructor merges four comma-separated name fields into one ordered set without
 * duplicates. It asks a ThirdSdkDispatcher about each name, filters by Android level and carrier,
 * and fills the init and offline lists, the pay-type tables and the dot-joined support string.
 * When the record is non-null it then reads verification settings from the default SDK and runs
 * buildShare and buildAds. The getters return the fields themselves, so callers see and can change
 * the same collections.
 */
package com.lannoria.platform.define;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lannoria.platform.model.ZGSDKBaseInfo;
import com.lannoria.plugin.sdk.ThirdSdkDispatcher;
import com.lannoria.plugin.zgads.AdsDispatcher;
import com.melrevo.annotation.Keep;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

@Keep
public class ZGSDKConfig {

    /**
     * 每种支付方式自定义的tips类型
     */
    private SparseArray<String> mTipsTypeCustom;

    /**
     * 基本SDK列表
     */
    private ArrayList<String> mInitSdkList;

    /**
     * 分享SDK
     */
    private ArrayList<String> mShareList;

    /**
     * 离线SDK
     */
    private ArrayList<String> mOfflineSdkList;

    /**
     * 支持的支付方式 string, 如 1.2
     */
    private String mPayTypeSupport;

    /**
     * 支付方式到SDK名称的映射
     */
    private SparseArray<String> mPayTypeAlias;

    private String mRealNameVersion;//实名认证的版本号
    private boolean mSupportVerify;//支持实名认证

    /**
     * 支持的广告 ID，如： 1.12.31
     */
    private String mAdsIdSupport;

    /**
     * 广告id到广告插件名的映射
     */
    private SparseArray<String> mAdsIdAlias;

    /**
     * 每一个广告id对应的支持广告类型
     */
    private HashMap<Integer, int[]> mSupportAdTypeMap = new HashMap<>();

    /**
     * 0 表示无效广告
     */
    private HashMap<String, Integer> mAdsIdMap = new HashMap<>();

    /**
     * A null baseInfo yields an empty name set, so the loop (which dereferences baseInfo) never
     * runs. The share list, ad tables and real-name version then stay null, and verification stays
     * false.
     */
    public ZGSDKConfig(Context context, ZGSDKBaseInfo baseInfo) {

        Set<String> sdks = buildSDKNames(baseInfo);
        mInitSdkList = new ArrayList<String>(sdks.size());
        mOfflineSdkList = new ArrayList<String>(sdks.size());
        mPayTypeAlias = new SparseArray<>(sdks.size());
        mTipsTypeCustom = new SparseArray<>();

        StringBuilder payTypeBuilder = new StringBuilder();
        StringBuilder allPayTypeBuilder = new StringBuilder();
        StringBuilder sdkBuilder = new StringBuilder();

        int sdkVersion, payType;
        for (Iterator<String> it = sdks.iterator(); it.hasNext(); ) {
            String sdkName = it.next();
            ThirdSdkDispatcher thirdSdkDispatcher = new ThirdSdkDispatcher(sdkName);

            sdkVersion = thirdSdkDispatcher.getMaxSDKVersion();
            // Drops SDKs whose highest supported API level is below the device's. For example, a
            // maximum of 28 on an API 30 device skips the name, so it reaches no list or table.
            if (Build.VERSION.SDK_INT > sdkVersion) {
                continue;
            }

            CarrierType carrierType = thirdSdkDispatcher.getCarrier();
            // An SDK tied to a carrier other than the device's is kept out of the init, offline,
            // tips and alias tables. A null carrier means no restriction.
            if (carrierType != null && carrierType != CarrierType.getType(context)) {//有运营商限制
                payType = thirdSdkDispatcher.getType();
                allPayTypeBuilder.append(payType).append(".");
                sdkBuilder.append(sdkName).append(".");
                continue;
            }

            payType = thirdSdkDispatcher.getType();


            String tipsType = thirdSdkDispatcher.getTipsType();
            if (!TextUtils.isEmpty(tipsType)) {
                // Only SDKs with a non-empty tips type get an entry, so getTipsTypeCustom returns
                // null for the rest.
                mTipsTypeCustom.append(payType, tipsType);
            }
            mInitSdkList.add(sdkName);
            if (!thirdSdkDispatcher.isPayOnline()) {
                mOfflineSdkList.add(sdkName);
            }

            // Keyed by pay type, so if two SDKs report the same type, the later name in the set
            // replaces the earlier one.
            mPayTypeAlias.put(payType, sdkName);
            allPayTypeBuilder.append(payType).append(".");


            // Matches exact pieces of the comma split, with no trimming. pay_support "wx,ali"
            // matches "ali", but "wx, ali" yields " ali" and does not match.
            boolean bSupport = !TextUtils.isEmpty(baseInfo.getPaySupport()) && Arrays.asList(baseInfo.getPaySupport().split(",")).contains(sdkName);
            boolean bDefault = !TextUtils.isEmpty(baseInfo.getPayDefault())
                    && Arrays.asList(baseInfo.getPayDefault().split(",")).contains(sdkName);


            // Only pay types of names listed in pay_support or pay_default enter the support
            // string. A name found only in sdk_default or sdk_support is still initialised and
            // aliased. Types 1 then 2 give "1.2".
            if (bSupport || bDefault) {
                if (payTypeBuilder.toString().length() > 0) {
                    payTypeBuilder.append('.');
                }
                payTypeBuilder.append(payType);
            }

            sdkBuilder.append(sdkName).append(".");
        }

        mPayTypeSupport = payTypeBuilder.toString();


        if (baseInfo != null) {

            // The dispatcher reports verification support as an int, and only 1 counts as
            // supported.
            mSupportVerify = new ThirdSdkDispatcher(baseInfo.getSdkDefault()).isSupportVerify() == 1;

            mRealNameVersion = new ThirdSdkDispatcher(baseInfo.getSdkDefault()).realNameVersion();

            buildShare(baseInfo);

            buildAds(baseInfo);
        }
    }


    public ArrayList<String> getInitSdkList() {
        return mInitSdkList;
    }

    public ArrayList<String> getShareList() {
        return mShareList;
    }


    public ArrayList<String> getOfflineSdkList() {
        return mOfflineSdkList;
    }

    public String getPayTypeSupport() {
        return mPayTypeSupport;
    }

    public String getAdsIdSupport() {
        return mAdsIdSupport;
    }


    public SparseArray<String> getPayTypeAlias() {
        return mPayTypeAlias;
    }

    public SparseArray<String> getAdsIdAlias() {
        return mAdsIdAlias;
    }

    /**
     * Null when buildAds found no adsplugin value, or when the id is not registered.
     */
    public String getAdsName(int type) {
        return mAdsIdAlias == null ? null : mAdsIdAlias.get(type);
    }

    /**
     * Returns 0, the invalid-ad marker, for names that buildAds never registered.
     */
    public int getAdsId(String adsName) {
        return mAdsIdMap.containsKey(adsName) ? mAdsIdMap.get(adsName) : 0;
    }

    public HashMap<Integer, int[]> getSupportAdTypeMap() {
        return mSupportAdTypeMap;
    }

    /**
     * Unknown ids get a new empty array rather than null.
     */
    public int[] getSupportAdType(int adsId) {
        return mSupportAdTypeMap.containsKey(adsId) ? mSupportAdTypeMap.get(adsId) : new int[]{};
    }

    public String getTipsTypeCustom(int payType) {
        return mTipsTypeCustom == null ? null : mTipsTypeCustom.get(payType);
    }

    public boolean getSupportVerify() {
        return mSupportVerify;
    }

    public String getRealNameVersion() {
        return mRealNameVersion;
    }


    /**
     * Does nothing when adsplugin is empty. Otherwise it replaces the alias table but adds to the
     * two hash maps, so a second call keeps earlier entries there. Empty and "null" pieces are
     * skipped: "a,null,b" with ids 3 and 7 gives "3.7".
     */
    public void buildAds(ZGSDKBaseInfo baseInfo) {
        String ads = baseInfo.getAdsPlugin();

        if (!TextUtils.isEmpty(ads)) {

            StringBuilder idBuilder = new StringBuilder();

            String[] plugins = ads.split(",");
            mAdsIdAlias = new SparseArray<>();

            for (int i = 0; i < plugins.length; ++i) {

                if (TextUtils.isEmpty(plugins[i]) || plugins[i].equals("null")) {
                    continue;
                }

                AdsDispatcher adsDispatcher = new AdsDispatcher(plugins[i]);
                int id = adsDispatcher.getAdsId();

                // If two plugins report the same id, the later name wins in the alias table, while
                // both names stay in mAdsIdMap.
                mAdsIdAlias.append(id, plugins[i]);
                mAdsIdMap.put(plugins[i], id);

                if (idBuilder.toString().length() > 0) {
                    idBuilder.append('.');
                }
                idBuilder.append(id);

                int[] types = adsDispatcher.getSupportAdType();
                mSupportAdTypeMap.put(id, types);
            }
            mAdsIdSupport = idBuilder.toString();
        }
    }

    public void buildShare(ZGSDKBaseInfo baseInfo) {

        // Reset before the empty check, so after this call getShareList never returns null, only
        // an empty list when share is unset.
        mShareList = new ArrayList<String>();
        String shareSdks = baseInfo.getShare();
        if (TextUtils.isEmpty(shareSdks)) {
            return;
        }
        String[] shares = shareSdks.split(",");
        for (int i = 0; i < shares.length; ++i) {
            if (TextUtils.isEmpty(shares[i]) || shares[i].equals("null")) {
                continue;
            }
            mShareList.add(shares[i]);
        }
    }

    /**
     * Null fields are appended as the text "null", which the loop filters out along with empty
     * pieces. For example, sdk_default "183,161", sdk_support null, pay_default "161" and
     * pay_support "" join to "183,161,null,161," and give the set 183, 161.
     */
    private Set<String> buildSDKNames(ZGSDKBaseInfo sdkBaseinfo) {
        String sep = ",";
        StringBuilder sdkBuilder = new StringBuilder();
        if (sdkBaseinfo != null) {
            sdkBuilder.append(sdkBaseinfo.getSdkDefault()).append(sep);
            sdkBuilder.append(sdkBaseinfo.getSdkSupport()).append(sep);
            sdkBuilder.append(sdkBaseinfo.getPayDefault()).append(sep);
            sdkBuilder.append(sdkBaseinfo.getPaySupport());
        }

        String sdkStr = sdkBuilder.toString();
        String[] sdkNames = sdkStr.split(sep);

        // Keeps the first-seen order and drops repeats, so sdk_default names are checked first.
        Set<String> ret = new LinkedHashSet<>();
        for (int i = 0; i < sdkNames.length; ++i) {
            if (TextUtils.isEmpty(sdkNames[i]) || sdkNames[i].equals("null")) {
                continue;
            }
            ret.add(sdkNames[i]);
        }
        return ret;
    }
}
