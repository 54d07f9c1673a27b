// Stand-in server routes for news and articles (area B: articles, comments, likes, reviews); see Routes.java.
package standin;

import java.util.List;

import static standin.Routes.*;

class NewsRoutes {
    static final List<Route> ROUTES = List.of();
}
