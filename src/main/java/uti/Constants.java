/*
 * Holds a shared REST service base URL as a static constant.
 */
package uti;

public class Constants {
    /**
     * Ends with a slash, so relative paths are appended without one.
     */
    public static final String baseurl = "https://rest.service.example/";
}
