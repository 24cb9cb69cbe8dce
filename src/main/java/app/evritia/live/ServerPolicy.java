/*
 * Decides whether a scanned server address points to the same origin as the configured one,
 * comparing scheme, host and effective port and ignoring the path.
 */
package app.evritia.live;

import java.net.URI;

final class ServerPolicy {
    static final String PRODUCTION = "https://app.example";
    static final String LOCAL = "http://localhost:5180";
    static boolean trusted(String configured, String scanned){
        try{
            URI configuredUri=URI.create(configured);
            URI scannedUri=URI.create(scanned);
            return configuredUri.getRawUserInfo()==null&&scannedUri.getScheme().equalsIgnoreCase(configuredUri.getScheme())
                    &&scannedUri.getHost().equalsIgnoreCase(configuredUri.getHost())&&port(configuredUri)==port(scannedUri);
        }catch(RuntimeException error){
            return false;
        }
    }
    private static int port(URI uri){
        if(uri.getPort()>=0) return uri.getPort();
        return "https".equalsIgnoreCase(uri.getScheme())?443:80;
    }
}
