package jp.selnolix.common.data;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import src.backend.exception.kajiya.NoKeyFoundException;

/**
 * Base for settings kept in a Properties file; subclasses give the path, the expected key count
 * and the defaults.
 */
public abstract class AbstractPreferences {
	
	protected Properties prop = new Properties();

	public AbstractPreferences(){
		prop = new Properties();
	}
	
	public abstract void loadFromFile()throws IOException;
	
	/**
	 * Loads the properties; if the file is missing or the number of keys differs,
	 * the defaults are set and written back.
	 */
	protected void loadFromFile(String filePath, int numOfProps)throws IOException{
		File file = new File(filePath);

		boolean failed = false;
		if (file.exists()) {
			try (FileInputStream input = new FileInputStream(file)) {
				prop.load(input);
			}

			// Any key count other than numOfProps, more or fewer, counts as a failed load, so
			// setDefault runs and the file is rewritten.
			if (prop.keySet().size() != numOfProps) {
				failed = true;
			}
		}
		else {
			failed = true;
		}
		if(failed){
			setDefault();
			storeToFile();
		}
	}

	public abstract void storeToFile()throws IOException;
	
	protected void storeToFile(String path)throws IOException {
		File file = new File(path);
		try (FileOutputStream output = new FileOutputStream(file)) {
			prop.store(output, "");
		}
	}
	
	
	public abstract void setDefault()throws IOException;
	
	/**
	 *@see java.util.Properties#getProperty(java.lang.String)
	 */
	public String get(String key) throws NoKeyFoundException{
		// An unknown key throws NoKeyFoundException instead of returning null.
		if(prop.containsKey(key)){
			return prop.getProperty(key);
		}
		else{
			throw new NoKeyFoundException(key);
		}
	}
	
	
	/**
	 * Sets the value for an existing key and stores the file.
	 * For an unknown key the defaults are restored and stored instead.
	 * @param key
	 * @param value
	 */
	public void set(String key, String value)throws NoKeyFoundException{
		// Only keys already present take a value; for an unknown key the value is dropped. Store
		// errors are printed, not rethrown.
		if(prop.containsKey(key)){
			prop.setProperty(key, value);

			try {
				storeToFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else{
			try {
				setDefault();
				storeToFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}
	
}
