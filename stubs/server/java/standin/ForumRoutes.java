// Stand-in server routes for forums, topics, posts and polls (area E); see Routes.java.
package standin;

import java.util.List;

import static standin.Routes.*;

class ForumRoutes {
    static final List<Route> ROUTES = List.of();
}
