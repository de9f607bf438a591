/*
 * Reorders a list of row maps by the index letter of one field. sortContacts copies that field's
 * values out, wraps each in a ContactEntry with its letter, and sorts the entries with
 * LetterComparator. toMaps then rebuilds maps that hold only the requested keys, copying the other
 * columns from the matching source rows. The keys, values, source and entries fields carry state
 * between these steps, so they are only valid in the order sortContacts calls them.
 */
package netease.ssapp.frame.personalcenter.contact.sort;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import netease.ssapp.frame.personalcenter.contact.model.ContactEntry;

public class ContactSorter
{
	private LetterComparator comparator;
	private LetterConverter converter;

	private List<ContactEntry> entries; // 排序的实体
	private String[] values;            // 排序字段的值
	/**
	 * Filled by splitting the keyList argument on commas. For example, "name,phoneNumber,uid"
	 * sorts on name and carries the other two fields along.
	 */
	private String[] keys;              // 字段名，0 是排序字段
	private ArrayList<HashMap<String, Object>> source; // 排序来源
	private ArrayList<HashMap<String, Object>> sortedList; // 排序结果

	/**
	 * 构造方法
	 * @param mContext 传入的上下文
	 */
	public ContactSorter(Context mContext)
	{
		init();
	}

	/**
	 * 初始化
	 */
	void init()
	{
		sortedList = new ArrayList<HashMap<String, Object>>();

		converter = LetterConverter.getInstance();
		comparator = new LetterComparator(); // 调用自定义比较器
	}

	/**
	 * 执行排序
	 * @param mSource 源数据
	 * @param keyList 字段集合，从0开始，0是排序字段，后面是采集字段
	 * @return 排序后的数组
	 */
	public ArrayList<HashMap<String, Object>> sortContacts(ArrayList<HashMap<String, Object>> mSource, String keyList)
	{
		keys = keyList.split(",");

		source = mSource;

		extractValues(source);
		entries = toEntries(values);
		// Entries are compared only by letter. Collections.sort is stable, so rows with the same
		// letter keep their source order.
		Collections.sort(entries, comparator);
		sortedList = toMaps(entries);

		return sortedList;
	}

	/**
	 * 抽取数组
	 * @param source 排序的原始数据
	 */
	private void extractValues(ArrayList<HashMap<String, Object>> source)
	{
		values = new String[source.size()];

		for (int i = 0; i < source.size(); i++)
		{
			// Every source row needs a non-null value under keys[0]. A missing value throws a
			// NullPointerException from toString.
			if (keys != null && keys[0] != null)
				values[i] = source.get(i).get(keys[0]).toString();
			else
				values[i] = "";
		}
	}

	/**
	 * 转换为实体列表
	 * @param values 排序字段的值
	 * @return 实体列表
	 */
	private List<ContactEntry> toEntries(String values[])
	{
		List<ContactEntry> entries = new ArrayList<ContactEntry>();

		for (int i = 0; i < values.length; i++)
		{
			ContactEntry e = new ContactEntry();
			e.setName(values[i]);

			// The converted value must not be empty, or the substring call throws.
			String str = converter.convert(values[i]);

			// Only the first converted character matters. For example, "zhang" gives "Z", while a
			// value starting with a digit or a symbol gets "#".
			String letter = str.substring(0, 1).toUpperCase();
			if (letter.matches("[A-Z]"))
				e.setLetter(letter.toUpperCase());
			else
				e.setLetter("#");

			entries.add(e);
		}

		return entries;
	}

	/**
	 * 转换为键值对，可以直接读取字段
	 * @param entries 实体列表
	 * @return 键值对集合
	 */
	private ArrayList<HashMap<String, Object>> toMaps(List<ContactEntry> entries)
	{
		String sorted[][] = new String[keys.length][entries.size()];
		// Marks source rows that are already claimed, so several entries with the same name each
		// take a different source row rather than all copying the first.
		boolean used[] = new boolean[source.size()];

		// 写入第一列，排序列
		for (int i = 0; i < entries.size(); i++)
		{
			sorted[0][i] = entries.get(i).getName();

			// 写入其他列，采集列
			for (int j = 0; j < source.size(); j++)
			{
				// The scan stops at the first unused row whose sort value matches. The other
				// requested fields of that row are then copied as strings.
				if (!used[j] && sorted[0][i] == source.get(j).get(keys[0]).toString())
				{
					used[j] = true;
					for (int k = 1; k < keys.length; k++)
						sorted[k][i] = source.get(j).get(keys[k]).toString();
					break;
				}
			}
		}

		// 开始转换为键值对
		String results = null;
		for (int i = 0; i < sorted[0].length; i++)
		{
			// 拼装字段名为名字=值
			for (int j = 0; j < keys.length; j++)
				results += keys[j] + "=" + sorted[j][i] + ",";
		}

		ArrayList<HashMap<String, Object>> maps = new ArrayList<HashMap<String, Object>>();

		// 拼装键值对
		for (int i = 0; i < sorted[0].length; i++)
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The output maps contain only the fields named in keyList. Any other key in the
			// source rows is dropped.
			for (int j = 0; j < keys.length; j++)
				map.put(keys[j], sorted[j][i]);

			maps.add(map);
		}

		return maps;
	}
}
