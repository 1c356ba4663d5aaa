/*
 * Reads a text file into an in-memory list of lines, dropping comment and blank lines, and serves
 * them by index, as a list, or as a trimmed array.
 */
package jp.selnolix.common.data;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import src.backend.exception.OutOfIndexException;

public class FileLoadPref {
	private List<String> stringList;
	
	/** An empty list. */
	public FileLoadPref(){
		stringList = new ArrayList<String>();
	}
	
	public FileLoadPref(File file)throws IOException{
		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));

		stringList = new ArrayList<String>();
		
		String line = "";
		while ((line = br.readLine()) != null) {
			// A line is skipped only if it starts exactly with #, // or ; or is empty; a line of
			// spaces, or one indented before #, is kept.
			if(line.startsWith("#") || line.startsWith("//")|| line.startsWith(";")||line.equals("")){
				//skip comment and blank lines
			}
			else{
				stringList.add(line);
			}
		}
		br.close();
	}
	
	/**
	 * @param index
	 * @return
	 * @throws OutOfIndexException 
	 */
	public String get(int index)throws OutOfIndexException{
		if(index>=0 && index<stringList.size()){
			return stringList.get(index);
		}
		else{
			throw new OutOfIndexException(0, stringList.size(), index);
		}
	}
	
	public List<String> getList(){
		// Returns the stored list itself, so changes made through it show up in get and size.
		return stringList;
	}

	public int size(){
		return stringList.size();
	}
	/**
	 * Returns all lines trimmed, as an array.
	 * @return
	 */
	public String[] asArray(){
		
		String[] list = new String[stringList.size()];
		for(int i=0; i<list.length; i++){
			list[i] = stringList.get(i).trim();
		}
		
		return list;
	}
	
}
