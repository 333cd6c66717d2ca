/*
 * Records one socket event: address, port, domain, DNS and connect timings, read and write
 * transfers, and exceptions, each set by a setter. toJson turns them into the socket record,
 * clamping times so the event spans a positive interval and the DNS phase sits inside it. It moves
 * the event start back when the connect phase began earlier. Each TransferInfoBean and
 * ExceptionInfoBean adds its own JSON.
 */
package com.pelrovo.agent.android.ruem.agent;

import android.content.res.Configuration;
import android.text.TextUtils;

import com.pelrovo.agent.android.ruem.agent.metrics.SystemMetrics;
import com.pelrovo.agent.android.ruem.agent.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Socket 采集数据bean
 */
public class SocketInfoBean extends EventSegment {

    public static boolean enabled = true;//该开关默认为true
    public static long firstTime = 0;
    public static long lastTime = 0;
    public static long sentTime;
    /**
     * Refreshed from the SystemMetrics singleton on each toJson call to read the screen
     * orientation.
     */
    protected SystemMetrics config;
    private String remoteIp;
    private String port;
    private String domain;
    private TransferInfoBean connectTiming = new TransferInfoBean();
    private TransferInfoBean dnsTiming = new TransferInfoBean();
    private List<TransferInfoBean> readTimings = new ArrayList<TransferInfoBean>();
    private List<TransferInfoBean> writeTimings = new ArrayList<TransferInfoBean>();
    private List<ExceptionInfoBean> exceptions = new ArrayList<ExceptionInfoBean>();

    public SocketInfoBean(String parentId, String target, int level, long start, long end) {
        // Built with event type 6; toJson overwrites it with 2, the code that
        // SendDataBean.addByType sends to the socket list.
        super(parentId, 6, target, level, start, end);
    }

    public void setIp(String ip) {
        this.remoteIp = ip;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setConnectTiming(TransferInfoBean connectTiming) {
        this.connectTiming = connectTiming;
    }

    public void setDnsTiming(TransferInfoBean dnsTiming) {
        this.dnsTiming = dnsTiming;
    }

    public void setReadTimings(List<TransferInfoBean> readTimings) {
        this.readTimings = readTimings;
    }

    public void setWriteTimings(List<TransferInfoBean> writeTimings) {
        this.writeTimings = writeTimings;
    }

    public void setExceptions(List<ExceptionInfoBean> exceptions) {
        this.exceptions = exceptions;
    }

    @Override
    public JSONObject toJson() {

        this.eventType = 2;
        config = SystemMetrics.getInstance();

        JSONObject sock = new JSONObject();

        try {
            // Nothing is written while HTTP collection is off, and the empty object is still
            // returned.
            if (!AgentCore.httpCollectEnabled.get()) {
                return sock;
            }

            // String fields are written only when non-empty.
            if (!TextUtils.isEmpty(remoteIp)) {
                sock.put("ip", remoteIp);
            }
            if (!TextUtils.isEmpty(getUuid())) {
                sock.put("parentID", getUuid());
            }
            if (!TextUtils.isEmpty(domain)) {
                sock.put("domain", domain);
            }
            if (!TextUtils.isEmpty(port)) {
                sock.put("port", port);
            }

            sock.put("deviceTime", System.currentTimeMillis()); // 设备当前时间

            // An unset or zero end time is replaced by the current time. The start is kept only
            // when it is before the end; otherwise it becomes end minus 1, so start 5000 and end
            // 5000 are sent as 4999 and 5000.
            endTime = getEndTime() > 0 ? getEndTime() : System.currentTimeMillis();// 没有结束时间时使用当前时间

            // startTime有确定值时赋值	endTime占位
            if (getStartTime() < getEndTime()) {
                startTime = getStartTime();
            } else {
                startTime = endTime - 1;
            }

            sock.put("startTime", startTime);
            sock.put("endTime", endTime);

            String orientation = null;
            // Any other orientation value leaves uiOrientation out.
            if (this.config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                orientation = "l";
            } else if (this.config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                orientation = "p";
            }

            if (!TextUtils.isEmpty(orientation)) {
                sock.put("uiOrientation", orientation);
            }
            // dns
            if (dnsTiming != null && dnsTiming.getStartTime() > 0
                    && dnsTiming.getEndTime() > 0) {

                // DNS timing is used only when both its times are positive. It is pulled inside
                // the event with a 1 ms margin, then its start is moved before its end if needed.
                // With an event of 1000–2000, DNS 900–2100 becomes 1001–1999, and DNS 2500–2600
                // becomes 1998–1999. These setters change the stored DNS bean.
                if (dnsTiming.getEndTime() > getEndTime()) {
                    dnsTiming.setEndTime(getEndTime() - 1);
                }

                if (dnsTiming.getStartTime() < getStartTime()) {
                    dnsTiming.setStartTime(getStartTime() + 1);
                }

                // 最终保证算法需要矫正修改开始结束时间
                if (dnsTiming.getStartTime() > dnsTiming.getEndTime()) {
                    dnsTiming.setStartTime(dnsTiming.getEndTime() - 1);
                }

                sock.put("dns", dnsTiming.toJson());
            }

            // connect
            if (connectTiming != null && connectTiming.getStartTime() > 0
                    && connectTiming.getEndTime() > 0) {

                // 连接早于socket开始时，socket开始时间前移，连接结束时间紧接DNS结束时间
                if (startTime > connectTiming.getStartTime()) {
                    // If the connect phase started before the event, the event start moves to one
                    // millisecond before it, replacing the startTime already written. If DNS has
                    // ended and the connect phase ends more than 1 ms after it, the connect end
                    // becomes the DNS end plus 1. Example: start 1000, connect 950–1200 and DNS
                    // end 980 give start 949 and connect end 981.
                    startTime = connectTiming.getStartTime() - 1;
                    sock.put("startTime", startTime);
                    if (dnsTiming != null && dnsTiming.getEndTime() > 0
                            && connectTiming.getEndTime() - dnsTiming.getEndTime() > 1) {
                        connectTiming.setEndTime(dnsTiming.getEndTime() + 1);
                    }
                }

                sock.put("connect", connectTiming.toJson());
            }
            // read
            if (readTimings != null) {
                // readsToJson serves both reads and writes; a null list leaves the key out, while
                // an empty list sends an empty array.
                sock.put("read", readsToJson(readTimings));
            }
            // write
            if (writeTimings != null) {
                sock.put("write", readsToJson(writeTimings));
            }
            // exceptions
            if (exceptions != null) {
                sock.put("socketExceptions", exceptionsToJson(exceptions));
            }
        } catch (Exception e) {
            // Any exception stops the filling, and the partial object is returned.
            Utility.zlogD(SocketInfoBean.class.getSimpleName(), e.getMessage());
        } catch (OutOfMemoryError e) {
            Utility.zlogE(SocketInfoBean.class.getSimpleName(), e.getMessage());
        }

        return sock;
    }

    public JSONArray readsToJson(List<TransferInfoBean> timeBeans) {
        JSONArray readArray = new JSONArray();
        for (TransferInfoBean timebean : timeBeans) {
            readArray.put(timebean.toJson());
        }
        return readArray;
    }

    public JSONArray exceptionsToJson(List<ExceptionInfoBean> timeBeans) {
        JSONArray exceptionsArray = new JSONArray();
        for (ExceptionInfoBean timebean : timeBeans) {
            exceptionsArray.put(timebean.toJson());
        }
        return exceptionsArray;
    }
}
