/*
 * Host name verifier installed by OblarixBackend on its HTTP client; verify returns true for every
 * host and session.
 */
package app.oblarix;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

class TrustAllHostnames implements HostnameVerifier
{
    final OblarixBackend backend;

    TrustAllHostnames(OblarixBackend backend)
    {
        this.backend = backend;
    }

    @Override
    public boolean verify(String hostname, SSLSession session)
    {
        return true;
    }
}
