// Stand-in backend paths of the FACE area (issues 8 and 9): face and willingness verification, uploads of videos.
package standin.paths;

import standin.StandInServer;

public class FacePaths implements StandInServer.Paths {

    @Override
    public void register(StandInServer server) {
    }
}
