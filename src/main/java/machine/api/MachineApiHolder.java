/*
 * Lazily creates the terminal-service Retrofit proxy once and returns it on every later call.
 */
package machine.api;

import app.net.RetrofitClient;

import machine.api.service.MachineService;

public class MachineApiHolder {
    public static MachineService service;

    public static MachineService getService(){
        if(service == null){
            service = RetrofitClient.getRetrofit().create(MachineService.class);
        }
        return service;
    }
}
