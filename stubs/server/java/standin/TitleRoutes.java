// Stand-in server routes for galleries, persons, movies, TV shows and channels (area D); see Routes.java.
package standin;

import java.util.List;

import static standin.Routes.*;

class TitleRoutes {
    static final List<Route> ROUTES = List.of();
}
