/*
 * Decorates another SSLSocketFactory. Each createSocket overload forwards its arguments to the
 * delegate and then passes the result through one helper that overrides the enabled protocol list.
 * Cipher-suite queries go straight to the delegate. The delegate is set once in the constructor
 * and shared by every call.
 */
package com.zenvora.yxapp.app.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps an SSLSocketFactory and enables TLSv1, TLSv1.1 and TLSv1.2 on every socket it creates.
 */
public class TlsSocketFactory extends SSLSocketFactory {
    /**
     * This list replaces the delegate's default protocol list rather than extending it.
     * SSLSocket.setEnabledProtocols throws IllegalArgumentException if the underlying
     * implementation does not support one of these names.
     */
    private static final String[] TLS_PROTOCOLS = new String[]{
            "TLSv1",
            "TLSv1.1",
            "TLSv1.2"};
    final SSLSocketFactory delegate;

    public TlsSocketFactory(SSLSocketFactory factory){
        delegate = factory;
    }

    /**
     * Only SSLSocket instances are changed. Any other socket comes back untouched, and callers
     * always receive the delegate's own object rather than a wrapper.
     */
    private Socket enableTlsProtocols(Socket socket) {
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(TLS_PROTOCOLS);
        }
        return socket;
    }

    /**
     * Layers TLS over the existing socket s. autoClose is passed through, so when it is true,
     * closing the result also closes s.
     */
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws
            IOException {
        Socket socket = delegate.createSocket(s, host, port, autoClose);
        socket = enableTlsProtocols(socket);
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException,
            UnknownHostException {
        Socket socket = delegate.createSocket(host, port);
        socket = enableTlsProtocols(socket);
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws
            IOException, UnknownHostException {
        Socket socket = delegate.createSocket(host, port, localHost, localPort);
        socket = enableTlsProtocols(socket);
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket socket = delegate.createSocket(host, port);
        socket = enableTlsProtocols(socket);
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int
            localPort)
            throws IOException {
        Socket socket = delegate.createSocket(address, port, localAddress, localPort);
        socket = enableTlsProtocols(socket);
        return socket;
    }
}
