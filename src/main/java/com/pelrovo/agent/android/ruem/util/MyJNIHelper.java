/*
 * Turns JSON messages about socket connects and DNS lookups, taken from a static queue, into
 * IpDnsSegment event records. Loading the class loads the native hook library. Constructing a
 * helper starts a single-thread executor that runs the shared consumer forever, blocking on the
 * consumer's monitor while the queue is empty. DNS messages fill an IP-to-host cache that connect
 * messages use to find their domain. A connect is therefore recorded only after a DNS message
 * listing its IP has been processed.
 */
package com.pelrovo.agent.android.ruem.util;

import android.text.TextUtils;

import com.pelrovo.agent.android.ruem.agent.AgentConfig;
import com.pelrovo.agent.android.ruem.agent.AgentCore;
import com.pelrovo.agent.android.ruem.agent.IpDnsSegment;
import com.pelrovo.agent.android.ruem.agent.SocketInfoBean;
import com.pelrovo.agent.android.ruem.agent.util.NamedThreadFactory;
import com.pelrovo.agent.android.ruem.agent.util.Utility;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * native 层obtain ip & dns java代码帮助类
 */

public class MyJNIHelper {
    public native void setCallback(final String deviceId);

    private static final String TAG = AgentConfig.logPrefix + "MyJNIHelper";


    /**
     * Keys are the JSON text of a resolved IP array and values are host names; resolveAndSaveData
     * writes it and getDnsCache searches it.
     */
    private static Map<String, String> dnsCache = new HashMap<String, String>();
    private static volatile Queue<String> sBufferQueue = new LinkedBlockingQueue<String>();

    /**
     * A single Runnable shared by every executor the constructor creates, so consumeNext always
     * synchronizes on one monitor.
     */
    private static final SocketDataConsumer CONSUMER_THREAD = new SocketDataConsumer();

    static {
        // 加载我们的动态库
        System.loadLibrary("hook");
    }

    public MyJNIHelper() {
        NamedThreadFactory mNamedThreadFactory = new NamedThreadFactory("factory_name_my_jni_helper");
        // One worker thread with an unbounded task queue; DiscardPolicy silently drops any task
        // the executor rejects, and each construction starts another such executor running the
        // same consumer.
        new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), mNamedThreadFactory,
                new ThreadPoolExecutor.DiscardPolicy()).execute(CONSUMER_THREAD);
    }


    static class SocketDataConsumer implements Runnable {

        @Override
        public void run() {
            // Never returns, so the executor's only thread is given over to the queue.
            for (; ; ) {
                consumeNext();
            }
        }

        private synchronized void consumeNext() {
            // The loop re-checks the queue after every wake-up, so spurious wake-ups and
            // interrupts only resume waiting; wait() needs the monitor that this synchronized
            // method holds.
            while (sBufferQueue.size() == 0) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // 获取data
            Queue<String> temp = sBufferQueue;
            // Takes one message per call, and an empty string is dropped without a record.
            if (temp.peek() != null) {
                String data = temp.poll();
                if (!TextUtils.isEmpty(data)) {
                    Utility.zlogD(TAG, "socked data saved in db ：" + data);
                    resolveAndSaveData(data);
                }
            }
        }
    }

    /**
     * 解析并保存 ip 或者 dns
     */
    private static void resolveAndSaveData(String data) {
        IpDnsSegment ipAndDNSSegment = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                // 构造 json obj
                JSONObject parent = new JSONObject(data);
                String type = parent.optString("type");
                // time, errno and err_desc are required; if one is missing, the JSONException is
                // caught and logged and no record is made, while type, port, ip and host default
                // to empty.
                Double time = parent.getDouble("time");

                int errno = parent.getInt("errno");
                String errStr = parent.getString("err_desc");

                // 解析完之后, 执行 时间转换
                Double dtime = new Double(time);
                // The fractional part is dropped, e.g. 1712.9 becomes 1712.
                long resultTime = dtime.longValue();
                if ("connect".equals(type)) {
                    String port = parent.optString("port");
                    String ip = parent.optString("ip");
                    // An IPv4-mapped address such as ::ffff:a.b.c.d splits on colons into "", "",
                    // ffff and a.b.c.d, so index 3 is the plain IPv4 address.
                    if (ip.contains("::ffff:")) {
                        if (ip.contains(".")) {
                            ip = ip.split(":")[3];
                        }
                    }

                    SocketInfoBean.firstTime = resultTime;
                    String domain = getDnsCache(ip);
                    // A connect whose IP has no cached DNS entry yields no record.
                    if (TextUtils.isEmpty(domain)) {
                        Utility.zlogD(TAG, "  从缓存查询来的  dns domain 为空：" + domain);
                    } else {
                        ipAndDNSSegment = new IpDnsSegment(type, ip, domain, port, time,
                                errno, errStr);
                    }
                } else if ("dns".equals(type)) {
                    SocketInfoBean.lastTime = resultTime;
                    JSONArray ips = parent.getJSONArray("ips");
                    // ip 不为空且域名不是我们的采集地址时才缓存
                    String domain = parent.optString("host");

                    // Lookups are cached and recorded only when at least one IP came back and the
                    // host is not the collector domain.
                    if (ips.length() > 0 && !domain.contains("metrics.collector.example")) {

                        // The whole array text is the key, e.g. ["a","b"], so a later host with an
                        // identical array overwrites the earlier one.
                        dnsCache.put(ips.toString(), domain);

                        ipAndDNSSegment = new IpDnsSegment(type, domain, ips, time, errno, errStr);
                    } else {
                        Utility.zlogD(TAG, " ip length:" + ips.length() + "  domain 是否包含 url：" + !domain.contains("metrics.collector.example"));
                    }
                }
            } catch (JSONException e) {
                Utility.zlogD(TAG, "json error for native socket ip or dns...");
            } catch (OutOfMemoryError e) {
                Utility.zlogE(TAG, e.getMessage());
            }
        }

        // Unknown types, parse failures and uncached connects all end here without a record.
        if (ipAndDNSSegment != null) {
            Utility.zlogD(TAG, "保存的socket实体为：" + ipAndDNSSegment.toJson());
            AgentCore.addEventRecord(ipAndDNSSegment);
        } else {
            Utility.zlogD(TAG, "ipAndDNSSegment 为null 保存不了socket数据");
        }
    }

    /**
     * 从dns 缓存拿域名
     */
    private static String getDnsCache(String ip) {
        // Null or empty input gives an empty domain.
        if (TextUtils.isEmpty(ip)) {
            return "";
        }
        // The same IPv4-mapped stripping as in resolveAndSaveData.
        if (ip.contains("::ffff:")) {
            if (ip.contains(".")) {
                ip = ip.split(":")[3];
            }
        }
        String domain = "";
        try {
            if (dnsCache != null && dnsCache.size() > 0) {
                for (Map.Entry<String, String> entry : dnsCache.entrySet()) {
                    // Wrapping the IP in quotes stops it from matching inside a longer address
                    // that merely contains it; HashMap order decides which host wins when several
                    // arrays hold the IP.
                    if (entry.getKey().contains("\"" + ip + "\"")) {
                        domain = entry.getValue();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Utility.zlogD(TAG, "get domain failed by dns cache...");
        }

        return domain;
    }
}
