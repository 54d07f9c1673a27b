// Stand-in server routes for the podcast RSS feeds (area G); see Routes.java.
package standin;

import java.util.List;

import static standin.Routes.*;

class PodcastRoutes {
    static final List<Route> ROUTES = List.of();
}
