/*
 * Holds the editor's two settings, the default directory and the character encoding, in the
 * inherited `prop` as a single shared instance from `getInstance`. The constructor calls
 * `setDefault()`, which fills the static default map and copies every default into a fresh
 * `Properties`. After that, callers can reset one key, write everything to a file with
 * `storeToFile`, or read it back with `loadFromFile`.
 */
package jp.selnolix.terminal.prefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import jp.selnolix.common.data.AbstractPreferences;

import src.backend.exception.kajiya.NoKeyFoundException;

/**
 * 2つのキーと値を持つ設定。
 * @TODO setやgetにおけるkeyをStringでは無くてenumにしてもいいんじゃないかな。
 */

public class TerminalEditorPreferences extends AbstractPreferences {
	/**
	 * 設定ファイルの保存場所です。
	 */
	private static final String PREFERENCE_FILE_PATH = "Terminal Editor One J Preference";

	/**
	 * Created on the first `getInstance` call and returned on every later call.
	 */
	private static TerminalEditorPreferences instance = null;
	
	/**
	 * 設定ファイルから読み込むプロパティの数。
	 */
	private static final int NUM_OF_PROPS = 2;
	
	/**
	 * default編集 directory
	 */
	public static final String DEFAULT_DIRECTORY = "DEFAULT_DIRECTORY";
	

	/**
	 * 入出力時の使用キャラクタ・エンコード。
	 */
	public static final String ENCODINGS = "ENCODINGS";


	public static TerminalEditorPreferences getInstance(){
		if(instance == null){
			instance = new TerminalEditorPreferences();
		}
		return instance;
	}

	/**
	 * Filled only by `setDefault()`. The constructor always runs that, so both keys are present
	 * before `setDefault(String)` can be reached.
	 */
	public static Map keyAndDefaultMap = new HashMap();
	
	////////////////////////
	//////// ctor //////////
	////////////////////////
	private TerminalEditorPreferences(){
		setDefault();
	}

	public void storeToFile() throws IOException{
		// The path has no directory part, so the file is resolved against the process's working
		// directory.
		File file = new File(PREFERENCE_FILE_PATH);
		try (FileOutputStream out = new FileOutputStream(file)) {
			prop.store(out,"");
		}
	}
	
	public void setDefault(){
		// Replacing the whole `Properties` drops every value set earlier, not only the two known
		// keys.
		prop = new Properties();
		keyAndDefaultMap.put(DEFAULT_DIRECTORY,"");
		keyAndDefaultMap.put(ENCODINGS,"UTF8");
		for(Iterator it= keyAndDefaultMap.keySet().iterator();it.hasNext(); ){
			String key = (String)it.next();
			prop.setProperty(key,(String)keyAndDefaultMap.get(key));
		}
	}
	
	public void setDefault(String keyForFind) throws NoKeyFoundException{
		if(keyAndDefaultMap.containsKey(keyForFind)==true){
			// For example, `ENCODINGS` goes back to "UTF8". An unknown key throws instead and
			// leaves `prop` unchanged.
			prop.setProperty(keyForFind,(String)keyAndDefaultMap.get(keyForFind));
		}else {
			throw new NoKeyFoundException();
		}
	}
	
	public void loadFromFile() throws IOException{
		super.loadFromFile(PREFERENCE_FILE_PATH, NUM_OF_PROPS);
	}
}
