/*
 * Empty type passed through request calls; it carries no fields.
 */
package com.pelrovo.agent.android.ruem.agent.comm;

public class RequestContext {
}
