// Stand-in server routes for videos (area C); see Routes.java.
package standin;

import java.util.List;

import static standin.Routes.*;

class VideoRoutes {
    static final List<Route> ROUTES = List.of();
}
