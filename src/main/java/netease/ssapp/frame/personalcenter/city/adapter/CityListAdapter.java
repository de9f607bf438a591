/*
 * Shows cities in a list where the first city of each run of equal sort letters also shows that
 * letter as a header. The constructor records, for each letter, the index where its run starts,
 * and createView repeats the same previous-versus-current comparison for every row. Both assume
 * the data is already ordered by sort letter, as CityDatabase.getAllCities returns it.
 */
package netease.ssapp.frame.personalcenter.city.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import ne.app.res.R;
import ne.sh.utils.commom.base.NeBaseAdapter;

public class CityListAdapter extends NeBaseAdapter<netease.ssapp.frame.personalcenter.city.model.CityInfo> {

	private ViewHolder viewHolder;
	/**
	 * Maps a letter to the first index of its run; for sort names A, A, B it holds {A=0, B=2}. A
	 * letter that shows up again in a later, separate run is overwritten with the later index.
	 */
	private HashMap<String,Integer> positionMap = new HashMap<String,Integer>();
	private String previousLetter;
	private String currentLetter;

	public CityListAdapter(Context context, List<netease.ssapp.frame.personalcenter.city.model.CityInfo> data) {
		super(data, context);
		// Remember the first position of each sort letter
		for(int i=0;i<data.size();i++){
			this.currentLetter = data.get(i).getSortName();
			// Index 0 is compared against " ", so the first item starts a run unless its own sort
			// letter is a single space.
			this.previousLetter = ((i-1)>=0)?data.get(i-1).getSortName():" ";
			if(!previousLetter.equals(currentLetter))
				positionMap.put(data.get(i).getSortName(), i);
		}
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.city_list_item, null);
			viewHolder.alphaView = (TextView) convertView.findViewById(R.id.alpha);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.nameView.setText(data.get(position).getName());
		this.currentLetter = data.get(position).getSortName();
		this.previousLetter = ((position-1)>=0)?data.get(position-1).getSortName():" ";
		if(!previousLetter.equals(currentLetter)){
			viewHolder.alphaView.setVisibility(View.VISIBLE);
			viewHolder.alphaView.setText(currentLetter);
		}else{
			// GONE must be set explicitly because a recycled row may still carry a header that was
			// made visible for another position.
			viewHolder.alphaView.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class ViewHolder{
		TextView alphaView;
		TextView nameView;
	}

	public HashMap<String, Integer> getPositionMap() {
		return positionMap;
	}
}
