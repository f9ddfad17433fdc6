/*
 * Makes SOAP 1.2 calls to the app service with ksoap2. Each public call builds an envelope with
 * WS-Addressing Action and To headers and fills a body object in the shared namespace. It then
 * opens a new transport and reads the first property of the response as a string. SOAP faults and
 * exceptions both go to errorListener and end in an empty string, so callers test for emptiness
 * rather than catch.
 */
package app.auth;

import android.content.Context;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.HttpsServiceConnectionSE;
import org.ksoap2.transport.HttpsTransportSE;
import org.ksoap2.transport.ServiceConnection;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

import logging.Logger;

import com.prometric.odtt.R;

public class AuthSoapClient {

    private final Context context;
    public String host;
    /**
     * Public and replaceable. Every call site checks it for null first, so setting it to null
     * silences failure reporting.
     */
    public ErrorListener errorListener;
    /**
     * Shared by every instance. The body objects of all calls are created in this namespace.
     */
    public static String namespace = "http://tempuri.org/";

    public AuthSoapClient(Context mContext) {
        this(mContext, mContext.getString(R.string.app_service_url));
    }

    public AuthSoapClient(Context mContext, String mUrl) {
        context = mContext;
        host = mUrl.replaceAll("https://", "");
        // The default listener only logs, so failures never reach the caller as exceptions.
        errorListener = new ErrorListener() {
            @Override
            public void onError(Exception e) {
                Logger.error(e, "Issue couldn't communicate with SOAP");
            }
        };
    }

    /**
     * Read whenever a transport is created. Transports are built per call, so a change applies
     * from the next call on.
     */
    public int timeoutMillis = 5000;

    /**
     * Builds a new transport each time it is called. For HTTPS, the host is joined with port 443
     * and a fixed service path, and the connection is given a TlsSocketFactory. If that setup
     * throws, the error is logged and the transport is returned without that factory.
     */
    protected HttpTransportSE createTransport() {
        if (host.startsWith("http://")) {
            // The service URL setting names a plain-HTTP service, such as one on this machine.
            return new HttpTransportSE(host, timeoutMillis);
        }
        // The port and path are fixed here, so the configured address must hold only the host
        // name.
        HttpsTransportSE transport = new HttpsTransportSE(host, 443,
                "/Services/AppService.svc", timeoutMillis);
        try {
            ServiceConnection connection = transport.getServiceConnection();
            if (connection instanceof HttpsServiceConnectionSE) {
                HttpsServiceConnectionSE httpsConnectionSE =
                        (HttpsServiceConnectionSE) connection;
                httpsConnectionSE.setSSLSocketFactory(new TlsSocketFactory(context));
            }
        } catch (IOException | NoSuchAlgorithmException | KeyManagementException | KeyStoreException | CertificateException e) {
            Logger.error(e, "Problem setting up secure connection");
        }
        return transport;
    }

    /**
     * Returns the Action header first and the To header second. Action carries the same operation
     * URI that the caller passes to transport.call, and To carries a fixed service address.
     */
    protected Element[] buildHeaders(String SOAPAction) {
        Element[] headers = new Element[2];
        Element to = new Element().createElement("http://www.w3.org/2005/08/addressing",
                "To");
        to.addChild(Node.TEXT, "https://www.quizservice.example/services/AppService.svc");

        Element action = new Element().createElement("http://www.w3.org/2005/08/addressing",
                "Action");
        action.addChild(Node.TEXT, SOAPAction);

        headers[0] = action;
        headers[1] = to;
        return headers;
    }

    protected SoapSerializationEnvelope createEnvelope(String action) {
        // VER12 selects SOAP 1.2. dotNet writes body properties in the form .NET services read,
        // and implicitTypes leaves out xsi:type attributes.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
        envelope.implicitTypes = true;
        envelope.dotNet = true;
        envelope.headerOut = buildHeaders(action);
        return envelope;
    }

    /**
     * Same call with no extra HTTP headers.
     */
    public String fetchAuthToken(String request, String OS, String osver, String
            app, String appVer) {
        return fetchAuthToken(request, OS, osver, app, appVer, null);

    }

