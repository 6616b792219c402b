/*
 * Stand-in for the host's administration UI, a console program that shows the settings panel
 * of the translation service (ENOVTranslationConfig), started as
 *   java -cp <jar> com.lanvebex.catjdialog.CATOptionPanelHost
 * Each line read is typed into the TSStorePath field and validated; the line "cancel" cancels.
 */
package com.lanvebex.catjdialog;

import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATSetting;
import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;
import com.lanvebex.enovtranslationservices.controllers.ENOVTranslationConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Opens the settings panel and types what it reads into it.
 */
public class CATOptionPanelHost {

    public static void main(String[] args) throws IOException {
        open(new CATEnvironment(System.getenv()), new BufferedReader(new InputStreamReader(System.in)));
    }

    /**
     * Opens the panel, prints it, then types each line into its field and prints the field.
     * @param env the environment of the host
     * @param in the lines to type
     * @throws IOException if the lines cannot be read
     */
    public static void open(CATEnvironment env, BufferedReader in) throws IOException {
        CATSession.setCurrentSession(new CATSession(env));
        ENOVTranslationConfig panel = new ENOVTranslationConfig();
        new CATDocumentManager("TranslationService", panel);
        panel.optionPanel = new CATOptionPanel("Settings: ", new CATSetting(env, true));
        panel.TSStorePath = new CATTextField();
        panel.rootURILabel = new CATLabel();
        panel.onInitialize(panel, new CATNotification(), null);
        System.out.println(panel.optionPanel.getTitle());
        System.out.println(panel.rootURILabel.getTitle());
        System.out.println("TSStorePath: " + panel.TSStorePath.getText());
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if ("cancel".equals(line)) {
                panel.onCancel(panel, new CATNotification(), null);
            } else {
                panel.TSStorePath.setText(line);
                panel.onUserChangedValue(panel, new CATNotification(), null);
            }
            System.out.println("TSStorePath: " + panel.TSStorePath.getText());
        }
    }
}
