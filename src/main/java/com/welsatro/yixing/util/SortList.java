/*
 * Sorts linked lists in place with Collections.sort, which is stable, so items that compare equal
 * stay in their input order.
 */
package com.welsatro.yixing.util;

import com.welsatro.yixing.bean.CityInfoBean;
import com.welsatro.yixing.bean.LatLon;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

public class SortList {

	/**
	 * Ascending by id; entries with equal ids keep their relative order.
	 */
	public static void sortLatLonList(LinkedList<LatLon> list) {
		Comparator<LatLon> comparater = new Comparator<LatLon>() {  
			@Override  
			public int compare(LatLon lhs, LatLon rhs) {  
				return (lhs.id > rhs.id ? 1 : (lhs.id == rhs.id ? 0 : -1));
			}  
		};
		Collections.sort(list, comparater);  
	}
	
	/**
	 * Descending by puCount, e.g. counts 3, 9, 5 become 9, 5, 3; a null list is left alone,
	 * whereas sortLatLonList has no such guard.
	 */
	public static void sortCitiesList(LinkedList<CityInfoBean> list) {
		if (list!=null) {
			Comparator<CityInfoBean> comparater = new Comparator<CityInfoBean>() {  
				@Override  
				public int compare(CityInfoBean lhs, CityInfoBean rhs) {  
					return (lhs.puCount < rhs.puCount ? 1 : (lhs.puCount == rhs.puCount ? 0 : -1));
				}  
			};
			Collections.sort(list, comparater);  
		}
	}
}
