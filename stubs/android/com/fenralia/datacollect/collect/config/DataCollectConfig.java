/* Stand-in for the data-collection platform's config (usage statistics are not rebuilt): holds the user id reported with events. */
package com.fenralia.datacollect.collect.config;

public class DataCollectConfig {
    private static final DataCollectConfig CONFIG = new DataCollectConfig();
    public String userId;

    public static DataCollectConfig getConfig() {
        return CONFIG;
    }
}
