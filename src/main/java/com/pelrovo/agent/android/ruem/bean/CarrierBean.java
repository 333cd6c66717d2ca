/*
 * Reports the device's current network as JSON. It uses the label from SystemMetrics, and adds
 * operator country, network and radio type codes whenever that label is anything other than WiFi.
 * Each toJson call refreshes SystemMetrics before reading the label, so the result reflects the
 * state at serialization time. One shared instance is created lazily.
 */
package com.pelrovo.agent.android.ruem.bean;

import com.pelrovo.agent.android.ruem.agent.AdkSettings;
import com.pelrovo.agent.android.ruem.agent.AgentConfig;
import com.pelrovo.agent.android.ruem.agent.metrics.SystemMetrics;
import com.pelrovo.agent.android.ruem.agent.util.Utility;
import com.pelrovo.agent.android.ruem.util.AgentUtils;

import org.json.JSONObject;

/**
 * Carrier info, mobile operator info
 */
public class CarrierBean implements BeanWrapper {
    private static final String TAG = AgentConfig.logPrefix + CarrierBean.class.getSimpleName();

    private static volatile CarrierBean instance;

    private static boolean initialized = false;

    private CarrierBean() {
        synchronized (CarrierBean.class) {
            if (!initialized) {
                initialized = !initialized;
            }
        }
    }

    public static CarrierBean getInstance() {
        if (instance == null) {
            synchronized (String.class) {
                if (instance == null) {
                    instance = new CarrierBean();
                }
            }
        }
        return instance;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jobj = new JSONObject();
        try {
            // The operator data is read as an int array: index 0 is the country, 1 the network and
            // 2 the radio type, and each is written out as a string.
            int[] netWorkOperator = AgentUtils.getNetworkOperatorInfo(AdkSettings
                    .getInstance().getContext());

            // cell metric
            SystemMetrics systemMetrics = SystemMetrics.getInstance();
            systemMetrics.refreshCommon();
            String carrierName = systemMetrics.getNetworkLabel();

            jobj.put("carrier", carrierName);

            JSONObject carrierObj = new JSONObject();
            // On WiFi the info key is left out entirely, while a null label fails the equals test
            // and so does add operator info.
            if (!"WiFi".equals(carrierName)) {
                carrierObj.put("country", String.valueOf(netWorkOperator[0]));
                carrierObj.put("network", String.valueOf(netWorkOperator[1]));
                carrierObj.put("radiotype", String.valueOf(netWorkOperator[2]));
                jobj.put("info", carrierObj);
            }

        } catch (Exception e) {
            Utility.zlogD(TAG, e.getMessage());
        } catch (OutOfMemoryError e) {
            Utility.zlogE(CarrierBean.class.getSimpleName(), e.getMessage());
        }

        return jobj;
    }


}
