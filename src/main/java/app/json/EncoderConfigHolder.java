/*
 * Wraps a JsonEncoderConfig as a ConfiguredEncoder, holding it unchanged in config.
 */
package app.json;

import encoding.ConfiguredEncoder;

public class EncoderConfigHolder implements ConfiguredEncoder
{

    public final JsonEncoderConfig config;

    public EncoderConfigHolder(JsonEncoderConfig config) {
        this.config = config;
    }
}
