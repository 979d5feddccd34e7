// Stand-in backend paths of the TRADE area (issue 7): trades, receipts, QR collection, rewards.
package standin.paths;

import standin.StandInServer;

public class TradePaths implements StandInServer.Paths {

    @Override
    public void register(StandInServer server) {
    }
}
