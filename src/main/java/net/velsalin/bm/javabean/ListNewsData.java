/*
 * One page of news items; lastPage starts true and the list starts empty, so an unfilled page
 * reads as a final empty page.
 */
package net.velsalin.bm.javabean;

import java.util.ArrayList;
import java.util.List;

public class ListNewsData {

	public boolean lastPage = true;
	public List<News> news = new ArrayList<News>();
	public ListNewsData() {
		
	}
	

}
