/*
 * Stand-in for the host's settings: each setting is the file <setting>.properties in the
 * folder named by the environment value CATSettingPath (default ".").
 */
package com.lanvebex.catjsystem;

import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;
import com.lanvebex.catjsystem.catjsysetting.CATSettingException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Reads and writes the values of named settings.
 */
public class CATSetting {

    private String folder;

    /**
     * @param env the environment whose CATSettingPath holds the settings
     * @param shared passed by the host's callers; the stand-in keeps a single level of settings
     */
    public CATSetting(CATEnvironment env, boolean shared) {
        folder = env.getValue("CATSettingPath", ".");
    }

    /**
     * @param setting the setting's name
     * @param key the value's key
     * @param defaultValue returned when the setting or the key is missing
     * @return the value
     * @throws CATSettingException if the setting cannot be read
     */
    public String getString(String setting, String key, String defaultValue) throws CATSettingException {
        return load(setting).getProperty(key, defaultValue);
    }

    /**
     * Saves a value.
     * @param setting the setting's name
     * @param key the value's key
     * @param value the value
     * @param flags passed by the host's callers; not used by the stand-in
     * @throws CATSettingException if the setting cannot be written
     */
    public void setString(String setting, String key, String value, int flags) throws CATSettingException {
        Properties values = load(setting);
        values.setProperty(key, value);
        try {
            FileOutputStream out = new FileOutputStream(new File(folder, setting + ".properties"));
            values.store(out, setting);
            out.close();
        } catch (IOException e) {
            throw new CATSettingException(e.getMessage());
        }
    }

    private Properties load(String setting) throws CATSettingException {
        Properties values = new Properties();
        File file = new File(folder, setting + ".properties");
        if (file.exists()) {
            try {
                FileInputStream in = new FileInputStream(file);
                values.load(in);
                in.close();
            } catch (IOException e) {
                throw new CATSettingException(e.getMessage());
            }
        }
        return values;
    }
}
