// Stand-in for RxHttp's entry class: starts a form POST or a GET request against the API base URL.
package rxhttp.wrapper.param;

public final class RxHttp {

    private RxHttp() {
    }

    /** A form POST to url (a path under the api_base_url setting, or an absolute URL). */
    public static RxHttpFormParam p(String url) {
        return new RxHttpFormParam(url, true);
    }

    /** A GET to url; its fields, if any, go into the query string. */
    public static RxHttpFormParam k(String url) {
        return new RxHttpFormParam(url, false);
    }
}
