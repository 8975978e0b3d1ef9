package app.util;

import java.io.IOException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import app.log.ErrorLog;
import app.tls.TlsConfig;
import app.tls.TlsConfigLenient;
import app.tls.TlsSocketFactory2;
import okhttp3.Response;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.internal.http.RequestLine;
import okio.Buffer;

/**
 * Configura TLS para los clientes HTTP y ofrece utilidades para volcar
 * peticiones y respuestas.
 */
public class TlsSetup
{
    // ============================================================
    // Clientes pre-configurados
    // ============================================================

    private static OkHttpClient strictClient;
    private static OkHttpClient lenientClient;

    static
    {
        // Cliente estricto: verificacion de hostname por defecto
        OkHttpClient.Builder b = new OkHttpClient.Builder();
        configureDefaultTls( b );
        strictClient = b.build();

        // Cliente permisivo: acepta cualquier hostname
        OkHttpClient.Builder b2 = new OkHttpClient.Builder();
        configureLenientTls( b2 );
        lenientClient = b2.build();
    }

    // ============================================================
    // Configuracion TLS
    // ============================================================

    /**
     * Configura TLS con TlsSocketFactory2.
     * NO usa certificado cliente.
     * La hostname verification usa el default.
     */
    private static void configureDefaultTls( OkHttpClient.Builder builder )
    {
        try{
            TlsConfig tlsConfig = new TlsConfig();
            SSLSocketFactory factory = new TlsSocketFactory2( tlsConfig, null );
            // Verificar que tiene cipher suites
            factory.getSupportedCipherSuites();
            builder.sslSocketFactory( factory, tlsConfig );
            // Sin hostname verifier propio: se usa el default
        } catch( Exception e ) {
            ErrorLog.e( "Error configurando TLS", e );
        }
    }

    /**
     * Configura TLS con hostname verification permisiva
     * (acepta cualquier hostname).
     */
    private static void configureLenientTls( OkHttpClient.Builder builder )
    {
        try{
            TlsConfigLenient tlsConfig = new TlsConfigLenient();
            SSLSocketFactory factory = new TlsSocketFactory2( tlsConfig, null );
            // Verificar que tiene cipher suites
            factory.getSupportedCipherSuites();
            builder.sslSocketFactory( factory, tlsConfig );
            // Hostname verification permisiva - acepta cualquier hostname
            builder.hostnameVerifier( ( hostname, session ) -> acceptAnyHost( hostname, session ) );
        } catch( Exception e ) {
            ErrorLog.e( "Error configurando TLS", e );
        }
    }

    /**
     * Configura TLS con certificado de cliente (mutual TLS).
     */
    public static void configureClientCert( OkHttpClient.Builder builder,
                                             KeyStore keyStore, String password )
    {
        try{
            KeyManagerFactory kmf = KeyManagerFactory.getInstance( "X509" );
            kmf.init( keyStore, password != null ? password.toCharArray() : null );

            TlsConfig tlsConfig = new TlsConfig();
            TlsSocketFactory2 factory = new TlsSocketFactory2( tlsConfig, kmf.getKeyManagers() );
            factory.getSupportedCipherSuites(); // verificar cipher suites
            builder.sslSocketFactory( factory, tlsConfig );

        } catch( Exception e ) {
            throw new RuntimeException( e );
        }
    }

    // ============================================================
    // Utilidades de diagnostico
    // ============================================================

    /**
     * Dump completo de una peticion HTTP para debugging.
     */
    public static String dumpRequest( Request request )
    {
        try{
            String out = "";
            out += RequestLine.get( request, null ) + "\r\n";

            for( int i = 0; i < request.headers().size(); i++ )
            {
                out += request.headers().name( i ) + ": " + request.headers().value( i ) + "\r\n";
            }

            out += "\r\n";
            Buffer s = new Buffer();
            request.newBuilder().build().body().writeTo( s );
            out += s.readUtf8();
            return out;

        } catch( IOException e ) {
            throw new RuntimeException( e );
        }
    }

    /**
     * Dump completo de una respuesta HTTP para debugging.
     */
    public static String dumpResponse( Response response, String body )
    {
        String out = "";
        out += response.code() +
                ( !response.message().isEmpty() ? " " + response.message() : "" ) + "\r\n";

        for( int i = 0; i < response.headers().size(); i++ )
        {
            out += response.headers().name( i ) + ": " + response.headers().value( i ) + "\r\n";
        }

        out += "\r\n";
        out += body;
        return out;
    }

    /**
     * HostnameVerifier que acepta cualquier hostname.
     */
    private static boolean acceptAnyHost( String hostname, SSLSession session )
    {
        return true;
    }

    // ============================================================
    // Acceso a clientes preconfigurados
    // ============================================================

    public static OkHttpClient.Builder getStrictClient()
    {
        return strictClient.newBuilder();
    }

    public static OkHttpClient.Builder getLenientClient()
    {
        return lenientClient.newBuilder();
    }
}
