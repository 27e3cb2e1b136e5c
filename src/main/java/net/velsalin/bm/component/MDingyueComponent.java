/*
 * One selectable item in a row of subscription tabs. Its view is inflated without being attached,
 * and the caller adds getView() to the parent. The parent's tag holds whichever item is currently
 * active. A click cancels that item, stores itself in the tag and activates itself. Activating
 * changes the styling and asks the context, if it implements IndexInterface, to load its first
 * data.
 */
package net.velsalin.bm.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.velsalin.bm.R;
import net.velsalin.bm.index.IndexInterface;

public class MDingyueComponent {
	public static int previousIndex = 0;
	public static int index = 0;
	private TextView typeView;
	private String key;
	private Context context;
	private int id;

	public MDingyueComponent(Context context, final ViewGroup parent,
			String key) {
		this.context = context;
		this.key = key;
		// Inflated with the parent only for layout parameters, so the caller must add getView()
		// itself.
		view = LayoutInflater.from(context).inflate(R.layout.item_dingyue,
				parent, false);
		flagView = view.findViewById(R.id.flag);
		typeView = (TextView) view.findViewById(R.id.type);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The parent's tag holds the active item, and only one item per parent shows as
				// active. It is null until the first click.
				MDingyueComponent preView = (MDingyueComponent) parent.getTag();
				if (preView != null) {
					preView.cancel();
				}
				parent.setTag(MDingyueComponent.this);
				MDingyueComponent.this.setActivited();
			}
		});
		typeView.setText(key);
	}

	/**
	 * Colour resources for the label: red when active, minor text colour when not.
	 */
	private static final int activiedColor = R.color.Red,
			cancelColor = R.color.minortext;

	// 标志
	private View flagView;
	private View view;

	public void setActivited() {
		flagView.setVisibility(View.VISIBLE);
		typeView.setTextColor(context.getResources().getColor(activiedColor));
		view.setBackgroundResource(R.color.white);
		// Only a context that implements IndexInterface is asked to refresh. Other contexts get
		// the styling change alone.
		if (context instanceof IndexInterface) {
			((IndexInterface) context).refreshNewFirst();
		}
	}

	public void cancel() {
		flagView.setVisibility(View.INVISIBLE);
		typeView.setTextColor(context.getResources().getColor(cancelColor));
		view.setBackgroundResource(R.color.background_color);
	}

	public View getView() {
		return view;
	}

	/**
	 * Changes only the shown label. getText still returns the key given to the constructor.
	 */
	public MDingyueComponent setText(String text) {
		typeView.setText(text);
		return this;
	}

	public String getText() {
		return key;
	}
}
