// Stand-in backend paths of the MACHINE area (issue 6): POS terminals, binding, activation.
package standin.paths;

import standin.StandInServer;

public class MachinePaths implements StandInServer.Paths {

    @Override
    public void register(StandInServer server) {
    }
}
