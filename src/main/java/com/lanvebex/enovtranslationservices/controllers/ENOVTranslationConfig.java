package com.lanvebex.enovtranslationservices.controllers;

import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjdialog.CATLabel;
import com.lanvebex.catjdialog.CATNotification;
import com.lanvebex.catjdialog.CATOptionPanel;
import com.lanvebex.catjdialog.CATTextField;
import com.lanvebex.catjdialog.CATUserDialog;
import com.lanvebex.catjsystem.CATMessageCatalog;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATSetting;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidObjectException;

/**
 * Controler for Translation tool settings. 
 *
 */
public class ENOVTranslationConfig extends CATUserDialog {

	/**
	 * <b>Role</b>:Declares the Option Panel
	 */
	public CATOptionPanel optionPanel;

	/**
	 * <b>Role</b>:Declares the TSStorePath Text Field
	 */
	public CATTextField TSStorePath;

	/**
	 * <b>Role</b>:Declares the RootURILabel Label
	 */
	public CATLabel rootURILabel;

	// Store the document name
	private String _name = "";

	// Store the TranslationService setting name
	private String _settingName;

	// Store the current session setting controller
	private CATSetting _settings;

	// Store the TSStorePath value
	private String storePath;

	/**
	 * <b>Role</b>: Initialize the dialog.
	 */
	public void onInitialize(CATDialog source, CATNotification notification, Object userData) {

		// Any failure while reading the document name, the settings or the environment ends in
		// this one error box. Fields assigned before the failure keep their new values.
		try {
			// Retrieve the current document name
			_name = CATDocumentManager.getDocument(source);

			// Setting name of the saved settings
			_settingName = "TranslationService";

			// Set the option panel title
			optionPanel.setTitle(optionPanel.getTitle() + _name);

			// Retrieve the current session setting controller
			_settings = optionPanel.getSetting();

			// Retrieve the value of the TSStorePath record using the CATSetting
			// controller.
			storePath = _settings.getString(_settingName, "TSStorePath", "");

			// Initialize the user interface
			TSStorePath.setText(storePath);

			//Initialize the RootURI label
			String rootURILabelValue = source.getNLS("ENOVTranslationConfig.RootURILabel.Title", "The RootURI is ");
			// The root URI comes from the session environment. If the variable is unset, the label
			// shows only the prefix text.
			rootURILabelValue+=source.getSession().getEnv().getValue("CATServletRootURI","");
			rootURILabel.setTitle(rootURILabelValue);
		} catch (Exception e) {
			/**
			 * Catch problems with load of the settings
			 */
			CATDocumentManager cmgr = CATDocumentManager.getDocumentManager(source);
			cmgr.MessageBox(source.getNLS("Error.Title", "Error"), source.getNLS("Error.NoLoad", "Problems with load of the settings"), 2);
		}

	}

	/**
	 * <b>Role</b>: go if the dialog is validated
	 */
	public void onUserChangedValue(CATDialog source, CATNotification notification, Object userData) {
		// Get The CATMessageCatalog
		CATMessageCatalog msgMgr = CATSession.getCurrentSession().getMessageCatalog();
		// Try checks before save
		try {
			// The path is trimmed both here and before saving, so leading or trailing spaces never
			// reach the stored setting.
			checkPath(TSStorePath.getText().trim());
		} catch (FileNotFoundException e) {
			CATDocumentManager cmgr = CATDocumentManager.getDocumentManager(source);
			cmgr.MessageBox(msgMgr.get("TranslationConfig", "Error.Title"), e.getMessage(), 2);
			// Returning here leaves the setting and storePath unchanged, so a later cancel puts
			// back the last path that was accepted.
			return;
		} catch (InvalidObjectException e) {
			CATDocumentManager cmgr = CATDocumentManager.getDocumentManager(source);
			cmgr.MessageBox(msgMgr.get("TranslationConfig", "Error.Title"), e.getMessage(), 2);
			return;
		} catch (IOException e) {
			// This handler must come last because IOException is the parent of the two types
			// above. Placed first, it would make them unreachable and the class would not compile.
			CATDocumentManager cmgr = CATDocumentManager.getDocumentManager(source);
			cmgr.MessageBox(msgMgr.get("TranslationConfig", "Error.Title"), e.getMessage(), 2);
			return;
		}
		// Try to save the new Path in the settings
		try {
			_settingName = "TranslationService";
			// Only a path that passed every check in checkPath gets here. storePath is then read
			// back from the settings, not from the field, so it matches what was actually stored.
			_settings.setString(_settingName, "TSStorePath", TSStorePath.getText().trim(), 0);
		
			// Store the TSStorePath value
			storePath = _settings.getString(_settingName, "TSStorePath", "");
		} catch (Exception e) {
			/**
			 * Catch problems with save of the settings
			 */
			CATDocumentManager cmgr = CATDocumentManager.getDocumentManager(source);
			cmgr.MessageBox(msgMgr.get("TranslationConfig", "Error.Title"), "Problems with save of the settings", 2);
		}
		return;
	}	

	/**
	 * <b>Role</b>: restore the stored path if the dialog is cancelled
	 */
	public void onCancel(CATDialog source, CATNotification notification, Object userData) {
		// Cancel only discards the edit in the field, using the value last loaded or saved. The
		// stored setting is not touched.
		TSStorePath.setText(storePath);
	}	

	/**
	 * <b>Role</b>: Check the validity of the path given in the dialog box
	 *             
	 */
	private void checkPath(String s) throws FileNotFoundException, InvalidObjectException, IOException {
		// Get the CATMessageCatalog
		CATMessageCatalog msgMgr = CATSession.getCurrentSession().getMessageCatalog();

		// Check if the directory exists
		File f = new File(s);
		// The checks run in order: exists, then directory, then writable. The first one that fails
		// decides the exception type and message. Each message is the path followed by catalog
		// text.
		if (!f.exists()) 
			throw new FileNotFoundException(s + msgMgr.get("TranslationConfig", "Error.NotFound"));
		//Check if the Path is a directory
		if (!f.isDirectory()) 
			throw new InvalidObjectException(s + msgMgr.get("TranslationConfig", "Error.NotDir"));
		//Check if the Path is writable
		if (!(new File(s).canWrite())) 
			throw new IOException(s + msgMgr.get("TranslationConfig", "Error.NotWritable"));
	}	

}
