// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.core.SearchResult (vendor download, no registry).
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		NO_ERROR, AMBIGUOUS_ROURE_ADDR
	}

	public ERRORNO error;
}
