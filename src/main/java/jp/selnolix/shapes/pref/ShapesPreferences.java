/*
 * Keeps one shared settings object: label lists read from text files, and key-value settings
 * stored in an ini file in the working directory. The constructor reads each label file into
 * labelMap under its array position, then loads the ini file, and writes defaults to it if loading
 * fails. getLabelList serves the lists by index; the other methods read, default and write the
 * inherited prop.
 */
package jp.selnolix.shapes.pref;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jp.selnolix.common.data.AbstractPreferences;
import jp.selnolix.common.data.FileLoadPref;

import src.backend.exception.DataNotFoundException;

public class ShapesPreferences extends AbstractPreferences{

	/**
	 * 記号の集合に対応するレーベルが記述されたファイルを識別するためのキー
	 */
	public static int LABEL_COLLECTION_TYPE = 0;


	private static ShapesPreferences instance = new ShapesPreferences();

	public static ShapesPreferences getInstance(){
		return instance;
	}


	private static final String SHAPES_PREFERENCES_FILE_PATH = "./ZOUKEI-SHI-Preferences.ini";

	public static final String SHAPES_DEFAULT_PATH = "SHAPES_DEFAULT_PATH";


	Map<Integer, FileLoadPref> labelMap = new HashMap<Integer, FileLoadPref>();

	/**
	 * コンストラクタ
	 * テキストファイルを読み出してHashMapに登録
	 */
	private ShapesPreferences(){

		final String[] pathes = {
				"Collections.txt"
		};

		for(int i=0;i<pathes.length;i++){
			String path = "resources/TextList/" + pathes[i];
			try {
				FileLoadPref f = new FileLoadPref(new File(path));
				// A file that fails to load leaves its index absent, which getLabelList then
				// reports as DataNotFoundException.
				labelMap.put(i, f);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}


		try {
			this.loadFromFile();
		} catch (IOException e) {
			try {
				// Defaults are written back so the next start finds a readable file.
				setDefault();
				storeToFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
	}

	/**
	 * 指定したhashMapのkeyを持つハッシュマップをfileLoadPref型で返す
	 * @param index
	 * @return リストを返す
	 * @throws DataNotFoundException リストが見つからない場合
	 */
	public FileLoadPref getLabelList(int index) throws DataNotFoundException{
		FileLoadPref p = labelMap.get(index);
		if(p == null)throw new DataNotFoundException();
		return p;
	}

	@Override
	public void loadFromFile() throws IOException {
		try (BufferedInputStream input = new BufferedInputStream(new FileInputStream(new File(SHAPES_PREFERENCES_FILE_PATH)))) {
			prop.load(input);
		}
		// A key missing after loading is reset to its default value in memory only.
		for(ShapesPrefItem item:ShapesPrefItem.values()){
			if(prop.getProperty(item.toString())==null){
				setDefault();
				break;
			}
		}

	}

	@Override
	public void setDefault() throws IOException {
		prop.setProperty(ShapesPrefItem.DIRECTORY.toString(), "./");
	}

	@Override
	public void storeToFile() throws IOException {
		try (BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(new File(SHAPES_PREFERENCES_FILE_PATH)))) {
			prop.store(output, "");
		}
	}



}
