/*
 * Lets the user pick a region from a three-level tree (state, city, area) read from the area.plist
 * asset, and returns the choice as a string. A worker thread parses the plist into Node objects
 * and then posts MESSAGE_SUCCESS to activityHandler, which runs on the main thread, swaps the
 * loading view for the ViewPager and builds the first list. Each tap trims deeper pages from the
 * shared views list, appends a new ListView and refreshes the pager. Picking a leaf or an "all"
 * entry finishes the activity with the joined names as the "area" result extra.
 */
package net.velsalin.bm.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.velsalin.bm.R;
import net.velsalin.bm.component.BaseActivity;

public class AreaActivity extends BaseActivity{
	
	private MPageAdapter adapter;
	
	private Node root;
	
	private Node cityRoot;
	
	private Node areaRoot;
	
	private ViewPager viewPager;
	
	private LinearLayout areaView;
	
	private View allView;
	
	private static final String all = "全部";
	
	/**
	 * Pages shown by the ViewPager, in order: index 0 is the state list, 1 the city list, 2 the
	 * area list.
	 */
	List<ListView> views = new ArrayList<ListView>();
	
	int textColor , tealColor;
	
	private int countryIndex = 0, cityIndex = 0;

	@Override
	public void initTAG() {
		textColor = getResources().getColor(R.color.minortext);
		tealColor = getResources().getColor(R.color.teal);
	}
	
	protected void initAreaView(){
		areaView.removeAllViews();
		areaView.addView(viewPager);
		adapter = new MPageAdapter();
		viewPager.setAdapter(adapter);
	}

