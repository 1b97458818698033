package mobile.lcb.pa.gov.finewinegoodspirits;

/**
 * The one setting every request URL is built from: the shop's web services, here the stand-in
 * server on this machine (stubs/server). The paths stay in the classes that make the requests.
 */
public final class ServiceSettings {
    public static final String BASE_URL = "http://127.0.0.1:8089";

    private ServiceSettings() {
    }
}
