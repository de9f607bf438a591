/*
 * Sorts a list of maps by the initial letter of one chosen key and returns new maps that hold only
 * the requested keys. sort splits addString on commas, and the first entry is the sort key.
 * sortName collects that key's values, and filledData wraps them as SortModel with an uppercase
 * initial or "#". PinyinComparator orders them, and analyzeDataList matches each sorted name back
 * to a source row to copy the other keys. The steps hand data along through fields, so sort must
 * run them in this order, and each call overwrites the previous call's state.
 */
package netease.ssapp.frame.personalcenter.phone.sort;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import netease.ssapp.frame.personalcenter.phone.bean.SortModel;

public class SortDataInterface {

	private String[] name;
	private ArrayList<HashMap<String, Object>> backlist;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private ArrayList<HashMap<String, Object>> data;
	private List<SortModel> SourceDateList;
	private String[] addArray;
	public SortDataInterface(Context con) {
		init();
	}

	void init() {
		backlist = new ArrayList<HashMap<String, Object>>();
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();// 实例化汉字转拼音类
		pinyinComparator = new PinyinComparator();// 拼音比较
	}
	/**
	 * 排序函数
	 * @param templist    需要排序的ArrayList
	 * @param addString  需要添加的字段，字段自动从tplist中获得，同时在返回ArrayList中显示
	 * @return           排序后的ArrayList
	 */
	public ArrayList<HashMap<String, Object>> sort(ArrayList<HashMap<String, Object>> templist,String addString) {
		// For "name,phoneNumber,uid", addArray[0] is "name" (the sort key), and phoneNumber and
		// uid are copied into the result.
		addArray = addString.split(",");
		data = templist;
		sortName(data);
		SourceDateList = filledData(name);
		// 给数据进行排序
		Collections.sort(SourceDateList,pinyinComparator);
		backlist = analyzeDataList(SourceDateList);
		
		return backlist;
	}
	
	/**
	 * 截取名字，用于排序
	 * @param tplist    list内容
	 */
	private void sortName(ArrayList<HashMap<String, Object>> tplist){
		name = new String[tplist.size()];
		for(int i=0;i<tplist.size();i++){
			if(addArray==null||addArray[0] == null){
				name[i] = "";
			}else{
			// A row that lacks the key, or maps it to null, throws NullPointerException here.
			name[i] =  tplist.get(i).get(addArray[0]).toString();
			}
		}
	}
	// 为List中的每个字符串拼音的集合
	private List<SortModel> filledData(String[] name) {

		List<SortModel> mSortList = new ArrayList<SortModel>();
		for (int i = 0; i < name.length; i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(name[i]);
			// 取拼音的第一个大写字母,如果不是字母则返回 #
			String sortString = characterParser.getSelling(name[i]).substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;

	}
	/**
	 * 解析排序后的ArrayList，获得最终的Hashmap数据
	 * @param sourceDateList  根据拼音排序后的ArrayList
	 * @return                最终的Hashmap数据
	 */
	private ArrayList<HashMap<String, Object>> analyzeDataList(List<SortModel> sourceDateList){
		// Row t holds the values for addArray[t], and column i is the i-th position after sorting;
		// row 0 is the sort-key text itself.
		String [][] returnStr = new String[addArray.length][sourceDateList.size()];
		boolean[] used = new boolean[data.size()];
		for (int i = 0; i < sourceDateList.size(); i++) {
			returnStr[0][i] = sourceDateList.get(i).getName();
			// Each source row is used once; the first unused matching row is taken; keys of unmatched rows stay null.
			for (int j = 0; j < data.size(); j++) {
                // The used flags make duplicate names map to distinct rows in source order; two
                // "Li" entries take the first and second source rows named "Li".
                if(!used[j] && returnStr[0][i].equals(data.get(j).get(addArray[0]).toString())){
                	used[j] = true;
                	for(int t = 1;t<addArray.length;t++){
                		returnStr[t][i] =  data.get(j).get(addArray[t]).toString();
                	}
                	break;
                }
			}
		}
		String outString = null;
		for(int i=0;i<returnStr[0].length;i++){
			outString = null;
			for(int j=0;j<addArray.length;j++){
				outString = outString+addArray[j]+"="+returnStr[j][i]+",";
			}
		}
		// Column i becomes the i-th map, so output order is the comparator's order, and every
		// value is stored as a String, whatever type the source held.
		ArrayList<HashMap<String, Object>> tempdata = new ArrayList<HashMap<String,Object>>();
		for(int i=0;i<returnStr[0].length;i++){
			HashMap<String, Object> map = new HashMap<String, Object>();
			for(int j=0;j<addArray.length;j++){
				map.put(addArray[j],returnStr[j][i]);
			}
			tempdata.add(map);
		}
	 return tempdata;
	}
}
