package app.oblarix;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
class TrustAllHostnames implements HostnameVerifier
{
    final OblarixBackend backend;

    @Override
    public boolean verify(String hostname, SSLSession session)
    {
        return true;
    }
}
