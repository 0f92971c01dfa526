/*
 * SSL socket factory that delegates socket creation to a default TLS context. On every socket it
 * creates, it restricts the enabled protocols to the single highest of TLSv1.2, TLSv1.1 and TLSv1
 * that the socket supports. That choice is worked out from the first SSL socket and cached in a
 * static array shared by all instances. While filling the cache it also tells the mobile
 * interface, if one is registered, whether TLSv1.2 was available.
 */
package com.zoho.creator.framework.network;

import com.zoho.creator.framework.utils.ZOHOCreator;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class CustomSocketFactory extends SSLSocketFactory{

	private SSLSocketFactory intenalSSLSocketFactory;
	/**
	 * Filled once, from the supported protocols of the first SSL socket seen, and then reused for
	 * every later socket from any instance.
	 */
	private static String[] enabledProtocols;
	
	public CustomSocketFactory() throws NoSuchAlgorithmException, KeyManagementException{
		SSLContext sslContext = SSLContext.getInstance("TLS");
		// Null arguments make the context use the default key managers, trust managers and random
		// source.
		sslContext.init(null, null, null);
		intenalSSLSocketFactory = sslContext.getSocketFactory();
	}

	/**
	 * Cipher suites pass through unchanged; only the enabled protocols are altered, in
	 * enableTLSOnSocket.
	 */
	@Override
	public String[] getDefaultCipherSuites() {
		return intenalSSLSocketFactory.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return intenalSSLSocketFactory.getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket() throws IOException {
		return enableTLSOnSocket(intenalSSLSocketFactory.createSocket());
	}

	@Override
	public Socket createSocket(Socket s, InputStream consumed, boolean autoClose) throws IOException {
		return enableTLSOnSocket(intenalSSLSocketFactory.createSocket(s, consumed, autoClose));
	}

	@Override
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
		return enableTLSOnSocket(intenalSSLSocketFactory.createSocket(s, host, port, autoClose));
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
		return enableTLSOnSocket(intenalSSLSocketFactory.createSocket(host, port));
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
		return enableTLSOnSocket(intenalSSLSocketFactory.createSocket(host, port, localHost, localPort));
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return enableTLSOnSocket(intenalSSLSocketFactory.createSocket(host, port));
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return enableTLSOnSocket(intenalSSLSocketFactory.createSocket(address, port, localAddress, localPort));
	}
	
	/**
	 * Each createSocket overload routes its result through here. A null or non-SSL socket comes
	 * back untouched.
	 */
	private Socket enableTLSOnSocket(Socket socket) {
		if(socket != null && (socket instanceof SSLSocket)) {
			SSLSocket sslSocket = (SSLSocket)socket;
			String[] supportedProtocols = sslSocket.getSupportedProtocols();
			if(enabledProtocols == null) {
				List<String> enabledProtocolsList = new ArrayList<String>(3);
				boolean isTLVersion12Supported = false;
				boolean isTLVersion11Supported = false;
				boolean isTLVersion1Supported = false;
				for(String supportedProtocol : supportedProtocols) {
					switch (supportedProtocol) {
						case "TLSv1.2":
							isTLVersion12Supported = true;
							break;
						case "TLSv1.1":
							isTLVersion11Supported = true;
							break;
						case "TLSv1":
							isTLVersion1Supported = true;
							break;
						default:
							break;
					}
				}
				// Only the highest supported version is added, so the list ends with zero or one
				// entry. For example, {"SSLv3","TLSv1","TLSv1.1","TLSv1.2"} gives ["TLSv1.2"], and
				// {"SSLv3","TLSv1"} gives ["TLSv1"].
				if(isTLVersion12Supported) {
					enabledProtocolsList.add("TLSv1.2");
				} else if(isTLVersion11Supported) {
					enabledProtocolsList.add("TLSv1.1");
				} else if(isTLVersion1Supported) {
					enabledProtocolsList.add("TLSv1");
				}
				// These reports run only while the cache is being filled. The full supported list
				// goes out when TLSv1.2 is missing, and a true flag goes out when it is present.
				// Both are skipped when no mobile interface is registered.
				if(!isTLVersion12Supported) {
					if(ZOHOCreator.getMobileInterface()!=null) {
						ZOHOCreator.getMobileInterface().addNonFatelExceptionOnlyOnceForSSLVersion(supportedProtocols);
					}
				} else {
					if(ZOHOCreator.getMobileInterface()!=null) {
						ZOHOCreator.getMobileInterface().changePreferenceIfSSLVersionUpgraded(isTLVersion12Supported);
					}
				}
				enabledProtocols = enabledProtocolsList.toArray(new String[enabledProtocolsList.size()]);
			}
			// When none of the three versions is supported the array is empty, and the socket
			// keeps its own default protocols.
			if(enabledProtocols.length > 0) {
				sslSocket.setEnabledProtocols(enabledProtocols);
			}
		}
		return socket;
	}
}
