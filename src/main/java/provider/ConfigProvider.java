/*
 * Lets a component get the configuration without knowing where it comes from.
 */
package provider;

import config.ConfigOptions;

/** Something that hands out the app's configuration. */
public interface ConfigProvider {
    ConfigOptions getConfig();
}
