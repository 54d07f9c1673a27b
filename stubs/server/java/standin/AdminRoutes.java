// Stand-in server routes for the admin module (area I); see Routes.java.
package standin;

import java.util.List;

import static standin.Routes.*;

class AdminRoutes {
    static final List<Route> ROUTES = List.of();
}
