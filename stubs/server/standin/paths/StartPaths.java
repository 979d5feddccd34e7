// Stand-in backend paths of the start-up job: the app version check and the static resources (agreements, texts, icons).
package standin.paths;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.Call;
import standin.StandInServer;

public class StartPaths implements StandInServer.Paths {

    @Override
    public void register(StandInServer server) {
        // UpdateInfo of the newest version ("{server}" in its download address is this server); a client already at that version (header appVersion) gets isUpdate 0.
        server.open("appConfig/version", call -> {
            JsonObject latest = call.state().object("appVersion").deepCopy();
            if (latest.has("version") && atLeast(call.header, latest.get("version").getAsInt())) {
                latest.addProperty("isUpdate", 0);
            }
            return StandInServer.ok(withServer(call, latest));
        });
        server.open("appConfig/version/history", call -> StandInServer.ok(call.state().list("versionHistory")));
        // StaticResources; "{server}" in a value stands for this server's address (its pages below).
        server.open("appConfig/resource", call -> StandInServer.ok(
                withServer(call, call.state().object("staticResources"))));
        // The resources' version (type RESOURCE_VERSION, as HomePresenter reads it): a hash of what appConfig/resource
        // serves now, so any change of the resources gives a new version.
        server.open("appConfig/resource/version", call -> {
            JsonObject version = new JsonObject();
            version.addProperty("resName", "StaticResources");
            version.addProperty("resType", "RESOURCE_VERSION");
            version.addProperty("resVersion", Integer.toHexString(call.state().object("staticResources").toString().hashCode()));
            JsonArray versions = new JsonArray();
            versions.add(version);
            return StandInServer.ok(versions);
        });
        // The agreement pages the resources point at (GET, read by the web page screen).
        server.page("page/", name -> {
            JsonObject pages = server.state().object("pages");
            return pages.has(name) ? pages.get(name).getAsString() : null;
        });
    }

    private static boolean atLeast(JsonObject header, int version) {
        try {
            return header.has("appVersion") && Integer.parseInt(header.get("appVersion").getAsString()) >= version;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static JsonElement withServer(Call call, JsonObject resources) {
        return JsonParser.parseString(resources.toString().replace("{server}", call.server.url()));
    }
}
