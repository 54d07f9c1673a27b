package com.google.android.play.core.splitinstall;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Core's split install request, which is not served here.
 */
public class SplitInstallRequest {
    private final List<String> moduleNames;

    private SplitInstallRequest(List<String> moduleNames) {
        this.moduleNames = moduleNames;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<String> getModuleNames() {
        return moduleNames;
    }

    /**
     * Only modules can be added, while Play Core's builder also takes languages through
     * addLanguage.
     */
    public static class Builder {
        private final List<String> moduleNames = new ArrayList<>();

        public Builder addModule(String moduleName) {
            moduleNames.add(moduleName);
            return this;
        }

        public SplitInstallRequest build() {
            return new SplitInstallRequest(moduleNames);
        }
    }
}
