// Stand-in backend paths of the MINE area (issues 12 and 4): me, merchant info, security, VIP, points, merged settlement.
package standin.paths;

import standin.StandInServer;

public class MinePaths implements StandInServer.Paths {

    @Override
    public void register(StandInServer server) {
    }
}
