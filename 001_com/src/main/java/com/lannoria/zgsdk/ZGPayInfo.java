/*
 * Serializable payment request passed to IZGSDK.pay. It holds the order id, goods name and
 * description, price as text, count, signature, a free-form extra string and a separate extra map.
 * The adders and getExtra create the map lazily as a TreeMap, getExtraString flattens it into
 * "#key=value" pairs, and toString prints every field.
 */
package com.lannoria.zgsdk;

import com.melrevo.annotation.Keep;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

@Keep
public class ZGPayInfo implements Serializable {

    public void setOrderId(String id) {
        mOrderId = id;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public void setGoodsname(String mGoodsname) {
        this.mGoodsname = mGoodsname;
    }

    public String getGoodsname() {
        return mGoodsname;
    }

    public void setPrice(String price) {
        this.mPrice = price;
    }

    public String getPrice() {
        return mPrice;
    }

    public void setCount(int count) {
        this.mCount = count;
    }

    public int getCount() {
        return mCount;
    }
    public void setGoodsdesc(String mGoodsdesc) {
        this.mGoodsdesc = mGoodsdesc;
    }

    public String getGoodsdesc() {
        return mGoodsdesc;
    }

    public String getmExtra() {
        return mExtra;
    }

    public void setmExtra(String extra)
    {
        this.mExtra = extra;
    }

    public void setExtra(Map<String, Object> extramap){
        mExtraMap = extramap;
    }

    /**
     * A null key is dropped rather than put, since a TreeMap with natural ordering rejects null
     * keys; a null value is stored.
     */
    public void addExtraKV(String k,Object v){
        if (null == mExtraMap)
            mExtraMap = new TreeMap<>();

        if(null != k)
            mExtraMap.put(k,v);
    }

    /**
     * A null or empty map adds nothing, though the extra map is still created.
     */
    public void addExtra(Map<String, Object> map){
        if (null == mExtraMap)
            mExtraMap = new TreeMap<>();

        if(null != map && !map.isEmpty())
            mExtraMap.putAll(map);
    }

    /**
     * Returns the live map, creating an empty TreeMap first, so changes by callers are seen by
     * getExtraString.
     */
    public Map<String, Object> getExtra(){
        if(null == mExtraMap)
            mExtraMap = new TreeMap<>();
        return mExtraMap;
    }

    // #k=v
    public String getExtraString(){
        StringBuilder builder = new StringBuilder();
        if (null == mExtraMap)
            return builder.toString();
        // Example: a TreeMap holding b=2 and a=x yields "#a=x#b=2"; a map given to setExtra keeps
        // its own iteration order, and no map yields "".
        for (String key:mExtraMap.keySet()) {
            builder.append("#"+key+"="+String.valueOf(mExtraMap.get(key)));
        }
        return builder.toString();
    }

    public void setPaySign(String paySign){
        this.mPaySign = paySign;
    }

    public String getPaySign(){
        return mPaySign;
    }

    private String mOrderId;
    private String mGoodsname;
    private String mPrice;
    /**
     * Defaults to one item when setCount is never called.
     */
    private int mCount = 1;
    private String mGoodsdesc;
    private Map<String, Object> mExtraMap;
    private String mPaySign;
    private String mExtra;

    /**
     * 打印所有属性
     */
    @Override
    public String toString() {
        return "mOrderId=" + mOrderId + ", mGoodsname=" + mGoodsname + ", mPrice=" + mPrice + ", mCount=" + mCount
                + ", mGoodsdesc=" + mGoodsdesc + ", mExtraMap=" + mExtraMap + ", mPaySign=" + mPaySign + ", mExtra=" + mExtra;
    }
}
