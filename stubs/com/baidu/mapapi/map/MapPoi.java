// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapPoi (vendor download, no registry). The stand-in map has no POIs, so none is ever made.
package com.baidu.mapapi.map;

public class MapPoi {
}
