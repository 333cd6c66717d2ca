/*
 * Collection switches and timing values built by RequestExecutor. Fields are nullable wrappers, so
 * a value left null was never assigned, as happens after a parse that stopped at a JSONException.
 */
package com.pelrovo.agent.android.ruem.agent.comm;

public class VisitSettings {

    public Boolean errorHttpResponseCollected;
    public Boolean webViewCollected;
    public Boolean crashCollected;
    public Boolean lifeCycleCollected;
    public Integer slowPageThreshold;
    public Integer dataSendInterval;
    public Integer visitTimeout;
    public Boolean dnsCollected;
    public Boolean anrCollected;
    public Boolean socketCollected;
    public Boolean parsed;
    public String message;
    public Boolean httpCollected;
    public Boolean httpParameterCollected;
    public Boolean httpRequestHeaderCollected;
    public Boolean httpResponseHeaderCollected;
}