	private final int MESSAGE_SUCCESS = 1,MESSAGE_FAILED = 0;
	/**
	 * A no-argument Handler binds to the Looper of the thread that creates it, here the main
	 * thread, so handleMessage can touch views after the worker thread finishes.
	 */
	@SuppressLint("HandlerLeak") private Handler activityHandler  = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MESSAGE_SUCCESS:
				initAreaView();
				refreshView();
				break;
			}
		}
	};
	
	protected void refreshView(){
		ListView view = (ListView) LayoutInflater.from(this).inflate(R.layout.layout_area_listview, null);
		// The top level has no "all" entry added, so positions here map straight onto states.
		MAdatper rootAdapter = new MAdatper(root);
		view.setAdapter(rootAdapter);
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//是否是全部 
				if(position != 0){
					//去除所有之后的view
					for(int i = views.size() - 1 ; i > 0 ; i --)
						views.remove(i);
					//初始化城市
					refreshCity(position);
				}else{
					// Position 0 returns the first state's name at once, without opening its
					// cities.
					returnBack(root.nodes.get(0).name);
				}
			}
		});
		views.add(view);
		// MPageAdapter returns POSITION_NONE, so this call makes the pager drop and rebuild every
		// page from views.
		adapter.notifyDataSetChanged();
	}
	
	protected void refreshCity(int position){
		ListView view = (ListView) LayoutInflater.from(this).inflate(R.layout.layout_area_listview, null);
		// Position indexes root.nodes directly, so page 1 shows that state's "all" entry (if any)
		// followed by its cities.
		cityRoot = root.nodes.get(position);
		view.setAdapter(new MAdatper(cityRoot));
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//地区
				areaRoot = cityRoot.nodes.get(position);
				// A city with areas always has at least the "all" entry plus one area, so a
				// non-empty list means there is a third level to show.
				if(areaRoot.nodes.size() != 0){
					// Keeps pages 0 and 1 and drops the old area page, so the new one is appended
					// at index 2.
					for(int i = views.size() - 1 ; i > 1 ; i --)
						views.remove(i);
					refreshArea();
				}else{
					returnBack(returnArea());
				}
			}
			
		});
		views.add(view);
		adapter.notifyDataSetChanged();
		// Index 1 is the page just appended, because the state page always sits at index 0.
		viewPager.setCurrentItem(1);
	}
	
	protected void refreshArea(){
		ListView view = (ListView) LayoutInflater.from(this).inflate(R.layout.layout_area_listview, null);
		view.setAdapter(new MAdatper(areaRoot));
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				returnBack(returnArea(position));
			}
		});
		views.add(view);
		adapter.notifyDataSetChanged();
		viewPager.setCurrentItem(2);
	}
	
	private String returnArea(){		
		// For the "all" city entry the node's name is set to empty, so the result is the state
		// name alone. For example, state "X" gives "X", and a city "Y" without areas gives "XY".
		if(areaRoot.name.equals(all))areaRoot.name = "";
		return new StringBuilder().append(cityRoot.name).append(areaRoot.name).toString();
	}
	
	private String returnArea(int position){		
		String areaName = areaRoot.nodes.get(position).name;
		if(areaName.equals(all))areaName = "";
		// Joins state, city and tapped area. An "all" area adds nothing, so state "X", city "Y"
		// and "all" give "XY".
		return new StringBuilder().append(cityRoot.name).append(areaRoot.name).append(areaName).toString();
	}
	
	protected void returnBack(String area){
		Intent intent = new Intent();
		// The caller reads the chosen region from the "area" extra of the result intent.
		intent.putExtra("area", area);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_area);
		areaView = (LinearLayout) findViewById(R.id.area_linearlayout);
		viewPager = (ViewPager) findViewById(R.id.area_viewPager);
		
		areaView.removeAllViews();
		// The loading layout fills the container until the worker thread reports success.
		View view = LayoutInflater.from(this).inflate(R.layout.activity_loading, areaView, false);
		areaView.addView(view);
	}

	@Override
	public void afterView() {
		
		//读取地区
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				PListXMLParser parser = new PListXMLParser();
		        PListXMLHandler handler = new PListXMLHandler();
		        parser.setHandler(handler);
		        
		        // root is written on the worker thread. The main thread reads it only after the
		        // handler message has been sent.
		        root = new Node();
		        root.name = "根目录";
		        
		        try{
		        	InputStream in = getAssets().open("area.plist");
		        	try{
		        		parser.parse(in);
		        	}finally{
		        		in.close();
		        	}
		        	PList actualPList = ((PListXMLHandler) parser.getHandler()).getPlist();
		        	// The plist must be an array of dicts, each with a "state" string and a
		        	// "cities" array. Each city dict needs a "city" string and an "areas" array of
		        	// strings. A missing key or a wrong type throws, which sends MESSAGE_FAILED
		        	// instead.
		        	Array countryList = (Array) actualPList.getRootElement();
		        	for(int i = 0 ; i < countryList.size() ; i ++){
		        		Dict coutryDict = (Dict)countryList.get(i);
		        		Node provinceNode = new Node();
		        		provinceNode.name = coutryDict.getConfiguration("state").getValue();
		        		provinceNode.id = i;
		 
		        		Array cities = coutryDict.getConfigurationArray("cities");
		        		
		        		//全部
		        		if(cities.isEmpty() == false){
		        			Node firstCityNode = new Node();
		        			firstCityNode.name = "全部";
		        			firstCityNode.id = 0;
		        			provinceNode.nodes.add(firstCityNode);
		        		}
		        		
		        		for(int j = 0 ; j < cities.size() ; j ++){
		        			Node citynode = new Node();
		        			Dict cityDict = (Dict)cities.get(j);
		        			citynode.name = cityDict.getConfiguration("city").getValue();
		        			// Real entries get ids from 1 because the "all" entry holds 0. Cities
		        			// [A, B] become all(0), A(1), B(2), matching their list positions.
		        			citynode.id = j + 1;
		        			
		        			Array areas = cityDict.getConfigurationArray("areas");
		        			
		        			//全部
		        			if(areas.isEmpty() == false){
		        				Node firstArea = new Node();
		        				firstArea.name = "全部";
		        				firstArea.id = 0;
		        				citynode.nodes.add(firstArea);
		        			}
		        			
		        			for(int k = 0 ; k < areas.size() ; k ++){
		        				Node areaNode = new Node();
		        				areaNode.name = ((com.longevitysoft.android.xml.plist.domain.String)areas.get(k)).getValue();
		        				areaNode.id = k + 1;
		        				citynode.nodes.add(areaNode);
		        			}
		        			
		        			provinceNode.nodes.add(citynode);
		        		}
		        		root.nodes.add(provinceNode);
		        	}
		        	activityHandler.sendEmptyMessage(MESSAGE_SUCCESS);
		        }catch(Exception e){
		        	e.printStackTrace();
		        	activityHandler.sendEmptyMessage(MESSAGE_FAILED);
		        }
			}
		}).start();
		
	}

	@Override
	public void initListener() {
	}

	@Override
	public void initResume() {
	}

	@Override
	public void initPause() {
	}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.title_area));
		setLeft(R.drawable.ic_arrow_back_white_48dp, null);
		setRightDiable();
	}
	
	/**
	 * One tree level. nodes is created in the constructor, so it is never null, and an empty list
	 * marks a leaf.
	 */
	public class Node{
		public String name = "";
		public List<Node> nodes = null;
		public int id;
		
		public Node(){
			nodes = new LinkedList<Node>();
		}
		
		@Override
		public String toString(){
			return new StringBuilder().append("Node [name=").append(name).append(", nodes=")
					.append(nodes).append("]").toString();
		}
		
	}
	
	/**
	 * Lists the children of one node by name. The item id is just the position.
	 */
	public class MAdatper extends BaseAdapter{

		private Node root;
		
		public MAdatper(Node root){
			this.root = root;
		}
		
		@Override
		public int getCount() {
			return root.nodes.size();
		}

		@Override
		public Object getItem(int position) {
			return root.nodes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView;
			// A new row stores its TextView as the tag, so a recycled row skips findViewById.
			if(convertView == null){
				convertView = LayoutInflater.from(AreaActivity.this).inflate(R.layout.listview_item_area, parent, false);
				textView = (TextView) convertView.findViewById(R.id.listview_item_area);
				convertView.setTag(textView);
			}else{
				textView = (TextView) convertView.getTag();
			}
			textView.setText(root.nodes.get(position).name);
			return convertView;
		}
		
	}
	
	private class MPageAdapter extends PagerAdapter{
		
		@Override
	    public int getCount() {
	        return views.size();
	    }

	    @Override
	    public boolean isViewFromObject(View view, Object object) {
	        return view == object;
	    }

	    @Override
	    public Object instantiateItem(ViewGroup container, int position) {
	        container.addView(views.get(position));
	        return views.get(position);
	    }

	    @Override
	    public void destroyItem(ViewGroup container, int position, Object object) {
	        ((ViewPager) container).removeView((View) object);
	    }

	    /**
	     * Reporting every page as gone forces the pager to re-instantiate all pages, which keeps
	     * it in step after views is trimmed and appended.
	     */
	    @Override
	    public int getItemPosition(Object object) {  
	        return POSITION_NONE;  
	    }  
	    
	    
	}
	
}
