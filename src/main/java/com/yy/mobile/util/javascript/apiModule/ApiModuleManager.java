package com.yy.mobile.util.javascript.apiModule;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The JS API modules of a web page, by module name; a module added under a name already used
 * replaces the earlier one.
 */
public class ApiModuleManager implements IApiModuleManager {

    private final Map<String, IApiModule> modules = new LinkedHashMap<>();

    @Override
    public synchronized void addModule(IApiModule module) {
        if (module != null && module.moduleName() != null) {
            modules.put(module.moduleName(), module);
        }
    }

    @Override
    public synchronized void removeModuleByName(String moduleName) {
        IApiModule module = modules.remove(moduleName);
        if (module != null) {
            module.release();
        }
    }

    @Override
    public synchronized void removeModule(IApiModule module) {
        if (module != null && modules.get(module.moduleName()) == module) {
            removeModuleByName(module.moduleName());
        }
    }

    @Override
    public synchronized IApiModule getModule(String moduleName) {
        return moduleName == null ? null : modules.get(moduleName);
    }

    /** Releases and drops every module. */
    public synchronized void release() {
        List<IApiModule> all = new ArrayList<>(modules.values());
        modules.clear();
        for (IApiModule module : all) {
            module.release();
        }
    }
}
