/*
 * Grid of picked images that shows one cell per DataForm bitmap plus a trailing add tile. The
 * caller's list is held by reference and edited in place when a remove icon is tapped, so the
 * caller sees removals. Tapping the add tile opens an MPhotoDialog whose two buttons call
 * getPhotoPicture or getLocalPicture on the interface. Adding the result to the list and calling
 * notifyDataSetChanged is left to the caller. setDatas must run before notifyDataSetChanged, which
 * uses the adapter that setDatas creates.
 */
package net.velsalin.bm.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.List;

import net.velsalin.bm.R;
import net.velsalin.bm.index0.serve.MPhotoDialog;

public class MGridView extends GridView {
	
	private final int MAX_IMAGES_NUM = 8;
	private MAdapter adapter;
	private List<MGridViewInterface.DataForm> datas;
	private MGridViewInterface viewInterface;
	/**
	 * Once the list holds this many items, the add tile is hidden.
	 */
	private int maxNumber = MAX_IMAGES_NUM;
	
	public MGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MGridView(Context context) {
		super(context);
	}
	
	public void setDatas(List<MGridViewInterface.DataForm> datas,MGridViewInterface mInterface){
		this.datas = datas;
		this.viewInterface = mInterface;
		adapter = new MAdapter();
		this.setAdapter(adapter);
	}
	
	public void setDatas(List<MGridViewInterface.DataForm> datas,MGridViewInterface mInterface, int maxNumber){
		// Set before delegating so the new adapter already sees the limit.
		this.maxNumber = maxNumber;
		setDatas(datas, mInterface);
	}
	
	public void notifyDataSetChanged(){
		adapter.notifyDataSetChanged();
	}
	
	private class MAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The extra cell is the add tile, so an empty list still shows it.
			return datas.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// When a cell is reused, this new holder is thrown away in favour of the one stored in
			// the tag.
			ViewHolder viewHolder = new ViewHolder();
			if(convertView == null){
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.gridview_item_pianzizhuizong, parent, false);
				viewHolder.view = convertView;
				viewHolder.imaegView = (ImageView) convertView.findViewById(R.id.gridview_imageview);
				viewHolder.removeView = (ImageView) convertView.findViewById(R.id.gridview_imageview_remove);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// A reused cell may be the hidden add tile of a full grid.
			viewHolder.view.setVisibility(View.VISIBLE);
			// The last position always holds the add tile.
			if(position == datas.size()){
				viewHolder.imaegView.setColorFilter(getResources().getColor(R.color.gray));
				viewHolder.imaegView.setImageResource(R.drawable.ic_add_white_48dp);
				viewHolder.removeView.setVisibility(View.GONE);
				viewHolder.removeView.setOnClickListener(null);
				
				// Example with maxNumber 8: with 7 images the tile sits at position 7 and stays
				// active; with 8 it sits at position 8 and is invisible but still takes up its
				// cell.
				if(position < maxNumber){
					viewHolder.view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final MPhotoDialog dialog = new MPhotoDialog(getContext(), R.style.MDialog);
							dialog.show();
							dialog.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									viewInterface.getPhotoPicture();
									dialog.dismiss();
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									viewInterface.getLocalPicture();
									dialog.dismiss();
								}
							});
						}
					});
				}else{
					viewHolder.view.setVisibility(View.INVISIBLE);
				}
			}else{
				viewHolder.removeView.setVisibility(View.VISIBLE);
				// Clears the gray tint the cell may carry from an earlier bind as the add tile.
				viewHolder.imaegView.setColorFilter(0);
				viewHolder.imaegView.setImageBitmap(datas.get(position).bitmap);
				// Removes the add-tile click handler a reused cell may still carry.
				viewHolder.view.setOnClickListener(null);
				viewHolder.removeView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// position is the value captured when the cell was bound. The refresh
						// rebinds every cell, so later items shift down and receive their new
						// indices.
						datas.remove(position);
						notifyDataSetChanged();
					}
				});
			}
			return convertView;
		}
	}
	
	private class ViewHolder{
		public ImageView imaegView;
		public ImageView removeView;
		public View view;
	}

}
