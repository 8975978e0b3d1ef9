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
import jb.e1_2;
import jb.s0_2;
import jb.t0_2;
import jb.y0_2;
import nb.k_2;
import app.buffer.h_2;

/**
 * Configura TLS para los clientes HTTP y ofrece utilidades para volcar
 * peticiones y respuestas.
 */
public class TlsSetup
{
    // ============================================================
    // Clientes pre-configurados
    // ============================================================

    private static t0_2 strictClient;
    private static t0_2 lenientClient;

    static
    {
        // Cliente estricto: verificacion de hostname por defecto
        s0_2 b = new s0_2();
        configureDefaultTls( b );
        strictClient = b.c();

        // Cliente permisivo: acepta cualquier hostname
        s0_2 b2 = new s0_2();
        configureLenientTls( b2 );
        lenientClient = b2.c();
    }

    // ============================================================
    // Configuracion TLS
    // ============================================================

    /**
     * Configura TLS con TlsSocketFactory2.
     * NO usa certificado cliente.
     * La hostname verification usa el default.
     */
    private static void configureDefaultTls( s0_2 builder )
    {
        try{
            TlsConfig tlsConfig = new TlsConfig();
            SSLSocketFactory factory = new TlsSocketFactory2( tlsConfig, null );
            // Verificar que tiene cipher suites
            factory.getSupportedCipherSuites();
            builder.h( factory, tlsConfig );
            // Sin hostname verifier propio: se usa el default
        } catch( Exception e ) {
            ErrorLog.e( "Error configurando TLS", e );
        }
    }

    /**
     * Configura TLS con hostname verification permisiva
     * (acepta cualquier hostname).
     */
    private static void configureLenientTls( s0_2 builder )
    {
        try{
            TlsConfigLenient tlsConfig = new TlsConfigLenient();
            SSLSocketFactory factory = new TlsSocketFactory2( tlsConfig, null );
            // Verificar que tiene cipher suites
            factory.getSupportedCipherSuites();
            builder.h( factory, tlsConfig );
            // Hostname verification permisiva - acepta cualquier hostname
            builder.f( ( hostname, session ) -> acceptAnyHost( hostname, session ) );
        } catch( Exception e ) {
            ErrorLog.e( "Error configurando TLS", e );
        }
    }

    /**
     * Configura TLS con certificado de cliente (mutual TLS).
     */
    public static void configureClientCert( s0_2 builder,
                                             KeyStore keyStore, String password )
    {
        try{
            KeyManagerFactory kmf = KeyManagerFactory.getInstance( "X509" );
            kmf.init( keyStore, password != null ? password.toCharArray() : null );

            TlsConfig tlsConfig = new TlsConfig();
            TlsSocketFactory2 factory = new TlsSocketFactory2( tlsConfig, kmf.getKeyManagers() );
            factory.getSupportedCipherSuites(); // verificar cipher suites
            builder.h( factory, tlsConfig );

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
    public static String dumpRequest( y0_2 request )
    {
        try{
            String out = "";
            out += k_2.a( request, null ) + "\r\n";

            for( int i = 0; i < request.d().f(); i++ )
            {
                out += request.d().c( i ) + ": " + request.d().g( i ) + "\r\n";
            }

            out += "\r\n";
            h_2 s = new h_2();
            request.g().b().a().h( s );
            out += s.d0();
            return out;

        } catch( IOException e ) {
            throw new RuntimeException( e );
        }
    }

    /**
     * Dump completo de una respuesta HTTP para debugging.
     */
    public static String dumpResponse( e1_2 response, String body )
    {
        String out = "";
        out += response.j() +
                ( !response.M().isEmpty() ? " " + response.M() : "" ) + "\r\n";

        for( int i = 0; i < response.E().f(); i++ )
        {
            out += response.E().c( i ) + ": " + response.E().g( i ) + "\r\n";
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

    public static s0_2 getStrictClient()
    {
        return strictClient.t();
    }

    public static s0_2 getLenientClient()
    {
        return lenientClient.t();
    }
}
