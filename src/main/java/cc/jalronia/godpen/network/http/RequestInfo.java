package cc.jalronia.godpen.network.http;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;

public class RequestInfo extends AbstractRequest {

    private InetAddress targetAddress;
    private Proxy proxy;

    /**
     * Package-private, so only this package can set the resolved target.
     */
    void setTargetAddress(final InetAddress targetAddress) {
        this.targetAddress = targetAddress;
    }

    public InetAddress getTargetAddress() {
        return targetAddress;
    }

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    public Proxy getProxy() {
        return proxy;
    }

    /**
     * The result has the form "proxyHost:proxyPort -> target:port". A proxy address that is not an
     * InetSocketAddress keeps only the text after its first '/', and a direct (no-proxy) instance
     * adds no proxy part. Until a target address is set, the parent's address info is used.
     */
    @Override
    public String stringAddressInfo() {
        final StringBuilder string = new StringBuilder();

        if (this.proxy != null && this.proxy.type() != Proxy.Type.DIRECT) {
            final SocketAddress address = this.proxy.address();

            if (address instanceof InetSocketAddress inetSocketAddress) {
                final InetAddress proxyAddress = inetSocketAddress.getAddress();
                // An unresolved proxy address keeps its host name.
                string.append(proxyAddress == null ? inetSocketAddress.getHostString() : proxyAddress.getHostAddress())
                        .append(':')
                        .append(inetSocketAddress.getPort())
                        .append(" -> ");
            } else {
                String s = address.toString();
                final int i = s.indexOf('/');

                if (i != -1) s = s.substring(i + 1);

                string.append(s)
                        .append(" -> ");
            }
        }

        if (this.targetAddress == null) string.append(super.stringAddressInfo());
        else {
            string.append(this.targetAddress.getHostAddress())
                    .append(':')
                    .append(getAutoPort());
        }

        return string.toString();
    }

}
