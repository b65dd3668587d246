/*
 * Holds one category node parsed from a feed: its display fields plus a list of child categories
 * that AddKid appends to and getCategoryByTitle searches.
 */
package tv.channelLive.Lib.CLiveMW;

import java.util.ArrayList;
import java.util.List;

public class Category {
	public String Title = "";
	public String Type = "normal";
	public String ID = "";
	public String Description = "";
	public String ShortDescription1 = "";
	public String ShortDescription2 = "";
	public String SDPosterURL = "";
	public String HDPosterURL = "";
	public String XMLCategoryType = "";
	public String Parent = "";
	public String Feed = "";
	public List<Category> leafCategory = new ArrayList<Category>();
	
	public boolean IsLeaf() {
		return !leafCategory.isEmpty();
	}
	
	public void AddKid(Category kid) {
		leafCategory.add(kid);
	}
	
	/**
	 * Scans only the direct children, with a case-sensitive title match, and returns the first
	 * match or null when none matches.
	 */
	public Category getCategoryByTitle(String title) {
		Category foundCategory = null;
		for (Category category : leafCategory) {
	         if (category.Title.equals(title)) {
	        	 foundCategory = category;
	        	 break;
	         }
	     }
		
		return foundCategory;
	}

}
