/*
 * Holds client location details and serializes the codes and names into JSON, leaving out the
 * remote IP. Those details are country, region and city codes and names, plus the remote IP. A
 * single default instance is created lazily with placeholder values: "-1" for codes and 未知 for
 * names. The setters then replace fields of that shared object in place. Equality and hashing look
 * only at remoteIp, so two beans with the same IP count as the same location whatever else they
 * hold.
 */
package com.pelrovo.agent.android.ruem.bean;

import com.pelrovo.agent.android.ruem.agent.AgentConfig;
import com.pelrovo.agent.android.ruem.agent.util.Utility;
import com.pelrovo.agent.android.ruem.util.AgentUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地理位置信息，按 IP 判断是否相同
 */
public class GeoBean implements BeanWrapper {

    public String countryCode;
    public String regionCode;
    public String cityCode;

    public String countryName;
    public String regionName;
    public String cityName;
    public String remoteIp;

    private static final String TAG = AgentConfig.logPrefix + GeoBean.class.getSimpleName();

    private static volatile GeoBean instance;

    private static boolean initialized = false;

    private GeoBean(String countryCode, String regionCode, String cityCode,
                    String countryName, String regionName, String cityName, String remoteIp,
                    String longitude, String latitude) {
        // The defaults are written first, and the arguments overwrite them only in the first
        // construction across the class, because the static flag is set then and never cleared.
        this.countryCode = "-1";
        this.regionCode = "-1";
        this.cityCode = "-1";
        this.countryName = "未知";
        this.regionName = "未知";
        this.cityName = "未知";
        this.remoteIp = "";

        synchronized (GeoBean.class) {
            if (!initialized) {
                initialized = !initialized;
                this.countryCode = AgentUtils.nullToEmpty(countryCode);
                this.regionCode = AgentUtils.nullToEmpty(regionCode);
                this.cityCode = AgentUtils.nullToEmpty(cityCode);
                this.countryName = AgentUtils.nullToEmpty(countryName);
                this.regionName = AgentUtils.nullToEmpty(regionName);
                this.cityName = AgentUtils.nullToEmpty(cityName);
                this.remoteIp = AgentUtils.nullToEmpty(remoteIp);
                AgentUtils.nullToEmpty(longitude);
                AgentUtils.nullToEmpty(latitude);
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof GeoBean))
            return false;
        GeoBean other = (GeoBean) obj;
        if (remoteIp == null) {
            if (other.remoteIp != null)
                return false;
        } else if (!remoteIp.equals(other.remoteIp))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so beans that are equal also share a
        // hash code.
        return (remoteIp == null) ? 0 : remoteIp.hashCode();
    }

    /**
     * Everyone holding the default sees changes made through the setters, because they all share
     * this one object.
     */
    public static GeoBean getDefault() {
        if (instance == null) {
            synchronized (String.class) {
                if (instance == null) {
                    instance = new GeoBean("-1", "-1", "-1", "未知", "未知", "未知", "", "", "");
                }
            }
        }
        return instance;
    }

    @Override
    public JSONObject toJson() {
        // jobj is assigned before any put can fail, so only an OutOfMemoryError while creating it
        // leads to a null return.
        JSONObject jobj = null;
        try {
            jobj = new JSONObject();
            // remoteIp is not written, even though it alone decides equality.
            jobj.put("countryCode", countryCode);
            jobj.put("countryName", countryName);
            jobj.put("regionCode", regionCode);
            jobj.put("regionName", regionName);
            jobj.put("cityCode", cityCode);
            jobj.put("cityName", cityName);
        } catch (JSONException e) {
            Utility.zlogD(TAG, e.getMessage());
        } catch (OutOfMemoryError e) {
            Utility.zlogE(GeoBean.class.getSimpleName(), e.getMessage());
        }
        return jobj;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = AgentUtils.nullToEmpty(countryCode);
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = AgentUtils.nullToEmpty(regionCode);
    }

    public void setCountry(String country) {
        this.countryName = AgentUtils.nullToEmpty(country);
    }

    public void setCity(String city) {
        this.cityName = AgentUtils.nullToEmpty(city);

    }

    /**
     * Sets remoteIp, the only field that equals and hashCode use, so calling this changes how the
     * bean compares and hashes.
     */
    public void setIp(String city) {
        this.remoteIp = AgentUtils.nullToEmpty(city);

    }

    public void setCityCode(String city) {
        this.cityCode = AgentUtils.nullToEmpty(city);
    }

    public void setRegion(String region) {
        this.regionName = AgentUtils.nullToEmpty(region);
    }
}
