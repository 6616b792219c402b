/*
 * Stand-in for the host's message catalogs.
 */
package com.lanvebex.catjsystem;

import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Texts kept in resources/msgcatalog/&lt;catalog&gt;.properties under CATInstallPath.
 */
public class CATMessageCatalog {

    private CATEnvironment env;

    /**
     * @param env the environment whose CATInstallPath holds the catalogs
     */
    public CATMessageCatalog(CATEnvironment env) {
        this.env = env;
    }

    /**
     * @param catalog the catalog's name
     * @param key the text's key
     * @return the text, or null when the catalog or the key is missing
     */
    public String get(String catalog, String key) {
        File file = CATUtilities.searchFile(env.getValue("CATInstallPath", "."), File.separator
                + "resources" + File.separator + "msgcatalog" + File.separator + catalog + ".properties");
        if (file == null) {
            return null;
        }
        Properties texts = new Properties();
        try {
            FileInputStream in = new FileInputStream(file);
            texts.load(in);
            in.close();
        } catch (IOException e) {
            return null;
        }
        return texts.getProperty(key);
    }
}
