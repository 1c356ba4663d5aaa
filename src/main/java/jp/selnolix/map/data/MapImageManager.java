/*
 * Loads the map icon images named in a text list, plus a highlighted twin of each from a subfolder
 * and one camera-position image, and serves them by the position of each name in the list. All
 * loading happens once in the constructor; the getters only look up what it stored.
 */
package jp.selnolix.map.data;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * マップ上に表示されるイメージの管理をするための
 * クラス。
 */
public class MapImageManager {
	private static String MAP_ICON_IMAGE_LIST_FILE_PATH = "resources/TextList/MapIconImageList.txt";
	private static String MAP_ICONS_DIR_PATH = "resources/Map Icons/";
	private static String MAP_ICONS_HIGHLIGHTED_DIR_PATH = MAP_ICONS_DIR_PATH + "Highlighted/";
	private static String MAP_ICONS_CAMERA_POSITION_IMAGE_FILE_NAME = "center X.png";
	private Image mapIconCemraPositionImage;
	/**
	 * Both maps are keyed by Integer icon index and use the same keys, so an icon and its
	 * highlighted twin stay paired.
	 */
	Map mapIconList = new HashMap();
	Map highlightedMapIconList = new HashMap();

	public MapImageManager() {
		try {
			// If the list can't be opened or read, the error is printed, the maps stay partly or
			// wholly empty, and the camera image stays null.
			BufferedReader br = new BufferedReader(new FileReader(MAP_ICON_IMAGE_LIST_FILE_PATH));
			String line = "";
			int type = 0;
			while((line = br.readLine())!=null) {
				// Blank lines are skipped without using up an index, so the lines a.png, empty,
				// b.png give a.png index 0 and b.png index 1.
				if(line.equals(""))continue;

				String path = MAP_ICONS_DIR_PATH + line;
				Image img = Toolkit.getDefaultToolkit().getImage(path);
				mapIconList.put(new Integer(type), img);

				String highlightedPath = MAP_ICONS_HIGHLIGHTED_DIR_PATH + line;
				Image highlightedImg = Toolkit.getDefaultToolkit().getImage(highlightedPath);
				highlightedMapIconList.put(new Integer(type), highlightedImg);
				type++;
			}
			br.close();

			String path = MAP_ICONS_DIR_PATH + MAP_ICONS_CAMERA_POSITION_IMAGE_FILE_NAME;
			mapIconCemraPositionImage = Toolkit.getDefaultToolkit().getImage(path);
		} catch (FileNotFoundException e) {
			System.err.println("cannot find map icon image list");
			e.printStackTrace();
		} catch (IOException e) {
			System.err.println("cannot load map icon image list");
			e.printStackTrace();
		}
	}

	/**
	 * 「カメラの位置を表す画像」を返します。
	 * @return 「カメラの位置を表す画像」
	 */
	public Image getMapIconCemraPositionImage() {
		return mapIconCemraPositionImage;
	}

	/**
	 * Returns null for an index the list never assigned.
	 */
	public Image getIcon(int index) {return (Image)mapIconList.get(new Integer(index));}
	public Image getHighLightedIcon(int index) {return (Image)highlightedMapIconList.get(new Integer(index));}
}
