package com.yy.appbase.unifyconfig;

import com.yy.appbase.unifyconfig.config.AConfigData;
import com.yy.base.logger.MLog;
import com.yy.base.utils.SettingFlags;
import com.yy.base.utils.json.JsonParser;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Hands out the remote config of each BssCode. A config is the JSON text stored in SettingFlags
 * under "unify_config_" + the code's name in lower case (e.g. "unify_config_im_common_push"); it
 * is parsed again when that text changes. With no text, or text that does not parse, the config
 * object holds its defaults.
 */
public enum UnifyConfig {
    INSTANCE;

    private static final String TAG = "UnifyConfig";

    private final Map<BssCode, AConfigData> mConfigs = new EnumMap<>(BssCode.class);
    private final Map<BssCode, String> mParsedJson = new EnumMap<>(BssCode.class);

    @SuppressWarnings("unchecked")
    public synchronized <T extends AConfigData> T getConfigData(BssCode code) {
        String json = SettingFlags.getStringValue("unify_config_" + code.name().toLowerCase(Locale.US));
        AConfigData config = mConfigs.get(code);
        if (config == null || !Objects.equals(json, mParsedJson.get(code))) {
            config = parse(code, json);
            mConfigs.put(code, config);
            mParsedJson.put(code, json);
        }
        return (T) config;
    }

    private static AConfigData parse(BssCode code, String json) {
        if (json != null) {
            try {
                AConfigData config = JsonParser.parseJsonObject(json, code.configClass);
                if (config != null) {
                    return config;
                }
            } catch (RuntimeException e) {
                MLog.error(TAG, "config %s does not parse: %s", code, e);
            }
        }
        try {
            return code.configClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
