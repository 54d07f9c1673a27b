// Stand-in server routes for profiles, buddies, messages, scrapbook, slambook and testimonials (area F); see Routes.java.
package standin;

import java.util.List;

import static standin.Routes.*;

class ProfileRoutes {
    static final List<Route> ROUTES = List.of();
}
