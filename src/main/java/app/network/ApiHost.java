/*
 * Supplies the fixed host that NetworkTask puts into relative request URLs.
 */
package app.network;

public class ApiHost {

    public static String getHost(){
        return "api.service.example";
    }
}
