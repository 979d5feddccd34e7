// Stand-in backend paths of the AUTH area (issue 5): certification, OCR, settlement card, renewal.
package standin.paths;

import standin.StandInServer;

public class AuthPaths implements StandInServer.Paths {

    @Override
    public void register(StandInServer server) {
    }
}
