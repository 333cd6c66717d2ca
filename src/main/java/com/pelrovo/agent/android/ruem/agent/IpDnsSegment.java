/*
 * Records the result of one network connect or DNS lookup. The constructors turn empty strings, a
 * non-positive time and a negative errno into null, and because org.json drops null values, those
 * fields are left out of the JSON. toJson writes ip, domain and port for the type connect (event
 * type 70), and domain and the address list for dns (71). For every type it also writes the timing
 * and error fields, leaving eventType unchanged when the type is neither connect nor dns.
 */
package com.pelrovo.agent.android.ruem.agent;

import android.text.TextUtils;

import com.pelrovo.agent.android.ruem.agent.util.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

public class IpDnsSegment extends EventSegment {
    private static final String TAG = AgentConfig.logPrefix + "IPAndDNSSegment.class";

    private String type;
    private String remoteIp;
    private String domain;
    private String port;
    private JSONArray ips;
    private Double timeSpent;
    private Integer errno;
    private String errDesc;

    public IpDnsSegment(final String type, final String remoteIp, final String domain, final String port, final Double timeSpent, final int errno, final String errDesc) {
        // An empty name makes EventSegment generate one from type 6 and the uuid, and the parent
        // id is empty.
        super("", 6, "");
        this.type = type;
        this.remoteIp = TextUtils.isEmpty(remoteIp) ? null : remoteIp;
        this.domain = TextUtils.isEmpty(domain) ? null : domain;
        this.port = TextUtils.isEmpty(port) ? null : port;
        this.timeSpent = (timeSpent > 0) ? timeSpent : null;
        this.errno = (errno >= 0) ? errno : null;
        this.errDesc = TextUtils.isEmpty(errDesc) ? null : errDesc;
    }

    public IpDnsSegment(final String type, final String domain, final JSONArray ips, final Double timeSpent, final int errno, final String errDesc) {
        // ip and port are passed as empty strings, so both end up null and are left out of the
        // JSON.
        this(type, "", domain, "", timeSpent, errno, errDesc);
        this.setIps(ips);
    }

    @Override
    public JSONObject toJson() {

        JSONObject event = new JSONObject();
        try {
            if (type.equals("connect")) {
                eventType = 70;
                event.put("ip", remoteIp);
                event.put("domain", domain);
                event.put("port", port);
            } else if (type.equals("dns")) {
                eventType = 71;
                event.put("domain", domain);
                event.put("ips", ips);
            }

            event.put("time_spent", timeSpent);
            event.put("errno", errno);
            event.put("err_desc", errDesc);

        } catch (Exception e) {
            Utility.zlogD(TAG, e.getMessage());
        } catch (OutOfMemoryError e) {
            Utility.zlogE(TAG, e.getMessage());
        }
        return event;
    }

    public void setIps(final JSONArray ips) {
        this.ips = ips;
    }
}
