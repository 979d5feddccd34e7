// Stand-in backend paths of the HOME area (issue 11): home page, banners, icons, activities, messages, sign-in.
package standin.paths;

import standin.StandInServer;

public class HomePaths implements StandInServer.Paths {

    @Override
    public void register(StandInServer server) {
    }
}