    /**
     * The body fields are sent in this order: RequestAuth, OS, OsVer, App, AppVer.
     */
    public String fetchAuthToken(String request, String OS, String osver, String
            app, String appVer, List<HeaderProperty> headers) {

        final String action = "http://tempuri.org/IAppService/GetAuthToken";

        SoapEnvelope envelope = createEnvelope(action);
        SoapObject body = new SoapObject(namespace, "GetAuthToken");

        body.addProperty("RequestAuth", request);
        body.addProperty("OS", OS);
        body.addProperty("OsVer", osver);
        body.addProperty("App", app);
        body.addProperty("AppVer", appVer);

        envelope.setOutputSoapObject(body);
        HttpTransportSE transport = createTransport();

        try {

            if (headers != null) {
                transport.call(action, envelope, headers);
            } else {
                transport.call(action, envelope);
            }

            // After call returns, bodyIn holds either a SoapFault or the parsed SoapObject.
            Object response = envelope.bodyIn;

            if (response instanceof SoapFault) {
                SoapFault fault = (SoapFault) response;
                Exception exception = new Exception(fault.faultstring);
                if (errorListener != null) {
                    errorListener.onError(exception);

                }
            } else {

                // Only the first property is read. A SoapPrimitive is returned as its text and a
                // String as it is. Any other type, or a result with no properties, falls through
                // to "".
                SoapObject result = (SoapObject) response;
                if (result.getPropertyCount() > 0) {
                    Object property = result.getProperty(0);
                    if (property != null && property.getClass().equals(SoapPrimitive.class)) {
                        return property.toString();
                    } else if (property != null && property instanceof String) {
                        return (String) property;
                    }
                }
            }

        } catch (Exception e) {
            // Any exception reaches the listener, including a ClassCastException from an
            // unexpected response body. The stack trace is printed as well.
            if (errorListener != null) {
                errorListener.onError(e);

            }
            e.printStackTrace();
        }
        // The single failure value for faults, exceptions and unusable responses.
        return "";

    }

    /**
     * Same lookup with no extra HTTP headers.
     */
    public String getMediaServer(String request, long EncodedAuth, boolean EncodedAuthSpecified) {
        return getMediaServer(request, EncodedAuth, EncodedAuthSpecified, null);

    }

    /**
     * The body carries the request token, its encoding and the flag, in that order. Faults,
     * exceptions and unusable responses all return "".
     */
    public String getMediaServer(String request, long EncodedAuth, boolean EncodedAuthSpecified, List<HeaderProperty> headers) {

        final String action = "http://tempuri.org/IAppService/GetMediaServer";

        SoapEnvelope envelope = createEnvelope(action);
        SoapObject body = new SoapObject(namespace, "GetMediaServer");

        body.addProperty("RequestAuth", request);
        body.addProperty("EncodedAuth", EncodedAuth);
        body.addProperty("EncodedAuthSpecified", EncodedAuthSpecified);

        envelope.setOutputSoapObject(body);
        HttpTransportSE transport = createTransport();
        try {

            if (headers != null) {
                transport.call(action, envelope, headers);
            } else {
                transport.call(action, envelope);
            }
            Object response = envelope.bodyIn;

            if (response instanceof SoapFault) {
                SoapFault fault = (SoapFault) response;
                Exception exception = new Exception(fault.faultstring);
                if (errorListener != null) {
                    errorListener.onError(exception);

                }
            } else {

                SoapObject result = (SoapObject) response;
                if (result.getPropertyCount() > 0) {
                    Object property = result.getProperty(0);
                    if (property != null && property.getClass().equals(SoapPrimitive.class)) {

                        // A blank string is logged but still returned, so callers cannot tell a
                        // blank answer from a failure.
                        String serverUrl = property.toString();
                        if (serverUrl.isEmpty()) {
                            Logger.warn("Server returns a blank URL");
                        } else {
                            Logger.debug("server URL: %s", serverUrl);
                        }
                        return serverUrl;
                    } else if(property != null && property instanceof String){
                        String serverUrl = (String) property;
                        if (serverUrl.isEmpty()) {
                            Logger.warn("Server returns a blank URL");
                        } else {
                            Logger.debug("server URL: %s", serverUrl);
                        }
                        return serverUrl;
                    }else{
                        // The first property has no usable type, so a warning is logged and
                        // control falls through to the blank return.
                        Logger.warn("Server returns a blank URL");
                    }
                }
            }

        } catch (Exception e) {
            // Unlike fetchAuthToken, this path prints no stack trace.
            if (errorListener != null) {
                errorListener.onError(e);

            }
        }
        Logger.warn("There was a problem so returning blank");
        return "";

    }


}
