// Stand-in server routes for startup and shell (area A: home feed, search, tags, notifications); see Routes.java.
package standin;

import java.util.List;

import static standin.Routes.*;

class ShellRoutes {
    static final List<Route> ROUTES = List.of();
}
