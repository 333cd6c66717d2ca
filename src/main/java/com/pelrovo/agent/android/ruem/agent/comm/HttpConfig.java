package com.pelrovo.agent.android.ruem.agent.comm;

import java.security.KeyStore;

import javax.net.ssl.KeyManager;

/**
 * Http Configuration
 */
public class HttpConfig {
	// key store and key managers for SSL
	public static KeyStore keyStore = null;
	public static KeyManager[] keyManagers = null;

	public static int timeoutSeconds = 300; // timeout handed to each request
	public static String cookie = null;
	public static boolean sendEnabled = true;
	/**
	 * Consulted only for HTTPS, and only when keyStore is null.
	 */
	public static boolean trustAll = false;

}
